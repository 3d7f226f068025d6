// Stand-in for MPAndroidChart v2's PieData: the slice labels and the one pie data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Arrays;
import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(String[] xVals, IPieDataSet dataSet) {
        super(Arrays.asList(xVals), Collections.singletonList(dataSet));
    }
}
