/*
 * Declares the base type for the device product serial overview layout. It holds three views, an
 * introduction text, a save button and a recycler list, plus three bindable values: a save click
 * handler, the button text and the introduction text. The setters are abstract so the concrete
 * subclass can record which value changed before rebinding, while the getters here just return the
 * stored fields. Static inflate and bind overloads route through ViewDataBinding with the default
 * component or a supplied one.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.ClickHandler;

public abstract class FragmentDeviceproductserialOverviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView introductionTextView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RecyclerView selectTargetRecyclerView;

  /**
   * Protected so the subclass setter can write it; the subclass reads it at click time, so a new
   * handler takes effect without touching the button's listener.
   */
  @Bindable
  protected ClickHandler mSaveClickHandler;

  /**
   * May be null, in which case the button is given null text.
   */
  @Bindable
  protected String mSaveButtonText;

  @Bindable
  protected String mIntroductionText;

  /**
   * Each view argument comes from the subclass constructor's slot mapping and is assigned once.
   */
  protected FragmentDeviceproductserialOverviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView introductionTextView, Button saveButton,
      RecyclerView selectTargetRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.introductionTextView = introductionTextView;
    this.saveButton = saveButton;
    this.selectTargetRecyclerView = selectTargetRecyclerView;
  }

  /**
   * Implementations store the handler, mark it changed and request a rebind, and are invoked by
   * setVariable for the matching variable ID.
   */
  public abstract void setSaveClickHandler(@Nullable ClickHandler saveClickHandler);

  @Nullable
  public ClickHandler getSaveClickHandler() {
    return mSaveClickHandler;
  }

  public abstract void setSaveButtonText(@Nullable String saveButtonText);

  @Nullable
  public String getSaveButtonText() {
    return mSaveButtonText;
  }

  public abstract void setIntroductionText(@Nullable String introductionText);

  @Nullable
  public String getIntroductionText() {
    return mIntroductionText;
  }

  @NonNull
  public static FragmentDeviceproductserialOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceproductserialOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal resolves this layout to its concrete subclass, and root and attachToRoot
    // carry the usual LayoutInflater meaning.
    return ViewDataBinding.<FragmentDeviceproductserialOverviewBinding>inflateInternal(inflater, R.layout.fragment_deviceproductserial_overview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceproductserialOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceproductserialOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceproductserialOverviewBinding>inflateInternal(inflater, R.layout.fragment_deviceproductserial_overview, null, false, component);
  }

  public static FragmentDeviceproductserialOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceproductserialOverviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from this layout.
    return (FragmentDeviceproductserialOverviewBinding)bind(component, view, R.layout.fragment_deviceproductserial_overview);
  }
}
