/*
 * Declares the data-binding class for the fragment_remote_support_settings layout, with references
 * to the PIN, login and logout buttons and the two credential edit texts. It also declares one
 * bindable flag, loggedIn. Reads of the flag go through the stored field here, while the setter is
 * left abstract for a subclass that stores the value and schedules a rebind. The static inflate
 * and bind methods hand the layout ID to ViewDataBinding, which creates the concrete binding.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;

public abstract class FragmentRemoteSupportSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button enterPinButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final ClearableEditText passwordEditText;

  @NonNull
  public final ClearableEditText usernameEditText;

  /**
   * The current login state. The subclass writes it in its setter and reads it when applying
   * bindings; it stays false until set.
   */
  @Bindable
  protected boolean mLoggedIn;

  protected FragmentRemoteSupportSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button enterPinButton, Button loginButton, Button logoutButton,
      ClearableEditText passwordEditText, ClearableEditText usernameEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enterPinButton = enterPinButton;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.passwordEditText = passwordEditText;
    this.usernameEditText = usernameEditText;
  }

  /**
   * Implementations store the value and mark the binding for re-evaluation, so view state follows
   * the new flag.
   */
  public abstract void setLoggedIn(boolean loggedIn);

  /**
   * Returns the last stored value without triggering any binding work.
   */
  public boolean getLoggedIn() {
    return mLoggedIn;
  }

  @NonNull
  public static FragmentRemoteSupportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil and delegates to the overload that takes an
    // explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRemoteSupportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Creates the binding through ViewDataBinding.inflateInternal for this class's layout ID. The
    // attaching follows attachToRoot against root.
    return ViewDataBinding.<FragmentRemoteSupportSettingsBinding>inflateInternal(inflater, R.layout.fragment_remote_support_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRemoteSupportSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRemoteSupportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflate path with no parent and no attaching.
    return ViewDataBinding.<FragmentRemoteSupportSettingsBinding>inflateInternal(inflater, R.layout.fragment_remote_support_settings, null, false, component);
  }

  @NonNull
  public static FragmentRemoteSupportSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRemoteSupportSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns a general binding for this layout ID, and the cast narrows it
    // to this class.
    return (FragmentRemoteSupportSettingsBinding)bind(component, view, R.layout.fragment_remote_support_settings);
  }
}
