/*
 * Binds activity_installation_wizard to typed fields. inflate builds the view tree, and bind looks
 * up the four required children by ID, returning the binding or throwing with the ID of the first
 * one that is absent.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.connectcontrol.R;

/**
 * Views of activity_installation_wizard: the page pager, its dot indicator and the Skip and Next
 * buttons below them. HelpWizardActivity sets the Next text and both visibilities per page.
 */
public final class ActivityInstallationWizardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final CirclePageIndicator viewPagerIndicator;

  /**
   * Reached only from bind, after all four lookups have returned non-null views.
   */
  private ActivityInstallationWizardBinding(@NonNull LinearLayout rootView,
      @NonNull Button nextButton, @NonNull Button skipButton, @NonNull ViewPager viewPager,
      @NonNull CirclePageIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallationWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallationWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent used only to build layout params. Attaching by hand keeps
    // the layout root, not the parent, as the view that bind receives.
    View root = inflater.inflate(R.layout.activity_installation_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallationWizardBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.nextButton;
      // ViewBindings.findChildViewById searches below the root's children, so the root's own ID is
      // never matched.
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Typed as CirclePageIndicator, so the layout must use that class under this ID.
      id = R.id.viewPagerIndicator;
      CirclePageIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityInstallationWizardBinding((LinearLayout) rootView, nextButton, skipButton,
          viewPager, viewPagerIndicator);
    }
    // The numeric ID is resolved to its resource name so the message is readable; an absent pager,
    // for example, gives a name ending in id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with null fields, which the NonNull fields do not
    // allow.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
