/*
 * Connects IWThreeButtonsFragment's text views and three buttons to its layout. Each button gets a
 * debouncing listener that calls the fragment's matching click method, so repeated clicks in quick
 * succession run that method once. The button views are kept in their own fields because unbind
 * clears the fragment's fields first and then uses these to remove the listeners. unbind may run
 * once; a second call throws.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class IWThreeButtonsFragment_ViewBinding implements Unbinder {
  private IWThreeButtonsFragment target;

  private View topButtonView;
  private View bottomButtonView;
  private View middleButtonView;

  @UiThread
  public IWThreeButtonsFragment_ViewBinding(final IWThreeButtonsFragment target, View source) {
    this.target = target;

    // Reused for each button: the required lookup, cast into the fragment field, stored copy and
    // listener all refer to the same view.
    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topButton, "field 'topButton' and method 'topButtonClicked'");
    target.topButton = Utils.castView(view, R.id.topButton, "field 'topButton'", Button.class);
    topButtonView = view;
    // Routes top-button taps to topButtonClicked, which opens the two-image step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomButton, "field 'bottomButton' and method 'bottomButtonClicked'");
    target.bottomButton = Utils.castView(view, R.id.bottomButton, "field 'bottomButton'", Button.class);
    bottomButtonView = view;
    // Routes bottom-button taps to bottomButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.middleButton, "field 'middleButton' and method 'middleButtonClicked'");
    target.middleButton = Utils.castView(view, R.id.middleButton, "field 'middleButton'", Button.class);
    middleButtonView = view;
    // Routes middle-button taps to middleButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.middleButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IWThreeButtonsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.topButton = null;
    target.bottomButton = null;
    target.middleButton = null;

    // Detaching each listener releases its reference to the fragment, which the anonymous listener
    // holds through target.
    topButtonView.setOnClickListener(null);
    topButtonView = null;
    bottomButtonView.setOnClickListener(null);
    bottomButtonView = null;
    middleButtonView.setOnClickListener(null);
    middleButtonView = null;
  }
}
