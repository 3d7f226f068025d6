// Stand-in for MPAndroidChart v2's LineDataSet: the line's entries; styling is not drawn here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {
    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setCircleColors(int[] colors) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawCubic(boolean enabled) {
    }
}
