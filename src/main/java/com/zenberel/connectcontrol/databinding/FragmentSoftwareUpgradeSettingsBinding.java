/*
 * Declares the views and bindable state of the software upgrade screen and leaves the setters
 * abstract for a subclass that applies the values to the views. The getters return whatever was
 * last stored in the protected fields. The inflate and bind factories all go through the data
 * binding library with the fragment_software_upgrade_settings layout, and they use the default
 * component unless the caller passes one in.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.R;

public abstract class FragmentSoftwareUpgradeSettingsBinding extends ViewDataBinding {
  /**
   * Views from the layout, assigned once in the constructor and declared non-null.
   */
  @NonNull
  public final LinearLayout deviceStatusContainer;

  @NonNull
  public final TextView estimatedUpdateTime;

  @NonNull
  public final LinearLayout estimatedUpdateTimeContainer;

  @NonNull
  public final LinearLayout firmwareUpgradeConnectBoxContainer;

  @NonNull
  public final TextView firmwareUpgradeConnectBoxStatus;

  @NonNull
  public final Button startUpdateButton;

  @NonNull
  public final WebView updateNotesText;

  @Bindable
  protected boolean mUpdateAvailable;

  @Bindable
  protected String mAvailableVersion;

  @Bindable
  protected String mUpdateNotes;

  @Bindable
  protected String mIntroductionText;

  @Bindable
  protected String mUpdateButtonText;

  @Bindable
  protected String mCurrentVersion;

  @Bindable
  protected boolean mUpdateVisible;

  /**
   * _localFieldCount tells the base class how many observable fields to track. The remaining
   * arguments are the layout's views, in the fixed order that subclasses must pass them.
   */
  protected FragmentSoftwareUpgradeSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull LinearLayout deviceStatusContainer,
      @NonNull TextView estimatedUpdateTime, @NonNull LinearLayout estimatedUpdateTimeContainer,
      @NonNull LinearLayout firmwareUpgradeConnectBoxContainer,
      @NonNull TextView firmwareUpgradeConnectBoxStatus, @NonNull Button startUpdateButton,
      @NonNull WebView updateNotesText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceStatusContainer = deviceStatusContainer;
    this.estimatedUpdateTime = estimatedUpdateTime;
    this.estimatedUpdateTimeContainer = estimatedUpdateTimeContainer;
    this.firmwareUpgradeConnectBoxContainer = firmwareUpgradeConnectBoxContainer;
    this.firmwareUpgradeConnectBoxStatus = firmwareUpgradeConnectBoxStatus;
    this.startUpdateButton = startUpdateButton;
    this.updateNotesText = updateNotesText;
  }

  /**
   * The subclass setter both stores the value and marks which views need updating; the matching
   * getter only reads the stored field.
   */
  public abstract void setUpdateAvailable(boolean updateAvailable);

  public boolean getUpdateAvailable() {
    return mUpdateAvailable;
  }

  public abstract void setUpdateVisible(boolean updateVisible);

  public boolean getUpdateVisible() {
    return mUpdateVisible;
  }

  public abstract void setCurrentVersion(String currentVersion);

  public String getCurrentVersion() {
    return mCurrentVersion;
  }

  public abstract void setAvailableVersion(String availableVersion);

  public String getAvailableVersion() {
    return mAvailableVersion;
  }

  public abstract void setUpdateNotes(String updateNotes);

  public String getUpdateNotes() {
    return mUpdateNotes;
  }

  public abstract void setUpdateButtonText(String updateButtonText);

  public String getUpdateButtonText() {
    return mUpdateButtonText;
  }

  public abstract void setIntroductionText(String introductionText);

  public String getIntroductionText() {
    return mIntroductionText;
  }

  /**
   * Delegates to the deprecated overload using the library's default component.
   */
  @NonNull
  public static FragmentSoftwareUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSoftwareUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding class registered for that
    // layout.
    return ViewDataBinding.<FragmentSoftwareUpgradeSettingsBinding>inflateInternal(inflater, R.layout.fragment_software_upgrade_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSoftwareUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSoftwareUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSoftwareUpgradeSettingsBinding>inflateInternal(inflater, R.layout.fragment_software_upgrade_settings, null, false, component);
  }

  /**
   * Binds to a view that is already inflated, using the default component, and casts the library's
   * result to this type.
   */
  public static FragmentSoftwareUpgradeSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSoftwareUpgradeSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSoftwareUpgradeSettingsBinding)bind(component, view, R.layout.fragment_software_upgrade_settings);
  }
}
