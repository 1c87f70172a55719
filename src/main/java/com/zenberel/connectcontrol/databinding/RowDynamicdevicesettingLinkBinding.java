/*
 * Binds the link row layout, which shows one name in a single text view, and offers static inflate
 * and bind entry points for it. Callers set the name through setName, which the concrete subclass
 * implements by storing the value and scheduling the text update. getName returns the stored
 * field.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class RowDynamicdevicesettingLinkBinding extends ViewDataBinding {
  /**
   * The one bound view in this layout; the subclass writes mName into it.
   */
  @NonNull
  public final TextView textView4;

  /**
   * Written only by the subclass's setName, and may be null.
   */
  @Bindable
  protected String mName;

  protected RowDynamicdevicesettingLinkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView4 = textView4;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  @NonNull
  public static RowDynamicdevicesettingLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowDynamicdevicesettingLinkBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_link, root, attachToRoot, component);
  }

  @NonNull
  public static RowDynamicdevicesettingLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row is not attached and its root layout params are not
    // resolved against a parent.
    return ViewDataBinding.<RowDynamicdevicesettingLinkBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_link, null, false, component);
  }

  public static RowDynamicdevicesettingLinkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDynamicdevicesettingLinkBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from row_dynamicdevicesetting_link, and casts the result to this
    // type.
    return (RowDynamicdevicesettingLinkBinding)bind(component, view, R.layout.row_dynamicdevicesetting_link);
  }
}
