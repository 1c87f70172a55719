/*
 * Binds the IHD debug layout to typed fields. inflate creates the view tree and hands it to bind,
 * which finds each required child by ID and then either builds the binding or throws naming the
 * first absent view. The binding keeps direct references to the root and its nine children, so
 * callers can read and set the EditTexts, labels and buttons without further lookups.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

/**
 * Views of activity_ihd_debug, the IHD debug screen. The three EditTexts hold the values that
 * Save writes back; the two calculated ASC times and the power metering text are only shown.
 */
public final class ActivityIhdDebugBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; its type is fixed by the cast at the end of
   * bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText ascAdaptiveStartEnabled;

  @NonNull
  public final EditText ascAdaptiveStopEnabled;

  @NonNull
  public final TextView ascCalculatedStartTime;

  @NonNull
  public final TextView ascCalculatedStopTime;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final EditText hmiLedBrightness;

  @NonNull
  public final TextView powerMetering;

  @NonNull
  public final Button resetASCButton;

  @NonNull
  public final Button saveButton;

  /**
   * Private, so instances come only from bind, which has already checked every view for null; that
   * is what lets the fields be marked NonNull.
   */
  private ActivityIhdDebugBinding(@NonNull ScrollView rootView,
      @NonNull EditText ascAdaptiveStartEnabled, @NonNull EditText ascAdaptiveStopEnabled,
      @NonNull TextView ascCalculatedStartTime, @NonNull TextView ascCalculatedStopTime,
      @NonNull Button closeButton, @NonNull EditText hmiLedBrightness,
      @NonNull TextView powerMetering, @NonNull Button resetASCButton, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.ascAdaptiveStartEnabled = ascAdaptiveStartEnabled;
    this.ascAdaptiveStopEnabled = ascAdaptiveStopEnabled;
    this.ascCalculatedStartTime = ascCalculatedStartTime;
    this.ascCalculatedStopTime = ascCalculatedStopTime;
    this.closeButton = closeButton;
    this.hmiLedBrightness = hmiLedBrightness;
    this.powerMetering = powerMetering;
    this.resetASCButton = resetASCButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIhdDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater has no container to build layout params from, so the root's
    // own layout attributes are dropped and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIhdDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. Passing parent still lets the inflater build layout params of
    // the parent's type. Attaching by hand afterwards means bind receives the layout's own root;
    // inflating with true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_ihd_debug, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the nine children up in alphabetical order of their IDs. The exception names the
   * first one missing.
   */
  @NonNull
  public static ActivityIhdDebugBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails and the block is left, id still holds that
    // view's ID.
    int id;
    // A break leaves this labelled block, skips the return and falls through to the error path
    // below; getting to the end of the block returns the binding.
    missingId: {
      id = R.id.ascAdaptiveStartEnabled;
      EditText ascAdaptiveStartEnabled = ViewBindings.findChildViewById(rootView, id);
      if (ascAdaptiveStartEnabled == null) {
        break missingId;
      }

      id = R.id.ascAdaptiveStopEnabled;
      EditText ascAdaptiveStopEnabled = ViewBindings.findChildViewById(rootView, id);
      if (ascAdaptiveStopEnabled == null) {
        break missingId;
      }

      id = R.id.ascCalculatedStartTime;
      TextView ascCalculatedStartTime = ViewBindings.findChildViewById(rootView, id);
      if (ascCalculatedStartTime == null) {
        break missingId;
      }

      id = R.id.ascCalculatedStopTime;
      TextView ascCalculatedStopTime = ViewBindings.findChildViewById(rootView, id);
      if (ascCalculatedStopTime == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.hmiLedBrightness;
      EditText hmiLedBrightness = ViewBindings.findChildViewById(rootView, id);
      if (hmiLedBrightness == null) {
        break missingId;
      }

      id = R.id.powerMetering;
      TextView powerMetering = ViewBindings.findChildViewById(rootView, id);
      if (powerMetering == null) {
        break missingId;
      }

      id = R.id.resetASCButton;
      Button resetASCButton = ViewBindings.findChildViewById(rootView, id);
      if (resetASCButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ScrollView.
      return new ActivityIhdDebugBinding((ScrollView) rootView, ascAdaptiveStartEnabled,
          ascAdaptiveStopEnabled, ascCalculatedStartTime, ascCalculatedStopTime, closeButton,
          hmiLedBrightness, powerMetering, resetASCButton, saveButton);
    }
    // getResourceName turns the numeric ID into package:type/entry form, so a missing save button
    // is reported as the package name followed by :id/saveButton.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view means the layout does not match this class, so bind fails at once instead of
    // returning a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
