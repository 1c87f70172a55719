/*
 * Inflates a data-bound week plan layout and hands it the current Weekplan plus the order of the
 * seven weekday indices, which is Sunday-first or Monday-first depending on the current gateway.
 * setWeekplan subscribes to the plan's change stream, and each change rebuilds the inflated
 * children through init and requests a redraw and re-layout. When highlightCurrentDay is set from
 * XML attributes, onDraw paints today's short upper-case weekday name above its column. In that
 * mode getLayoutMarginTop gives today's column a different top margin from the others.
 */
package com.zenberel.connectcontrol.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.utils.DateUtil;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.ViewWeekplanBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.Font;
import com.zenberel.connectcontrol.utils.WeekdayUtils;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WeekplanView extends RelativeLayout {

    /**
     * Read only from XML attributes, so a view built with the single-argument constructor never
     * highlights.
     */
    private boolean highlightCurrentDay;
    private Paint dayTextPaint;
    private Weekplan weekplan;
    /**
     * Change subscription for the current plan, kept so it can be dropped when another plan is
     * set.
     */
    private Subscription weekplanSubscription;

    public WeekplanView(Context context) {
        super(context);
        init();
    }

    public WeekplanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public WeekplanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeekPlanView, 0, 0);
        try {
            // first attribute of WeekPlanView: whether the current day is highlighted
            highlightCurrentDay = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag is what lets the weekday label be
        // painted.
        setWillNotDraw(false);
        dayTextPaint = new Paint();
        float pixelsText = convertDpToPixel(6);
        dayTextPaint.setColor(Color.BLACK);
        dayTextPaint.setTextSize(pixelsText);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextAlign(Paint.Align.LEFT);
        Typeface robotoRegular = Font.getRobotoRegular(getContext());
        dayTextPaint.setTypeface(Typeface.create(robotoRegular, Typeface.BOLD));

        // init runs again on every plan change: the previous day columns make way for the new ones
        removeAllViews();
        ViewWeekplanBinding layout = ViewWeekplanBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // On the first init, called from a constructor, the plan is still null and the binding
        // receives null.
        layout.setWeekplan(weekplan);

        layout.setWeekplanView(this);

        // The offset rotates the 1-based weekday indices: with offset 1 the columns get
        // 2,3,4,5,6,7 and then (1+6)%7+1 = 1; with offset 0 they get 1 through 7 in order.
        int indexWeekStartsOnMonday =  UIUtils.doesWeekStartOnMonday(Model.Static.getInstance().getCurrentGateway().getValue()) ? 1 : 0;
        layout.setIndexWeekday1(indexWeekStartsOnMonday % 7 + 1);
        layout.setIndexWeekday2((indexWeekStartsOnMonday + 1) % 7 + 1);
        layout.setIndexWeekday3((indexWeekStartsOnMonday + 2) % 7 + 1);
        layout.setIndexWeekday4((indexWeekStartsOnMonday + 3) % 7 + 1);
        layout.setIndexWeekday5((indexWeekStartsOnMonday + 4) % 7 + 1);
        layout.setIndexWeekday6((indexWeekStartsOnMonday + 5) % 7 + 1);
        layout.setIndexWeekday7((indexWeekStartsOnMonday + 6) % 7 + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightCurrentDay) {
            Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();

            if(currentGateway != null) {
                String dayTextString = WeekdayUtils.shortString(getContext(), WeekdayUtils.getWeekDay(getCurrentDay())).toUpperCase();

                // Uses the same numbering as the indices passed to the layout in init, so the
                // first column is index 2 for a Monday-first week and 1 otherwise.
                int firstDay = UIUtils.doesWeekStartOnMonday(Model.Static.getInstance().getCurrentGateway().getValue()) ? 2 : 1;

                float startPosition = 2.0f;

                // each day takes 8dp width plus 2dp padding
                for (int i = firstDay; i <= (getCurrentDay() < firstDay ? getCurrentDay() + 7 : getCurrentDay()); i++) {
                    startPosition += 8.0f + 2.0f;

                }
                // Steps back one 8dp column width from the accumulated end, for example from 22 to
                // 14.
                float centerOfDay = startPosition - 8.0f;
                // The text width is converted from px to dp, halved, reduced by 8 and halved
                // again, then floored. A 20dp-wide label gives floor((10 - 8) / 2) = 1dp, which
                // shifts the label left by 1dp.
                float halfText = (float) Math.floor((dayTextPaint.measureText(dayTextString) / getResources().getDisplayMetrics().density / 2 - 8.0f) / 2);
                centerOfDay = centerOfDay - halfText;

                // Days 5 and 6 are moved one more dp to the left.
                if (getCurrentDay() == 5 || getCurrentDay() == 6) {
                    centerOfDay--;
                }

                // The x position is computed in dp and converted here; the 6dp baseline equals the
                // 6dp text size set in init.
                canvas.drawText(dayTextString, convertDpToPixel(centerOfDay), convertDpToPixel(6), dayTextPaint);
            }
        }
    }

    /**
     * Margins depend on the plan and on the day, so after rebuilding the children both a redraw
     * and a new layout pass are requested.
     */
    public void invalidateCustomView() {
        init();
        invalidate();
        requestLayout();
    }

    private float convertDpToPixel(float dp){
        return UIUtils.convertDpToPixel(dp, getContext());
    }

    /**
     * Dropping the previous subscription first stops an old plan's changes from rebuilding this
     * view. A null plan leaves no subscription, but the children are still rebuilt with a null
     * binding.
     */
    public void setWeekplan(Weekplan weekplan) {
        this.weekplan = weekplan;
        if (weekplanSubscription != null) {
            weekplanSubscription.unsubscribe();
            weekplanSubscription = null;
        }
        if (weekplan != null) {
            // Changes are delivered on the main thread because init removes and inflates views.
            weekplanSubscription = weekplan.weekPlanChanged.observeOn(AndroidSchedulers.mainThread()).subscribe(avoid -> {
                invalidateCustomView();
            });
        }
        invalidateCustomView();
    }

    /**
     * Returns one of three dimensions. Without highlighting, every column gets the plain start
     * margin. With highlighting, today's column gets one margin and every other column gets the
     * other.
     */
    public float getLayoutMarginTop(int day) {
        if(highlightCurrentDay) {
            if (highLightThisDay(day)) {
                return getResources().getDimension(R.dimen.weekplan_show_current_day_start_margin_top);
            } else {
                return getResources().getDimension(R.dimen.weekplan_show_current_day_start_big_margin_top);
            }
        } else {
            return getResources().getDimension(R.dimen.weekplan_start_margin_top);
        }
    }

    /**
     * Recomputed from the current date and the gateway on each call, so nothing is cached between
     * draws.
     */
    public int getCurrentDay() {
        return DateUtil.dayNrOfWeek(new Date(), Model.Static.getInstance().getCurrentGateway().getValue());
    }

    public boolean isHighlightCurrentDay() {
        return highlightCurrentDay;
    }

    public boolean highLightThisDay(int dayInWeek) {
        return isHighlightCurrentDay() && getCurrentDay() == dayInWeek;
    }
}
