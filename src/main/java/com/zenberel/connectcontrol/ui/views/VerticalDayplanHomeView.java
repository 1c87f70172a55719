package com.zenberel.connectcontrol.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BindingAdapter;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.enums.FollowingSchedule;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.utils.ColorUtil;
import com.zenberel.connectcontrol.ui.utils.DateUtil;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.Font;
import com.zenberel.connectcontrol.utils.WeekdayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home "today timeline": the day plans of yesterday, today and tomorrow as a vertical bar of
 * temperature-mode blocks along the right edge, 24 hours high, scrolled so that the current time
 * sits at the vertical center (where the home layout puts the "now" arrow). Function plan items
 * are drawn as icons beside the bar. Read only.
 */
public class VerticalDayplanHomeView extends View {

    private static final long DAY = 24 * 60 * 60L;

    private final Paint gridPaint = new Paint();
    private final Paint timeLabelPaint = new Paint();
    private final Paint blockPaint = new Paint();
    private final Paint stripePaint = new Paint();
    private final Paint separatorPaint = new Paint();

    private Weekplan weekplan;
    private Subscription weekplanSubscription;

    public VerticalDayplanHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1.0f);

        timeLabelPaint.setColor(Color.BLACK);
        timeLabelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dayplan_timelabel));
        timeLabelPaint.setAntiAlias(true);
        timeLabelPaint.setTextAlign(Paint.Align.RIGHT);
        timeLabelPaint.setTypeface(Typeface.create(Font.getRobotoRegular(context), Typeface.BOLD));

        separatorPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Model model = Model.Static.getInstance();
        Gateway gateway = model != null ? model.getCurrentGateway().getValue() : null;
        if (weekplan == null || gateway == null) {
            return;
        }

        // 24 hours fill the height. Adding nowOffset to a time's y puts the current time at the
        // center: with a height of 480 at 06:00 it is 240 - 6 * 20 = 120.
        float units = getHeight() / 24.0f;
        long nowSec = DateUtil.secondsSinceMidnight(gateway);
        float nowOffset = getHeight() / 2.0f - (nowSec / 3600.0f) * units;

        List<DayplanItem> items = new ArrayList<>();
        List<FunctionPlanItem> functions = new ArrayList<>();
        collectItems(gateway, items, functions);

        boolean wideBlocksDrawn = false;
        if (isNotInHeatingMode(gateway)) {
            drawAntifreezeColumn(canvas, units, nowOffset, functions);
        } else {
            wideBlocksDrawn = drawBlocks(canvas, gateway, units, nowOffset, nowSec, items);
        }
        drawFunctionIcons(canvas, gateway, units, nowOffset, functions, wideBlocksDrawn);
    }

    /**
     * Blocks of the temperature modes, 15dp wide, the current one (and those it overrides) 30dp
     * and striped in the mode a home/away override put in force. A time label at every mode
     * change and at every block of tomorrow. Returns whether a 30dp block was drawn.
     */
    private boolean drawBlocks(Canvas canvas, Gateway gateway, float units, float nowOffset, long nowSec, List<DayplanItem> items) {
        RunState runState = gateway.getModel().getRunstate().getValue();
        FollowingSchedule following = runState != null ? runState.followingSchedule.getValue() : null;
        int width = getWidth();

        boolean wideDrawn = false;
        TempMode lastMode = null;
        boolean lastInside = false;
        boolean carryAway = false;
        boolean midnightShown = false;

        for (int i = 0; i < items.size(); i++) {
            DayplanItem item = items.get(i);
            long start = item.startTime;
            // The last block runs to the end of tomorrow.
            long next = i < items.size() - 1 ? items.get(i + 1).startTime : 2 * DAY;

            // A user switch to away lasts until the next scheduled away block or the next day.
            if (item.tempMode == TempMode.ModeAway
                    || (i > 0 && dayIndex(items.get(i - 1).startTime) != dayIndex(start))) {
                carryAway = false;
            }

            boolean inside = nowSec >= start && nowSec < next;
            float top = (start / 3600.0f) * units + nowOffset;
            float bottom = (next / 3600.0f) * units + nowOffset;

            boolean wide = inside || carryAway || (lastInside && lastMode == item.tempMode);
            float left = width - dpToPx(wide ? 30 : 15);
            wideDrawn |= wide;

            if (lastMode != item.tempMode || start >= DAY) {
                canvas.drawLine(width - dpToPx(30), top, width - dpToPx(15), top, gridPaint);
                long secondsOfDay = ((start % DAY) + DAY) % DAY;
                canvas.drawText(LocaleUnitString.getLocalizedTimeString(getContext(), secondsOfDay),
                        width - dpToPx(32), top + dpToPx(7) / 2, timeLabelPaint);
                lastInside = inside;
            }

            blockPaint.setColor(ColorUtil.getColorForTempMode(getContext(), item.tempMode));
            canvas.drawRect(left, top, width, bottom, blockPaint);

            boolean homeMode = item.tempMode == TempMode.ModeHomeAwake || item.tempMode == TempMode.ModeHomeAsleep;
            if (inside && homeMode && following == FollowingSchedule.UserChangedHomeAway) {
                carryAway = true;
            }

            TempMode override = null;
            if (following == FollowingSchedule.UserChangedHomeAway && (inside || carryAway)) {
                override = carryAway ? TempMode.ModeAway : invertedMode(item.tempMode);
            } else if (following == FollowingSchedule.PresenceSwitchedToHome && inside) {
                override = TempMode.ModeHomeAwake;
            }
            if (override != null) {
                // Only the part from now on is striped.
                drawStripes(canvas, left, Math.max(top, getHeight() / 2.0f), width, bottom, override);
            }

            // A white line where tomorrow begins.
            if (start >= DAY && !midnightShown) {
                midnightShown = true;
                canvas.drawRect(left, top, width, top + 1, separatorPaint);
            }

            lastMode = item.tempMode;
        }
        return wideDrawn;
    }

    /**
     * Without heating mode only the function plan runs: an antifreeze column with a home-awake bar
     * per function item, and a time label every 2 hours.
     */
    private void drawAntifreezeColumn(Canvas canvas, float units, float nowOffset, List<FunctionPlanItem> functions) {
        int width = getWidth();
        for (int hour = -24; hour < 48; hour += 2) {
            float top = hour * units + nowOffset;
            canvas.drawLine(width - dpToPx(30), top, width - dpToPx(15), top, gridPaint);
            canvas.drawText(LocaleUnitString.getLocalizedTimeString(getContext(), ((hour + 24) % 24) * 3600L),
                    width - dpToPx(32), top + dpToPx(7) / 2, timeLabelPaint);
        }

        blockPaint.setColor(ColorUtil.getColorForTempMode(getContext(), TempMode.ModeAntifreeze));
        canvas.drawRect(width - dpToPx(15), 0, width, getHeight(), blockPaint);

        blockPaint.setColor(ColorUtil.getColorForTempMode(getContext(), TempMode.ModeHomeAwake));
        for (FunctionPlanItem item : functions) {
            if (item.durationMin == null) continue;
            float top = item.startTime / 3600.0f * units + nowOffset;
            float bottom = (item.startTime + item.durationMin * 60) / 3600.0f * units + nowOffset;
            canvas.drawRect(width - dpToPx(15), top, width, bottom, blockPaint);
        }
    }

    /**
     * One 15dp icon per function item at its start time, in four columns left of the bar: the
     * rightmost column whose last icon is far enough above, else the one with the highest icon.
     */
    private void drawFunctionIcons(Canvas canvas, Gateway gateway, float units, float nowOffset,
                                   List<FunctionPlanItem> functions, boolean wideBlocksDrawn) {
        float[] lastY = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        float iconSize = dpToPx(15);
        // Beside 30dp blocks the icons move 10dp further left.
        float right = getWidth() - dpToPx(wideBlocksDrawn ? 30 : 20);

        for (FunctionPlanItem item : functions) {
            if (item.durationMin == null || item.functionMode == null) continue;
            float top = item.startTime / 3600.0f * units;

            int column = lastY.length - 1;
            for (int c = lastY.length - 1; c >= 0; c--) {
                if (top - lastY[c] >= dpToPx(17)) {
                    column = c;
                    break;
                }
                if (lastY[c] < lastY[column]) {
                    column = c;
                }
            }
            lastY[column] = top;

            Drawable icon = IconUtils.INSTANCE.functionModeIcon(getResources(), item.functionMode, FunctionMode.State.Normal, gateway);
            if (icon == null) continue;
            int left = (int) (right - (lastY.length - column) * dpToPx(17));
            int iconTop = (int) (top + nowOffset);
            icon.setBounds(left, iconTop, (int) (left + iconSize), (int) (iconTop + iconSize));
            icon.draw(canvas);
        }
    }

    /**
     * Triangles along the left half of the block, 20dp apart, in the given mode's colour.
     */
    private void drawStripes(Canvas canvas, float left, float top, float right, float bottom, TempMode mode) {
        stripePaint.setColor(ColorUtil.getColorForTempMode(getContext(), mode));
        float half = dpToPx(10);
        float middle = left + (right - left) / 2;
        Path path = new Path();
        for (float y = top; y < bottom + 2 * half; y += 2 * half) {
            path.moveTo(left, y);
            path.lineTo(middle, y - half);
            path.lineTo(middle, y);
            path.lineTo(left, y + half);
            path.close();
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawPath(path, stripePaint);
        canvas.restore();
    }

    /**
     * The mode a user home/away switch puts in force instead of the scheduled one.
     */
    private static TempMode invertedMode(TempMode mode) {
        switch (mode) {
            case ModeAway:
                return TempMode.ModeHomeAwake;
            case ModeAntifreeze:
                return TempMode.ModeAntifreeze;
            default:
                return TempMode.ModeAway;
        }
    }

    /**
     * Yesterday's, today's and tomorrow's items, each day sorted by start time and shifted so the
     * times count from today's midnight (yesterday negative, tomorrow from 86400 on).
     */
    private void collectItems(Gateway gateway, List<DayplanItem> items, List<FunctionPlanItem> functions) {
        Weekday today = WeekdayUtils.weekDayOfWeek(new Date(), gateway);
        // first is the day after, second the day before.
        Pair<Weekday, Weekday> adjacent = WeekdayUtils.getDayBeforeAndAfter(today);
        Weekday[] days = {adjacent.second, today, adjacent.first};

        for (int d = 0; d < days.length; d++) {
            Dayplan dayplan = weekplan.dayplans.get(days[d]);
            if (dayplan == null) continue;
            long offset = (d - 1) * DAY;

            List<DayplanItem> dayItems = new ArrayList<>();
            for (DayplanItem item : dayplan.dayplanItems) {
                if (item.tempMode != null) {
                    dayItems.add(new DayplanItem(item.startTime + offset, item.tempMode));
                }
            }
            Collections.sort(dayItems, (a, b) -> Long.compare(a.startTime, b.startTime));
            items.addAll(dayItems);

            for (FunctionPlanItem item : dayplan.functionPlanItems) {
                FunctionPlanItem shifted = new FunctionPlanItem(item);
                shifted.startTime += offset;
                functions.add(shifted);
            }
        }
        Collections.sort(functions, (a, b) -> Long.compare(a.startTime, b.startTime));
    }

    private static long dayIndex(long secondsFromTodayMidnight) {
        return (long) Math.floor(secondsFromTodayMidnight / (double) DAY);
    }

    /**
     * Same rule as DayPlanView: with conditional heating mode supported but switched off only the
     * function plan is in force.
     */
    private boolean isNotInHeatingMode(Gateway gateway) {
        Boolean heatingEnabled = gateway.getModel().getT400HeatingModeEnabled().getValue();
        return gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() && !Boolean.TRUE.equals(heatingEnabled);
    }

    private float dpToPx(float dp) {
        return UIUtils.convertDpToPixel(dp, getContext());
    }

    /**
     * Redraws, e.g. to move the timeline along with the clock.
     */
    public void invalidateCustomView() {
        invalidate();
        requestLayout();
    }

    /**
     * Shows the given weekplan (null clears the view) and redraws whenever it changes.
     */
    public void setWeekplan(Weekplan weekplan) {
        this.weekplan = weekplan;
        unsubscribe();
        if (weekplan != null) {
            weekplanSubscription = weekplan.weekPlanChanged
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(date -> invalidateCustomView());
        }
        invalidateCustomView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (weekplan != null && weekplanSubscription == null) {
            weekplanSubscription = weekplan.weekPlanChanged
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(date -> invalidateCustomView());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribe();
    }

    private void unsubscribe() {
        if (weekplanSubscription != null) {
            weekplanSubscription.unsubscribe();
            weekplanSubscription = null;
        }
    }

    /**
     * Binding adapter: sets the view's end (right) margin in pixels, keeping the other margins.
     * The parent must use margin layout params.
     */
    @BindingAdapter("android:layout_marginEnd")
    public static void setEndMargin(View view, float endMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, Math.round(endMargin), params.bottomMargin);
        view.setLayoutParams(params);
    }
}
