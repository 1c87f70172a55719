// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): a labelled set of
// bars drawn in one colour.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;

    private final String label;

    private int color = 0xFF8CEAFF;

    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        // Copies the list; MPAndroidChart keeps the caller's list itself.
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // Null until set; MPAndroidChart returns its default formatter instead.
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
