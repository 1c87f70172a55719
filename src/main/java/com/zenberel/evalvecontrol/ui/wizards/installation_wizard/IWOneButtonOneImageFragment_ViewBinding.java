/*
 * Connects IWOneButtonOneImageFragment's four annotated fields to the views in its layout and
 * routes button clicks to buttonClicked. The constructor does all lookups at once. unbind reverses
 * them, and a second call throws.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class IWOneButtonOneImageFragment_ViewBinding implements Unbinder {
  private IWOneButtonOneImageFragment target;

  private View buttonView;

  @UiThread
  public IWOneButtonOneImageFragment_ViewBinding(final IWOneButtonOneImageFragment target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // A required lookup fails with an error built from the description string if the id is
    // missing; the same view serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'buttonClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    // Kept so unbind can detach the listener after the fragment's field is cleared.
    buttonView = view;
    // Debouncing drops repeated clicks that arrive in quick succession, so one tap cannot start
    // two settings screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IWOneButtonOneImageFragment target = this.target;
    // Guards against a double unbind; target is null only after a previous call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.imageView = null;
    target.button = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
