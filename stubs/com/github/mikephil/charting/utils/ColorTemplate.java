// Stand-in for MPAndroidChart v2's ColorTemplate: a palette of five soft pastel colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * These five colours differ from MPAndroidChart's own VORDIPLOM_COLORS.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(186, 228, 160), Color.rgb(255, 238, 146), Color.rgb(255, 200, 140),
            Color.rgb(150, 206, 240), Color.rgb(250, 150, 150)
    };
}
