// Stand-in for MPAndroidChart v2's IDataSet: a data set's entries by x index.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    Entry getEntryForXIndex(int xIndex);
}
