// Stand-in for MPAndroidChart v2's Legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
