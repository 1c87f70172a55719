/*
 * Wraps the splash layout, whose root is a LinearLayout and which exposes no child views; inflate
 * creates it, and bind only checks and casts the root.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenberel.connectcontrol.R;

public final class EvalveSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EvalveSplashBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvalveSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvalveSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; if attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.evalve_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvalveSplashBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation before the cast, and the
    // cast throws ClassCastException for a root that is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EvalveSplashBinding((LinearLayout) rootView);
  }
}
