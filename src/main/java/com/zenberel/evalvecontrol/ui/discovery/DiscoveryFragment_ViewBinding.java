/*
 * Connects DiscoveryFragment's annotated fields and click handlers to views of an inflated layout
 * and detaches them again. The constructor looks up each required view by id, assigns it to the
 * fragment, and gives the three buttons debouncing click listeners that forward to the fragment's
 * handler methods. unbind nulls the fragment's fields and removes those listeners, and may run
 * only once per binding.
 */
package com.zenberel.evalvecontrol.ui.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class DiscoveryFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private DiscoveryFragment target;

  /**
   * Button views are kept so unbind can remove their click listeners after the fragment's fields
   * are cleared.
   */
  private View installationWizardView2131296567;

  private View addLocationView2131296291;

  private View supportView2131296822;

  @UiThread
  public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is absent or of the
    // wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.discovery_recyclerview, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.installationWizardButton, "field 'installationWizardButton' and method 'installationWizardButtonClicked'");
    target.installationWizardButton = Utils.castView(view, R.id.installationWizardButton, "field 'installationWizardButton'", Button.class);
    installationWizardView2131296567 = view;
    // A debouncing listener ignores rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.installationWizardButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLocationButton, "field 'addLocationButton' and method 'addLocationClicked'");
    target.addLocationButton = Utils.castView(view, R.id.addLocationButton, "field 'addLocationButton'", Button.class);
    addLocationView2131296291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.supportButton, "field 'supportButton' and method 'supportButtonClicked'");
    target.supportButton = Utils.castView(view, R.id.supportButton, "field 'supportButton'", Button.class);
    supportView2131296822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.supportButtonClicked();
      }
    });
    target.addLocationProgressBar = Utils.findRequiredViewAsType(source, R.id.addLocationProgressBar, "field 'addLocationProgressBar'", ProgressBar.class);
    target.addLocationProgressBarProgress = Utils.findRequiredViewAsType(source, R.id.addLocationProgressBarProgress, "field 'addLocationProgressBarProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.installationWizardButton = null;
    target.addLocationButton = null;
    target.supportButton = null;
    target.addLocationProgressBar = null;
    target.addLocationProgressBarProgress = null;

    // Removing the listeners stops the views from holding a reference to the fragment.
    installationWizardView2131296567.setOnClickListener(null);
    installationWizardView2131296567 = null;
    addLocationView2131296291.setOnClickListener(null);
    addLocationView2131296291 = null;
    supportView2131296822.setOnClickListener(null);
    supportView2131296822 = null;
  }
}
