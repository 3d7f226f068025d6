// Stand-in for MPAndroidChart v2's Highlight: which x index is selected.
package com.github.mikephil.charting.highlight;

/**
 * Keeps no data set index, unlike MPAndroidChart's Highlight.
 */
public class Highlight {
    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
