/*
 * Defines the data-binding contract for the support settings screen: typed view fields plus three
 * bindable variables for the firmware version name, the discovery-page mode and the connect system
 * version visibility. The variable setters are abstract, so a layout-specific subclass decides how
 * values become view state, while the getters here just return the protected backing fields that
 * the subclass writes. The static inflate and bind methods delegate to ViewDataBinding, keyed by
 * R.layout.fragment_support_settings. The overloads without a component argument fall back to
 * DataBindingUtil's default component.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;

/**
 * Abstract, so callers get instances through inflate or bind rather than a constructor, and the
 * concrete subclass supplies the setters and the binding pass.
 */
public abstract class FragmentSupportSettingsBinding extends ViewDataBinding {
  @NonNull
  public final View appVersionDivider;

  @NonNull
  public final TextView appVersionTextView;

  @NonNull
  public final TextView appVersionValue;

  @NonNull
  public final View connectSystemVersionDivider;

  @NonNull
  public final TextView connectSystemVersionTextView;

  @NonNull
  public final TextView connectSystemVersionValue;

  @NonNull
  public final TextView documentEmptyTextView;

  @NonNull
  public final RecyclerView documentRecyclerview;

  @NonNull
  public final TextView serialNumberTextView;

  @NonNull
  public final TextView serialNumberValue;

  @NonNull
  public final LinearLayout supportRemoteSupport;

  @NonNull
  public final TextView supportRemoteSupportPin;

  @NonNull
  public final TextView supportRemoteSupportText;

  @NonNull
  public final TextView supportRemoteSupportTitleText;

  @NonNull
  public final View supportRemoteSupportTitleView;

  @NonNull
  public final View supportRemoteSupportView;

  @NonNull
  public final RelativeLayout supportSendLogs;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View versionDivider;

  @NonNull
  public final TextView versionTextView;

  @NonNull
  public final TextView versionValue;

  /**
   * Backing field for the firmware version name; only the subclass setter writes it, and the
   * getter and the binding pass read it.
   */
  @Bindable
  protected String mFirmwareVersionName;

  /**
   * When true the screen switches to its discovery variant, in which the subclass hides most rows
   * and shows one alternate view.
   */
  @Bindable
  protected boolean mIsDiscoverySupportPage;

  /**
   * Takes effect only when mIsDiscoverySupportPage is false, since the discovery variant hides the
   * connect system rows whatever this value is.
   */
  @Bindable
  protected boolean mConnectboxVersionVisible;

  /**
   * The subclass resolves every view before calling, so this constructor only stores references;
   * _localFieldCount is the number of observable objects the base class tracks for this binding.
   */
  protected FragmentSupportSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appVersionDivider, TextView appVersionTextView, TextView appVersionValue,
      View connectSystemVersionDivider, TextView connectSystemVersionTextView,
      TextView connectSystemVersionValue, TextView documentEmptyTextView,
      RecyclerView documentRecyclerview, TextView serialNumberTextView, TextView serialNumberValue,
      LinearLayout supportRemoteSupport, TextView supportRemoteSupportPin,
      TextView supportRemoteSupportText, TextView supportRemoteSupportTitleText,
      View supportRemoteSupportTitleView, View supportRemoteSupportView,
      RelativeLayout supportSendLogs, TextView textView, View versionDivider,
      TextView versionTextView, TextView versionValue) {
    // Must run first so the base class owns the root and component before any field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersionDivider = appVersionDivider;
    this.appVersionTextView = appVersionTextView;
    this.appVersionValue = appVersionValue;
    this.connectSystemVersionDivider = connectSystemVersionDivider;
    this.connectSystemVersionTextView = connectSystemVersionTextView;
    this.connectSystemVersionValue = connectSystemVersionValue;
    this.documentEmptyTextView = documentEmptyTextView;
    this.documentRecyclerview = documentRecyclerview;
    this.serialNumberTextView = serialNumberTextView;
    this.serialNumberValue = serialNumberValue;
    this.supportRemoteSupport = supportRemoteSupport;
    this.supportRemoteSupportPin = supportRemoteSupportPin;
    this.supportRemoteSupportText = supportRemoteSupportText;
    this.supportRemoteSupportTitleText = supportRemoteSupportTitleText;
    this.supportRemoteSupportTitleView = supportRemoteSupportTitleView;
    this.supportRemoteSupportView = supportRemoteSupportView;
    this.supportSendLogs = supportSendLogs;
    this.textView = textView;
    this.versionDivider = versionDivider;
    this.versionTextView = versionTextView;
    this.versionValue = versionValue;
  }

  /**
   * Implementations must store the value in mFirmwareVersionName and schedule a rebind, because
   * getFirmwareVersionName reads only that field.
   */
  public abstract void setFirmwareVersionName(@Nullable String firmwareVersionName);

  @Nullable
  public String getFirmwareVersionName() {
    return mFirmwareVersionName;
  }

  /**
   * The subclass maps this flag to view visibility during the next binding pass, not at the moment
   * it is set.
   */
  public abstract void setIsDiscoverySupportPage(boolean isDiscoverySupportPage);

  public boolean getIsDiscoverySupportPage() {
    return mIsDiscoverySupportPage;
  }

  public abstract void setConnectboxVersionVisible(boolean connectboxVersionVisible);

  public boolean getConnectboxVersionVisible() {
    return mConnectboxVersionVisible;
  }

  @NonNull
  public static FragmentSupportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent, which stays null unless one has been
    // registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentSupportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding registered for this layout id,
    // adding the view to root when attachToRoot is true.
    return ViewDataBinding.<FragmentSupportSettingsBinding>inflateInternal(inflater, R.layout.fragment_support_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSupportSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentSupportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root view is detached and a caller must add it
    // to a container itself.
    return ViewDataBinding.<FragmentSupportSettingsBinding>inflateInternal(inflater, R.layout.fragment_support_settings, null, false, component);
  }

  public static FragmentSupportSettingsBinding bind(@NonNull View view) {
    // Expects a view tree already inflated from fragment_support_settings, for example one a
    // fragment created earlier.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentSupportSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by R.layout.fragment_support_settings, and the result is cast to this
    // base type because callers depend only on the abstract contract.
    return (FragmentSupportSettingsBinding)bind(component, view, R.layout.fragment_support_settings);
  }
}
