/*
 * Wraps the row_whats_new_page_item view tree in typed references. inflate creates the root
 * without attaching it, adds it to the parent only when asked, and hands it to bind, which looks
 * up the body, image and title children and stores them with the root. A binding only exists when
 * all three lookups succeed; otherwise bind throws.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class RowWhatsNewPageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView body;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView title;

  private RowWhatsNewPageItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView body, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.body = body;
    this.imageView = imageView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RowWhatsNewPageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowWhatsNewPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, not the parent; the parent still
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.row_whats_new_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowWhatsNewPageItemBinding bind(@NonNull View rootView) {
    // id holds the view that was being looked up when the block is left early
    int id;
    // Lookups run body, imageView, title; the first null breaks out with id still naming that
    // view, so only the first missing one is reported.
    missingId: {
      id = R.id.body;
      AppCompatTextView body = ViewBindings.findChildViewById(rootView, R.id.body);
      if (body == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat.
      return new RowWhatsNewPageItemBinding((LinearLayoutCompat) rootView, body, imageView, title);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
