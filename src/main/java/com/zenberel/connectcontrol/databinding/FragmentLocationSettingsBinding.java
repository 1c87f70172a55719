/*
 * Holds typed references to the children of the fragment_location_settings layout, whose root is a
 * ScrollView. These are a text view and paged icon picker with its circle indicator, two
 * RecyclerViews with their heading text views, and a ClearableEditText for the site name. The
 * inflate overloads route into bind, which checks the eight children in declaration order and
 * constructs the binding only when all exist. Because every field is final and non-null, code
 * holding a binding can use any of these views without checking for null.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;

public final class FragmentLocationSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView changeIconTextView;

  @NonNull
  public final ViewPager changeIconViewPager;

  @NonNull
  public final CirclePageIndicator changeIconViewPagerIndicator;

  @NonNull
  public final RecyclerView languageRecyclerView;

  @NonNull
  public final TextView locationLanguageTextView;

  @NonNull
  public final RecyclerView locationRecyclerView;

  @NonNull
  public final TextView locationTextView;

  @NonNull
  public final ClearableEditText siteNameEditText;

  private FragmentLocationSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView changeIconTextView, @NonNull ViewPager changeIconViewPager,
      @NonNull CirclePageIndicator changeIconViewPagerIndicator,
      @NonNull RecyclerView languageRecyclerView, @NonNull TextView locationLanguageTextView,
      @NonNull RecyclerView locationRecyclerView, @NonNull TextView locationTextView,
      @NonNull ClearableEditText siteNameEditText) {
    this.rootView = rootView;
    this.changeIconTextView = changeIconTextView;
    this.changeIconViewPager = changeIconViewPager;
    this.changeIconViewPagerIndicator = changeIconViewPagerIndicator;
    this.languageRecyclerView = languageRecyclerView;
    this.locationLanguageTextView = locationLanguageTextView;
    this.locationRecyclerView = locationRecyclerView;
    this.locationTextView = locationTextView;
    this.siteNameEditText = siteNameEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the root therefore has no layout params from a
    // container until one is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only so it can generate layout params for the root, because attach is off
    // here. Attaching happens in the separate step below. That step calls addView on parent, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_location_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // The labelled block holds all lookups, and any null result jumps to the code after it with id
    // left at the failing ID. The lookups run in order: changeIconTextView first and
    // siteNameEditText last.
    missingId: {
      id = R.id.changeIconTextView;
      TextView changeIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeIconTextView == null) {
        break missingId;
      }

      id = R.id.changeIconViewPager;
      ViewPager changeIconViewPager = ViewBindings.findChildViewById(rootView, id);
      if (changeIconViewPager == null) {
        break missingId;
      }

      id = R.id.changeIconViewPagerIndicator;
      // The lookup result is assigned straight to the library type CirclePageIndicator. A view
      // with this ID but of another class would fail with a ClassCastException rather than be
      // reported as missing.
      CirclePageIndicator changeIconViewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (changeIconViewPagerIndicator == null) {
        break missingId;
      }

      id = R.id.languageRecyclerView;
      RecyclerView languageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (languageRecyclerView == null) {
        break missingId;
      }

      id = R.id.locationLanguageTextView;
      TextView locationLanguageTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationLanguageTextView == null) {
        break missingId;
      }

      id = R.id.locationRecyclerView;
      RecyclerView locationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (locationRecyclerView == null) {
        break missingId;
      }

      id = R.id.locationTextView;
      TextView locationTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationTextView == null) {
        break missingId;
      }

      id = R.id.siteNameEditText;
      ClearableEditText siteNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (siteNameEditText == null) {
        break missingId;
      }

      // All eight views were found. The root must be a ScrollView, or this cast throws
      // ClassCastException.
      return new FragmentLocationSettingsBinding((ScrollView) rootView, changeIconTextView,
          changeIconViewPager, changeIconViewPagerIndicator, languageRecyclerView,
          locationLanguageTextView, locationRecyclerView, locationTextView, siteNameEditText);
    }
    // For example, if the two text views and the pager pieces are present but languageRecyclerView
    // is absent, id holds that ID. The exception message then carries its resource name, so only
    // the first gap is reported even when several views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
