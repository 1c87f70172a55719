/*
 * Holds typed references to the title and description text views, the two image views and the two
 * buttons of the fragment_iw_two_buttons_two_images layout, whose root is a RelativeLayout.
 * Callers either inflate the layout with an inflate overload or wrap an already inflated view with
 * bind. Both inflate overloads end in bind, which finds each child by ID and hands them to the
 * private constructor. The fields are final and marked non-null, so a binding object exists only
 * when every one of the six children was found.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentIwTwoButtonsTwoImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bottomButton;

  @NonNull
  public final ImageView bottomImageView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Button topButton;

  @NonNull
  public final ImageView topImageView;

  private FragmentIwTwoButtonsTwoImagesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bottomButton, @NonNull ImageView bottomImageView,
      @NonNull TextView descriptionTextView, @NonNull TextView titleTextView,
      @NonNull Button topButton, @NonNull ImageView topImageView) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.bottomImageView = bottomImageView;
    this.descriptionTextView = descriptionTextView;
    this.titleTextView = titleTextView;
    this.topButton = topButton;
    this.topImageView = topImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIwTwoButtonsTwoImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no parent generates layout params for the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIwTwoButtonsTwoImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attaching turned off still lets parent generate layout params
    // for the root, and the attach is done separately below. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_iw_two_buttons_two_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIwTwoButtonsTwoImagesBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.bottomButton;
      Button bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.bottomImageView;
      ImageView bottomImageView = ViewBindings.findChildViewById(rootView, id);
      if (bottomImageView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topButton;
      Button topButton = ViewBindings.findChildViewById(rootView, id);
      if (topButton == null) {
        break missingId;
      }

      id = R.id.topImageView;
      ImageView topImageView = ViewBindings.findChildViewById(rootView, id);
      if (topImageView == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views. The cast requires the layout root to be
      // a RelativeLayout, and a root of another type fails here with a ClassCastException.
      return new FragmentIwTwoButtonsTwoImagesBinding((RelativeLayout) rootView, bottomButton,
          bottomImageView, descriptionTextView, titleTextView, topButton, topImageView);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null. For
    // example, a layout lacking topButton passes the first four lookups and is reported by that
    // ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
