/*
 * Declares the help-screen section row binding: a bindable section name and static factories that
 * inflate or attach the row_help_screen_section layout and return the binding.
 * RowHelpScreenSectionBindingImpl implements setSectionName, which is the only path by which the
 * name reaches the view.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class RowHelpScreenSectionBinding extends ViewDataBinding {
  @Bindable
  protected String mSectionName;

  protected RowHelpScreenSectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setSectionName(@Nullable String sectionName);

  @Nullable
  public String getSectionName() {
    return mSectionName;
  }

  @NonNull
  public static RowHelpScreenSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the layout id fixed in the four-argument overload
    // decides what is inflated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHelpScreenSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowHelpScreenSectionBinding>inflateInternal(inflater, R.layout.row_help_screen_section, root, attachToRoot, component);
  }

  @NonNull
  public static RowHelpScreenSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHelpScreenSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, so the returned root has no parent and the caller
    // must add it to a hierarchy.
    return ViewDataBinding.<RowHelpScreenSectionBinding>inflateInternal(inflater, R.layout.row_help_screen_section, null, false, component);
  }

  public static RowHelpScreenSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowHelpScreenSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must be the root of a row_help_screen_section
    // layout.
    return (RowHelpScreenSectionBinding)bind(component, view, R.layout.row_help_screen_section);
  }
}
