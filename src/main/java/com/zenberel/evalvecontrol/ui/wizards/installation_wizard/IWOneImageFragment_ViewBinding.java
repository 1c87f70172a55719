/*
 * Assigns IWOneImageFragment's three view fields from its inflated layout. Each lookup fails if
 * its id is missing. No click handlers are wired. unbind clears the fields and throws if it has
 * already run.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class IWOneImageFragment_ViewBinding implements Unbinder {
  private IWOneImageFragment target;

  @UiThread
  public IWOneImageFragment_ViewBinding(IWOneImageFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IWOneImageFragment target = this.target;
    // target becomes null after the first unbind, so a repeated call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.imageView = null;
    target.descriptionTextView = null;
  }
}
