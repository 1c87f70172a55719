/*
 * Gives typed access to the existing-site row. inflate loads the row layout, and bind checks that
 * the root holds a detail text view and a main text view, then wraps both with the root. A missing
 * child stops binding with an exception naming that id, and no values are set on any view.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class RowExistingSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailTextView;

  @NonNull
  public final TextView textView;

  private RowExistingSiteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailTextView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.detailTextView = detailTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowExistingSiteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated detached and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowExistingSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so parent still supplies layout
    // parameters. Passing attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.row_existing_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowExistingSiteBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits at the first missing view and leaves id set to it, so the message
    // below names that view.
    missingId: {
      id = R.id.detailTextView;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new RowExistingSiteBinding((LinearLayout) rootView, detailTextView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
