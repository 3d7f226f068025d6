// Stand-in for MPAndroidChart v2's AxisBase: an axis's switches; not drawn here.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public void setDrawGridLines(boolean enabled) {
    }
}
