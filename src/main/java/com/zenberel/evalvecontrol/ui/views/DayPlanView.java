/*
 * Draws a day plan as vertical colored bands, with the top of the view at midnight and the bottom
 * at the end of the day. setDayplan stores the plan and rebuilds a list of (start second, end
 * second, paint) segments, and onDraw scales each segment to pixel rows as a fraction of 86400
 * seconds. When shouldHighlight holds, the list is one full-day antifreeze band followed by
 * awake-colored slots, each with its own duration. Otherwise consecutive blocks run until the next
 * block's start. shouldHighlight is read both when building and when drawing.
 */
package com.zenberel.evalvecontrol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.annimon.stream.IntStream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.enums.AgentMode;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DayplanBlock;
import com.minelix.evalvecommon.model.agent.DayPlanSlot;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.AppStyleable;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.ui.util.ModeColors;
import com.zenberel.evalvecontrol.ui.util.TimeFormatter;
import com.zenberel.evalvecontrol.ui.util.DisplayUtils;

import java.util.ArrayList;

import org.javatuples.Triplet;

public class DayPlanView extends RelativeLayout {

    /**
     * Held as a double so toPixelY divides in floating point rather than truncating to whole
     * pixels.
     */
    final private double secondsPerDay = 60 * 60 * 24;

    /**
     * Only showTimes changes drawing here; the other two flags are stored from attributes and
     * setters.
     */
    boolean showTimes;
    boolean highlightToday;
    boolean highlightMode;

    private Dayplan dayPlan;
    // Each segment: start second of day, end second of day, fill paint
    private ArrayList<Triplet<Long, Long, Paint>> segments;
    private Paint awayPaint, awakePaint, asleepPaint, antifreezePaint, labelPaint;

    public DayPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0, 1 and 2 are positions in the styleable array; recycling in finally frees the
        // TypedArray even if a read throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppStyleable.CustomTimePickerStyleable.DayPlanView, 0, 0);
        try {
            setShowTimes(attributes.getBoolean(2, false));
            setHighlightToday(attributes.getBoolean(1, false));
            setHighlightMode(attributes.getBoolean(0, false));
        } finally {
            attributes.recycle();
        }
    }
    private void initPaints() {
        // A ViewGroup skips onDraw by default, so without this no bands or labels would appear.
        setWillNotDraw(false);

        segments = new ArrayList<>();

        awayPaint = new Paint();
        awayPaint.setColor(ModeColors.getColor(getContext(), AgentMode.ModeAway));
        awakePaint = new Paint();
        awakePaint.setColor(ModeColors.getColor(getContext(), AgentMode.ModeHomeAwake));
        asleepPaint = new Paint();
        asleepPaint.setColor(ModeColors.getColor(getContext(), AgentMode.ModeHomeAsleep));
        antifreezePaint = new Paint();
        antifreezePaint.setColor(ModeColors.getColor(getContext(), AgentMode.ModeAntifreeze));
        labelPaint = new Paint();
        labelPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        labelPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.dayplan_timelabel));
        labelPaint.setAntiAlias(true);
        // Right alignment makes the x passed to drawText the text's right edge, 2dp in from the
        // view's edge.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = canvas.getHeight();

        float y0 = 0.0f;
        float y1 = 0.0f;

        boolean first = true;

        for(Triplet<Long,Long, Paint> t : this.segments) {
            y1 = toPixelY(t.getValue1(), height);

            if(shouldHighlight()) {
                // In highlight mode the first segment is the 0 to 86400 band, so this fills from
                // the top down to its end.
                if(first) {
                    canvas.drawRect(0.0f, 0.0f, getWidth(), y1, t.getValue2());
                }

                final float start = toPixelY(t.getValue0(), height);

                // Keep very short slots visible
                if(y1 - start <= 1.0f) {
                    y1 = start + 2.0f;
                }

                canvas.drawRect(0.0f, start, getWidth(), y1, t.getValue2());
            }
            else {
                // Each band starts where the previous one ended and the segment's own start is
                // ignored, so blocks tile with no gaps.
                canvas.drawRect(0.0f, y0, getWidth(), y1, t.getValue2());
            }

            if(showTimes) {
                if(t.getValue0() != 0) {
                    // The label goes just below this segment's start. A segment starting at 0
                    // gets no label.
                    float labelY = toPixelY(t.getValue0(), height) + dpToPx(10f);

                    canvas.drawText(TimeFormatter.format(getContext(), t.getValue0()), (float)getWidth() - dpToPx(2), labelY, labelPaint);
                }
            }
            y0 = y1;
            first = false;

        }
    }
    /**
     * A null plan clears the segments, so nothing is drawn; invalidate schedules the redraw with
     * the new segments.
     */
    public void setDayplan(Dayplan dp) {
        dayPlan = dp;
        buildSegments();
        invalidate();
        requestLayout();
    }

    private void buildSegments() {
        segments.clear();
        if(dayPlan != null) {
            if(shouldHighlight()) {
                segments.add(new Triplet( 0L, 86400L, antifreezePaint));
                IntStream.range(0, dayPlan.slots.size()).forEach(this::addHighlight);
            }
            else {
                IntStream.range(0, dayPlan.blocks.size()).forEach(this::addPeriod);
            }
        }
    }

    private void addHighlight(int i) {
        final DayPlanSlot p = dayPlan.slots.get(i);
        // Start is in seconds and duration in minutes, e.g. start 3600 with 30 minutes gives end
        // 5400.
        final long end = (long)(p.start + (p.durationMinutes * 60));

        segments.add(new Triplet( p.start, end, awakePaint));
    }

    private void addPeriod(int i) {
        final DayplanBlock p = dayPlan.blocks.get(i);

        // A block lasts until the next one starts, the last one until the end of the day
        long end = (i == (dayPlan.blocks.size()-1)) ? 86400L : dayPlan.blocks.get(i+1).start;

        // A mode outside these four adds no segment; in normal drawing the next block's band then
        // begins at the previous segment's end and covers that span.
        switch (p.mode) {
            case ModeHomeAwake:
                segments.add(new Triplet(p.start, end, awakePaint));
                break;

            case ModeHomeAsleep:
                segments.add(new Triplet(p.start, end, asleepPaint));
                break;

            case ModeAway:
                segments.add(new Triplet(p.start, end, awayPaint));
                break;

            case ModeAntifreeze:
                segments.add(new Triplet(p.start, end, antifreezePaint));
                break;
        }
    }

    private float toPixelY(long time, int height) {
        // Example: 43200 seconds on an 800 px canvas maps to 43200/86400*800 = 400 px, the
        // vertical middle.
        return (float)((double)time / secondsPerDay * (double) height);
    }


    private float dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp, getContext());
    }

    private boolean shouldHighlight() {
        // The installation comes from the shared AgentHolder; a null value means no highlight.
        Installation inst = AgentHolder.instance.getInstallationManager().getInstallation().getValue();

        return inst != null
                && inst.getAgentType() == Installation.AgentType.T400
                && !inst.getSettings().getEnabled().getValue();
    }

    /**
     * These setters don't invalidate, so a change shows only on the next draw.
     */
    public void setShowTimes(boolean showTimes) {
        this.showTimes = showTimes;
    }

    public void setHighlightToday(boolean highlightToday) {
        this.highlightToday = highlightToday;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }
}
