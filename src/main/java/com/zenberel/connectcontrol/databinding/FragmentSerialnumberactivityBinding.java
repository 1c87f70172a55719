/*
 * Binds the fragment_serialnumberactivity layout to typed fields: a title text view, two buttons,
 * a linear layout and a Material text input, all under a RelativeLayout root. Either inflate
 * overload inflates the layout and passes its root to bind. bind resolves the five views in
 * declaration order and throws on the first one absent, so callers can use every field without
 * null checks.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zenberel.connectcontrol.R;

public final class FragmentSerialnumberactivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deviceTypeTitle;

  @NonNull
  public final Button enterSerialNext;

  @NonNull
  public final Button generateSerialButton;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final TextInputEditText serialNumberTextView;

  /**
   * Reached only from bind, so all five arguments are already known to be non-null.
   */
  private FragmentSerialnumberactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deviceTypeTitle, @NonNull Button enterSerialNext,
      @NonNull Button generateSerialButton, @NonNull LinearLayout loginLayout,
      @NonNull TextInputEditText serialNumberTextView) {
    this.rootView = rootView;
    this.deviceTypeTitle = deviceTypeTitle;
    this.enterSerialNext = enterSerialNext;
    this.generateSerialButton = generateSerialButton;
    this.loginLayout = loginLayout;
    this.serialNumberTextView = serialNumberTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSerialnumberactivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSerialnumberactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root, which bind casts to
    // RelativeLayout; with true it would return parent instead. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_serialnumberactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSerialnumberactivityBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves the id of the first missing view in "id".
    int id;
    missingId: {
      id = R.id.deviceTypeTitle;
      TextView deviceTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeTitle == null) {
        break missingId;
      }

      id = R.id.enterSerialNext;
      Button enterSerialNext = ViewBindings.findChildViewById(rootView, id);
      if (enterSerialNext == null) {
        break missingId;
      }

      id = R.id.generateSerialButton;
      Button generateSerialButton = ViewBindings.findChildViewById(rootView, id);
      if (generateSerialButton == null) {
        break missingId;
      }

      // The lookup uses the resource id login_layout, not the field name, so renaming the field
      // does not change which view is found.
      id = R.id.login_layout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.serialNumberTextView;
      // The generic lookup is cast to the declared type when it is assigned here, so the view with
      // this id must be a TextInputEditText or a subclass; otherwise this line throws
      // ClassCastException.
      TextInputEditText serialNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberTextView == null) {
        break missingId;
      }

      // The cast requires the root view to be a RelativeLayout.
      return new FragmentSerialnumberactivityBinding((RelativeLayout) rootView, deviceTypeTitle,
          enterSerialNext, generateSerialButton, loginLayout, serialNumberTextView);
    }
    // Example: if deviceTypeTitle is found but enterSerialNext is not, id still holds
    // R.id.enterSerialNext, and the message ends with its resource name. generateSerialButton and
    // the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
