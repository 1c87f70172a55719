/*
 * Holds typed references to the pairing text view and five pairing image views of the
 * fragment_pairing layout, whose root is a LinearLayout. Callers use inflate to create the view
 * tree or bind to wrap an existing one. Inflating always finishes in bind, which requires all six
 * children before it calls the private constructor. A missing child ends in an exception naming
 * the first absent ID, and no partial binding is returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentPairingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pairingImage;

  @NonNull
  public final ImageView pairingImageRFKit;

  @NonNull
  public final ImageView pairingImageRFKitLite;

  @NonNull
  public final ImageView pairingImageT400;

  @NonNull
  public final ImageView pairingImageWivar;

  @NonNull
  public final TextView pairingText;

  private FragmentPairingBinding(@NonNull LinearLayout rootView, @NonNull ImageView pairingImage,
      @NonNull ImageView pairingImageRFKit, @NonNull ImageView pairingImageRFKitLite,
      @NonNull ImageView pairingImageT400, @NonNull ImageView pairingImageWivar,
      @NonNull TextView pairingText) {
    this.rootView = rootView;
    this.pairingImage = pairingImage;
    this.pairingImageRFKit = pairingImageRFKit;
    this.pairingImageRFKitLite = pairingImageRFKitLite;
    this.pairingImageT400 = pairingImageT400;
    this.pairingImageWivar = pairingImageWivar;
    this.pairingText = pairingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout params come from no
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is switched off so that the root only picks up layout params from parent. The
    // explicit addView below attaches it, which requires parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The five image lookups run before the text lookup. For example, a layout that lacks both
      // pairingImageWivar and pairingText is reported only for pairingImageWivar.
      id = R.id.pairingImage;
      ImageView pairingImage = ViewBindings.findChildViewById(rootView, id);
      if (pairingImage == null) {
        break missingId;
      }

      id = R.id.pairingImageRFKit;
      ImageView pairingImageRFKit = ViewBindings.findChildViewById(rootView, id);
      if (pairingImageRFKit == null) {
        break missingId;
      }

      id = R.id.pairingImageRFKitLite;
      ImageView pairingImageRFKitLite = ViewBindings.findChildViewById(rootView, id);
      if (pairingImageRFKitLite == null) {
        break missingId;
      }

      id = R.id.pairingImageT400;
      ImageView pairingImageT400 = ViewBindings.findChildViewById(rootView, id);
      if (pairingImageT400 == null) {
        break missingId;
      }

      id = R.id.pairingImageWivar;
      ImageView pairingImageWivar = ViewBindings.findChildViewById(rootView, id);
      if (pairingImageWivar == null) {
        break missingId;
      }

      id = R.id.pairingText;
      TextView pairingText = ViewBindings.findChildViewById(rootView, id);
      if (pairingText == null) {
        break missingId;
      }

      // Every lookup succeeded. The root cast requires a LinearLayout, and any other root type
      // throws ClassCastException here.
      return new FragmentPairingBinding((LinearLayout) rootView, pairingImage, pairingImageRFKit,
          pairingImageRFKitLite, pairingImageT400, pairingImageWivar, pairingText);
    }
    // Only a break reaches this point, and id then names the lookup that returned null.
    // getResourceName turns that ID into readable text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
