/*
 * Declares the row binding for a paired app entry: a container layout with date and title text
 * views, plus four bindable values, the pairing, a selected flag, a click handler and a Context.
 * Instances come from inflating R.layout.row_paired_apps or from binding an existing view. Values
 * go in through the abstract setters, whose concrete subclass schedules the view refresh. The
 * getters return the stored value right away, before any rebind.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.AppPairing;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public abstract class RowPairedAppsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView datePairedAppTextView;

  @NonNull
  public final TextView titlePairedAppTextView;

  /**
   * A primitive, so it reads false until setSelected is called; the subclass uses it to pick the
   * container's background colour.
   */
  @Bindable
  protected boolean mSelected;

  @Bindable
  protected AppPairing mPairedApp;

  @Bindable
  protected TypedClickHandler mClickHandler;

  /**
   * Used to format the pairing timestamp into the date text; a new Context changes the date but
   * not the title.
   */
  @Bindable
  protected Context mContext;

  /**
   * container is also the row's root view, index 0 of the mapped views.
   */
  protected RowPairedAppsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView datePairedAppTextView, TextView titlePairedAppTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.datePairedAppTextView = datePairedAppTextView;
    this.titlePairedAppTextView = titlePairedAppTextView;
  }

  public abstract void setPairedApp(@Nullable AppPairing pairedApp);

  public AppPairing getPairedApp() {
    return mPairedApp;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setContext(@Nullable Context context);

  public Context getContext() {
    return mContext;
  }

  @NonNull
  public static RowPairedAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; with attachToRoot false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowPairedAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowPairedAppsBinding>inflateInternal(inflater, R.layout.row_paired_apps, root, attachToRoot, component);
  }

  @NonNull
  public static RowPairedAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowPairedAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is returned detached and without layout parameters taken from a
    // parent.
    return ViewDataBinding.<RowPairedAppsBinding>inflateInternal(inflater, R.layout.row_paired_apps, null, false, component);
  }

  public static RowPairedAppsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowPairedAppsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from row_paired_apps; the layout id tells the lookup which
    // binding to build.
    return (RowPairedAppsBinding)bind(component, view, R.layout.row_paired_apps);
  }
}
