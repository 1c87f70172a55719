/*
 * View binding for activity_azure_auth, whose ConstraintLayout root has no bound child views.
 * inflate adds the root to the parent itself when asked and then calls bind, which only checks for
 * null and casts.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenberel.connectcontrol.R;

public final class ActivityAzureAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityAzureAuthBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAzureAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAzureAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that this view, not the parent, reaches bind.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_azure_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAzureAuthBinding bind(@NonNull View rootView) {
    // Rejects a null root at runtime despite the annotation, with the parameter name as the
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type than ConstraintLayout causes a ClassCastException.
    return new ActivityAzureAuthBinding((ConstraintLayout) rootView);
  }
}
