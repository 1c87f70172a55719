/*
 * Gives the T400 function plan edit screen typed, non-null references to its delete button,
 * duration picker, image, start time picker and start time text. inflate builds the tree from
 * R.layout.fragment_t400_function_plan_edit inside a ScrollView root and hands it to bind. bind
 * resolves each view by id in a fixed order and throws a NullPointerException naming the first
 * missing id.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.CustomTimePicker;

/**
 * The constructor is private, so every instance comes from bind with all five views already found.
 */
public final class FragmentT400FunctionPlanEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button functionplanDeleteButton;

  @NonNull
  public final NumberPicker functionplanDurationPicker;

  @NonNull
  public final ImageView functionplanImageview;

  /**
   * A CustomTimePicker from the app's own views package; the lookup below returns it typed, with
   * no cast at the call site.
   */
  @NonNull
  public final CustomTimePicker functionplanStarttimePicker;

  @NonNull
  public final TextView functionplanStarttimeText;

  private FragmentT400FunctionPlanEditBinding(@NonNull ScrollView rootView,
      @NonNull Button functionplanDeleteButton, @NonNull NumberPicker functionplanDurationPicker,
      @NonNull ImageView functionplanImageview,
      @NonNull CustomTimePicker functionplanStarttimePicker,
      @NonNull TextView functionplanStarttimeText) {
    this.rootView = rootView;
    this.functionplanDeleteButton = functionplanDeleteButton;
    this.functionplanDurationPicker = functionplanDurationPicker;
    this.functionplanImageview = functionplanImageview;
    this.functionplanStarttimePicker = functionplanStarttimePicker;
    this.functionplanStarttimeText = functionplanStarttimeText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentT400FunctionPlanEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and its layout parameters are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentT400FunctionPlanEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false because attaching through the inflater would return the
    // parent, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.fragment_t400_function_plan_edit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentT400FunctionPlanEditBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the current lookup's id, so after any break it names the missing view for
    // the error below.
    missingId: {
      id = R.id.functionplan_delete_button;
      Button functionplanDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (functionplanDeleteButton == null) {
        break missingId;
      }

      id = R.id.functionplan_duration_picker;
      NumberPicker functionplanDurationPicker = ViewBindings.findChildViewById(rootView, id);
      if (functionplanDurationPicker == null) {
        break missingId;
      }

      id = R.id.functionplan_imageview;
      ImageView functionplanImageview = ViewBindings.findChildViewById(rootView, id);
      if (functionplanImageview == null) {
        break missingId;
      }

      id = R.id.functionplan_starttime_picker;
      CustomTimePicker functionplanStarttimePicker = ViewBindings.findChildViewById(rootView, id);
      if (functionplanStarttimePicker == null) {
        break missingId;
      }

      id = R.id.functionplan_starttime_text;
      TextView functionplanStarttimeText = ViewBindings.findChildViewById(rootView, id);
      if (functionplanStarttimeText == null) {
        break missingId;
      }

      // The root is cast to ScrollView without a lookup, so a tree with another root type fails
      // with ClassCastException rather than the missing-id message.
      return new FragmentT400FunctionPlanEditBinding((ScrollView) rootView, functionplanDeleteButton,
          functionplanDurationPicker, functionplanImageview, functionplanStarttimePicker,
          functionplanStarttimeText);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception names a
    // view such as functionplan_starttime_text instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
