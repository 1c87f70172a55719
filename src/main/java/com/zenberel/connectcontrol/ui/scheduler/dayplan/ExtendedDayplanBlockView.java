/*
 * Paints a dayplan as vertical coloured bands, each running from one item's start time to the next
 * item's start or to the end of the day, with white divider lines at the boundaries. Bands take
 * the colour of each item's temperature mode when in heating mode or when function modes are
 * absent. Otherwise every band is drawn in one neutral colour and the dividers are left out. The
 * two flags come from XML attributes or setters, and each setter triggers a redraw.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

public class ExtendedDayplanBlockView extends RelativeLayout {
    private Paint paintNoHeatingMode;
    private Paint paintHomeAsleep;
    private Paint paintHomeAwake;
    private Paint paintAway;
    private Paint dividerPaint;
    private Dayplan dayplan;
    private boolean hasFunctionModes;
    private boolean inHeatingMode;

    public ExtendedDayplanBlockView(Context context) {
        super(context);
        init(context, null);
    }

    public ExtendedDayplanBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExtendedDayplanBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * XML defaults are hasFunctionModes false and inHeatingMode true. A view built in code keeps
     * both false, which still gives coloured bands because hasFunctionModes is false.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExtendedDayplanBlockView, 0, 0);
            try {
                setHasFunctionModes(array.getBoolean(R.styleable.ExtendedDayplanBlockView_hasFunctionModes, false));
                setInHeatingMode(array.getBoolean(R.styleable.ExtendedDayplanBlockView_inHeatingMode, true));
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                array.recycle();
            }
        }

        // A ViewGroup skips onDraw by default, so without this call no bands would be painted.
        setWillNotDraw(false);

        if (getContext() != null) {
            paintNoHeatingMode = new Paint();
            paintNoHeatingMode.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.background_blueGrey, null));

            paintHomeAsleep = new Paint();
            paintHomeAsleep.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.tempmode_homeAsleep, null));

            paintHomeAwake = new Paint();
            paintHomeAwake.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.tempmode_homeAwake, null));

            paintAway = new Paint();
            paintAway.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.tempmode_away, null));

            dividerPaint = new Paint();
            dividerPaint.setColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.white, null));
            dividerPaint.setStrokeWidth(UIUtils.convertDpToPixel(1, getContext()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dayplan == null) {
            return;
        }
        // The day is spread over the canvas height. For example, a height of 1440 px gives 1/60 px
        // per second, so an item at 28800 s starts at y 480.
        double pixelsPerSecond = canvas.getHeight() / (double) (60 * 60 * 24);

        for (int i = 0; i < dayplan.dayplanItems.size(); i++) {
            DayplanItem currentItem = dayplan.dayplanItems.get(i);
            DayplanItem nextItem = null;

            int nextIndex = i + 1;
            if (nextIndex < dayplan.dayplanItems.size()) {
                nextItem = dayplan.dayplanItems.get(nextIndex);
            }

            // Determine color & draw rect
            int startTime = (int) ((currentItem.startTime) * pixelsPerSecond);
            // The last item has no successor, so its band runs to the bottom at 86400 s.
            int endTime = (int) (((nextItem != null) ? nextItem.startTime : 60 * 60 * 24) * pixelsPerSecond);

            Paint paint = null;
            if (inHeatingMode || !hasFunctionModes) {
                switch (currentItem.tempMode) {
                    case ModeHomeAsleep:
                        paint = paintHomeAsleep;
                        break;
                    case ModeHomeAwake:
                        paint = paintHomeAwake;
                        break;
                    case ModeAway:
                        paint = paintAway;
                        break;
                    // Any other temperature mode falls back to the away colour.
                    default:
                        paint = paintAway;
                        break;
                }
            } else {
                paint = paintNoHeatingMode;
            }
            canvas.drawRect(0, startTime, getWidth(), endTime, paint);
        }

        if (inHeatingMode || !hasFunctionModes) {
            // Draw lines
            for (int i = 1; i < dayplan.dayplanItems.size(); i++) {
                DayplanItem currentItem = dayplan.dayplanItems.get(i);

                // Determine y of the divider line
                int startTime = (int) (currentItem.startTime * pixelsPerSecond);

                float startX = 0;
                float startY = startTime;
                float endX = getWidth();
                float endY = startTime;

                canvas.drawLine(startX, startY, endX, endY, dividerPaint);
            }
        }
    }

    /**
     * Each setter calls invalidate so the change is painted on the next draw pass.
     */
    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
        invalidate();
    }

    public void setHasFunctionModes(boolean hasFunctionModes) {
        this.hasFunctionModes = hasFunctionModes;
        invalidate();
    }

    public void setInHeatingMode(boolean inHeatingMode) {
        this.inHeatingMode = inHeatingMode;
        invalidate();
    }
}
