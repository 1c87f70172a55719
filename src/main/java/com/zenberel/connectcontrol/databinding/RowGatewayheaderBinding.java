/*
 * Declares the data-bound gateway header row: a container LinearLayout reached by field and one
 * bindable title. setTitle is abstract; the implementation stores the title, marks it dirty and
 * schedules the text update. Every static factory resolves to inflateInternal or bind with
 * R.layout.row_gatewayheader, and the short overloads supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class RowGatewayheaderBinding extends ViewDataBinding {
  /**
   * The only view exposed by field; the TextView that shows the title stays private to the
   * implementation.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Protected so the implementation's setTitle can store it; getTitle returns it unchanged.
   */
  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount is how many observable fields the implementation tracks; the container comes
   * from its mapped view array.
   */
  protected RowGatewayheaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static RowGatewayheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_gatewayheader, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RowGatewayheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated header is also added to root.
    return ViewDataBinding.<RowGatewayheaderBinding>inflateInternal(inflater, R.layout.row_gatewayheader, root, attachToRoot, component);
  }

  @NonNull
  public static RowGatewayheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_gatewayheader, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RowGatewayheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the header is detached and gets no parent layout parameters.
    return ViewDataBinding.<RowGatewayheaderBinding>inflateInternal(inflater, R.layout.row_gatewayheader, null, false, component);
  }

  @NonNull
  public static RowGatewayheaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RowGatewayheaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws ClassCastException if the binding found for the view is of another type.
    return (RowGatewayheaderBinding)bind(component, view, R.layout.row_gatewayheader);
  }
}
