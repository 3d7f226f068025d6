// Stand-in for MPAndroidChart v2's DataSet: keeps the entries it is given; styling is not drawn here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet implements IDataSet {
    private final List<Entry> yVals;

    /**
     * Drops the label, which MPAndroidChart keeps for the legend.
     */
    public DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : yVals) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    public void setColors(int[] colors) {
    }

    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
