// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): what a bar chart
// reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {

    String getLabel();

    int getColor();

    /** Formats the labels on the bars; null gives the chart's plain number format. */
    ValueFormatter getValueFormatter();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);
}
