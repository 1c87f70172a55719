/*
 * Lays out a data-bound week row whose seven day slots are numbered to match the current
 * installation's first weekday. When the showCurrentDay attribute is set, it also draws today's
 * upper-cased day name above that day's column. setWeekplan subscribes to the weekplan's date
 * changes on the main thread. Each change, like each setWeekplan call, runs refresh, which
 * re-inflates the layout through setup and then invalidates and requests layout. The installation
 * comes from AgentHolder's current agent, which every day calculation reads again on each call.
 */
package com.zenberel.evalvecontrol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.minelix.evalvecommon.model.agent.Weekplan;
import com.minelix.evalvecommon.util.DateUtils;
import com.zenberel.evalvecontrol.AppStyleable;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.databinding.WeekplanViewBinding;
import com.zenberel.evalvecontrol.ui.helper.DisplayUtils;
import com.zenberel.evalvecontrol.util.DayplanUtils;
import com.zenberel.evalvecontrol.util.FontUtils;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WeekplanView extends RelativeLayout {

    /**
     * Passed into the binding on every setup; may be null, in which case no date subscription is
     * held.
     */
    private Weekplan weekplan;
    private boolean showCurrentDay;
    private Paint paint;
    /**
     * Held only so the previous weekplan's subscription can be cancelled when a new one is set.
     */
    private Subscription weekplanSubscription;

    public WeekplanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AppStyleable.CustomTimePickerStyleable.WeekPlanView,
                0, 0);

        try {
            // Index 0 of the styleable array; false when the attribute is absent.
            showCurrentDay = a.getBoolean(0, false);

        } finally {
            a.recycle();
        }
        // Runs after the attribute is read, so showCurrentDay is already set when the layout is
        // bound.
        setup();
    }

    private void setup() {

        // A ViewGroup skips onDraw by default; without this the current-day label would never be
        // drawn.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        // 6 dp converted to pixels, since Paint sizes are in pixels.
        paint.setTextSize(dpToPx(6));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(FontUtils.getTypeface(getContext()), Typeface.BOLD));

        // setup runs again on every refresh: the previous week layout makes way for the new one
        removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        WeekplanViewBinding binding = WeekplanViewBinding.inflate(inflater, this, true);

        binding.setWeekplan(weekplan);
        binding.setView(this);

        // offset of the first shown weekday: 0 starts the week at day 1, 1 at day 2
        int day = 0;
        if (DisplayUtils.isWeekStartingMonday(AgentHolder.agentProvider.getCurrentAgent().getInstallation().getValue())) {
            day = 1;
        }

        // day++%7+1 yields numbers 1 to 7. From 0 the slots get 1,2,3,4,5,6,7. From 1 they get
        // 2,3,4,5,6,7 and then 7%7+1 = 1.
        binding.setFirstDay(day++%7+1);
        binding.setSecondDay(day++%7+1);
        binding.setThirdDay(day++%7+1);
        binding.setFourthDay(day++%7+1);
        binding.setFifthDay(day++%7+1);
        binding.setSixthDay(day++%7+1);
        binding.setSeventhDay(day++%7+1);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an installation no label is drawn, because both the week start and today's
        // number depend on it.
        if (showCurrentDay && AgentHolder.agentProvider.getCurrentAgent().getInstallation().getValue() != null)
        {
            String dayName = DayplanUtils.getDayName(getContext(), DayplanUtils.getWeekday(getCurrentDay())).toUpperCase();
            // Number of the first column's day, matching the first slot set in setup.
            int first = 1;
            if (DisplayUtils.isWeekStartingMonday(AgentHolder.agentProvider.getCurrentAgent().getInstallation().getValue()))
            {
                first = 2;
            }

            // horizontal position of the current day's column
            float right = 2;
            // Adds 10 dp per column from the first day up to today. If today's number is below
            // first, it is counted as number+7 so the week wraps. Monday start (first=2) with
            // today 1 runs i=2..8, giving right = 2+70 = 72.
            for (int i=first;i<= (getCurrentDay()<first?getCurrentDay()+7:getCurrentDay());i++)
            {
                right += 8 + 2;
            }
            // The paint measures in pixels; the positions below are in dp.
            float textWidth = paint.measureText(dayName) / getResources().getDisplayMetrics().density;
            // Centres the label on the column: a 20 dp wide name gives offset (10-8)/2 = 1, so x =
            // right-9.
            float offset = ((textWidth / 2.0f) - 8) / 2.0f;
            float x = right - 8 - (float)Math.floor(offset);
            // Days 5 and 6 get a further 1 dp shift to the left.
            if (getCurrentDay() == 5 || getCurrentDay() == 6)
            {
                x = x - 1;
            }
            float y = 6;

            canvas.drawText(dayName, dpToPx(x), dpToPx(y), paint);
        }
    }

    /**
     * Re-inflates the layout, then asks for both a redraw and a new layout pass so the label and
     * the new children appear.
     */
    public void refresh() {
        setup();
        invalidate();
        requestLayout();
    }

    private float dpToPx(float value) {
        return DisplayUtils.dpToPx(value, getContext());
    }

    public void setWeekplan(Weekplan weekplan) {
        this.weekplan = weekplan;
        // Cancels the old weekplan's date stream first, so only the current weekplan triggers
        // refreshes.
        if (weekplanSubscription != null) {
            weekplanSubscription.unsubscribe();
            weekplanSubscription = null;
        }
        if (this.weekplan != null) {
            weekplanSubscription = this.weekplan.dateChanges.observeOn(AndroidSchedulers.mainThread()).subscribe(this::onDateChanged);
        }
        refresh();
    }

    private void onDateChanged(Date date) {
        refresh();
    }

    /**
     * With the label shown, today's slot uses one margin and every other slot the "big" one;
     * otherwise all slots use the standard margin.
     */
    public float getDayMarginTop(int day) {

        if (showCurrentDay) {
            if (isCurrentDay(day)) {
                return this.getResources().getDimension(R.dimen.weekplan_show_current_day_start_margin_top);
            } else {
                return this.getResources().getDimension(R.dimen.weekplan_show_current_day_start_big_margin_top);
            }
        } else {
            return this.getResources().getDimension(R.dimen.weekplan_start_margin_top);
        }
    }

    public int getCurrentDay() {
        // Recomputed from the current time on every call, so it follows a day change without extra
        // state.
        return DateUtils.getDayOfWeek(new Date(), AgentHolder.agentProvider.getCurrentAgent().getInstallation().getValue());
    }

    public boolean getShowCurrentDay() {
        return showCurrentDay;
    }

    public boolean isCurrentDay(int day) {
        // Always false while the label is off, whatever the date.
        return this.getShowCurrentDay() && this.getCurrentDay() == day;
    }
}
