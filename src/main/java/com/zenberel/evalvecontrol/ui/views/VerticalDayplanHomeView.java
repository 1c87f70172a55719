/*
 * Draws the plan for the previous, current and next day as a vertical timeline, with the current
 * time always at the vertical center of the view. buildDayplanLists merges the three day plans
 * into one block list and one slot list, shifting start times by 86400 s so that all of them are
 * seconds from today's midnight. draw turns seconds into pixels at height/24 per hour and adds
 * now_units to every y. It paints mode blocks with time labels and override stripes on the right
 * edge, or a fixed two-hour grid over an antifreeze bar for T400 installations without away, and
 * then places ventilation icons in up to four columns. setWeekplan subscribes to the plan's change
 * stream so the view redraws, and the subscription ends when it is replaced or the view is
 * detached.
 */
package com.zenberel.evalvecontrol.ui.views;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DayPlanSlot;
import com.minelix.evalvecommon.model.agent.DayplanBlock;
import com.minelix.evalvecommon.model.agent.Weekplan;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.enums.AgentMode;
import com.minelix.evalvecommon.model.agent.enums.ChangeCause;
import com.minelix.evalvecommon.model.agent.enums.ProductId;
import com.minelix.evalvecommon.model.agent.enums.VentilationType;
import com.minelix.evalvecommon.model.agent.enums.Weekday;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.utils.DayplanUtils;
import com.zenberel.evalvecontrol.utils.DrawableTinter;
import com.zenberel.evalvecontrol.utils.FontUtils;
import com.zenberel.evalvecontrol.ui.helpers.DisplayUtils;
import com.zenberel.evalvecontrol.ui.helpers.IconUtils;
import com.zenberel.evalvecontrol.ui.helpers.TimeFormatter;
import com.zenberel.evalvecontrol.ui.helpers.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Component showing the day plan around the current time as a vertical timeline.
 * The entries cannot be edited, only viewed.
 */
public class VerticalDayplanHomeView extends View {
    /**
     * The paints are created once in the constructor and reused on each draw; blockPaint,
     * awayPaint and antifreezePaint get a new color from DrawableTinter before each shape.
     */
    private Paint gridPaint;
    private Paint iconPaint;
    private Paint blockPaint;
    private Paint awayPaint;
    private Paint separatorPaint;
    private Paint timeLabelPaint;
    private Paint antifreezePaint;
    /**
     * Stays null until setWeekplan is called, and draw paints nothing while it is null.
     */
    private Weekplan weekplan;
    /**
     * Kept so the subscription can be ended when another plan is set or the view leaves the
     * window.
     */
    private Subscription weekplanSubscription;

    /**
     * Initializes a new instance of the {@link VerticalDayplanHomeView} class.
     * @param context The context to run in.
     * @param attrs The attribute set.
     */
    public VerticalDayplanHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gridPaint = new Paint();
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1.0f);

        timeLabelPaint = new Paint();
        timeLabelPaint.setColor(Color.BLACK);
        // The dimension resource is read in pixels, so the label size follows screen density.
        timeLabelPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.dayplan_timelabel));
        timeLabelPaint.setAntiAlias(true);
        // With right alignment, labels drawn at width minus 32 dp end just left of the separators,
        // which start at width minus 30 dp.
        timeLabelPaint.setTextAlign(Paint.Align.RIGHT);
        timeLabelPaint.setTypeface(Typeface.create(FontUtils.getFontFamily(getContext()), Typeface.BOLD));

        blockPaint = new Paint();
        blockPaint.setARGB(255, 0, 0, 0);
        blockPaint.setStrokeWidth(0.5f);

        awayPaint = new Paint();
        separatorPaint = new Paint();
        separatorPaint.setColor(Color.WHITE);
        antifreezePaint = new Paint();
        iconPaint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // The base class draws the background first, so the timeline lies on top of it.
        super.draw(canvas);

        if (weekplan == null) {
            return;
        }

        // Pixels per hour, so the full height spans 24 hours; a 960 px view gives 40 px per hour.
        float units = getHeight() / 24.0f;
        long now_sec = TimeUtils.getSecondsOfDay(AgentHolder.INSTANCE.getAgent().installation().getValue());
        // Offset added to every y so the current time lands at the center. With 960 px and 40 px
        // per hour, 12:00 (43200 s) gives 480 - 480 = 0, so today's midnight is at the top. At
        // 18:00 it is -240, so midnight lies 240 px above the view.
        float now_units = getHeight() / 2.0f - (now_sec / 3600.0f) * units;

        // Start times in both lists are relative to today's midnight: the previous day is negative
        // and the next day is 86400 or more.
        Pair<ArrayList<DayplanBlock>, ArrayList<DayPlanSlot>> pair = buildDayplanLists();

        ArrayList<DayplanBlock> entries = pair.first;
        ArrayList<DayPlanSlot> graphs = pair.second;
        Installation install = AgentHolder.INSTANCE.getAgent().installation().getValue();

        // Without an installation nothing beyond the background is drawn.
        if (install != null) {
            // Vertical range covered by striped blocks, where 0 means not yet set; the icon loop
            // checks whether the two values differ.
            float minBlockDraw = 0;

            float maxBlockDraw = 0;
            // The mode blocks are drawn unless the installation is a T400 with away disabled,
            // which gets the fixed grid below instead.
            if (install.getType() != Installation.AgentType.T400 || install.getSettings().getAwayEnabled().getValue()) {
                // These carry state from one block to the next: the previous mode, and whether the
                // block that last drew a separator contained the current time.
                AgentMode lastMode = null;
                boolean lastInside = false;

                // Once set, blocks are drawn with away stripes until the marking is cleared.
                boolean isAway = false;
                // Ensures that only one white midnight line is drawn, at the first next-day block.
                boolean midnightShown = false;
                for (int i = 0; i < entries.size(); i++) {
                    DayplanBlock entry = entries.get(i);
                    // A null entry is skipped without changing lastMode.
                    if (entry == null) continue;

                    if (entry.mode == AgentMode.ModeAway) {
                        isAway = false;
                    }

                    // Away marking ends where the hour of day wraps around.
                    if (isAway && i > 0 &&  ((entries.get(i - 1).startTime / 60 / 60) % 24 > (entries.get(i).startTime / 60 / 60) % 24)) {
                        // For example, a previous start of 82800 s (hour 23) followed by 90000 s
                        // (25 % 24 = 1) gives 23 > 1, so the marking stops at the first next-day
                        // block.
                        isAway = false;
                    }

                    long startTime = entry.startTime;
                    // The last block runs to 172800 s, the end of the next day, so it reaches the
                    // bottom of the three-day range.
                    long nextTime = 172800L;
                    if (i < entries.size() - 1) {
                        nextTime = entries.get(i + 1).startTime;
                    }

                    // Both bounds are inclusive, so at an exact boundary two neighbouring blocks
                    // count as containing the current time.
                    boolean isInside = now_sec >= startTime && now_sec <= nextTime;

                    float top_raw = (startTime / 3600.0f) * units;
                    // Rounded down to half a pixel: a raw value of 123.7 gives floor(247.4) / 2 =
                    // 123.5.
                    float top = (float) Math.floor(top_raw * 2) / 2;
                    float bottom_raw = (nextTime / 3600.0f) * units;
                    float bottom = (float) Math.floor(bottom_raw * 2) / 2;

                    boolean showAntifreezeBox = install.getType() == Installation.AgentType.T400 && !install.getSettings().getAwayEnabled().getValue();
                    // A striped block is the one holding the current time, a block under away
                    // marking, or a same-mode block that follows the current one.
                    boolean mustBeStriped = isInside || isAway ||
                            (lastInside && lastMode != null && lastMode == entry.mode && !showAntifreezeBox);

                    // Striped blocks are 30 dp wide and the others 15 dp, both measured from the
                    // right edge.
                    float left = getWidth() - dpToPx(mustBeStriped ? 30 : 15);
                    // A separator and label are drawn for the first block, at each mode change and
                    // for every next-day block.
                    if (lastMode == null || lastMode != entry.mode || entry.startTime >= 86400L)
                    {
                        //Draw separator
                        canvas.drawLine(getWidth() - dpToPx(30), top + now_units, getWidth() - dpToPx(15), top + now_units, gridPaint);

                        // Hours are rounded down. For a next-day start of 95400 s
                        // this gives hours 26 and minutes 30, and the loop below brings hours to
                        // 2, so the label is for 9000 s.
                        long hours = (long) Math.floor(entry.startTime / 3600.0);
                        // Remainder of the start within its hour. For a previous-day start of
                        // -5400 s, hours is floor(-1.5) = -2 and minutes is |−5400 + 7200| / 60 =
                        // 30; the loop then makes hours 22, so the label reads 22:30.
                        final long minutes = (Math.abs(entry.startTime - (hours * 60 * 60)) / 60);
                        while (hours < 0) {
                            hours += 24;
                        }
                        // An hour value of exactly 24 is left unchanged.
                        while (hours > 24) {
                            hours -= 24;
                        }

                        // Converted back to seconds of the day, the form TimeFormatter takes.
                        int secondsToday = (int) ((int) (hours * 60 * 60) + minutes * 60);
                        String timeLabel = TimeFormatter.format(getContext(), secondsToday);
                        // The baseline sits 3.5 dp below the separator so the text lines up with
                        // the line.
                        canvas.drawText(timeLabel, getWidth() - dpToPx(32), top + dpToPx(7) / 2 + now_units, timeLabelPaint);

                        // This is updated only when a separator is drawn, so a run of same-mode
                        // blocks keeps the value of its first block.
                        lastInside = isInside;
                    }

                    // Draw the block
                    blockPaint.setColor(DrawableTinter.getColor(entry.mode, getContext()));
                    // The block spans from left to the right edge, shifted by now_units like every
                    // other shape.
                    Rect r = new Rect((int) left, (int) (top + now_units), getWidth(), (int) (bottom + now_units));
                    canvas.drawRect(r, blockPaint);

                    if (mustBeStriped) {
                        // The top of the first striped block is recorded.
                        if (minBlockDraw == 0) {
                            minBlockDraw = top + now_units;
                        }
                        // Grows to the bottom of the lowest striped block so far.
                        if (maxBlockDraw < r.height() + top + now_units) {
                            maxBlockDraw = r.height() + top + now_units;
                        }
                    }

                    // Without a recorded last change, the cause counts as following the schedule.
                    ChangeCause lastCause = ChangeCause.AccordingToSchedule;
                    if (AgentHolder.INSTANCE.getAgent().installation().getValue().getSettings().getLastChange().getValue() != null) {
                        lastCause = AgentHolder.INSTANCE.getAgent().installation().getValue().getSettings().getLastChange().getValue().changeReason.getValue();
                    }
                    if (lastCause != null) {
                        // A home block holding the current time after a user or presence home/away
                        // change starts away marking for the blocks that follow.
                        if (isInside && (lastCause == ChangeCause.UserChangedHomeAway || lastCause == ChangeCause.PresenceSwitchedToHome)) {
                            if (entry.mode == AgentMode.ModeHomeAsleep || entry.mode == AgentMode.ModeHomeAwake) {
                                isAway = true;
                            }
                        }

                        // Finds the first write result whose enabled value is true, using
                        // isEnabled.
                        Optional<WriteResult> enabledResult = Stream.of(install.getSettings().getWriteResults())
                                .filter(result -> isEnabled(result))
                                .findFirst();
                        // True only when an enabled write result exists and the last change came
                        // from the presence switching to home.
                        boolean previousBlockAway = enabledResult.isPresent() && lastCause == ChangeCause.PresenceSwitchedToHome;

                        if ((isInside || isAway || isInside && previousBlockAway) && (lastCause == ChangeCause.UserChangedHomeAway || previousBlockAway)) {
                            // Stripe the block in the mode that overrides the schedule.
                            AgentMode mode = AgentMode.ModeAway;

                            if (!isAway) {
                                // The stripes show the opposite mode: home modes become Away, Away
                                // becomes HomeAwake and Antifreeze stays Antifreeze. Any other
                                // mode keeps the ModeAway default.
                                switch (entry.mode) {
                                    case ModeAntifreeze:
                                        mode = AgentMode.ModeAntifreeze;
                                        break;
                                    case ModeHomeAsleep:
                                        mode = AgentMode.ModeAway;
                                        break;
                                    case ModeHomeAwake:
                                        mode = AgentMode.ModeAway;
                                        break;
                                    case ModeAway:
                                        mode = AgentMode.ModeHomeAwake;
                                        break;
                                }
                            } else if (isAway) {
                                mode = AgentMode.ModeAway;
                            }

                            awayPaint.setColor(DrawableTinter.getColor(mode, getContext()));

                            // The stripes start at the view center, the current time, so they
                            // cover only the rest of the block.
                            top = getHeight() / 2.0f;

                            Rect r2 = new Rect((int) left, (int) top, getWidth(), (int) (bottom + now_units));
                            // The clip keeps the stripes inside the block, and restore removes it
                            // before the next shape.
                            canvas.save();
                            canvas.clipRect(r2);

                            // Each stripe repeats every 20 dp.
                            float halfHeightTriangle = dpToPx(10);
                            Path stripesPath = new Path();

                            // The loop runs two half-heights past the bottom so the last partial
                            // stripe still fills the clipped area.
                            for (float y = top; y < bottom + now_units + 2 * halfHeightTriangle; y += 2 * halfHeightTriangle) {
                                // Each step adds a slanted band: from the left edge at y up to
                                // half width at y minus the half height, down to y, then back to
                                // the left edge one half height lower.
                                stripesPath.moveTo(left, y);
                                stripesPath.lineTo(left + r2.width() / 2, y - halfHeightTriangle);
                                stripesPath.lineTo(left + r2.width() / 2, y);
                                stripesPath.lineTo(left, y + halfHeightTriangle);
                                stripesPath.lineTo(left, y);
                            }

                            canvas.drawPath(stripesPath, awayPaint);
                            canvas.restore();
                        }
                    }

                    // A one-pixel white line marks the first block that starts at or after
                    // tomorrow's midnight.
                    if (entry.startTime >= 86400L && !midnightShown) {
                        midnightShown = true;

                        canvas.drawRect(new Rect((int) left, (int) (top + now_units), getWidth(), (int) (top + now_units) + 1), separatorPaint);
                    }

                    // Recorded after each non-null block, so the next block can detect a mode
                    // change.
                    lastMode = entry.mode;
                }
            }

            if (install.getType() == Installation.AgentType.T400 && !install.getSettings().getAwayEnabled().getValue()) {
                // One line every 2 hours over 72 hours from the previous day's midnight. For
                // example, i = 30 is placed at current day 06:00 and labelled hour 6.
                for (int i = 0; i < 72; i += 2) {
                    // For i from 0 to 70 this covers hours -24 to +46 around today's midnight.
                    float top = (i - 24) * units;

                    // Draw line
                    canvas.drawLine(getWidth() - dpToPx(30), top + now_units, getWidth() - dpToPx(15), top + now_units, gridPaint);

                    // Time label
                    int hours = i - 24;
                    // Brings the hour into the range 0 to 24 for the label.
                    while (hours < 0) {
                        hours += 24;
                    }
                    while (hours > 24) {
                        hours -= 24;
                    }

                    // Grid lines fall on whole hours, so minutes is always 0.
                    int minutes = 0;
                    int secondsToday = hours * 60 * 60 + minutes * 60;
                    String timeLabel = TimeFormatter.format(getContext(), secondsToday);
                    canvas.drawText(timeLabel, getWidth() - dpToPx(32), top + dpToPx(7) / 2 + now_units, timeLabelPaint);

                }
                // A full-height antifreeze bar, 15 dp wide at the right edge. The slot loop later
                // paints HomeAwake over each slot's duration.
                Rect r2 = new Rect((int) (getWidth() - dpToPx(15)), 0, getWidth(), getHeight());
                antifreezePaint.setColor(DrawableTinter.getColor(AgentMode.ModeAntifreeze, getContext()));
                canvas.drawRect(r2, antifreezePaint);
            }

            // Top of the last icon in each of the four columns. Starting at -Float.MAX_VALUE makes
            // every column free at first.
            float[] lastY = new float[] { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };

            // Treated as enabled only when the value is non-null and true.
            boolean vent = install.getSettings().getVentilationEnabled().getValue() != null && install.getSettings().getVentilationEnabled().getValue();

            for (int i = 0; i < graphs.size(); i++) {
                DayPlanSlot entry = graphs.get(i);

                long startTime = entry.startTime;
                // Slots without a duration are not drawn at all.
                if (entry.durationMinutes != null) {
                    float top = startTime / 3600.0f * units;

                    // The bottom comes from the duration in minutes; a 30-minute slot at 3600 s
                    // ends at 5400 s, or 1.5 hours times units.
                    float bottom = (startTime + entry.durationMinutes * 60) / 3600.0f * units;

                    // Icons are laid out leftwards from 10 dp inside the right edge.
                    float right = getWidth() - dpToPx(10);

                    // Pick a column whose last icon is far enough above, or else the one with the highest icon.
                    int lastIndex = -1;
                    // c counts from the rightmost column, because the column index is lastY.length
                    // - c - 1. The first column whose last icon lies at least 17 px above wins.
                    // Otherwise lastIndex tracks the column with the highest last icon, and the
                    // loop falls back to it. With all columns free, c = 0 picks column 3; a second
                    // icon 5 px lower then moves to column 2.
                    int c = 0;
                    for (; c < lastY.length; c++) {
                        if (lastIndex != -1 && !(lastY[lastY.length - c - 1] < lastY[lastY.length - lastIndex - 1])) {
                            continue;
                        }
                        if (top - lastY[lastY.length - c - 1] >= 17) {
                            break;
                        }
                        lastIndex = c;
                    }
                    if (c == lastY.length) {
                        c = lastIndex;
                    }

                    // Summer ventilation is hidden when ventilation is off. The check comes before
                    // lastY is written, so a hidden slot claims no column.
                    if (entry.ventilation == VentilationType.SummerVentilation && !vent) {
                        continue;
                    }

                    int column = lastY.length - c - 1;
                    lastY[column] = top;

                    // The last argument is true only for the two listed product ids.
                    Drawable iconDrawable = IconUtils.INSTANCE.getVentilationIcon(
                            getContext(),
                            entry.ventilation,
                            true,
                            entry.settings != null && (entry.settings.productId == ProductId.PRID_ZENIA || entry.settings.productId == ProductId.PRID_WIVAR_ECO));

                    // When there is no drawable, no bitmap is made and no icon is drawn.
                    Bitmap bitmap = iconDrawable != null ? toBitmap(iconDrawable) : null;

                    // Columns step 17 dp to the left: column 3 starts 37 dp from the right edge
                    // and column 0 starts 88 dp from it. Each icon is 15 dp square.
                    int left = (int) (right - dpToPx(10) - (4 - column) * dpToPx(17));
                    int iconTop = (int) (top + now_units);
                    Rect r2 = new Rect(left, iconTop, (int) (left + dpToPx(15)), (int) (iconTop + dpToPx(15)));

                    if (minBlockDraw != maxBlockDraw && r2.intersect(new Rect(left, iconTop, (int) (left + dpToPx(15)), (int) (iconTop + dpToPx(15))))) {
                        // The same 15 dp box is moved 10 dp to the left.
                        r2 = new Rect((int) (left - dpToPx(10)), iconTop, (int) (left + dpToPx(5)), (int) (iconTop + dpToPx(15)));
                    }

                    // For a T400 without away, the slot's duration is painted in the HomeAwake
                    // color over the antifreeze bar.
                    if (install.getType() == Installation.AgentType.T400 && !install.getSettings().getAwayEnabled().getValue()) {
                        Rect rAway = new Rect((int) (getWidth() - dpToPx(15)), iconTop, getWidth(), (int) (top + now_units + (bottom - top)));
                        antifreezePaint.setColor(DrawableTinter.getColor(AgentMode.ModeHomeAwake, getContext()));
                        canvas.drawRect(rAway, antifreezePaint);
                    }

                    // The icon is drawn last so it sits above the bar.
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, r2, iconPaint);
                    }
                }
            }
        }
    }

    private static boolean isEnabled(WriteResult result)
    {
        // Any missing, empty or null part makes the result count as not enabled.
        return result.enabled != null && result.enabled.hasValue() && result.enabled.getValue() != null && result.enabled.getValue();
    }

    /**
     * Converts an image {@link Drawable} to a {@link Bitmap}.
     * @param drawable The drawable which should be converted.
     * @return The requested bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // Check if we already got a bitmap
        if (drawable instanceof BitmapDrawable) {
            // An existing bitmap is returned as it is, with no copy.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // If not, use the intrinsic size or a small bitmap.
        Bitmap bitmap;
        // A drawable with no positive intrinsic size gets a 1x1 bitmap, so createBitmap never
        // receives a zero or negative size.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Bitmap of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        // Fill the canvas
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are set to the whole bitmap so it fills it; this changes the
        // bounds of the drawable passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Pair<ArrayList<DayplanBlock>, ArrayList<DayPlanSlot>> buildDayplanLists() {
        // The current weekday comes from the present time and the installation; DayplanUtils
        // supplies the days before and after it.
        final Weekday currentDay = DayplanUtils.getWeekday(new Date(), AgentHolder.INSTANCE.getAgent().installation().getValue());
        final Pair<Weekday, Weekday> adjacentDays = DayplanUtils.getAdjacentDays(currentDay);
        final Weekday previousDay = adjacentDays.first;
        final Weekday nextDay = adjacentDays.second;
        final Dayplan previousDayplan;
        final Dayplan currentDayplan;
        final Dayplan nextDayplan;

        // Without a plan, both lists are returned empty.
        if (weekplan != null) {
            previousDayplan = weekplan.dayplans.get(previousDay);
            currentDayplan = weekplan.dayplans.get(currentDay);
            nextDayplan = weekplan.dayplans.get(nextDay);
            ArrayList<DayplanBlock> entries = new ArrayList<>();
            ArrayList<DayPlanSlot> graphs = new ArrayList<>();

            // Each day is sorted before it is shifted and appended in the order previous, current,
            // next. The draw loop takes each block's end from the next entry in this order.
            if (previousDayplan != null) {
                entries.addAll(Stream.of(previousDayplan.blocks)
                        .sorted(VerticalDayplanHomeView::compareEntriesByTime)
                        .map(VerticalDayplanHomeView::shiftEntryToPreviousDay)
                        .collect(Collectors.toList()));

                graphs.addAll(Stream.of(previousDayplan.graphs)
                        .sorted(VerticalDayplanHomeView::compareGraphsByTime)
                        .map(VerticalDayplanHomeView::shiftGraphToPreviousDay)
                        .collect(Collectors.toList()));

            }

            if (currentDayplan != null) {
                entries.addAll(Stream.of(currentDayplan.blocks)
                        .sorted(VerticalDayplanHomeView::compareEntriesToday)
                        .collect(Collectors.toList()));

                graphs.addAll(Stream.of(currentDayplan.graphs)
                        .sorted(VerticalDayplanHomeView::compareGraphsToday)
                        .collect(Collectors.toList()));

            }

            if (nextDayplan != null) {
                entries.addAll(Stream.of(nextDayplan.blocks)
                        .sorted(VerticalDayplanHomeView::compareEntriesNextDay)
                        .map(VerticalDayplanHomeView::shiftEntryToNextDay)
                        .collect(Collectors.toList()));

                graphs.addAll(Stream.of(nextDayplan.graphs)
                        .sorted(VerticalDayplanHomeView::compareGraphsNextDay)
                        .map(VerticalDayplanHomeView::shiftGraphToNextDay)
                        .collect(Collectors.toList()));

            }
            return new Pair<>(entries, graphs);
        }
        return new Pair<>(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Orders by ascending start time through the difference of the two starts.
     */
    private static int compareEntriesByTime(DayplanBlock e1, DayplanBlock e2) {
        return (int) (e1.startTime - e2.startTime);
    }

    /**
     * Returns a new block, leaving the input unchanged; a previous-day start of 82800 s (23:00)
     * becomes -3600.
     */
    private static DayplanBlock shiftEntryToPreviousDay(DayplanBlock e1) {
        return new DayplanBlock(e1.startTime - 86400L, e1.mode);
    }

    private static int compareGraphsByTime(DayPlanSlot g1, DayPlanSlot g2) {
        return (int) (g1.startTime - g2.startTime);
    }

    private static DayPlanSlot shiftGraphToPreviousDay(DayPlanSlot g1) {
        // Copies every other field of the slot and moves only the start.
        return new DayPlanSlot(g1.startTime - 86400L, g1.ventilation, g1.durationMinutes, g1.extra, g1.settings);
    }

    /**
     * The today and next-day comparators use the same ascending start-time order.
     */
    private static int compareEntriesToday(DayplanBlock e1, DayplanBlock e2) {
        return (int) (e1.startTime - e2.startTime);
    }

    private static int compareGraphsToday(DayPlanSlot g1, DayPlanSlot g2) {
        return (int) (g1.startTime - g2.startTime);
    }

    private static int compareEntriesNextDay(DayplanBlock e1, DayplanBlock e2) {
        return (int) (e1.startTime - e2.startTime);
    }

    /**
     * A next-day start of 21600 s (06:00) becomes 108000.
     */
    private static DayplanBlock shiftEntryToNextDay(DayplanBlock e1) {
        return new DayplanBlock(e1.startTime + 86400L, e1.mode);
    }

    private static int compareGraphsNextDay(DayPlanSlot g1, DayPlanSlot g2) {
        return (int) (g1.startTime - g2.startTime);
    }

    private static DayPlanSlot shiftGraphToNextDay(DayPlanSlot g1) {
        // Copies every other field and adds one day to the start.
        return new DayPlanSlot(g1.startTime + 86400L, g1.ventilation, g1.durationMinutes, g1.extra, g1.settings);
    }

    /**
     * Refresh the home weekplan.
     */
    public void refresh() {
        // invalidate schedules a new draw, and requestLayout asks for a new measure and layout
        // pass.
        invalidate();
        requestLayout();
    }

    private float dpToPx(float dp) {
        // Converts with the display metrics of this view's context.
        return DisplayUtils.dpToPx(dp, getContext());
    }

    /**
     * Sets the end margin of the {@link VerticalDayplanHomeView}.
     * @param view The view reference.
     * @param endMargin The end margin in pixels.
     */
    @BindingAdapter("android:layout_marginEnd")
    public static void setMarginEnd(View view, float endMargin) {
        // The cast requires the parent's layout params to be margin params. Only the right margin
        // is replaced, and the others are kept.
        ViewGroup.MarginLayoutParams current = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        current.setMargins(current.leftMargin, current.topMargin, (int)Math.round(endMargin), current.bottomMargin);
        // Setting the params again makes the view lay out with the new margin.
        view.setLayoutParams(current);
    }

    /**
     * Assigns the used weekplan to the {@link VerticalDayplanHomeView}.
     * @param weekplan The weekplan instance which should be shown.
     */
    public void setWeekplan(Weekplan weekplan) {
        // The plan is stored before subscribing, so draw can use it as soon as a change arrives.
        this.weekplan = weekplan;
        if (weekplanSubscription != null) {
            // The old subscription is ended so that only one plan's changes trigger redraws.
            weekplanSubscription.unsubscribe();
            weekplanSubscription = null;
        }

        // Changes are delivered on the main thread, so refresh runs where views may be touched.
        weekplanSubscription = this.weekplan.changes
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDateChanged);

        refresh();
    }

    private void onDateChanged(Date date) {
        // The date itself is ignored; any change simply redraws.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ending the subscription here stops further redraws of a view that is no longer shown.
        if (weekplanSubscription != null) {
            weekplanSubscription.unsubscribe();
            weekplanSubscription = null;
        }
    }
}
