/*
 * Gives a fragment typed, non-null references to the summer ventilation settings views. Both
 * inflate overloads build the tree from R.layout.fragment_summerventilation_settings and pass its
 * root to bind, which is also usable on a tree inflated elsewhere. bind looks up each required
 * child in a fixed order and builds the binding only when all of them exist. Otherwise it throws a
 * NullPointerException naming the first missing id. The root FrameLayout is stored twice, as
 * rootView for getRoot and as mainContainer.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

/**
 * Instances come only from bind because the constructor is private, so every public field has
 * passed a non-null lookup before a caller sees it.
 */
public final class FragmentSummerventilationSettingsBinding implements ViewBinding {
  /**
   * Same object as mainContainer; bind casts the given root to FrameLayout for both arguments.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View connectToInternetView;

  @NonNull
  public final NumberPicker durationPicker;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView openSummerVentilationInstructions;

  @NonNull
  public final TextView statusSettingsTextView;

  @NonNull
  public final Switch summerVentilationEnabled;

  @NonNull
  public final LinearLayout summerVentilationInstrictions;

  @NonNull
  public final TextView summerVentilationInstructionsLabel;

  private FragmentSummerventilationSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull View connectToInternetView, @NonNull NumberPicker durationPicker,
      @NonNull FrameLayout mainContainer, @NonNull TextView openSummerVentilationInstructions,
      @NonNull TextView statusSettingsTextView, @NonNull Switch summerVentilationEnabled,
      @NonNull LinearLayout summerVentilationInstrictions,
      @NonNull TextView summerVentilationInstructionsLabel) {
    this.rootView = rootView;
    this.connectToInternetView = connectToInternetView;
    this.durationPicker = durationPicker;
    this.mainContainer = mainContainer;
    this.openSummerVentilationInstructions = openSummerVentilationInstructions;
    this.statusSettingsTextView = statusSettingsTextView;
    this.summerVentilationEnabled = summerVentilationEnabled;
    this.summerVentilationInstrictions = summerVentilationInstrictions;
    this.summerVentilationInstructionsLabel = summerVentilationInstructionsLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSummerventilationSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, layout parameters of the root are not resolved against a container and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSummerventilationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is wanted, because with true
    // LayoutInflater returns the parent instead of the inflated root and bind would then search
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_summerventilation_settings, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSummerventilationSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path, so the return at its
    // end is the only normal exit.
    missingId: {
      id = R.id.connectToInternetView;
      // ViewBindings searches inside rootView, and null here means the inflated layout has no view
      // with this id.
      View connectToInternetView = ViewBindings.findChildViewById(rootView, id);
      if (connectToInternetView == null) {
        break missingId;
      }

      id = R.id.duration_picker;
      NumberPicker durationPicker = ViewBindings.findChildViewById(rootView, id);
      if (durationPicker == null) {
        break missingId;
      }

      // Needs no lookup because the container is the root itself, so a root that is not a
      // FrameLayout fails with ClassCastException rather than the missing-id message.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.openSummerVentilationInstructions;
      TextView openSummerVentilationInstructions = ViewBindings.findChildViewById(rootView, id);
      if (openSummerVentilationInstructions == null) {
        break missingId;
      }

      id = R.id.statusSettingsTextView;
      TextView statusSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusSettingsTextView == null) {
        break missingId;
      }

      id = R.id.summerVentilationEnabled;
      Switch summerVentilationEnabled = ViewBindings.findChildViewById(rootView, id);
      if (summerVentilationEnabled == null) {
        break missingId;
      }

      id = R.id.summerVentilationInstrictions;
      LinearLayout summerVentilationInstrictions = ViewBindings.findChildViewById(rootView, id);
      if (summerVentilationInstrictions == null) {
        break missingId;
      }

      id = R.id.summerVentilationInstructionsLabel;
      TextView summerVentilationInstructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (summerVentilationInstructionsLabel == null) {
        break missingId;
      }

      return new FragmentSummerventilationSettingsBinding((FrameLayout) rootView,
          connectToInternetView, durationPicker, mainContainer, openSummerVentilationInstructions,
          statusSettingsTextView, summerVentilationEnabled, summerVentilationInstrictions,
          summerVentilationInstructionsLabel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // duration picker is reported under the name of R.id.duration_picker instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
