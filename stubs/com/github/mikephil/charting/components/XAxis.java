// Stand-in for MPAndroidChart v2's XAxis: its label switches; not drawn here.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Lacks MPAndroidChart's BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
    }

    public void setLabelsToSkip(int count) {
    }
}
