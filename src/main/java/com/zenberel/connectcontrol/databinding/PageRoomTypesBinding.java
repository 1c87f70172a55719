/*
 * Declares the binding surface for the room types page: seven views from the page_room_types
 * layout and ten bindable values, which are three room types, three positions, a context, a click
 * handler, a pager adapter and a visibility flag for the third position. Setters are abstract and
 * left to a concrete subclass, while getters return whatever value was last stored. The static
 * inflate and bind methods create instances through ViewDataBinding for that one layout resource.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomTypePagerAdapter;

/**
 * Subclasses must implement every abstract setter; the protected fields hold the values those
 * setters store.
 */
public abstract class PageRoomTypesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView roomDetailsTypeImageView1;

  @NonNull
  public final ImageView roomDetailsTypeImageView2;

  @NonNull
  public final ImageView roomDetailsTypeImageView3;

  @NonNull
  public final TextView roomDetailsTypeTextView1;

  @NonNull
  public final TextView roomDetailsTypeTextView2;

  @NonNull
  public final TextView roomDetailsTypeTextView3;

  /**
   * row1 is the only view kept here that is not one of the three image and text pairs.
   */
  @NonNull
  public final LinearLayout row1;

  /**
   * These fields start at Java defaults (null, 0 and false) until a setter runs, so the getters
   * return those defaults before binding.
   */
  @Bindable
  protected RoomType mRoomType1;

  @Bindable
  protected RoomType mRoomType2;

  @Bindable
  protected RoomType mRoomType3;

  @Bindable
  protected int mPosition1;

  @Bindable
  protected int mPosition2;

  @Bindable
  protected int mPosition3;

  @Bindable
  protected Context mContext;

  @Bindable
  protected TypedClickHandler mClickHandler;

  @Bindable
  protected RoomTypePagerAdapter mRoomTypePagerAdapter;

  @Bindable
  protected boolean mPosition3Visible;

  /**
   * Stores the views that the subclass resolves from the layout; _localFieldCount is passed
   * straight to ViewDataBinding.
   */
  protected PageRoomTypesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView roomDetailsTypeImageView1, ImageView roomDetailsTypeImageView2,
      ImageView roomDetailsTypeImageView3, TextView roomDetailsTypeTextView1,
      TextView roomDetailsTypeTextView2, TextView roomDetailsTypeTextView3, LinearLayout row1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roomDetailsTypeImageView1 = roomDetailsTypeImageView1;
    this.roomDetailsTypeImageView2 = roomDetailsTypeImageView2;
    this.roomDetailsTypeImageView3 = roomDetailsTypeImageView3;
    this.roomDetailsTypeTextView1 = roomDetailsTypeTextView1;
    this.roomDetailsTypeTextView2 = roomDetailsTypeTextView2;
    this.roomDetailsTypeTextView3 = roomDetailsTypeTextView3;
    this.row1 = row1;
  }

  public abstract void setRoomType1(@Nullable RoomType roomType1);

  public RoomType getRoomType1() {
    return mRoomType1;
  }

  public abstract void setRoomType2(@Nullable RoomType roomType2);

  public RoomType getRoomType2() {
    return mRoomType2;
  }

  public abstract void setRoomType3(@Nullable RoomType roomType3);

  public RoomType getRoomType3() {
    return mRoomType3;
  }

  public abstract void setPosition1(int position1);

  public int getPosition1() {
    return mPosition1;
  }

  public abstract void setPosition2(int position2);

  public int getPosition2() {
    return mPosition2;
  }

  public abstract void setPosition3(int position3);

  public int getPosition3() {
    return mPosition3;
  }

  public abstract void setContext(@Nullable Context context);

  public Context getContext() {
    return mContext;
  }

  public abstract void setClickHandler(@Nullable TypedClickHandler clickHandler);

  public TypedClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setRoomTypePagerAdapter(@Nullable RoomTypePagerAdapter roomTypePagerAdapter);

  public RoomTypePagerAdapter getRoomTypePagerAdapter() {
    return mRoomTypePagerAdapter;
  }

  /**
   * Alone among the bindable values this one is a boolean flag for the third position rather than
   * data for it.
   */
  public abstract void setPosition3Visible(boolean position3Visible);

  public boolean getPosition3Visible() {
    return mPosition3Visible;
  }

  @NonNull
  public static PageRoomTypesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PageRoomTypesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates page_room_types into root and attaches it only when attachToRoot is true.
    return ViewDataBinding.<PageRoomTypesBinding>inflateInternal(inflater, R.layout.page_room_types, root, attachToRoot, component);
  }

  @NonNull
  public static PageRoomTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PageRoomTypesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and no attachment, the caller must add the returned root view itself.
    return ViewDataBinding.<PageRoomTypesBinding>inflateInternal(inflater, R.layout.page_room_types, null, false, component);
  }

  /**
   * Binds to a view tree that has already been inflated, using the default component.
   */
  public static PageRoomTypesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageRoomTypesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from page_room_types.
    return (PageRoomTypesBinding)bind(component, view, R.layout.page_room_types);
  }
}
