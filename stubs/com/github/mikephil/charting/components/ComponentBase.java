// Stand-in for MPAndroidChart v2's ComponentBase: a chart part's switches; not drawn here.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
