// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): names the touch
// gestures a chart reports to its OnChartGestureListener. BarChart does the touch handling.
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {

    private ChartTouchListener() {
    }

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
