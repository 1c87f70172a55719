/*
 * Gives typed access to a dialog layout whose root is a LinearLayout holding one EditText: inflate
 * builds the view tree, and bind looks up the required child and fails early if it is missing.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class DialogEdittextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dialogEdittext;

  private DialogEdittextLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText dialogEdittext) {
    this.rootView = rootView;
    this.dialogEdittext = dialogEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEdittextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEdittextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout itself; attaching afterwards
    // with addView needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edittext_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEdittextLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a successful lookup return directly, while a missing view falls
    // through to the one error path, which names the absent resource ID.
    missingId: {
      id = R.id.dialog_edittext;
      EditText dialogEdittext = ViewBindings.findChildViewById(rootView, id);
      if (dialogEdittext == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type throws
      // ClassCastException.
      return new DialogEdittextLayoutBinding((LinearLayout) rootView, dialogEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
