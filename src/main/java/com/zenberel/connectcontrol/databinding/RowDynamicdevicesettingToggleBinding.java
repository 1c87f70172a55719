/*
 * Declares the data-bound toggle row: three views reached by field, four bindable values (name,
 * toggled, readonly, enabled), and static factories that inflate or bind the row layout. The
 * setters are abstract; the implementation stores each value, marks it dirty and schedules the
 * view update. The getters here return the stored fields. Every factory ends in inflateInternal or
 * bind with R.layout.row_dynamicdevicesetting_toggle, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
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
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

public abstract class RowDynamicdevicesettingToggleBinding extends ViewDataBinding {
  @NonNull
  public final SilentUpdateSwitch enabledSwitch;

  @NonNull
  public final TextView enabledText;

  @NonNull
  public final TextView textView4;

  /**
   * Protected so the implementation can write it in setName and read it when binding the label;
   * getName returns it as is.
   */
  @Bindable
  protected String mName;

  /**
   * The Java default of false applies until the implementation's setToggled stores a value.
   */
  @Bindable
  protected boolean mToggled;

  @Bindable
  protected boolean mReadonly;

  @Bindable
  protected boolean mEnabled;

  /**
   * _localFieldCount is the number of observable fields the implementation tracks. The view
   * arguments come from the view array that the implementation maps from the inflated layout.
   */
  protected RowDynamicdevicesettingToggleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SilentUpdateSwitch enabledSwitch, TextView enabledText,
      TextView textView4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enabledSwitch = enabledSwitch;
    this.enabledText = enabledText;
    this.textView4 = textView4;
  }

  public abstract void setName(@Nullable String Name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setToggled(boolean Toggled);

  public boolean getToggled() {
    return mToggled;
  }

  public abstract void setReadonly(boolean Readonly);

  public boolean getReadonly() {
    return mReadonly;
  }

  public abstract void setEnabled(boolean Enabled);

  public boolean getEnabled() {
    return mEnabled;
  }

  @NonNull
  public static RowDynamicdevicesettingToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_dynamicdevicesetting_toggle, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout and returns its binding; with attachToRoot true the row is also
    // added to root.
    return ViewDataBinding.<RowDynamicdevicesettingToggleBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_toggle, root, attachToRoot, component);
  }

  @NonNull
  public static RowDynamicdevicesettingToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_dynamicdevicesetting_toggle, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RowDynamicdevicesettingToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row is not attached and no parent layout parameters apply.
    return ViewDataBinding.<RowDynamicdevicesettingToggleBinding>inflateInternal(inflater, R.layout.row_dynamicdevicesetting_toggle, null, false, component);
  }

  @NonNull
  public static RowDynamicdevicesettingToggleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RowDynamicdevicesettingToggleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Throws ClassCastException if the binding found for the view is of another type.
    return (RowDynamicdevicesettingToggleBinding)bind(component, view, R.layout.row_dynamicdevicesetting_toggle);
  }
}
