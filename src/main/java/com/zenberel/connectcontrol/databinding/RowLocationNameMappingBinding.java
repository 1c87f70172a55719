/*
 * Declares the row binding that holds a location name label and an icon view, plus four bindable
 * values: a name, an adapter, a location and a click handler. Callers get an instance by inflating
 * R.layout.row_location_name_mapping or by binding a view that is already inflated. They then push
 * values through the abstract setters, whose concrete subclass records what changed and schedules
 * a rebind. The getters return the last stored value, so they reflect a setter call at once,
 * before the views are refreshed.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.enums.Location;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.location_settings.LocationRecyclerViewAdapter;

public abstract class RowLocationNameMappingBinding extends ViewDataBinding {
  @NonNull
  public final TextView locationName;

  @NonNull
  public final ImageView selectedLocationIconImageView;

  /**
   * Stored by setLocName; the concrete subclass shows it as the label text and as the icon's
   * content description.
   */
  @Bindable
  protected String mLocName;

  /**
   * Supplies the icon drawable for mLocation; while it is null, the icon image is cleared on the
   * next pass.
   */
  @Bindable
  protected LocationRecyclerViewAdapter mAdapter;

  @Bindable
  protected Location mLocation;

  @Bindable
  protected TypedClickHandler mClickHandler;

  /**
   * The two views come from the layout's mapped view array, and _localFieldCount is handed to the
   * base class unchanged.
   */
  protected RowLocationNameMappingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView locationName, ImageView selectedLocationIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationName = locationName;
    this.selectedLocationIconImageView = selectedLocationIconImageView;
  }

  public abstract void setLocName(@Nullable String locName);

  public String getLocName() {
    return mLocName;
  }

  public abstract void setAdapter(@Nullable LocationRecyclerViewAdapter adapter);

  public LocationRecyclerViewAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setLocation(@Nullable Location location);

  public Location getLocation() {
    return mLocation;
  }

  public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static RowLocationNameMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; with attachToRoot false, root only supplies
    // layout parameters and the row is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowLocationNameMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowLocationNameMappingBinding>inflateInternal(inflater, R.layout.row_location_name_mapping, root, attachToRoot, component);
  }

  @NonNull
  public static RowLocationNameMappingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowLocationNameMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view comes back detached and without layout parameters taken
    // from a parent.
    return ViewDataBinding.<RowLocationNameMappingBinding>inflateInternal(inflater, R.layout.row_location_name_mapping, null, false, component);
  }

  public static RowLocationNameMappingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowLocationNameMappingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from row_location_name_mapping; the layout id tells
    // the lookup which binding to build.
    return (RowLocationNameMappingBinding)bind(component, view, R.layout.row_location_name_mapping);
  }
}
