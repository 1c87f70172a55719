/*
 * Gives typed access to the numeric-entry dialog layout, a LinearLayout root with one
 * ClearableEditText child; inflate creates it and bind resolves the child, throwing if it is
 * missing.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;

public final class DialogEdittextNumberLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearableEditText dialogEdittext;

  private DialogEdittextNumberLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ClearableEditText dialogEdittext) {
    this.rootView = rootView;
    this.dialogEdittext = dialogEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEdittextNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEdittextNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens later through addView, so
    // passing true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edittext_number_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEdittextNumberLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_edittext;
      // The lookup result is typed by the assignment, so a view with this ID that is not a
      // ClearableEditText fails with ClassCastException.
      ClearableEditText dialogEdittext = ViewBindings.findChildViewById(rootView, id);
      if (dialogEdittext == null) {
        break missingId;
      }

      return new DialogEdittextNumberLayoutBinding((LinearLayout) rootView, dialogEdittext);
    }
    // Reached only when the child is absent; the exception message carries the full resource name
    // of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
