/*
 * Finds the two buttons, the page indicator, the title and the pager under an inflated
 * fragment_whats_new_in_cloud root and holds them as final typed fields. Both inflate overloads
 * end in bind, which can also take a view inflated elsewhere. The first child that cannot be found
 * stops binding with an exception naming its resource.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.connectcontrol.R;

/**
 * Views of fragment_whats_new_in_cloud: the title, the page pager with its indicator and the two
 * buttons. The pager is a ViewPager2, because the fragment gives it a FragmentStateAdapter.
 */
public final class FragmentWhatsNewInCloudBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot with the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonGotoCloud;

  @NonNull
  public final Button buttonNotNow;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reached only from bind once all five lookups have succeeded, so no field is ever null.
   */
  private FragmentWhatsNewInCloudBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonGotoCloud, @NonNull Button buttonNotNow,
      @NonNull CirclePageIndicator pageIndicator, @NonNull TextView title,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.buttonGotoCloud = buttonGotoCloud;
    this.buttonNotNow = buttonNotNow;
    this.pageIndicator = pageIndicator;
    this.title = title;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhatsNewInCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhatsNewInCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view by hand after inflation still lets parent supply layout params; a true flag
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_whats_new_in_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhatsNewInCloudBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the missing child.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so with several children missing, the first
      // in that order is reported.
      id = R.id.buttonGotoCloud;
      Button buttonGotoCloud = ViewBindings.findChildViewById(rootView, id);
      if (buttonGotoCloud == null) {
        break missingId;
      }

      id = R.id.buttonNotNow;
      Button buttonNotNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotNow == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      // The generic result is cast on assignment, so a view with this id that is not a
      // CirclePageIndicator throws ClassCastException.
      CirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentWhatsNewInCloudBinding((LinearLayout) rootView, buttonGotoCloud,
          buttonNotNow, pageIndicator, title, viewPager);
    }
    // The failing id becomes a package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
