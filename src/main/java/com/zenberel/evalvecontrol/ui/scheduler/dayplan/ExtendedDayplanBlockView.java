/*
 * Paints a day plan as a vertical timeline. The view's height stands for the 86400 seconds of a
 * day, and each block fills a band from its start to the next block's start, or to the bottom for
 * the last block. Bands are coloured by mode, and thin white lines mark the boundaries between
 * blocks. Two flags, read from XML attributes or set later, switch the view to a plain background
 * with no lines when T400 mode is on and heating mode is off. Each setter triggers a redraw.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DayplanBlock;
import com.zenberel.evalvecontrol.AppStyleable;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.util.DisplayUtils;

public class ExtendedDayplanBlockView extends RelativeLayout {

    private Dayplan dayplan;
    private Paint backgroundPaint;
    private Paint homeAsleepPaint;
    private Paint homeAwakePaint;
    private Paint awayPaint;
    private Paint linePaint;
    private boolean t400Mode;
    private boolean inHeatingMode;

    public ExtendedDayplanBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Without attributes both flags keep their field default of false, whereas the XML default for
     * heating mode is true.
     */
    private void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    AppStyleable.Styleable.ExtendedDayplanBlockView,
                    0, 0);

            try {
                // Attribute index 1 holds the T400 mode, index 0 the heating mode
                setT400(typedArray.getBoolean(1, false));
                setInHeatingMode(typedArray.getBoolean(0, true));
            } finally {
                typedArray.recycle();
            }
        }

        // As a ViewGroup, RelativeLayout skips onDraw by default, so this flag must be cleared or
        // the timeline is never painted.
        setWillNotDraw(false);

        if (getContext() != null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.background_blueGrey, null));

            homeAsleepPaint = new Paint();
            homeAsleepPaint.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.tempmode_homeAsleep, null));

            homeAwakePaint = new Paint();
            homeAwakePaint.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.tempmode_homeAwake, null));

            awayPaint = new Paint();
            awayPaint.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.tempmode_away, null));

            linePaint = new Paint();
            linePaint.setColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.white, null));
            // The stroke is 1 dp converted to pixels, so boundaries keep the same visual thickness
            // across screen densities.
            linePaint.setStrokeWidth(DisplayUtils.dpToPx(1f, getContext()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pixels per second of the day (86400 seconds)
        double dayProgressModifier = canvas.getHeight() / 86400.0;

        // Example: on an 864 px tall canvas the factor is 0.01, so a block starting at 21600 s
        // (06:00) begins at y = 216. The casts to int drop any fraction.
        for (int i = 0; i < dayplan.blocks.size(); ++i) {

            DayplanBlock block = dayplan.blocks.get(i);
            DayplanBlock nextBlock = null;
            if (i + 1 < dayplan.blocks.size()) {
                nextBlock = dayplan.blocks.get(i + 1);
            }

            int startY = (int)(block.start * dayProgressModifier);
            // The last block has no successor and runs to 86400 s, which is the full canvas
            // height. Bands only tile the height when blocks are ordered by start.
            int endY = (int)(nextBlock != null ? nextBlock.start * dayProgressModifier : 86400.0 * dayProgressModifier);

            Paint colorPaint;
            // In T400 mode outside heating mode, block modes are ignored and every band gets the
            // background colour.
            if (! inHeatingMode && t400Mode) {
                colorPaint = backgroundPaint;
            } else {
                switch (block.mode) {
                    case ModeHomeAwake:
                        colorPaint = homeAwakePaint;
                        break;
                    case ModeHomeAsleep:
                        colorPaint = homeAsleepPaint;
                        break;
                    case ModeAway:
                        colorPaint = awayPaint;
                        break;
                    // Any mode not listed above falls back to the away colour.
                    default:
                        colorPaint = awayPaint;
                        break;
                }
            }

            canvas.drawRect(0, startY, getWidth(), endY, colorPaint);
        }

        // Lines start at index 1, so they mark only boundaries between blocks and never the top of
        // the day. They are skipped under the same condition that blanks the colours.
        if (inHeatingMode || ! t400Mode) {
            for (int i = 1; i < dayplan.blocks.size(); ++i) {
                DayplanBlock block = dayplan.blocks.get(i);

                float y = (int) (block.start * dayProgressModifier);
                canvas.drawLine(0, y, getWidth(), y, linePaint);
            }
        }
    }

    /**
     * onDraw reads this plan's blocks, so a plan must be set before the view is drawn.
     */
    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
        invalidate();
    }

    public void setT400(boolean t400Mode) {
        this.t400Mode = t400Mode;
        invalidate();
    }

    public void setInHeatingMode(boolean inHeatingMode) {
        this.inHeatingMode = inHeatingMode;
        invalidate();
    }
}
