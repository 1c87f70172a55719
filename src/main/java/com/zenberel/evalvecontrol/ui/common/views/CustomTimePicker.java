/*
 * Composite time picker built from an hour picker, a minute picker limited to multiples of an
 * interval, and an AM/PM picker used in 12-hour mode. Every picker change signals a shared subject
 * that is debounced by 100 ms and delivered on the main thread. A burst of scroll steps therefore
 * yields one listener call with the combined hours and minutes. Wrapping the minute wheel steps
 * the hour wheel, and crossing between 11 and 12 on the hour wheel flips AM/PM. The setters and
 * getters convert between 0–23 hours and the displayed 1–12 plus AM/PM values.
 */
package com.zenberel.evalvecontrol.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntRange;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.annimon.stream.Stream;
import com.zenberel.evalvecontrol.AppStyleable;
import com.zenberel.evalvecontrol.databinding.CustomTimePickerBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Simplistic implementation of a custom TimePicker control.
 * CustomTimePicker provides a minute interval specifier; the minute picker only offers
 * multiples of that interval, and {@link #setMinutes(int)} rounds down to such a multiple. <br>
 * <br>
 * Note: {@link #getTimeInSeconds()} will always return hours&minute values equaling multiples of the specified interval. <br>
 */
public class CustomTimePicker extends RelativeLayout {


    private CustomTimePickerBinding binding;
    /**
     * Carries no data; each item only signals that some picker value changed.
     */
    private PublishSubject valueSubject;
    private Subscription valueSubscription;
    private TimePicker.OnTimeChangedListener timeChangedListener;
    /**
     * Minute step size; the minute picker's index times this value gives the minute.
     */
    private int minuteInterval = 15;
    private boolean use24HourClock;

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, AppStyleable.CustomTimePickerStyleable.CustomTimePicker, 0, 0);
        try {
            // The interval is applied first because setMinutes divides by it and setupMinutePicker
            // rebuilds the minute range.
            setMinuteInterval(styledAttributes.getInteger(1, 15));

            setHours(styledAttributes.getInteger(0, 0));
            setMinutes(styledAttributes.getInteger(2, 0));

        } finally {
            styledAttributes.recycle();
        }
    }

    private void init(Context context) {
        // The starting clock mode follows the system 12/24-hour setting.
        use24HourClock = DateFormat.is24HourFormat(this.getContext());
        valueSubject = PublishSubject.create();
        valueSubscription = valueSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyTimeChanged);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = CustomTimePickerBinding.inflate(inflater, this, true);
        binding.setUse24HourClock(use24HourClock);

        updateHourPicker();
        setupMinutePicker();
        setupAmPmPicker();

        binding.executePendingBindings();
    }

    private void notifyTimeChanged(Object o) {
        if (timeChangedListener != null) {
            // No TimePicker exists here, so the view argument is null.
            timeChangedListener.onTimeChanged(null, getHours(), getMinutes());
        }
    }

    private void updateHourPicker() {
        if (use24HourClock) {
            binding.hourPicker.setMinValue(0);
            binding.hourPicker.setMaxValue(23);
        } else {
            binding.hourPicker.setMinValue(1);
            binding.hourPicker.setMaxValue(12);
        }
        binding.hourPicker.setOnValueChangedListener(this::onHourPickerChanged);
    }

    private void onHourPickerChanged(final NumberPicker picker, int oldVal, int newVal) {

        if (!use24HourClock) {
            // In 12-hour mode, moving between 11 and 12 in either direction crosses noon or
            // midnight, so AM/PM flips with it.
            if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                toggleAmPm();
            }
        }
        valueSubject.onNext(null);
    }

    private void setupMinutePicker() {
        // The last index is the largest multiple of the interval below 60: an interval of 15 gives
        // 59/15 = 3, with labels 00, 15, 30, 45.
        int minutePickerMaxValue = (60 - 1) / minuteInterval;
        // The old labels are cleared before the range changes, so an old label array is never
        // paired with the new max value.
        binding.minutePicker.setDisplayedValues(null);
        binding.minutePicker.setMinValue(0);
        binding.minutePicker.setMaxValue(minutePickerMaxValue);

        String[] nums = Stream.rangeClosed(0, minutePickerMaxValue)
                .map(this::toMinuteValue)
                .map(CustomTimePicker::formatMinute)
                .toArray(CustomTimePicker::createStringArray);

        binding.minutePicker.setDisplayedValues(nums);
        binding.minutePicker.setOnValueChangedListener(this::onMinutePickerChanged);
    }

    private Integer toMinuteValue(Integer i) { return i * minuteInterval; }

    private static String formatMinute(Integer i) {
        return String.format("%02d", i);
    }

    private static String[] createStringArray(int length) {
        return new String[length];
    }

    private void onMinutePickerChanged(final NumberPicker numberPicker, int oldVal, int newVal) {
        // A wrap from the last index to 0 (45 to 00) steps the hour forward, and the reverse wrap
        // steps it back.
        if(oldVal == binding.minutePicker.getMaxValue() && newVal == binding.minutePicker.getMinValue())
            stepPicker(binding.hourPicker, true);
        else if(oldVal == binding.minutePicker.getMinValue() && newVal == binding.minutePicker.getMaxValue())
            stepPicker(binding.hourPicker, false);
        valueSubject.onNext(null);
    }

    private void setupAmPmPicker() {
        binding.amPmPicker.setMinValue(0);
        binding.amPmPicker.setMaxValue(1);
        binding.amPmPicker.setDisplayedValues(new String[]{"AM", "PM"});
        binding.amPmPicker.setOnValueChangedListener(this::onAmPmPickerChanged);
    }

    private void onAmPmPickerChanged(NumberPicker picker, int oldVal, int newVal) {
        valueSubject.onNext(null);
    }

    private void toggleAmPm() {
        // AM (0) steps up to PM, and PM steps down to AM.
        stepPicker(binding.amPmPicker, binding.amPmPicker.getValue() == 0);
    }

    public void setUse24HourClock(boolean use24HourClock) {
        // Hours are read before the mode changes, because getHours interprets the picker values by
        // the current mode.
        int hours = getHours();
        this.use24HourClock = use24HourClock;
        binding.setUse24HourClock(this.use24HourClock);
        updateHourPicker();
        setHours(hours);
        binding.executePendingBindings();
    }

    public void setMinuteInterval(int interval) {
        this.minuteInterval = interval;
        setupMinutePicker();
    }

    public void setMinutes(@IntRange(from = 0, to = 60) int minutes) {
        // Rounds down to an index: 50 with an interval of 15 gives 50/15 = 3, shown as 45; 60 maps
        // to index 0.
        int minuteToSet = (minutes % 60) / minuteInterval;
        binding.minutePicker.setValue(minuteToSet);
    }

    public void setHours(@IntRange(from = 0, to = 24) int hours) {
        // In 12-hour mode, 0 becomes 24 and then falls into the AM branch as 12.
        if (hours == 0)
            hours = 24;

        if (!use24HourClock) {
            // Hours 12 to 23 are PM: 12 stays 12 and 15 becomes 3.
            if (hours > 11 && hours < 24) {
                binding.amPmPicker.setValue(1);
                if (hours > 12)
                    hours -= 12;
            } else {
                binding.amPmPicker.setValue(0);
                if (hours == 24)
                    hours = 12;
            }
        }

        binding.hourPicker.setValue(hours);
    }

    public int getMinutes() {
        return binding.minutePicker.getValue() * minuteInterval;
    }

    public int getHours() {
        int value = binding.hourPicker.getValue();

        if (use24HourClock) {
            // The 24-hour value is read modulo 24.
            return value % 24;
        } else {
            // 12-hour values map back to 0–23: 12 AM gives 0, 12 PM gives 12 and 3 PM gives 15.
            switch (binding.amPmPicker.getValue()) {
                case 0: // AM
                    if (value == 12)
                        return 0;
                    else return value;
                case 1: // PM
                    if (value == 12)
                        return 12;
                    else return value + 12;
                default:
                    return 0;
            }
        }
    }

    // Steps the picker by one value through its hidden changeValueByOne method, so it animates and wraps.
    private void stepPicker(NumberPicker picker, boolean increment) {
        // Reflection failures are printed and the step is skipped; the callers still send their
        // value-change signal afterward.
        try {
            Method stepMethod = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            stepMethod.setAccessible(true);
            stepMethod.invoke(picker, increment);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener listener) {
        timeChangedListener = listener;
    }

    public int getTimeInSeconds() {
        // Seconds since midnight: 14:45 gives 45*60 + 14*3600 = 53100.
        return (getMinutes() * 60) + (getHours() * 60 * 60);
    }
}
