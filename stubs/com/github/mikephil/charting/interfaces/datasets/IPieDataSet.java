// Stand-in for MPAndroidChart v2's IPieDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet extends IDataSet {
}
