// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): the legend of a
// chart, one coloured square and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private boolean drawInside;

    /** Whether the legend is drawn over the plot area instead of below it. */
    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }
}
