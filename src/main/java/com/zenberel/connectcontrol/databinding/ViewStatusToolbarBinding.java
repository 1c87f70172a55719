/*
 * Wraps the view_status_toolbar view tree: a LinearLayout root and ten child views, including a
 * CustomToolbar, held in final fields. inflate builds the root detached, adds it to the parent
 * only when asked and passes it to bind; bind resolves each child by id in a fixed order and
 * either returns a binding with all of them or throws naming the first one missing.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.CustomToolbar;

/**
 * The constructor is private, so instances come only from inflate or bind, and the references
 * never change afterwards.
 */
public final class ViewStatusToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancelButtonRender;

  @NonNull
  public final ImageView downArrow;

  @NonNull
  public final ImageView helpScreenBarButton;

  @NonNull
  public final ImageView powerToggle;

  @NonNull
  public final ImageView siteIcon;

  @NonNull
  public final ImageView statusImageView;

  /**
   * statusLinearLayout is a child container looked up by id, separate from the root that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout statusLinearLayout;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView title;

  /**
   * Declared as CustomToolbar, so the view under this id must be that class or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final CustomToolbar toolbar;

  private ViewStatusToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancelButtonRender, @NonNull ImageView downArrow,
      @NonNull ImageView helpScreenBarButton, @NonNull ImageView powerToggle,
      @NonNull ImageView siteIcon, @NonNull ImageView statusImageView,
      @NonNull LinearLayout statusLinearLayout, @NonNull TextView statusTextView,
      @NonNull TextView title, @NonNull CustomToolbar toolbar) {
    this.rootView = rootView;
    this.cancelButtonRender = cancelButtonRender;
    this.downArrow = downArrow;
    this.helpScreenBarButton = helpScreenBarButton;
    this.powerToggle = powerToggle;
    this.siteIcon = siteIcon;
    this.statusImageView = statusImageView;
    this.statusLinearLayout = statusLinearLayout;
    this.statusTextView = statusTextView;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStatusToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not turned into layout params, and the
    // caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStatusToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the new root; with true it would return the
    // parent, which is not the root bind expects.
    View root = inflater.inflate(R.layout.view_status_toolbar, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStatusToolbarBinding bind(@NonNull View rootView) {
    // id holds the view that was being looked up when the block is left early
    int id;
    // Lookups follow declaration order; if powerToggle and title were both absent, the break
    // happens at powerToggle with id still set to it, so only that one is reported.
    missingId: {
      id = R.id.cancel_button_render;
      AppCompatButton cancelButtonRender = ViewBindings.findChildViewById(rootView, R.id.cancel_button_render);
      if (cancelButtonRender == null) {
        break missingId;
      }

      id = R.id.down_arrow;
      ImageView downArrow = ViewBindings.findChildViewById(rootView, R.id.down_arrow);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.helpScreenBarButton;
      ImageView helpScreenBarButton = ViewBindings.findChildViewById(rootView, R.id.helpScreenBarButton);
      if (helpScreenBarButton == null) {
        break missingId;
      }

      id = R.id.powerToggle;
      ImageView powerToggle = ViewBindings.findChildViewById(rootView, R.id.powerToggle);
      if (powerToggle == null) {
        break missingId;
      }

      id = R.id.siteIcon;
      ImageView siteIcon = ViewBindings.findChildViewById(rootView, R.id.siteIcon);
      if (siteIcon == null) {
        break missingId;
      }

      id = R.id.statusImageView;
      ImageView statusImageView = ViewBindings.findChildViewById(rootView, R.id.statusImageView);
      if (statusImageView == null) {
        break missingId;
      }

      id = R.id.statusLinearLayout;
      LinearLayout statusLinearLayout = ViewBindings.findChildViewById(rootView, R.id.statusLinearLayout);
      if (statusLinearLayout == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, R.id.statusTextView);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ViewStatusToolbarBinding((LinearLayout) rootView, cancelButtonRender, downArrow,
          helpScreenBarButton, powerToggle, siteIcon, statusImageView, statusLinearLayout,
          statusTextView, title, toolbar);
    }
    // The failure surfaces as a NullPointerException carrying the missing view's full resource
    // name, so that is the type a caller would catch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
