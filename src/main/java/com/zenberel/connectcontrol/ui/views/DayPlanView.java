/*
 * Draws one day's schedule as coloured horizontal bands in a vertical bar, with midnight at the
 * top and the end of the day at the bottom. setDayplan turns the Dayplan into a list of (start
 * second, end second, paint) entries, and onDraw maps those seconds to heights in proportion. The
 * current gateway decides which layout is used. If it supports the conditional heating mode and
 * that mode is off, a full-day antifreeze band is overlaid with home-awake function items.
 * Otherwise each dayplan item is coloured by its TempMode and runs until the next item starts.
 * onDraw checks the mode again when drawing, so call setDayplan after the mode changes to rebuild
 * the list.
 */
package com.zenberel.connectcontrol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.annimon.stream.IntStream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.utils.ColorUtil;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

import java.util.ArrayList;

import org.javatuples.Triplet;

public class DayPlanView extends RelativeLayout{

    /**
     * Seconds in a day (86400), held as a double so that the division in getHeightForTime keeps
     * fractions.
     */
    private final double totalSeconds = 24 * 60 * 60;

    private Paint paintAway;
    private Paint paintHomeAwake;
    private Paint paintHomeAsleep;
    private Paint paintAntiFreeze;
    private Paint paintText;

    private Dayplan dayplan;

    /**
     * Each entry is start second, end second and paint, drawn in list order, so later bands paint
     * over earlier ones.
     */
    private ArrayList<Triplet<Long, Long, Paint>> drawItems;

    /**
     * These flags come from XML attributes or the setters; onDraw reads only showTimes.
     */
    boolean showTimes, highlightToday, highlightMode;

    public DayPlanView(Context context) {
        super(context);
        init();
    }

    public DayPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs);
        init();
    }

    private void extractAttributes(Context context, AttributeSet attrs){
        // Attributes missing from the DayPlanView styleable default to false, and the TypedArray
        // is recycled even if reading fails.
        TypedArray values = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DayPlanView, 0, 0);

        try {
            setShowTimes(values.getBoolean(R.styleable.DayPlanView_showTimes, false));
            setHighlightToday(values.getBoolean(R.styleable.DayPlanView_highlightToday, false));
            setHighlightMode(values.getBoolean(R.styleable.DayPlanView_highlightMode, false));
        } finally {
            values.recycle();
        }
    }

    private void init(){
        // A ViewGroup skips onDraw by default; without this call no bands would appear.
        setWillNotDraw(false);

        drawItems = new ArrayList<>();

        paintAway = new Paint();
        // There is one paint per TempMode, and updateDrawItems picks the paint for each band.
        paintAway.setColor(ColorUtil.getColorForTempMode(getContext(), TempMode.ModeAway));

        paintHomeAwake = new Paint();
        paintHomeAwake.setColor(ColorUtil.getColorForTempMode(getContext(), TempMode.ModeHomeAwake));

        paintHomeAsleep = new Paint();
        paintHomeAsleep.setColor(ColorUtil.getColorForTempMode(getContext(), TempMode.ModeHomeAsleep));

        paintAntiFreeze = new Paint();
        paintAntiFreeze.setColor(ColorUtil.getColorForTempMode(getContext(), TempMode.ModeAntifreeze));

        paintText = new Paint();
        paintText.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        paintText.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.dayplan_timelabel));
        paintText.setAntiAlias(true);
        // With right alignment, the x passed to drawText is where the label ends, 2 dp in from the
        // right edge.
        paintText.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = canvas.getHeight();

        float lastY = 0;
        boolean first = true; // special treatment for the first drawn item

        for (Triplet<Long, Long, Paint> item : drawItems) {
            // Seconds map linearly to y: a slot ending at 43200 (noon) in a 400 px view ends at
            // 200 px.
            float endY = getHeightForTime(item.getValue1(), height);

            if(isNotInHeatingMode()) {
                // The first item is filled from the top; every item is drawn at least 2px tall.
                if (first) {
                    canvas.drawRect(0, 0, getWidth(), endY, item.getValue2());
                }

                float startY = getHeightForTime(item.getValue0(), height);
                // A very short slot, for example 60 s in 400 px (about 0.28 px), is stretched to 2
                // px so it stays visible.
                if (endY - startY <= 1)
                    endY = startY + 2;

                canvas.drawRect(0, startY, getWidth(), endY, item.getValue2());
            } else { // heating
                // In this layout each band starts where the previous one ended, not at its own
                // start, so the bands leave no gaps; the first starts at the top because lastY
                // starts at 0.
                canvas.drawRect(0, lastY, getWidth(), endY, item.getValue2());
            }

            // No label for a slot starting at midnight. The label sits 10 dp below this item's
            // start.
            if (showTimes && item.getValue0() != 0) {
                // Placing the label 10 dp below the start puts its baseline inside the band it
                // labels.
                float markerY = getHeightForTime(item.getValue0(), height) + convertDpToPixel(10);
                canvas.drawText(LocaleUnitString.getLocalizedTimeString(getContext(), item.getValue0()),
                        getWidth() - convertDpToPixel(2), markerY,
                        paintText);
            }

            lastY = endY;
            first = false;
        }

    }

    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
        // The list is rebuilt before invalidate so that the next onDraw sees the new plan.
        updateDrawItems();
        invalidate();
        requestLayout();
    }

    private void updateDrawItems(){
        // The list is cleared first, so a null dayplan leaves the bar empty.
        drawItems.clear();

        if(dayplan == null)
            return;

        if(isNotInHeatingMode()) {
            //Add antifreeze
            drawItems.add(new Triplet<>(0L, 24 * 60 * 60L, paintAntiFreeze));

            //Add home awake
            IntStream.range(0, dayplan.functionPlanItems.size()).forEach(i -> {
                FunctionPlanItem item = dayplan.functionPlanItems.get(i);

                // startTime is in seconds and durationMin is in minutes: a start of 25200 (07:00)
                // with 90 minutes ends at 30600 (08:30).
                long endTime = item.startTime + item.durationMin * 60;
                drawItems.add(new Triplet<>(item.startTime, endTime, paintHomeAwake));
            });
        } else {
            IntStream.range(0, dayplan.dayplanItems.size()).forEach(i -> {
                DayplanItem item = dayplan.dayplanItems.get(i);

                long endTime;

                // The last item runs to the end of the day; every other item ends where the next
                // one starts.
                if(i == dayplan.dayplanItems.size() - 1){
                    endTime = 24 * 60 * 60;
                } else {
                    endTime = dayplan.dayplanItems.get(i + 1).startTime;
                }

                // A mode not listed here adds no band.
                switch (item.tempMode){
                    case ModeAntifreeze:
                        drawItems.add(new Triplet<>(item.startTime, endTime, paintAntiFreeze));
                        break;
                    case ModeAway:
                        drawItems.add(new Triplet<>(item.startTime, endTime, paintAway));
                        break;
                    case ModeHomeAwake:
                        drawItems.add(new Triplet<>(item.startTime, endTime, paintHomeAwake));
                        break;
                    case ModeHomeAsleep:
                        drawItems.add(new Triplet<>(item.startTime, endTime, paintHomeAsleep));
                        break;
                }
            });
        }
    }

    private float getHeightForTime(long value, int totalHeight){
        // The time's fraction of the day is multiplied by the total height, so 21600 s (06:00) is
        // a quarter of the way down.
        return (float) (value / totalSeconds * totalHeight);
    }

    private float convertDpToPixel(float dp){
        return UIUtils.convertDpToPixel(dp, getContext());
    }

    private boolean isNotInHeatingMode() {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // This is false when there is no current gateway, so the per-item dayplan layout is then
        // used.
        return null != gateway && gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() && !gateway.getModel().getT400HeatingModeEnabled().getValue();
    }

    public void setShowTimes(boolean showTimes){
        // The new value is only seen at the next redraw, because this setter does not invalidate
        // the view.
        this.showTimes = showTimes;
    }

    public void setHighlightToday(boolean highlightToday){
        this.highlightToday = highlightToday;
    }

    public void setHighlightMode(boolean highlightMode){
        this.highlightMode = highlightMode;
    }
}
