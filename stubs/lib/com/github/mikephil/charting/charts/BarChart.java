// Stand-in for MPAndroidChart (served only by JitPack, which is out of reach): a bar chart view
// with the members IHDPowerMeteringFragment uses. It draws the bars, their value labels, the axis
// labels and grid on its Canvas; a horizontal drag pages through the bars when not all fit.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Shows a window of the x range: its width is the data's range (divided by the zoom), kept
 * between the visible range minimum and maximum, and moveViewToX or a drag moves it. The y axis
 * runs from the axis minimum (or the lowest value, at most 0) to 10% above the highest bar.
 */
public class BarChart extends View {

    private static final float AXIS_TEXT_SIZE_DP = 10f;

    private static final float GAP_DP = 4f;

    private static final float SPACE_TOP = 0.1f;

    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    private static final int MAX_LABELS = 50;

    private static final int TEXT_COLOR = Color.BLACK;

    /**
     * Lighter than MPAndroidChart's default grid colour, Color.GRAY.
     */
    private static final int GRID_COLOR = 0xFFDDDDDD;

    private static final int HIGHLIGHT_COLOR = 0x78000000;

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final XAxis xAxis = new XAxis();

    private final YAxis axisLeft = new YAxis();

    private final YAxis axisRight = new YAxis();

    /**
     * Only its settings are kept: onDraw never draws it. MPAndroidChart draws an enabled
     * description's text, "Description Label" by default, in the chart's lower right corner.
     */
    private final Description description = new Description();

    private final Legend legend = new Legend();

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF content = new RectF();

    private final float density;

    private final GestureDetector gestureDetector;

    private BarData data;

    private OnChartGestureListener gestureListener;

    private ChartGesture lastGesture = ChartGesture.NONE;

    private MotionEvent downEvent;

    private boolean scaleEnabled = true;

    private float zoom = 1f;

    private float visibleXRangeMinimum = 0f;

    private float visibleXRangeMaximum = Float.MAX_VALUE;

    /** The lowest x in view; NaN until the data places it. */
    private float viewportLeft = Float.NaN;

    /** Share of each bar's height drawn, animated by animateY. */
    private float phaseY = 1f;

    private float highlightedX = Float.NaN;

    private ValueAnimator animator;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(TEXT_COLOR);
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStrokeWidth(density);
        highlightPaint.setColor(HIGHLIGHT_COLOR);
        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    /** Shows data, from its lowest x, with no bar highlighted. */
    public void setData(BarData data) {
        this.data = data;
        viewportLeft = Float.NaN;
        highlightedX = Float.NaN;
        invalidate();
    }

    /** Redraws after the data or its settings changed. */
    public void notifyDataSetChanged() {
        if (hasData()) {
            clampViewport();
        }
        invalidate();
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    /** Whether a double tap zooms into the x axis. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** The narrowest x range the chart shows at once. */
    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
        notifyDataSetChanged();
    }

    /** The widest x range the chart shows at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        notifyDataSetChanged();
    }

    /** Moves the left edge of the view to x, as far as the data reaches. */
    public void moveViewToX(float x) {
        // This stub applies the move at once. MPAndroidChart posts the move as a job that runs
        // once the chart has its size.
        viewportLeft = x;
        notifyDataSetChanged();
    }

    /** Grows the bars from their base to their height over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    private float dataXMin() {
        return data.getXMin() - data.getBarWidth() / 2f;
    }

    private float dataXMax() {
        return data.getXMax() + data.getBarWidth() / 2f;
    }

    private float visibleXRange() {
        float range = (dataXMax() - dataXMin()) / zoom;
        return Math.max(visibleXRangeMinimum, Math.min(visibleXRangeMaximum, range));
    }

    /** Keeps the view inside the data; data narrower than the view is centred. */
    private void clampViewport() {
        float min = dataXMin();
        float dataRange = dataXMax() - min;
        float range = visibleXRange();
        if (dataRange <= range) {
            viewportLeft = min - (range - dataRange) / 2f;
            return;
        }
        if (Float.isNaN(viewportLeft)) {
            viewportLeft = min;
        }
        viewportLeft = Math.max(min, Math.min(min + dataRange - range, viewportLeft));
    }

    private float xToPixel(float x, float range) {
        return content.left + (x - viewportLeft) / range * content.width();
    }

    private float pixelToX(float pixel) {
        return viewportLeft + (pixel - content.left) / content.width() * visibleXRange();
    }

    private static String label(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getAxisLabel(value, axis)
                : PlainFormatter.INSTANCE.getAxisLabel(value, axis);
    }

    /** A step of 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        if (!(raw > 0f)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = GAP_DP * density;
        textPaint.setTextSize(AXIS_TEXT_SIZE_DP * density);
        float labelHeight = textPaint.getFontSpacing();
        if (!hasData()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        clampViewport();
        float range = visibleXRange();

        // y scale and its labels
        float yMin = Float.isNaN(axisLeft.getAxisMinimum())
                ? Math.min(0f, data.getYMin()) : axisLeft.getAxisMinimum();
        // Without a set axis minimum, this stub starts the y axis at 0, or at the lowest value if
        // that is lower, and always adds a fixed 10% on top. MPAndroidChart leaves 10% of the
        // value range below the lowest value and 10% above the highest, and both spaces can be
        // changed.
        float yMax = Math.max(data.getYMax(), yMin);
        yMax += (yMax - yMin) * SPACE_TOP;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float yStep = niceStep((yMax - yMin) / (axisLeft.getLabelCount() - 1));
        if (axisLeft.isGranularityEnabled()) {
            yStep = Math.max(yStep, axisLeft.getGranularity());
        }
        float firstY = (float) Math.ceil(yMin / yStep) * yStep;
        int yLabels = Math.min(MAX_LABELS, (int) Math.floor((yMax - firstY) / yStep) + 1);
        float widestLeft = 0f;
        float widestRight = 0f;
        for (int i = 0; i < yLabels; i++) {
            float v = firstY + i * yStep;
            widestLeft = Math.max(widestLeft, textPaint.measureText(label(axisLeft, v)));
            widestRight = Math.max(widestRight, textPaint.measureText(label(axisRight, v)));
        }

        // plot area
        XAxis.XAxisPosition position = xAxis.getPosition();
        boolean labelsBottom = position == XAxis.XAxisPosition.BOTTOM
                || position == XAxis.XAxisPosition.BOTH_SIDED;
        boolean labelsTop = position == XAxis.XAxisPosition.TOP
                || position == XAxis.XAxisPosition.BOTH_SIDED;
        boolean legendBelow = legend.isEnabled() && !legend.isDrawInsideEnabled();
        float valueTextSize = data.getValueTextSize() * density;
        float left = getPaddingLeft() + gap + (axisLeft.isEnabled() ? widestLeft + gap : 0f);
        float right = getWidth() - getPaddingRight() - gap
                - (axisRight.isEnabled() ? widestRight + gap : 0f);
        float top = getPaddingTop() + gap + valueTextSize + gap
                + (xAxis.isEnabled() && labelsTop ? labelHeight + gap : 0f);
        float bottom = getHeight() - getPaddingBottom() - gap
                - (xAxis.isEnabled() && labelsBottom ? labelHeight + gap : 0f)
                - (legendBelow ? labelHeight + gap : 0f);
        content.set(left, top, right, bottom);
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        float ySpan = yMax - yMin;

        // horizontal grid and y labels
        for (int i = 0; i < yLabels; i++) {
            float v = firstY + i * yStep;
            float y = content.bottom - (v - yMin) / ySpan * content.height();
            // Only grid lines are drawn. MPAndroidChart also draws a line along each enabled axis
            // by default.
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label(axisLeft, v), content.left - gap, y + labelHeight / 3f, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label(axisRight, v), content.right + gap, y + labelHeight / 3f, textPaint);
            }
        }

        // vertical grid and x labels, at most labelCount of them
        float xStep = xAxis.isGranularityEnabled() ? xAxis.getGranularity() : 1f;
        float firstX = (float) Math.ceil(Math.max(viewportLeft, data.getXMin()) / xStep) * xStep;
        float lastX = Math.min(viewportLeft + range, data.getXMax());
        int candidates = Math.max(0, (int) Math.floor((lastX - firstX) / xStep) + 1);
        int stride = Math.max(1, (int) Math.ceil(candidates / (float) xAxis.getLabelCount()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < candidates; i += stride) {
            float x = firstX + i * xStep;
            float px = xToPixel(x, range);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, gridPaint);
            }
            if (!xAxis.isEnabled()) {
                continue;
            }
            String text = label(xAxis, x);
            if (labelsBottom) {
                canvas.drawText(text, px, content.bottom + gap + textPaint.getTextSize(), textPaint);
            }
            if (labelsTop) {
                canvas.drawText(text, px, getPaddingTop() + gap + textPaint.getTextSize(), textPaint);
            }
            if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                canvas.drawText(text, px, content.bottom - gap, textPaint);
            } else if (position == XAxis.XAxisPosition.TOP_INSIDE) {
                canvas.drawText(text, px, content.top + gap + textPaint.getTextSize(), textPaint);
            }
        }

        // bars and their labels, clipped to the plot area's sides
        float base = Math.max(yMin, Math.min(0f, yMax));
        float basePx = content.bottom - (base - yMin) / ySpan * content.height();
        float halfWidth = data.getBarWidth() / 2f;
        canvas.save();
        canvas.clipRect(content.left, 0f, content.right, getHeight());
        textPaint.setTextSize(valueTextSize);
        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            ValueFormatter formatter = set.getValueFormatter() != null
                    ? set.getValueFormatter() : PlainFormatter.INSTANCE;
            // Every entry's value label is drawn here. MPAndroidChart skips the labels of data
            // sets whose value drawing is off, and skips all of them once more entries are shown
            // than the chart's maximum visible count, 100 by default.
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float barLeft = xToPixel(entry.getX() - halfWidth, range);
                float barRight = xToPixel(entry.getX() + halfWidth, range);
                if (barRight < content.left || barLeft > content.right) {
                    continue;
                }
                float value = base + (entry.getY() - base) * phaseY;
                float valuePx = content.bottom - (value - yMin) / ySpan * content.height();
                float barTop = Math.min(basePx, valuePx);
                float barBottom = Math.max(basePx, valuePx);
                canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);
                if (data.isHighlightEnabled() && entry.getX() == highlightedX) {
                    canvas.drawRect(barLeft, barTop, barRight, barBottom, highlightPaint);
                }
                float textY = entry.getY() >= base ? barTop - gap : barBottom + gap + valueTextSize;
                canvas.drawText(formatter.getBarLabel(entry), (barLeft + barRight) / 2f, textY, textPaint);
            }
        }
        canvas.restore();

        if (legend.isEnabled()) {
            drawLegend(canvas, gap);
        }
    }

    private void drawLegend(Canvas canvas, float gap) {
        textPaint.setTextSize(AXIS_TEXT_SIZE_DP * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float box = textPaint.getTextSize();
        float x = content.left + gap;
        float baseline = legend.isDrawInsideEnabled()
                ? content.top + gap + box
                : getHeight() - getPaddingBottom() - gap;
        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, barPaint);
            x += box + gap;
            String text = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(text, x, baseline, textPaint);
            x += textPaint.measureText(text) + 2 * gap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(event);
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
            lastGesture = ChartGesture.NONE;
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            if (gestureListener != null) {
                gestureListener.onChartGestureEnd(event, lastGesture);
            }
        }
        return true;
    }

    /** Turns the taps and drags on the chart into highlights, scrolling, zoom and callbacks. */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(e);
            }
            highlightAt(e.getX());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartDoubleTapped(e);
            }
            // Only the x axis zooms here, and onChartScale reports 1 for y. MPAndroidChart's
            // double tap zooms both axes by 1.4 about the touch point when scaling is on, and it
            // also zooms by pinch.
            if (scaleEnabled && content.width() > 0f) {
                float anchor = pixelToX(e.getX());
                zoom *= DOUBLE_TAP_ZOOM;
                viewportLeft = anchor - (e.getX() - content.left) / content.width() * visibleXRange();
                clampViewport();
                invalidate();
                if (gestureListener != null) {
                    gestureListener.onChartScale(e, DOUBLE_TAP_ZOOM, 1f);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            if (gestureListener != null) {
                gestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean canScroll = dataXMax() - dataXMin() > visibleXRange();
            // When the view cannot scroll, a drag does nothing in this stub. MPAndroidChart, with
            // highlight per drag on by default, highlights the bar under the finger instead.
            if (!canScroll || content.width() <= 0f
                    || (lastGesture != ChartGesture.DRAG && Math.abs(distanceX) < Math.abs(distanceY))) {
                return false;
            }
            lastGesture = ChartGesture.DRAG;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            viewportLeft += distanceX / content.width() * visibleXRange();
            clampViewport();
            invalidate();
            if (gestureListener != null) {
                gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling is only reported. MPAndroidChart's drag deceleration, on by default, keeps
            // the view sliding after the finger lifts.
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) {
                gestureListener.onChartFling(e1 != null ? e1 : downEvent, e2, velocityX, velocityY);
            }
            return true;
        }
    }

    /** Highlights the bar under pixel x, or clears the highlight when that bar already has it. */
    private void highlightAt(float pixelX) {
        if (!data.isHighlightEnabled() || content.width() <= 0f) {
            return;
        }
        float x = pixelToX(pixelX);
        float halfWidth = data.getBarWidth() / 2f;
        float hit = Float.NaN;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float entryX = set.getEntryForIndex(i).getX();
                if (Math.abs(entryX - x) <= halfWidth) {
                    hit = entryX;
                }
            }
        }
        highlightedX = hit == highlightedX ? Float.NaN : hit;
        invalidate();
    }

    /** Number labels for axes and data sets that have no formatter of their own. */
    private static final class PlainFormatter extends ValueFormatter {
        static final PlainFormatter INSTANCE = new PlainFormatter();
    }
}
