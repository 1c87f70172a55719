/*
 * Declares the binding for one language row in the location settings list. It exposes a name
 * TextView and an icon ImageView, plus four bindable values: the Language, the
 * LanguageRecyclerViewAdapter, a display name and a TypedClickHandler.
 * RowLocationLanguageMappingBindingImpl implements the setters. It derives the icon from the
 * adapter and language, and on a row click it passes the language to the handler. The static
 * inflate and bind overloads tie the binding to row_location_language_mapping.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.enums.Language;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.location_settings.LanguageRecyclerViewAdapter;

public abstract class RowLocationLanguageMappingBinding extends ViewDataBinding {
  @NonNull
  public final TextView languageNameTextView;

  @NonNull
  public final ImageView selectedLanguageIconImageView;

  /**
   * Used both to fetch the icon through the adapter and as the argument passed to the click
   * handler.
   */
  @Bindable
  protected Language mLanguage;

  /**
   * Read only for its getIconDrawable result; with no adapter set the icon view gets a null
   * drawable.
   */
  @Bindable
  protected LanguageRecyclerViewAdapter mAdapter;

  /**
   * Written to the name text and also used as the icon's content description.
   */
  @Bindable
  protected String mLanguageName;

  /**
   * Read when a click happens rather than when views are bound, so replacing it changes no view.
   */
  @Bindable
  protected TypedClickHandler mClickHandler;

  /**
   * Receives the two views already picked out by the subclass's view mapping and keeps them as
   * final public fields.
   */
  protected RowLocationLanguageMappingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView languageNameTextView, ImageView selectedLanguageIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.languageNameTextView = languageNameTextView;
    this.selectedLanguageIconImageView = selectedLanguageIconImageView;
  }

  public abstract void setLanguage(@Nullable Language language);

  @Nullable
  public Language getLanguage() {
    return mLanguage;
  }

  public abstract void setAdapter(@Nullable LanguageRecyclerViewAdapter adapter);

  @Nullable
  public LanguageRecyclerViewAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setLanguageName(@Nullable String languageName);

  @Nullable
  public String getLanguageName() {
    return mLanguageName;
  }

  public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

  @Nullable
  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static RowLocationLanguageMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; every inflate path ends in inflateInternal
    // with the row_location_language_mapping layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowLocationLanguageMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowLocationLanguageMappingBinding>inflateInternal(inflater, R.layout.row_location_language_mapping, root, attachToRoot, component);
  }

  @NonNull
  public static RowLocationLanguageMappingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowLocationLanguageMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false yields a detached root that the caller must add to a
    // hierarchy.
    return ViewDataBinding.<RowLocationLanguageMappingBinding>inflateInternal(inflater, R.layout.row_location_language_mapping, null, false, component);
  }

  public static RowLocationLanguageMappingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowLocationLanguageMappingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of a row_location_language_mapping layout.
    return (RowLocationLanguageMappingBinding)bind(component, view, R.layout.row_location_language_mapping);
  }
}
