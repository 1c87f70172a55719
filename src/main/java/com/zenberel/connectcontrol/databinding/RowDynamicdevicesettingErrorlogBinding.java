/*
 * Binds the error-log row layout. It holds the two text views found in that layout and the two
 * strings shown in them, and offers static inflate and bind entry points. Callers inflate or bind
 * through the static methods, then call setErrorText and setErrorDate. The concrete subclass
 * stores each value, marks it dirty and later pushes it into the matching label. Getters only read
 * back the stored field, so they reflect the last setter call even before the views refresh.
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

public abstract class RowDynamicdevicesettingErrorlogBinding extends ViewDataBinding {
  /**
   * Label for mErrorDate, taken from the layout when the binding is built and never reassigned.
   */
  @NonNull
  public final TextView errorDateLabel;

  @NonNull
  public final TextView errorTextLabel;

  /**
   * Written only by setErrorText in the subclass, which also schedules the label update.
   */
  @Bindable
  protected String mErrorText;

  @Bindable
  protected String mErrorDate;

  protected RowDynamicdevicesettingErrorlogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView errorDateLabel, TextView errorTextLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorDateLabel = errorDateLabel;
    this.errorTextLabel = errorTextLabel;
  }

  public abstract void setErrorText(@Nullable String errorText);

  @Nullable
  public String getErrorText() {
    return mErrorText;
  }

  public abstract void setErrorDate(@Nullable String errorDate);

  @Nullable
  public String getErrorDate() {
    return mErrorDate;
  }

  /**
   * Uses the default binding component; passing attachToRoot as true adds the inflated row to
   * root.
   */
  @NonNull
  public static RowDynamicdevicesettingErrorlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingErrorlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowDynamicdevicesettingErrorlogBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_errorlog, root, attachToRoot, component);
  }

  @NonNull
  public static RowDynamicdevicesettingErrorlogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingErrorlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowDynamicdevicesettingErrorlogBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_errorlog, null, false, component);
  }

  /**
   * Wraps a view already inflated from the error-log row layout rather than inflating a new one.
   */
  public static RowDynamicdevicesettingErrorlogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowDynamicdevicesettingErrorlogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RowDynamicdevicesettingErrorlogBinding)bind(component, view, R.layout.row_dynamicdevicesetting_errorlog);
  }
}
