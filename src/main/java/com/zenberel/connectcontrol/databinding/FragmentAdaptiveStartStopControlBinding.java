/*
 * Holds typed references to the views of the fragment_adaptive_start_stop_control layout so
 * callers reach them without repeated lookups. Both inflate methods build the layout and pass its
 * root to bind. bind looks up each required child by id and either builds an instance or throws,
 * naming the first id it could not find. Fields are final and set only through the private
 * constructor, so every instance holds all nine views non-null. getRoot returns the same
 * ConstraintLayout that bind received.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentAdaptiveStartStopControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView frostProtectionTimerTextView;

  @NonNull
  public final LinearLayout introductionLayout;

  @NonNull
  public final Button resetAscValuesButton;

  @NonNull
  public final LinearLayout startControlDescription;

  @NonNull
  public final TextView startControlDescriptionTime;

  @NonNull
  public final SwitchCompat startControlSwitch;

  @NonNull
  public final LinearLayout stopControlDescription;

  @NonNull
  public final TextView stopControlDescriptionTime;

  @NonNull
  public final SwitchCompat stopControlSwitch;

  /**
   * Private so that bind is the only way in, which means each view passed here has already passed
   * its null check.
   */
  private FragmentAdaptiveStartStopControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView frostProtectionTimerTextView, @NonNull LinearLayout introductionLayout,
      @NonNull Button resetAscValuesButton, @NonNull LinearLayout startControlDescription,
      @NonNull TextView startControlDescriptionTime, @NonNull SwitchCompat startControlSwitch,
      @NonNull LinearLayout stopControlDescription, @NonNull TextView stopControlDescriptionTime,
      @NonNull SwitchCompat stopControlSwitch) {
    this.rootView = rootView;
    this.frostProtectionTimerTextView = frostProtectionTimerTextView;
    this.introductionLayout = introductionLayout;
    this.resetAscValuesButton = resetAscValuesButton;
    this.startControlDescription = startControlDescription;
    this.startControlDescriptionTime = startControlDescriptionTime;
    this.startControlSwitch = startControlSwitch;
    this.stopControlDescription = stopControlDescription;
    this.stopControlDescriptionTime = stopControlDescriptionTime;
    this.stopControlSwitch = stopControlSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdaptiveStartStopControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdaptiveStartStopControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build layout params for the root;
    // attaching is deferred and done by hand below so that bind always receives the layout's own
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_adaptive_start_stop_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdaptiveStartStopControlBinding bind(@NonNull View rootView) {
    // Each step stores the id it is about to look up before the lookup, so when one returns null
    // and breaks out of the labeled block, id still names the missing view.
    int id;
    missingId: {
      id = R.id.frostProtectionTimerTextView;
      // Lookups run in this fixed order; if several views are missing, only the first one in this
      // order is reported.
      TextView frostProtectionTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (frostProtectionTimerTextView == null) {
        break missingId;
      }

      id = R.id.introductionLayout;
      LinearLayout introductionLayout = ViewBindings.findChildViewById(rootView, id);
      if (introductionLayout == null) {
        break missingId;
      }

      id = R.id.resetAscValuesButton;
      Button resetAscValuesButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAscValuesButton == null) {
        break missingId;
      }

      id = R.id.startControlDescription;
      LinearLayout startControlDescription = ViewBindings.findChildViewById(rootView, id);
      if (startControlDescription == null) {
        break missingId;
      }

      id = R.id.startControlDescriptionTime;
      TextView startControlDescriptionTime = ViewBindings.findChildViewById(rootView, id);
      if (startControlDescriptionTime == null) {
        break missingId;
      }

      id = R.id.startControlSwitch;
      SwitchCompat startControlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (startControlSwitch == null) {
        break missingId;
      }

      id = R.id.stopControlDescription;
      LinearLayout stopControlDescription = ViewBindings.findChildViewById(rootView, id);
      if (stopControlDescription == null) {
        break missingId;
      }

      id = R.id.stopControlDescriptionTime;
      TextView stopControlDescriptionTime = ViewBindings.findChildViewById(rootView, id);
      if (stopControlDescriptionTime == null) {
        break missingId;
      }

      id = R.id.stopControlSwitch;
      SwitchCompat stopControlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stopControlSwitch == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their view.
      return new FragmentAdaptiveStartStopControlBinding((ConstraintLayout) rootView,
          frostProtectionTimerTextView, introductionLayout, resetAscValuesButton,
          startControlDescription, startControlDescriptionTime, startControlSwitch,
          stopControlDescription, stopControlDescriptionTime, stopControlSwitch);
    }
    // Converts the numeric id to its resource name so the message shows which layout entry is
    // missing rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
