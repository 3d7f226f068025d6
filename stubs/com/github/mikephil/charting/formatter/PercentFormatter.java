// Stand-in for MPAndroidChart v2's PercentFormatter: the pie's value format; no renderer draws values here.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
