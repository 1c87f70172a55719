/*
 * Binds the fragment_cloudbuilding_selection layout to three required children, two LinearLayouts
 * and a TextView, under a ConstraintLayout root. inflate expands the layout unattached, optionally
 * adds it to a parent, and calls bind. bind either returns a binding with all three fields set or
 * throws a NullPointerException naming the first missing id.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentCloudbuildingSelectionBinding implements ViewBinding {
  /**
   * Set by bind from the given view after casting it to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout newBuilding;

  @NonNull
  public final TextView textView;

  private FragmentCloudbuildingSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout newBuilding,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.newBuilding = newBuilding;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudbuildingSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudbuildingSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides LayoutParams; the inflater does not attach the view, so bind gets
    // the layout root.
    View root = inflater.inflate(R.layout.fragment_cloudbuilding_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudbuildingSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Lookups run linearLayout, then newBuilding, then textView, so if both newBuilding and
    // textView are missing the error names newBuilding.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.newBuilding;
      LinearLayout newBuilding = ViewBindings.findChildViewById(rootView, id);
      if (newBuilding == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is anything but a ConstraintLayout.
      return new FragmentCloudbuildingSelectionBinding((ConstraintLayout) rootView, linearLayout,
          newBuilding, textView);
    }
    // getResourceName yields the package-qualified form, for example
    // com.zenberel.connectcontrol:id/newBuilding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
