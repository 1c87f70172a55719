/*
 * Gives typed access to the views of the fragment_t400_settings layout, so callers can read the
 * duration pickers, the eco-mode switch and the status text without searching the tree themselves.
 * Both inflate overloads build the view tree from the layout and can add it to a parent, then pass
 * the tree's root to bind. bind looks up each required child by id. It returns a binding holding
 * all of them, or throws if any is absent. The root must be a FrameLayout, and it is stored twice:
 * once as the value returned by getRoot and once as mainContainer.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentT400SettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NumberPicker boostDurationPicker;

  @NonNull
  public final View connectToInternetView;

  @NonNull
  public final NumberPicker fastDryingDurationPicker;

  @NonNull
  public final NumberPicker frontHeaterDurationPicker;

  /**
   * The same object as the root view, not a separate child found by id.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView statusSettingsTextView;

  @NonNull
  public final Switch towelDryEcoMode;

  @NonNull
  public final NumberPicker towelWarmingDurationPicker;

  private FragmentT400SettingsBinding(@NonNull FrameLayout rootView,
      @NonNull NumberPicker boostDurationPicker, @NonNull View connectToInternetView,
      @NonNull NumberPicker fastDryingDurationPicker,
      @NonNull NumberPicker frontHeaterDurationPicker, @NonNull FrameLayout mainContainer,
      @NonNull TextView statusSettingsTextView, @NonNull Switch towelDryEcoMode,
      @NonNull NumberPicker towelWarmingDurationPicker) {
    this.rootView = rootView;
    this.boostDurationPicker = boostDurationPicker;
    this.connectToInternetView = connectToInternetView;
    this.fastDryingDurationPicker = fastDryingDurationPicker;
    this.frontHeaterDurationPicker = frontHeaterDurationPicker;
    this.mainContainer = mainContainer;
    this.statusSettingsTextView = statusSettingsTextView;
    this.towelDryEcoMode = towelDryEcoMode;
    this.towelWarmingDurationPicker = towelWarmingDurationPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentT400SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach gives a detached tree, so any layout params that depend on a
    // parent are not applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentT400SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root; with true,
    // LayoutInflater would return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_t400_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true the caller must pass a non-null parent, or addView is called
      // on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentT400SettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the last id tried; for example, if the switch is absent, id is
    // R.id.towelDryEcoMode when the break runs.
    missingId: {
      id = R.id.boost_duration_picker;
      NumberPicker boostDurationPicker = ViewBindings.findChildViewById(rootView, id);
      if (boostDurationPicker == null) {
        break missingId;
      }

      id = R.id.connectToInternetView;
      View connectToInternetView = ViewBindings.findChildViewById(rootView, id);
      if (connectToInternetView == null) {
        break missingId;
      }

      id = R.id.fast_drying_duration_picker;
      NumberPicker fastDryingDurationPicker = ViewBindings.findChildViewById(rootView, id);
      if (fastDryingDurationPicker == null) {
        break missingId;
      }

      id = R.id.front_heater_duration_picker;
      NumberPicker frontHeaterDurationPicker = ViewBindings.findChildViewById(rootView, id);
      if (frontHeaterDurationPicker == null) {
        break missingId;
      }

      // Cast rather than looked up, because the root itself is the container; a root that is not a
      // FrameLayout fails here with a ClassCastException.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.statusSettingsTextView;
      TextView statusSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusSettingsTextView == null) {
        break missingId;
      }

      id = R.id.towelDryEcoMode;
      Switch towelDryEcoMode = ViewBindings.findChildViewById(rootView, id);
      if (towelDryEcoMode == null) {
        break missingId;
      }

      id = R.id.towel_warming_duration_picker;
      NumberPicker towelWarmingDurationPicker = ViewBindings.findChildViewById(rootView, id);
      if (towelWarmingDurationPicker == null) {
        break missingId;
      }

      return new FragmentT400SettingsBinding((FrameLayout) rootView, boostDurationPicker,
          connectToInternetView, fastDryingDurationPicker, frontHeaterDurationPicker,
          mainContainer, statusSettingsTextView, towelDryEcoMode, towelWarmingDurationPicker);
    }
    // Turns the numeric id into its full resource name, so the message names the view instead of
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
