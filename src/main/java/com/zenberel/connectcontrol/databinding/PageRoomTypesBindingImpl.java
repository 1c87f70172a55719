/*
 * Binds a page of up to three room-type cards: each slot shows a label and content description
 * from RoomTypeIcons and a drawable, text color and background color from the
 * RoomTypePagerAdapter, all chosen by that slot's position. Each setter records its value, sets
 * one bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits
 * under the lock and updates only the views whose masks match. A click on a card is routed by
 * source id through _internalCallbackOnClick, which passes that slot's current RoomType to the
 * click handler.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.generated.callback.OnClickListener;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomTypePagerAdapter;
import com.zenberel.connectcontrol.utils.RoomTypeIcons;

/**
 * Acts as the listener for the three card click callbacks, which report back by source id 1, 2 or
 * 3.
 */
public class PageRoomTypesBindingImpl extends PageRoomTypesBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings places views only by their binding index and there are
     * no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout boundView0;
    /**
     * Cards boundView1, boundView5 and boundView9 are slots 1, 2 and 3. Each gets a click
     * listener, and only boundView9 can be hidden.
     */
    @androidx.annotation.NonNull
    private final androidx.cardview.widget.CardView boundView1;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout boundView10;
    @androidx.annotation.NonNull
    private final androidx.cardview.widget.CardView boundView5;
    /**
     * boundView6 and boundView10 take the background colors of slots 2 and 3. The slot 1
     * background goes to row1 from the superclass instead.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout boundView6;
    @androidx.annotation.NonNull
    private final androidx.cardview.widget.CardView boundView9;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mboundView12;
    /**
     * mboundView4 carries id 1 and goes on boundView1, mboundView8 carries id 2 and goes on
     * boundView5, and mboundView12 carries id 3 and goes on boundView9.
     */
    @Nullable
    private final android.view.View.OnClickListener mboundView4;
    @Nullable
    private final android.view.View.OnClickListener mboundView8;

    /**
     * mapBindings walks the root and fills a 13-entry array. Each view is stored at its binding
     * index, from 0 to 12.
     */
    public PageRoomTypesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Index map: 3, 7 and 11 are the slot images, 4, 8 and 12 the slot texts, and 2 is row1. The 0
     * passed to super means no observable fields are watched.
     */
    private PageRoomTypesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Each view's tag is cleared once the array holds the view.
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (androidx.cardview.widget.CardView) bindings[1];
        this.boundView1.setTag(null);
        this.boundView10 = (android.widget.LinearLayout) bindings[10];
        this.boundView10.setTag(null);
        this.boundView5 = (androidx.cardview.widget.CardView) bindings[5];
        this.boundView5.setTag(null);
        this.boundView6 = (android.widget.LinearLayout) bindings[6];
        this.boundView6.setTag(null);
        this.boundView9 = (androidx.cardview.widget.CardView) bindings[9];
        this.boundView9.setTag(null);
        this.roomDetailsTypeImageView1.setTag(null);
        this.roomDetailsTypeImageView2.setTag(null);
        this.roomDetailsTypeImageView3.setTag(null);
        this.roomDetailsTypeTextView1.setTag(null);
        this.roomDetailsTypeTextView2.setTag(null);
        this.roomDetailsTypeTextView3.setTag(null);
        this.row1.setTag(null);
        // Stores this binding on the root view, so later lookups on that view return it.
        setRootTag(root);
        // listeners
        mboundView12 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        mboundView4 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        mboundView8 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        // Schedules the first full bind, so every view gets its values even before any setter is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x400 is part of every mask tested in
                // executeBindings, so the next pass recomputes and reapplies everything.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including ones no view depends on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.position3 == variableId) {
            setPosition3((int) variable);
        }
        else if (BR.position1 == variableId) {
            setPosition1((int) variable);
        }
        else if (BR.roomType2 == variableId) {
            setRoomType2((com.minelix.connectcommon.model.agent.enums.RoomType) variable);
        }
        else if (BR.position3Visible == variableId) {
            setPosition3Visible((boolean) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.position2 == variableId) {
            setPosition2((int) variable);
        }
        else if (BR.roomType1 == variableId) {
            setRoomType1((com.minelix.connectcommon.model.agent.enums.RoomType) variable);
        }
        else if (BR.roomType3 == variableId) {
            setRoomType3((com.minelix.connectcommon.model.agent.enums.RoomType) variable);
        }
        else if (BR.roomTypePagerAdapter == variableId) {
            setRoomTypePagerAdapter((com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomTypePagerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition3(int Position3) {
        this.mPosition3 = Position3;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position3);
        super.requestRebind();
    }
    @Override
    public void setPosition1(int Position1) {
        this.mPosition1 = Position1;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position1);
        super.requestRebind();
    }
    @Override
    public void setRoomType2(@Nullable com.minelix.connectcommon.model.agent.enums.RoomType RoomType2) {
        this.mRoomType2 = RoomType2;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.roomType2);
        super.requestRebind();
    }
    @Override
    public void setPosition3Visible(boolean Position3Visible) {
        this.mPosition3Visible = Position3Visible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.position3Visible);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    @Override
    public void setPosition2(int Position2) {
        this.mPosition2 = Position2;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.position2);
        super.requestRebind();
    }
    @Override
    public void setRoomType1(@Nullable com.minelix.connectcommon.model.agent.enums.RoomType RoomType1) {
        this.mRoomType1 = RoomType1;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.roomType1);
        super.requestRebind();
    }
    @Override
    public void setRoomType3(@Nullable com.minelix.connectcommon.model.agent.enums.RoomType RoomType3) {
        this.mRoomType3 = RoomType3;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.roomType3);
        super.requestRebind();
    }
    @Override
    public void setRoomTypePagerAdapter(@Nullable com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomTypePagerAdapter RoomTypePagerAdapter) {
        this.mRoomTypePagerAdapter = RoomTypePagerAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.roomTypePagerAdapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int position3 = mPosition3;
        int position1 = mPosition1;
        com.minelix.connectcommon.model.agent.enums.RoomType roomType2 = mRoomType2;
        boolean strPosition3Visible = mPosition3Visible;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        android.content.Context context = mContext;
        int position2 = mPosition2;
        com.minelix.connectcommon.model.agent.enums.RoomType roomType1 = mRoomType1;
        com.minelix.connectcommon.model.agent.enums.RoomType roomType3 = mRoomType3;
        com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomTypePagerAdapter roomTypePagerAdapter = mRoomTypePagerAdapter;
        // These defaults are used when their source is missing. 0 equals View.VISIBLE, a color of
        // 0 is fully transparent ARGB, and a null string or drawable clears the view.
        int typePage3Visibility = 0;
        RoomTypeIcons roomTypeIcons = null;
        java.lang.String strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition31 = null;
        java.lang.String strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition21 = null;
        java.lang.String strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition11 = null;
        int strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition31 = 0;
        int strConvRoomTypePagerAdapterGetTextColorStrConvPosition31 = 0;
        int strConvRoomTypePagerAdapterGetTextColorStrConvPosition11 = 0;
        int strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition11 = 0;
        int strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition21 = 0;
        int strConvRoomTypePagerAdapterGetTextColorStrConvPosition21 = 0;
        android.graphics.drawable.Drawable strConvRoomTypePagerAdapterGetDrawableStrConvPosition11 = null;
        android.graphics.drawable.Drawable strConvRoomTypePagerAdapterGetDrawableStrConvPosition31 = null;
        android.graphics.drawable.Drawable strConvRoomTypePagerAdapterGetDrawableStrConvPosition21 = null;

        // The flag works inverted: position3Visible true gives View.GONE, and false gives
        // View.VISIBLE.
        if ((dirtyFlags & 0x408L) != 0) {

                if (strPosition3Visible) {
                    dirtyFlags |= 0x1000L;
                    typePage3Visibility = View.GONE;
                }
                else {
                    dirtyFlags |= 0x800L;
                    typePage3Visibility = View.VISIBLE;
                }
        }
        // icon names depend on the context and the positions
        if ((dirtyFlags & 0x463L) != 0) {
            // Fetched for any change to context, position1, position2 or position3, or on a full
            // rebind. If it is null, the names stay null and the labels and content descriptions
            // below are cleared.
            roomTypeIcons = RoomTypeIcons.getInstance(context);

            // Trace for setPosition3 alone: dirtyFlags is 0x1, and 0x1 & 0x463 enters this block.
            // Then 0x1 & 0x421 looks up slot 3's name, while 0x422 and 0x460 do not match.
            if ((dirtyFlags & 0x421L) != 0 && roomTypeIcons != null) {
                strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition31 = roomTypeIcons.iconNameAtIndex(position3);
            }
            if ((dirtyFlags & 0x422L) != 0 && roomTypeIcons != null) {
                strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition11 = roomTypeIcons.iconNameAtIndex(position1);
            }
        }
        // 0x460 is a subset of 0x463, so whenever this fires, roomTypeIcons was already fetched
        // above.
        if ((dirtyFlags & 0x460L) != 0 && roomTypeIcons != null) {
            strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition21 = roomTypeIcons.iconNameAtIndex(position2);
        }
        // colors and drawables depend on the adapter and the positions
        if ((dirtyFlags & 0x643L) != 0) {

                if ((dirtyFlags & 0x601L) != 0 && roomTypePagerAdapter != null) {
                    strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition31 = roomTypePagerAdapter.getBackgroundColor(position3);
                    strConvRoomTypePagerAdapterGetTextColorStrConvPosition31 = roomTypePagerAdapter.getTextColor(position3);
                    strConvRoomTypePagerAdapterGetDrawableStrConvPosition31 = roomTypePagerAdapter.getDrawable(position3);
                }
                if ((dirtyFlags & 0x602L) != 0 && roomTypePagerAdapter != null) {
                    strConvRoomTypePagerAdapterGetDrawableStrConvPosition11 = roomTypePagerAdapter.getDrawable(position1);
                    strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition11 = roomTypePagerAdapter.getBackgroundColor(position1);
                    strConvRoomTypePagerAdapterGetTextColorStrConvPosition11 = roomTypePagerAdapter.getTextColor(position1);
                }
                if ((dirtyFlags & 0x640L) != 0 && roomTypePagerAdapter != null) {
                    strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition21 = roomTypePagerAdapter.getBackgroundColor(position2);
                    strConvRoomTypePagerAdapterGetDrawableStrConvPosition21 = roomTypePagerAdapter.getDrawable(position2);
                    strConvRoomTypePagerAdapterGetTextColorStrConvPosition21 = roomTypePagerAdapter.getTextColor(position2);
                }
        }
        // Listeners are attached only on a full rebind. They read the handler and room types when
        // clicked, so value changes need no reattachment.
        if ((dirtyFlags & 0x400L) != 0) {

            this.boundView1.setOnClickListener(mboundView4);
            this.boundView5.setOnClickListener(mboundView8);
            this.boundView9.setOnClickListener(mboundView12);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // convertColorToDrawable wraps the int color in a ColorDrawable, so that setBackground
            // can take it.
            ViewBindingAdapter.setBackground(this.boundView10, Converters.convertColorToDrawable(strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition31));
            ImageViewBindingAdapter.setImageDrawable(this.roomDetailsTypeImageView3, strConvRoomTypePagerAdapterGetDrawableStrConvPosition31);
            this.roomDetailsTypeTextView3.setTextColor(strConvRoomTypePagerAdapterGetTextColorStrConvPosition31);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            ViewBindingAdapter.setBackground(this.boundView6, Converters.convertColorToDrawable(strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition21));
            ImageViewBindingAdapter.setImageDrawable(this.roomDetailsTypeImageView2, strConvRoomTypePagerAdapterGetDrawableStrConvPosition21);
            this.roomDetailsTypeTextView2.setTextColor(strConvRoomTypePagerAdapterGetTextColorStrConvPosition21);
        }
        if ((dirtyFlags & 0x408L) != 0) {

            // Uses the value worked out above under the same 0x408 mask.
            this.boundView9.setVisibility(typePage3Visibility);
        }
        if ((dirtyFlags & 0x422L) != 0) {

            // The label string doubles as the image's content description, which is set only when
            // the build SDK is 4 or higher.
            if (getBuildSdkInt() >= 4) {
                this.roomDetailsTypeImageView1.setContentDescription(strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition11);
            }
            TextViewBindingAdapter.setText(this.roomDetailsTypeTextView1, strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition11);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // Slot 1 uses row1 for its background, where slots 2 and 3 use boundView6 and
            // boundView10.
            ImageViewBindingAdapter.setImageDrawable(this.roomDetailsTypeImageView1, strConvRoomTypePagerAdapterGetDrawableStrConvPosition11);
            this.roomDetailsTypeTextView1.setTextColor(strConvRoomTypePagerAdapterGetTextColorStrConvPosition11);
            ViewBindingAdapter.setBackground(this.row1, Converters.convertColorToDrawable(strConvRoomTypePagerAdapterGetBackgroundColorStrConvPosition11));
        }
        if ((dirtyFlags & 0x460L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.roomDetailsTypeImageView2.setContentDescription(strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition21);
            }
            TextViewBindingAdapter.setText(this.roomDetailsTypeTextView2, strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition21);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.roomDetailsTypeImageView3.setContentDescription(strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition31);
            }
            TextViewBindingAdapter.setText(this.roomDetailsTypeTextView3, strConvRoomTypeIconsGetInstanceIconNameAtIndexStrConvPosition31);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match the listener ids created in the constructor. The current handler and
        // room type are read at click time. Nothing happens when the handler is null, and a null
        // room type is passed through as is.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
                com.minelix.connectcommon.model.agent.enums.RoomType roomType3 = mRoomType3;
                if (clickHandler != null) {
                    clickHandler.onClick(roomType3);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
                com.minelix.connectcommon.model.agent.enums.RoomType roomType1 = mRoomType1;
                if (clickHandler != null) {
                    clickHandler.onClick(roomType1);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
                com.minelix.connectcommon.model.agent.enums.RoomType roomType2 = mRoomType2;
                if (clickHandler != null) {
                    clickHandler.onClick(roomType2);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position3
        flag 1 (0x2L): position1
        flag 2 (0x4L): roomType2
        flag 3 (0x8L): position3Visible
        flag 4 (0x10L): clickHandler
        flag 5 (0x20L): context
        flag 6 (0x40L): position2
        flag 7 (0x80L): roomType1
        flag 8 (0x100L): roomType3
        flag 9 (0x200L): roomTypePagerAdapter
        flag 10 (0x400L): null
        flag 11 (0x800L): strPosition3Visible?View.GONE:View.VISIBLE
        flag 12 (0x1000L): strPosition3Visible?View.GONE:View.VISIBLE
    flag mapping end*/
}
