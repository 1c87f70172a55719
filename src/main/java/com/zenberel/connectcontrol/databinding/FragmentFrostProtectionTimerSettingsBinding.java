/*
 * Holds typed references to the views of the frost protection timer settings layout. These are an
 * enable switch, a timer text, and for both the start and the end of the period a title, a text, a
 * day number picker, two LinearLayouts, a plain View and a custom time picker. inflate builds the
 * tree from R.layout.fragment_frost_protection_timer_settings and passes it to bind. bind resolves
 * each view by id and throws, naming the first one not found. The constructor only stores what
 * bind found, so a binding exists only when all sixteen views were present.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.CustomTimePicker;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

public final class FragmentFrostProtectionTimerSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NumberPicker endDateDayNumberPicker;

  @NonNull
  public final LinearLayout endDateLinearLayout;

  @NonNull
  public final LinearLayout endDateNumberPickerLinearLayout;

  /**
   * Typed only as View, so bind accepts a widget of any class under this id.
   */
  @NonNull
  public final View endDateNumberPickerView;

  @NonNull
  public final TextView endDateTextView;

  @NonNull
  public final CustomTimePicker endDateTimeCustomTimePicker;

  @NonNull
  public final TextView endDateTitleTextView;

  @NonNull
  public final SilentUpdateSwitch frostProtectionTimeEnabledSwitch;

  @NonNull
  public final TextView frostProtectionTimerTextView;

  @NonNull
  public final NumberPicker startDateDayNumberPicker;

  @NonNull
  public final LinearLayout startDateLinearLayout;

  @NonNull
  public final LinearLayout startDateNumberPickerLinearLayout;

  /**
   * The start side mirrors the end side view for view, and each half is resolved by its own
   * separate lookups.
   */
  @NonNull
  public final View startDateNumberPickerView;

  @NonNull
  public final TextView startDateTextView;

  @NonNull
  public final CustomTimePicker startDateTimeCustomTimePicker;

  @NonNull
  public final TextView startDateTitleTextView;

  /**
   * Private, so bind is the only way in; it passes the views in the same order as the fields.
   */
  private FragmentFrostProtectionTimerSettingsBinding(@NonNull ScrollView rootView,
      @NonNull NumberPicker endDateDayNumberPicker, @NonNull LinearLayout endDateLinearLayout,
      @NonNull LinearLayout endDateNumberPickerLinearLayout, @NonNull View endDateNumberPickerView,
      @NonNull TextView endDateTextView, @NonNull CustomTimePicker endDateTimeCustomTimePicker,
      @NonNull TextView endDateTitleTextView,
      @NonNull SilentUpdateSwitch frostProtectionTimeEnabledSwitch,
      @NonNull TextView frostProtectionTimerTextView, @NonNull NumberPicker startDateDayNumberPicker,
      @NonNull LinearLayout startDateLinearLayout,
      @NonNull LinearLayout startDateNumberPickerLinearLayout,
      @NonNull View startDateNumberPickerView, @NonNull TextView startDateTextView,
      @NonNull CustomTimePicker startDateTimeCustomTimePicker,
      @NonNull TextView startDateTitleTextView) {
    this.rootView = rootView;
    this.endDateDayNumberPicker = endDateDayNumberPicker;
    this.endDateLinearLayout = endDateLinearLayout;
    this.endDateNumberPickerLinearLayout = endDateNumberPickerLinearLayout;
    this.endDateNumberPickerView = endDateNumberPickerView;
    this.endDateTextView = endDateTextView;
    this.endDateTimeCustomTimePicker = endDateTimeCustomTimePicker;
    this.endDateTitleTextView = endDateTitleTextView;
    this.frostProtectionTimeEnabledSwitch = frostProtectionTimeEnabledSwitch;
    this.frostProtectionTimerTextView = frostProtectionTimerTextView;
    this.startDateDayNumberPicker = startDateDayNumberPicker;
    this.startDateLinearLayout = startDateLinearLayout;
    this.startDateNumberPickerLinearLayout = startDateNumberPickerLinearLayout;
    this.startDateNumberPickerView = startDateNumberPickerView;
    this.startDateTextView = startDateTextView;
    this.startDateTimeCustomTimePicker = startDateTimeCustomTimePicker;
    this.startDateTitleTextView = startDateTitleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFrostProtectionTimerSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFrostProtectionTimerSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and the parent only supplies layout params.
    // The explicit addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_frost_protection_timer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFrostProtectionTimerSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow field order and stop at the first miss, so later views are never checked and
    // one call names at most one missing id.
    missingId: {
      id = R.id.endDateDayNumberPicker;
      // findChildViewById returns null when nothing matches, which counts as missing. A view of
      // the wrong class instead fails with ClassCastException at the assignment.
      NumberPicker endDateDayNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (endDateDayNumberPicker == null) {
        break missingId;
      }

      id = R.id.endDateLinearLayout;
      LinearLayout endDateLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDateLinearLayout == null) {
        break missingId;
      }

      id = R.id.endDateNumberPickerLinearLayout;
      LinearLayout endDateNumberPickerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDateNumberPickerLinearLayout == null) {
        break missingId;
      }

      id = R.id.endDateNumberPickerView;
      View endDateNumberPickerView = ViewBindings.findChildViewById(rootView, id);
      if (endDateNumberPickerView == null) {
        break missingId;
      }

      id = R.id.endDateTextView;
      TextView endDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (endDateTextView == null) {
        break missingId;
      }

      id = R.id.endDateTimeCustomTimePicker;
      CustomTimePicker endDateTimeCustomTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeCustomTimePicker == null) {
        break missingId;
      }

      id = R.id.endDateTitleTextView;
      TextView endDateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (endDateTitleTextView == null) {
        break missingId;
      }

      id = R.id.frostProtectionTimeEnabledSwitch;
      // SilentUpdateSwitch comes from the app's settings package; the view found under this id
      // must be an instance of it.
      SilentUpdateSwitch frostProtectionTimeEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (frostProtectionTimeEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.frostProtectionTimerTextView;
      TextView frostProtectionTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (frostProtectionTimerTextView == null) {
        break missingId;
      }

      id = R.id.startDateDayNumberPicker;
      NumberPicker startDateDayNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (startDateDayNumberPicker == null) {
        break missingId;
      }

      id = R.id.startDateLinearLayout;
      LinearLayout startDateLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateLinearLayout == null) {
        break missingId;
      }

      id = R.id.startDateNumberPickerLinearLayout;
      LinearLayout startDateNumberPickerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateNumberPickerLinearLayout == null) {
        break missingId;
      }

      id = R.id.startDateNumberPickerView;
      View startDateNumberPickerView = ViewBindings.findChildViewById(rootView, id);
      if (startDateNumberPickerView == null) {
        break missingId;
      }

      id = R.id.startDateTextView;
      TextView startDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTextView == null) {
        break missingId;
      }

      id = R.id.startDateTimeCustomTimePicker;
      CustomTimePicker startDateTimeCustomTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeCustomTimePicker == null) {
        break missingId;
      }

      id = R.id.startDateTitleTextView;
      TextView startDateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTitleTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; otherwise ClassCastException is thrown even
      // though every lookup succeeded.
      return new FragmentFrostProtectionTimerSettingsBinding((ScrollView) rootView,
          endDateDayNumberPicker, endDateLinearLayout, endDateNumberPickerLinearLayout,
          endDateNumberPickerView, endDateTextView, endDateTimeCustomTimePicker, endDateTitleTextView,
          frostProtectionTimeEnabledSwitch, frostProtectionTimerTextView, startDateDayNumberPicker,
          startDateLinearLayout, startDateNumberPickerLinearLayout, startDateNumberPickerView,
          startDateTextView, startDateTimeCustomTimePicker, startDateTitleTextView);
    }
    // Example: a layout without startDateTitleTextView passes the first fifteen lookups and breaks
    // with id set to R.id.startDateTitleTextView. The message then ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
