/*
 * Time picker built from three NumberPickers (hour, minute, AM/PM) in a data-bound layout; the
 * minute picker holds step indices that are multiplied by the minute interval. Every picker change
 * pushes onto a PublishSubject that is debounced by 100 ms and delivered on the main thread. A
 * burst of scroll steps therefore reaches the listener as one onTimeChanged call with a null view
 * and the combined hour and minutes. When the minutes wrap, the hour picker is carried forward or
 * back; in 12-hour mode, crossing between 11 and 12 flips AM/PM. Both of these go through a
 * reflective one-step change.
 */
package com.zenberel.connectcontrol.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.annimon.stream.Stream;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.CustomTimePickerBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class CustomTimePicker extends RelativeLayout {

    private boolean use24HourClock;
    private CustomTimePickerBinding binding;
    /**
     * Minutes per minute-picker step; it must be positive because 59 and the minute values are
     * divided by it.
     */
    private int minuteInterval = 15;
    private TimePicker.OnTimeChangedListener onTimeChangedListener;
    /**
     * Carries null payloads: only the arrival matters, and the time is read back from the pickers.
     */
    private PublishSubject timeChangeObservable;
    private Subscription timeChangeSubscription;

    public CustomTimePicker(Context context) {
        super(context);
        init(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        extractAttributes(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        extractAttributes(context, attrs);
    }

    private void extractAttributes(Context context, AttributeSet attrs) {
        // Styleable indices 0, 1 and 2 supply hours, interval and minutes; missing ones default to
        // 0, 15 and 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTimePicker, 0, 0);

        try {
            // interval first, so hours and minutes are mapped onto the right picker values
            setMinuteInterval(a.getInteger(1, 15));
            setHours(a.getInteger(0, 0));
            setMinutes(a.getInteger(2, 0));
        } finally {
            a.recycle();
        }
    }

    private void init(Context context) {
        // Check whether the default locale has 24 hour format
        use24HourClock = DateFormat.is24HourFormat(getContext());

        // observe time changes
        timeChangeObservable = PublishSubject.create();

        // The subject is created before the pickers are set up because their change listeners push
        // into it. Because of the debounce, the listener sees the time only 100 ms after the last
        // change.
        timeChangeSubscription = timeChangeObservable
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (onTimeChangedListener != null) {
                        onTimeChangedListener.onTimeChanged(null, getHours(), getMinutes());
                    }
                });

        // Inflate the custom time picker layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = CustomTimePickerBinding.inflate(inflater, this, true);
        binding.setUse24Hour(use24HourClock);

        // initialize custom pickers
        initHourPicker();
        initMinutePicker();
        initAMPMPicker();

        // Applies use24Hour to the layout now rather than on the next frame.
        binding.executePendingBindings();
    }

    private void initHourPicker() {
        // 24-hour mode shows 0 to 23; 12-hour mode shows 1 to 12, with AM/PM on its own picker.
        if (use24HourClock) {
            binding.hourPicker.setMinValue(0);
            binding.hourPicker.setMaxValue(23);
        } else {
            binding.hourPicker.setMinValue(1);
            binding.hourPicker.setMaxValue(12);
        }

        binding.hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Scrolling 11 AM up to 12 gives 12 PM and 12 PM down to 11 gives 11 AM, so crossing
            // that pair flips AM/PM; wrapping between 12 and 1 does not.
            if (!use24HourClock && ((oldVal == 12 && newVal == 11) || (oldVal == 11 && newVal == 12))) {
                switchAmPm();
            }
            timeChangeObservable.onNext(null);
        });
    }

    private void initMinutePicker() {
        // Integer division gives the last index: interval 15 yields 3 with labels 00, 15, 30, 45;
        // interval 10 yields 5 with labels 00 to 50.
        int maxValue = 59 / minuteInterval;
        // Old labels are cleared before the range changes, so an earlier, shorter array is never
        // paired with a range it is too short for.
        binding.minutePicker.setDisplayedValues(null);
        binding.minutePicker.setMinValue(0);
        binding.minutePicker.setMaxValue(maxValue);

        String[] minutes = Stream.rangeClosed(0, maxValue)
                .map(v -> v * minuteInterval)
                .map(v -> String.format("%02d", v))
                .toArray(String[]::new);
        binding.minutePicker.setDisplayedValues(minutes);

        binding.minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Wrapping from the last step to 00 advances the hour and wrapping from 00 back moves
            // it back: with interval 15, 9:45 stepping to 00 becomes 10:00.
            if (oldVal == binding.minutePicker.getMaxValue() && newVal == binding.minutePicker.getMinValue()) {
                changeValueByOne(binding.hourPicker, true);
            } else if (oldVal == binding.minutePicker.getMinValue() && newVal == binding.minutePicker.getMaxValue()) {
                changeValueByOne(binding.hourPicker, false);
            }

            timeChangeObservable.onNext(null);
        });
    }

    private void initAMPMPicker() {
        binding.ampmPicker.setMinValue(0);
        binding.ampmPicker.setMaxValue(1);
        String[] ampm = new String[]{"AM", "PM"};
        binding.ampmPicker.setDisplayedValues(ampm);

        binding.ampmPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            timeChangeObservable.onNext(null);
        });
    }

    private void switchAmPm() {
        // Index 0 (AM) steps up to PM, and index 1 steps down to AM.
        changeValueByOne(binding.ampmPicker, binding.ampmPicker.getValue() == 0);
    }

    public void setUse24HourClock(boolean use24HourClock) {
        this.use24HourClock = use24HourClock;
        // Only the hour range and the layout change; the current hour value is not converted
        // between the two formats.
        initHourPicker();
        binding.setUse24Hour(use24HourClock);
        binding.executePendingBindings();
    }

    public void setMinuteInterval(int minuteInterval) {
        // The picker index is kept, so the minutes read back change: index 2 means 30 at interval
        // 15 but 20 at interval 10.
        this.minuteInterval = minuteInterval;
        initMinutePicker();
    }

    public void setMinutes(int minutes) {
        // Minutes are taken modulo 60 and rounded down to a step: 50 with interval 15 gives index
        // 3, shown as 45.
        int minutePickerValue = (minutes % 60) / minuteInterval;
        binding.minutePicker.setValue(minutePickerValue);
    }

    public void setHours(int hours) {
        // Treating 0 as 24 maps midnight to 12 AM in 12-hour mode: 12 stays 12 PM, 13 becomes 1
        // PM, and 1 to 11 stay AM.
        if (hours == 0) {
            hours = 24;
        }

        if (!use24HourClock) {
            if (hours > 11 && hours < 24) {
                binding.ampmPicker.setValue(1);
                if (hours > 12) {
                    hours -= 12;
                }
            } else {
                binding.ampmPicker.setValue(0);
                if (hours == 24) {
                    hours = 12;
                }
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
            // The modulo folds a picker value of 24 back to hour 0.
            return value % 24;
        }

        // 12 AM returns 0 and 12 PM returns 12; other PM hours add 12, so 3 PM returns 15.
        switch (binding.ampmPicker.getValue()) {
            case 0:
                return value == 12 ? 0 : value;
            case 1:
                return value == 12 ? 12 : value + 12;
            default:
                return 0;
        }
    }

    private void changeValueByOne(NumberPicker numberPicker, boolean increment) {
        try {
            Class<?> numberPickerClass = numberPicker.getClass();
            // The non-public NumberPicker method changeValueByOne is looked up by name on the
            // picker's runtime class and steps the value by one.
            Method method = numberPickerClass.getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);

            method.invoke(numberPicker, increment);
        } catch (NoSuchMethodException e) {
            // Each reflection failure is only logged, so the carry into the hour or AM/PM picker
            // is skipped and no exception reaches the caller.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    public int getTimeInSeconds() {
        // 13:30 gives 30*60 + 13*3600 = 48600.
        return getMinutes() * 60 + getHours() * 60 * 60;
    }
}
