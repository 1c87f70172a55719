/*
 * Connects PairingFragment's four view fields to the views in its layout and clears them again.
 * ButterKnife.bind in onCreateView builds it, and unbind undoes it once.
 */
package com.zenberel.evalvecontrol.ui.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class PairingFragment_ViewBinding implements Unbinder {
  private PairingFragment target;

  @UiThread
  public PairingFragment_ViewBinding(PairingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view is not of the given class.
    // A layout missing any of these ids therefore fails at bind time, not at first use.
    target.pairingImage = Utils.findRequiredViewAsType(source, R.id.pairing_image, "field 'pairingImage'", ImageView.class);
    target.pairingImageT400 = Utils.findRequiredViewAsType(source, R.id.pairing_image_t400, "field 'pairingImageT400'", ImageView.class);
    target.pairingImageWivar = Utils.findRequiredViewAsType(source, R.id.pairing_image_wivar, "field 'pairingImageWivar'", ImageView.class);
    target.pairingText = Utils.findRequiredViewAsType(source, R.id.pairingText, "field 'pairingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PairingFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields are cleared, so after unbind this binding no longer
    // references the fragment.
    this.target = null;

    target.pairingImage = null;
    target.pairingImageT400 = null;
    target.pairingImageWivar = null;
    target.pairingText = null;
  }
}
