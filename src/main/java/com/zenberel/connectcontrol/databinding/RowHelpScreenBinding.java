/*
 * Declares the data-bound help row: a description text view and an image view reached by field,
 * plus a bindable icon drawable and title string. The setters are abstract, so a concrete subclass
 * does the storing and the view updates, while the getters return the stored fields. The static
 * factories inflate R.layout.row_help_screen or bind an existing view through inflateInternal or
 * bind. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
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

import com.zenberel.connectcontrol.R;

public abstract class RowHelpScreenBinding extends ViewDataBinding {
  @NonNull
  public final TextView helpScreenItemDescription;

  @NonNull
  public final ImageView helpScreenItemImage;

  /**
   * Protected so a concrete setIcon can store it; getIcon returns it unchanged.
   */
  @Bindable
  protected Drawable mIcon;

  /**
   * Protected so a concrete setTitle can store it; getTitle returns it unchanged.
   */
  @Bindable
  protected String mTitle;

  /**
   * The subclass passes in both views along with _localFieldCount, the number of observable fields
   * it tracks.
   */
  protected RowHelpScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView helpScreenItemDescription, ImageView helpScreenItemImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpScreenItemDescription = helpScreenItemDescription;
    this.helpScreenItemImage = helpScreenItemImage;
  }

  public abstract void setIcon(@Nullable Drawable Icon);

  @Nullable
  public Drawable getIcon() {
    return mIcon;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static RowHelpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_help_screen, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RowHelpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated row is also added to root.
    return ViewDataBinding.<RowHelpScreenBinding>inflateInternal(inflater, R.layout.row_help_screen, root, attachToRoot, component);
  }

  @NonNull
  public static RowHelpScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_help_screen, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RowHelpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row is detached and gets no parent layout parameters.
    return ViewDataBinding.<RowHelpScreenBinding>inflateInternal(inflater, R.layout.row_help_screen, null, false, component);
  }

  @NonNull
  public static RowHelpScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RowHelpScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws ClassCastException if the binding found for the view is of another type.
    return (RowHelpScreenBinding)bind(component, view, R.layout.row_help_screen);
  }
}
