/*
 * Assigns the five views of the location settings screen to a LocationSettingsFragment's fields:
 * the site name field, the language list, the location list, the icon pager and the pager's
 * indicator. Each view is looked up by id in source and cast to the field's type, and a missing id
 * or a wrong type makes the constructor throw. No listeners are attached, so unbind only nulls the
 * fields, and it throws if it is called a second time.
 */
package com.zenberel.evalvecontrol.ui.settings.location_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.evalvecontrol.R;

public class LocationSettingsFragment_ViewBinding implements Unbinder {
  private LocationSettingsFragment target;

  @UiThread
  public LocationSettingsFragment_ViewBinding(LocationSettingsFragment target, View source) {
    this.target = target;

    target.siteNameEditText = Utils.findRequiredViewAsType(source, R.id.siteNameEditText, "field 'siteNameEditText'", EditText.class);
    target.languageRecyclerView = Utils.findRequiredViewAsType(source, R.id.languageRecyclerView, "field 'languageRecyclerView'", RecyclerView.class);
    target.locationRecyclerView = Utils.findRequiredViewAsType(source, R.id.locationRecyclerView, "field 'locationRecyclerView'", RecyclerView.class);
    target.changeIconViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.changeIconViewPagerIndicator, "field 'changeIconViewPagerIndicator'", CirclePageIndicator.class);
    target.changeIconViewPager = Utils.findRequiredViewAsType(source, R.id.changeIconViewPager, "field 'changeIconViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationSettingsFragment target = this.target;
    // this.target is nulled immediately after this check, so only the first unbind call gets past
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.siteNameEditText = null;
    target.languageRecyclerView = null;
    target.locationRecyclerView = null;
    target.changeIconViewPagerIndicator = null;
    target.changeIconViewPager = null;
  }
}
