// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): a vertical axis of
// a chart (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
