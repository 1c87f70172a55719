/*
 * Finds the title, the description and five buttons under an inflated fragment_iw_buttons root and
 * holds them as final typed fields. Either inflate overload ends in bind, which is also the entry
 * point for a view inflated elsewhere. Binding succeeds only when all seven children are present;
 * otherwise it throws naming the first one missing.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

/**
 * Typed references to the seven required children of fragment_iw_buttons: a title, a
 * description and five choice buttons.
 */
public final class FragmentIwButtonsBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot with the RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Parameters follow alphabetical order of id name, not button order, so fifthButton comes before
   * firstButton; swapping two Button arguments would still compile and mix up the buttons.
   */
  private FragmentIwButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull Button fifthButton,
      @NonNull Button firstButton, @NonNull Button fourthButton, @NonNull Button secondButton,
      @NonNull Button thirdButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.fifthButton = fifthButton;
    this.firstButton = firstButton;
    this.fourthButton = fourthButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIwButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIwButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand after inflation; parent must be non-null when attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_iw_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIwButtonsBinding bind(@NonNull View rootView) {
    // Always set just before a lookup, so when a lookup fails it still holds that lookup's id.
    int id;
    missingId: {
      // Lookups follow alphabetical order of id name, and the first missing one ends the block, so
      // any lookups after it are skipped.
      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.fifthButton;
      // The generic result is cast on assignment, so a child with this id that is not a Button
      // throws ClassCastException.
      Button fifthButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = R.id.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.fourthButton;
      Button fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentIwButtonsBinding((RelativeLayout) rootView, descriptionTextView,
          fifthButton, firstButton, fourthButton, secondButton, thirdButton, titleTextView);
    }
    // The id left from the failed lookup becomes a package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
