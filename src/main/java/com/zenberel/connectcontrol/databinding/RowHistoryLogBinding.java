/*
 * Declares the history-log row binding: three public TextViews for the action, the nickname of who
 * performed it and a date text, plus bindable ActionLog and Context values. The abstract setters
 * are implemented by RowHistoryLogBindingImpl, which derives all three texts from these two
 * values. The static inflate and bind overloads tie the binding to row_history_log.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.ActionLog;
import com.zenberel.connectcontrol.R;

public abstract class RowHistoryLogBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final TextView performedByNickNameTextView;

  @NonNull
  public final TextView performedOnDataTextView;

  /**
   * The Impl reads mLog for all three texts and mContext only for the date text, which is
   * recomputed when either changes.
   */
  @Bindable
  protected ActionLog mLog;

  @Bindable
  protected Context mContext;

  /**
   * Takes the three TextViews already picked out by the subclass's view mapping and keeps them as
   * final public fields.
   */
  protected RowHistoryLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionTextView, TextView performedByNickNameTextView,
      TextView performedOnDataTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionTextView = actionTextView;
    this.performedByNickNameTextView = performedByNickNameTextView;
    this.performedOnDataTextView = performedOnDataTextView;
  }

  public abstract void setLog(@Nullable ActionLog log);

  @Nullable
  public ActionLog getLog() {
    return mLog;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  @NonNull
  public static RowHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so all inflate paths end in inflateInternal
    // with the row_history_log layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowHistoryLogBinding>inflateInternal(inflater, R.layout.row_history_log, root, attachToRoot, component);
  }

  @NonNull
  public static RowHistoryLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false yields a detached root that the caller must add to a
    // hierarchy.
    return ViewDataBinding.<RowHistoryLogBinding>inflateInternal(inflater, R.layout.row_history_log, null, false, component);
  }

  public static RowHistoryLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowHistoryLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a row_history_log layout.
    return (RowHistoryLogBinding)bind(component, view, R.layout.row_history_log);
  }
}
