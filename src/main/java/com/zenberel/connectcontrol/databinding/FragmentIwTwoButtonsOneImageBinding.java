/*
 * Finds the top and bottom buttons, an image and two text views under an inflated
 * fragment_iw_two_buttons_one_image root and holds them as final typed fields. Both inflate
 * overloads end in bind, which can also take a view inflated elsewhere. A missing child stops
 * binding with an exception that names its resource.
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

/**
 * Typed references to the five required children of fragment_iw_two_buttons_one_image.
 */
public final class FragmentIwTwoButtonsOneImageBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot with the RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bottomButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Button topButton;

  /**
   * Parameters follow alphabetical order of id name, so bottomButton comes first and topButton
   * last; swapping the two Button arguments would still compile.
   */
  private FragmentIwTwoButtonsOneImageBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bottomButton, @NonNull TextView descriptionTextView,
      @NonNull ImageView imageView, @NonNull TextView titleTextView, @NonNull Button topButton) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.descriptionTextView = descriptionTextView;
    this.imageView = imageView;
    this.titleTextView = titleTextView;
    this.topButton = topButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIwTwoButtonsOneImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIwTwoButtonsOneImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view by hand after inflation still lets parent supply layout params; a true flag
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_iw_two_buttons_one_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIwTwoButtonsOneImageBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so with several children missing, the first
      // in that order is reported. Only descendants of the root are searched, never the root
      // itself.
      id = R.id.bottomButton;
      Button bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentIwTwoButtonsOneImageBinding((RelativeLayout) rootView, bottomButton,
          descriptionTextView, imageView, titleTextView, topButton);
    }
    // getResourceName turns the failing id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
