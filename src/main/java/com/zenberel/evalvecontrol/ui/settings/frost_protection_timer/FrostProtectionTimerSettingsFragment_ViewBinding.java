/*
 * Connects the frost protection timer screen's layout to a FrostProtectionTimerSettingsFragment
 * and later disconnects it. The constructor looks up each required view in source by id, casts it
 * to the field's type and stores it in the fragment. It also attaches three listeners that forward
 * to the fragment: a click handler on each of the two date rows and a checked-change handler on
 * the switch. The three views that carry listeners are also kept in this object, so unbind can
 * still reach them after it has nulled the fragment's fields. unbind must be called once only,
 * because a second call throws.
 */
package com.zenberel.evalvecontrol.ui.settings.frost_protection_timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.views.CustomTimePicker;
import com.zenberel.evalvecontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

public class FrostProtectionTimerSettingsFragment_ViewBinding implements Unbinder {
  private FrostProtectionTimerSettingsFragment target;

  /**
   * These keep the views that have listeners, separate from the fragment's fields, so unbind can
   * detach the listeners after those fields are cleared.
   */
  private View startDateClickView;
  private View endDateClickView;
  private View frostSwitchView;

  @UiThread
  public FrostProtectionTimerSettingsFragment_ViewBinding(final FrostProtectionTimerSettingsFragment target,
                                                          View source) {
    this.target = target;

    View view;
    // If the id is missing from source, or the view is not of the requested class, the lookup
    // throws an exception and the quoted text names the field in the message.
    target.frostProtectionTimerTextView = Utils.findRequiredViewAsType(source, R.id.frostProtectionTimerTextView, "field 'frostProtectionTimerTextView'", TextView.class);
    // The lookup and the cast are two steps here, because the same untyped view is needed both for
    // the typed field and for the listener below.
    view = Utils.findRequiredView(source, R.id.startDateLinearLayout, "field 'startDateLinearLayout' and method 'startDateLinearLayoutClicked'");
    target.startDateLinearLayout = Utils.castView(view, R.id.startDateLinearLayout, "field 'startDateLinearLayout'", LinearLayout.class);
    startDateClickView = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so startDateLinearLayoutClicked is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDateLinearLayoutClicked();
      }
    });
    // This follows the same pattern as the start date row: a typed field, a kept reference for
    // unbind, and a debounced click listener.
    view = Utils.findRequiredView(source, R.id.endDateLinearLayout, "field 'endDateLinearLayout' and method 'endDateLinearLayoutClicked'");
    target.endDateLinearLayout = Utils.castView(view, R.id.endDateLinearLayout, "field 'endDateLinearLayout'", LinearLayout.class);
    endDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endDateLinearLayoutClicked();
      }
    });
    target.startDateTitleTextView = Utils.findRequiredViewAsType(source, R.id.startDateTitleTextView, "field 'startDateTitleTextView'", TextView.class);
    target.startDateTextView = Utils.findRequiredViewAsType(source, R.id.startDateTextView, "field 'startDateTextView'", TextView.class);
    target.endDateTitleTextView = Utils.findRequiredViewAsType(source, R.id.endDateTitleTextView, "field 'endDateTitleTextView'", TextView.class);
    target.endDateTextView = Utils.findRequiredViewAsType(source, R.id.endDateTextView, "field 'endDateTextView'", TextView.class);
    target.startDateNumberPickerLinearLayout = Utils.findRequiredViewAsType(source, R.id.startDateNumberPickerLinearLayout, "field 'startDateNumberPickerLinearLayout'", LinearLayout.class);
    target.endDateNumberPickerLinearLayout = Utils.findRequiredViewAsType(source, R.id.endDateNumberPickerLinearLayout, "field 'endDateNumberPickerLinearLayout'", LinearLayout.class);
    // The switch is cast to SilentUpdateSwitch for the field, but the listener is attached through
    // CompoundButton.
    view = Utils.findRequiredView(source, R.id.frostProtectionTimeEnabledSwitch, "field 'frostProtectionTimeEnabledSwitch' and method 'frostProtectionSwitchToggled'");
    target.frostProtectionTimeEnabledSwitch = Utils.castView(view, R.id.frostProtectionTimeEnabledSwitch, "field 'frostProtectionTimeEnabledSwitch'", SilentUpdateSwitch.class);
    frostSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.frostProtectionSwitchToggled();
      }
    });
    target.startDateDayNumberPicker = Utils.findRequiredViewAsType(source, R.id.startDateDayNumberPicker, "field 'startDateDayNumberPicker'", NumberPicker.class);
    target.startDateTimePicker = Utils.findRequiredViewAsType(source, R.id.startDateTimeCustomTimePicker, "field 'startDateTimePicker'", CustomTimePicker.class);
    target.endDateDayNumberPicker = Utils.findRequiredViewAsType(source, R.id.endDateDayNumberPicker, "field 'endDateDayNumberPicker'", NumberPicker.class);
    target.endDateTimePicker = Utils.findRequiredViewAsType(source, R.id.endDateTimeCustomTimePicker, "field 'endDateTimePicker'", CustomTimePicker.class);
    // These two are plain View fields, so they need no cast.
    target.startDateNumberPickerView = Utils.findRequiredView(source, R.id.startDateNumberPickerView, "field 'startDateNumberPickerView'");
    target.endDateNumberPickerView = Utils.findRequiredView(source, R.id.endDateNumberPickerView, "field 'endDateNumberPickerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FrostProtectionTimerSettingsFragment target = this.target;
    // this.target is cleared before anything else, so a second unbind call fails at this check
    // rather than acting on views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frostProtectionTimerTextView = null;
    target.startDateLinearLayout = null;
    target.endDateLinearLayout = null;
    target.startDateTitleTextView = null;
    target.startDateTextView = null;
    target.endDateTitleTextView = null;
    target.endDateTextView = null;
    target.startDateNumberPickerLinearLayout = null;
    target.endDateNumberPickerLinearLayout = null;
    target.frostProtectionTimeEnabledSwitch = null;
    target.startDateDayNumberPicker = null;
    target.startDateTimePicker = null;
    target.endDateDayNumberPicker = null;
    target.endDateTimePicker = null;
    target.startDateNumberPickerView = null;
    target.endDateNumberPickerView = null;

    // The anonymous listeners capture the fragment, so they are detached here; without this, the
    // views would still reference the fragment after unbind.
    startDateClickView.setOnClickListener(null);
    startDateClickView = null;
    endDateClickView.setOnClickListener(null);
    endDateClickView = null;
    ((CompoundButton) frostSwitchView).setOnCheckedChangeListener(null);
    frostSwitchView = null;
  }
}
