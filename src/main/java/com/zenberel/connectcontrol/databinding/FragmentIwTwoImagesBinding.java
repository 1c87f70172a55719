/*
 * Holds typed references to the title text view and to two image views, each with its own
 * description text view, in the fragment_iw_two_images layout, whose root is a RelativeLayout.
 * Both inflate overloads end in bind, which can also wrap a view inflated elsewhere. bind looks up
 * the five children in a fixed order and builds the binding only when all are present; otherwise
 * it throws naming the first missing ID.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentIwTwoImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomDescriptionTextView;

  @NonNull
  public final ImageView bottomImageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView topDescriptionTextView;

  @NonNull
  public final ImageView topImageView;

  private FragmentIwTwoImagesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomDescriptionTextView, @NonNull ImageView bottomImageView,
      @NonNull TextView titleTextView, @NonNull TextView topDescriptionTextView,
      @NonNull ImageView topImageView) {
    this.rootView = rootView;
    this.bottomDescriptionTextView = bottomDescriptionTextView;
    this.bottomImageView = bottomImageView;
    this.titleTextView = titleTextView;
    this.topDescriptionTextView = topDescriptionTextView;
    this.topImageView = topImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIwTwoImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent and never attaches, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIwTwoImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching is off gives the root layout params from parent. The addView
    // below does the actual attach, so attachToParent set to true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_iw_two_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIwTwoImagesBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.bottomDescriptionTextView;
      TextView bottomDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.bottomImageView;
      ImageView bottomImageView = ViewBindings.findChildViewById(rootView, id);
      if (bottomImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topDescriptionTextView;
      TextView topDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (topDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.topImageView;
      ImageView topImageView = ViewBindings.findChildViewById(rootView, id);
      if (topImageView == null) {
        break missingId;
      }

      // At this point every lookup has succeeded. The root cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new FragmentIwTwoImagesBinding((RelativeLayout) rootView, bottomDescriptionTextView,
          bottomImageView, titleTextView, topDescriptionTextView, topImageView);
    }
    // id is the last ID assigned before the break. For example, if only topImageView is absent,
    // the first four lookups pass and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
