/*
 * Declares the typed view handles and bindable state for a row that shows one discovered gateway,
 * plus the static entry points that build it from the row_visiblegateway layout. The inflate and
 * bind overloads without a component argument fill in DataBindingUtil's default component and
 * forward to the overloads that take one, which hand the work to ViewDataBinding. The setters are
 * abstract so that a subclass can record each change and schedule a rebind, while the getters here
 * only return the value stored last.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.network.discovery.DiscoveredGateway;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowVisiblegatewayBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView siteIcon;

  @NonNull
  public final TextView siteNameTextField;

  @NonNull
  public final TextView siteSerialNumberTextField;

  /**
   * Last gateway passed to setGateway, or null before the first call; it feeds the row's texts and
   * is the value handed to the click handler.
   */
  @Bindable
  protected DiscoveredGateway mGateway;

  /**
   * Receives the gateway when the row is clicked; null means clicks are ignored.
   */
  @Bindable
  protected TypedClickHandler mHandler;

  /**
   * The four views arrive already located in the inflated hierarchy, and _localFieldCount is
   * passed straight through to ViewDataBinding.
   */
  protected RowVisiblegatewayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, ImageView siteIcon, TextView siteNameTextField,
      TextView siteSerialNumberTextField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.siteIcon = siteIcon;
    this.siteNameTextField = siteNameTextField;
    this.siteSerialNumberTextField = siteSerialNumberTextField;
  }

  public abstract void setGateway(@Nullable DiscoveredGateway gateway);

  @Nullable
  public DiscoveredGateway getGateway() {
    return mGateway;
  }

  public abstract void setHandler(@Nullable TypedClickHandler handler);

  @Nullable
  public TypedClickHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static RowVisiblegatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component, passed as an Object.
   */
  @NonNull
  @Deprecated
  public static RowVisiblegatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowVisiblegatewayBinding>inflateInternal(inflater, R.layout.row_visiblegateway, root, attachToRoot, component);
  }

  @NonNull
  public static RowVisiblegatewayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout without a parent, with the given binding component passed as an Object.
   */
  @NonNull
  @Deprecated
  public static RowVisiblegatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent together with false for attachToRoot returns the row's root without adding it
    // to any view group.
    return ViewDataBinding.<RowVisiblegatewayBinding>inflateInternal(inflater, R.layout.row_visiblegateway, null, false, component);
  }

  public static RowVisiblegatewayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view with the given binding component, passed as an Object.
   */
  @Deprecated
  public static RowVisiblegatewayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding returned for this view is of another
    // class.
    return (RowVisiblegatewayBinding)bind(component, view, R.layout.row_visiblegateway);
  }
}
