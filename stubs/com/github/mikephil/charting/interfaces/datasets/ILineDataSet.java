// Stand-in for MPAndroidChart v2's ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
