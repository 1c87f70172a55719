/*
 * Inflates the site selection layout, looks up its four child views by id and exposes them as
 * typed fields alongside the ConstraintLayout root. bind throws when any of them is absent, so a
 * built instance holds all four views.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentSiteSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView existingHeader;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout newConnection;

  @NonNull
  public final TextView textView;

  private FragmentSiteSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView existingHeader, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout newConnection, @NonNull TextView textView) {
    this.rootView = rootView;
    this.existingHeader = existingHeader;
    this.linearLayout = linearLayout;
    this.newConnection = newConnection;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view itself, so the root is added to the parent
    // at most once. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_site_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteSelectionBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break the error names exactly the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.existingHeader;
      TextView existingHeader = ViewBindings.findChildViewById(rootView, id);
      if (existingHeader == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.newConnection;
      LinearLayout newConnection = ViewBindings.findChildViewById(rootView, id);
      if (newConnection == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException.
      return new FragmentSiteSelectionBinding((ConstraintLayout) rootView, existingHeader,
          linearLayout, newConnection, textView);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
