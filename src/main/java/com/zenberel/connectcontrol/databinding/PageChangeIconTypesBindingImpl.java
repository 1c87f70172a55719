/*
 * Binds a three-column icon picker page: each column shows an icon name, an icon image and a
 * selected or unselected colour scheme, and a tap on it passes that column's icon type to a click
 * handler. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and recomputes only the views that depend on
 * them. Names and drawables come from SiteIcons for the current context and the position values.
 * The selected state comes from the pager adapter's isCurrentIconType for each position. Tap
 * callbacks read the icon type and handler fields at the moment of the click.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

/**
 * Implements the layout's abstract binding and also serves as the listener that the three numbered
 * click callbacks report back to.
 */
public class PageChangeIconTypesBindingImpl extends PageChangeIconTypesBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings finds every view through its binding tag, with no included
     * layouts and no id-only lookups.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * CardViews 1, 5 and 9 are the tap targets for columns one, two and three. LinearLayouts 2, 6
     * and 10 inside them receive the selected or unselected background colour.
     */
    @NonNull
    private final androidx.cardview.widget.CardView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Each callback carries a fixed source id that _internalCallbackOnClick uses to pick the
     * column; the ids are assigned in the constructor.
     */
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Maps 13 binding slots, indexes 0 to 12, and every one of them is consumed by the private
     * constructor below.
     */
    public PageChangeIconTypesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PageChangeIconTypesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked. Slots 3, 7
        // and 11 are the images and 4, 8 and 12 the texts of columns one to three.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the binding tags once each view has been resolved, so the tags no longer mark
        // these views.
        this.changeIconImageView1.setTag(null);
        this.changeIconImageView2.setTag(null);
        this.changeIconImageView3.setTag(null);
        this.changeIconTextView1.setTag(null);
        this.changeIconTextView2.setTag(null);
        this.changeIconTextView3.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.cardview.widget.CardView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (androidx.cardview.widget.CardView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (androidx.cardview.widget.CardView) bindings[9];
        this.mboundView9.setTag(null);
        // Associates this binding with the root view so the same binding can later be found from
        // that view.
        setRootTag(root);
        // listeners
        mCallback5 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 3);
        // mCallback3 has id 1 and goes on mboundView1, mCallback4 has id 2 on mboundView5, and
        // mCallback5 has id 3 on mboundView9. Each id selects iconType1, iconType2 or iconType3
        // respectively.
        mCallback4 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones field initializer with just the full-rebind bit, so the first pass
        // computes every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x200 is part of every mask in executeBindings, so it forces all columns to
                // refresh and is the only bit that attaches the click listeners. Any bits set
                // before this call are overwritten rather than merged.
                mDirtyFlags = 0x200L;
        }
        // Schedules executeBindings instead of running it here; views change only when that pass
        // runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work exactly while any dirty bit is still set; executeBindings
            // clears the bits at its start.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable id to its typed setter and returns false only when the id matches none
        // of the nine variables. A value of the wrong type fails with ClassCastException at the
        // cast.
        boolean variableSet = true;
        if (BR.iconType2 == variableId) {
            setIconType2((String) variable);
        }
        else if (BR.position3 == variableId) {
            // Unboxes the value to int, so passing null for any position variable throws
            // NullPointerException.
            setPosition3((int) variable);
        }
        else if (BR.changeIconPagerAdapter == variableId) {
            setChangeIconPagerAdapter((com.zenberel.connectcontrol.ui.settings.location_settings.ChangeIconViewPagerAdapter) variable);
        }
        else if (BR.iconType3 == variableId) {
            setIconType3((String) variable);
        }
        else if (BR.position2 == variableId) {
            setPosition2((int) variable);
        }
        else if (BR.position1 == variableId) {
            setPosition1((int) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.iconType1 == variableId) {
            setIconType1((String) variable);
        }
        else {
            // Unknown ids leave every field and dirty bit unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: write the field, set its bit under the lock, notify
     * observers, then request a rebind. Bits are 0x1 iconType2, 0x2 position3, 0x4 adapter, 0x8
     * iconType3, 0x10 position2, 0x20 position1, 0x40 clickHandler, 0x80 context and 0x100
     * iconType1.
     */
    public void setIconType2(@Nullable String IconType2) {
        this.mIconType2 = IconType2;
        synchronized(this) {
            // Bit 0x1 is in none of the executeBindings masks, so this change redraws nothing;
            // iconType2 is read only when column two is tapped. The same holds for iconType1 and
            // iconType3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.iconType2);
        super.requestRebind();
    }
    public void setPosition3(int Position3) {
        this.mPosition3 = Position3;
        synchronized(this) {
            // Position 3 feeds column three's name, image and colours, through masks 0x282, 0x286
            // and 0x206.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position3);
        super.requestRebind();
    }
    public void setChangeIconPagerAdapter(@Nullable com.zenberel.connectcontrol.ui.settings.location_settings.ChangeIconViewPagerAdapter ChangeIconPagerAdapter) {
        this.mChangeIconPagerAdapter = ChangeIconPagerAdapter;
        synchronized(this) {
            // The adapter decides the selected state, so this bit reaches the colour and image
            // masks of all three columns but none of the name masks.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.changeIconPagerAdapter);
        super.requestRebind();
    }
    public void setIconType3(@Nullable String IconType3) {
        this.mIconType3 = IconType3;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.iconType3);
        super.requestRebind();
    }
    public void setPosition2(int Position2) {
        this.mPosition2 = Position2;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.position2);
        super.requestRebind();
    }
    public void setPosition1(int Position1) {
        this.mPosition1 = Position1;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.position1);
        super.requestRebind();
    }
    /**
     * Bit 0x40 appears in no mask. A new handler takes effect at the next tap because the callback
     * reads mClickHandler at that point.
     */
    public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
        synchronized(this) {
            // Context feeds SiteIcons, so this bit refreshes the names and images of all three
            // columns but not their colours.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    public void setIconType1(@Nullable String IconType1) {
        this.mIconType1 = IconType1;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.iconType1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags under the lock. A setter called while this pass runs
        // therefore sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each field once so that every expression in this pass uses the same values.
        java.lang.String iconType2 = mIconType2;
        int position3 = mPosition3;
        com.zenberel.connectcontrol.ui.settings.location_settings.ChangeIconViewPagerAdapter changeIconPagerAdapter = mChangeIconPagerAdapter;
        java.lang.String iconType3 = mIconType3;
        int position2 = mPosition2;
        int position1 = mPosition1;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        android.content.Context context = mContext;
        java.lang.String iconType1 = mIconType1;

        // Defaults apply when a step is skipped or a source is null: false means the unselected
        // scheme, and null text or drawable is passed to the views as is.
        boolean changeIconPagerAdapterIsCurrentIconType3 = false;
        android.graphics.drawable.Drawable changeIconPagerAdapterSettingsIconImageAtPosition3 = null;
        int changeIconTextView3TextColor = 0;
        int mboundView10BackgroundColor = 0;
        java.lang.String iconManagerIconNameAtIndexPosition3 = null;
        com.zenberel.connectcontrol.utils.SiteIcons iconManager = null;
        boolean changeIconPagerAdapterIsCurrentIconType2 = false;
        android.graphics.drawable.Drawable changeIconPagerAdapterSettingsIconImageAtPosition2 = null;
        int changeIconTextView2TextColor = 0;
        int mboundView6BackgroundColor = 0;
        java.lang.String iconManagerIconNameAtIndexPosition2 = null;
        boolean changeIconPagerAdapterIsCurrentIconType1 = false;
        android.graphics.drawable.Drawable changeIconPagerAdapterSettingsIconImageAtPosition1 = null;
        int changeIconTextView1TextColor = 0;
        int mboundView2BackgroundColor = 0;
        java.lang.String iconManagerIconNameAtIndexPosition1 = null;

        // Mask 0x2b6 covers every bit that any column's name or image depends on. For example,
        // setPosition2(5) sets only 0x10. That enters this block and fetches iconManager, but
        // 0x286 & 0x10 is 0, so column three is skipped, and only column two's views are rewritten
        // below.
        if ((dirtyFlags & 0x2b6L) != 0) {
            if ((dirtyFlags & 0x286L) != 0) {
                // With no adapter the column counts as not selected.
                if (changeIconPagerAdapter != null) {
                    // read changeIconPagerAdapter.isCurrentIconType(position3)
                    changeIconPagerAdapterIsCurrentIconType3 = changeIconPagerAdapter.isCurrentIconType(position3);
                }
                if ((dirtyFlags & 0x206L) != 0) {
                    if (changeIconPagerAdapterIsCurrentIconType3) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x10000L;
                    }
                }
                // A selected column gets the roomTypeGreen background and colorPrimary text;
                // otherwise it gets lightGrey and black.
                if ((dirtyFlags & 0x206L) != 0) {
                    // read changeIconPagerAdapterIsCurrentIconType3 ? @color/roomTypeGreen : @color/lightGrey
                    mboundView10BackgroundColor = ((changeIconPagerAdapterIsCurrentIconType3) ? (getColorFromResource(mboundView10, R.color.roomTypeGreen)) : (getColorFromResource(mboundView10, R.color.lightGrey)));
                    // read changeIconPagerAdapterIsCurrentIconType3 ? @color/colorPrimary : @android:color/black
                    changeIconTextView3TextColor = ((changeIconPagerAdapterIsCurrentIconType3) ? (getColorFromResource(changeIconTextView3, R.color.colorPrimary)) : (getColorFromResource(changeIconTextView3, android.R.color.black)));
                }
            }
            // read iconManager
            iconManager = com.zenberel.connectcontrol.utils.SiteIcons.getInstance(context);
            // iconManager is fetched only inside the 0x2b6 block. The column-one and column-two
            // masks 0x2a4 and 0x294 are subsets of 0x2b6, so iconManager is always set whenever
            // those later blocks read it.
            if ((dirtyFlags & 0x282L) != 0) {
                if (iconManager != null) {
                    // read iconManager.iconNameAtIndex(position3)
                    iconManagerIconNameAtIndexPosition3 = iconManager.iconNameAtIndex(position3);
                }
            }
            // The image depends on both position and selected state, so it uses the wider 0x286
            // mask that includes the adapter bit.
            if ((dirtyFlags & 0x286L) != 0) {
                if (iconManager != null) {
                    // read iconManager.settingsIconImageAtIndex(position3, changeIconPagerAdapterIsCurrentIconType3)
                    changeIconPagerAdapterSettingsIconImageAtPosition3 = iconManager.settingsIconImageAtIndex(position3, changeIconPagerAdapterIsCurrentIconType3);
                }
            }
        }
        // Column two repeats column three's steps with position2: name under 0x290, colours under
        // 0x214, and the adapter query and image under the whole 0x294 mask.
        if ((dirtyFlags & 0x294L) != 0) {
            if ((dirtyFlags & 0x290L) != 0) {
                if (iconManager != null) {
                    // read iconManager.iconNameAtIndex(position2)
                    iconManagerIconNameAtIndexPosition2 = iconManager.iconNameAtIndex(position2);
                }
            }
            // Inside 0x294 the adapter is queried unconditionally, because both the image and the
            // colours need the selected state.
            if (changeIconPagerAdapter != null) {
                // read changeIconPagerAdapter.isCurrentIconType(position2)
                changeIconPagerAdapterIsCurrentIconType2 = changeIconPagerAdapter.isCurrentIconType(position2);
            }
            if ((dirtyFlags & 0x214L) != 0) {
                if (changeIconPagerAdapterIsCurrentIconType2) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                }
            }
            if (iconManager != null) {
                // read iconManager.settingsIconImageAtIndex(position2, changeIconPagerAdapterIsCurrentIconType2)
                changeIconPagerAdapterSettingsIconImageAtPosition2 = iconManager.settingsIconImageAtIndex(position2, changeIconPagerAdapterIsCurrentIconType2);
            }
            if ((dirtyFlags & 0x214L) != 0) {
                // read changeIconPagerAdapterIsCurrentIconType2 ? @color/roomTypeGreen : @color/lightGrey
                mboundView6BackgroundColor = ((changeIconPagerAdapterIsCurrentIconType2) ? (getColorFromResource(mboundView6, R.color.roomTypeGreen)) : (getColorFromResource(mboundView6, R.color.lightGrey)));
                // read changeIconPagerAdapterIsCurrentIconType2 ? @color/colorPrimary : @android:color/black
                changeIconTextView2TextColor = ((changeIconPagerAdapterIsCurrentIconType2) ? (getColorFromResource(changeIconTextView2, R.color.colorPrimary)) : (getColorFromResource(changeIconTextView2, android.R.color.black)));
            }
        }
        // Column one uses position1, with name mask 0x2a0, colour mask 0x224 and image mask 0x2a4.
        if ((dirtyFlags & 0x2a4L) != 0) {
            if ((dirtyFlags & 0x2a0L) != 0) {
                if (iconManager != null) {
                    // read iconManager.iconNameAtIndex(position1)
                    iconManagerIconNameAtIndexPosition1 = iconManager.iconNameAtIndex(position1);
                }
            }
            if (changeIconPagerAdapter != null) {
                // read changeIconPagerAdapter.isCurrentIconType(position1)
                changeIconPagerAdapterIsCurrentIconType1 = changeIconPagerAdapter.isCurrentIconType(position1);
            }
            if ((dirtyFlags & 0x224L) != 0) {
                if (changeIconPagerAdapterIsCurrentIconType1) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000L;
                }
            }
            if (iconManager != null) {
                // read iconManager.settingsIconImageAtIndex(position1, changeIconPagerAdapterIsCurrentIconType1)
                changeIconPagerAdapterSettingsIconImageAtPosition1 = iconManager.settingsIconImageAtIndex(position1, changeIconPagerAdapterIsCurrentIconType1);
            }
            if ((dirtyFlags & 0x224L) != 0) {
                // read changeIconPagerAdapterIsCurrentIconType1 ? @color/roomTypeGreen : @color/lightGrey
                mboundView2BackgroundColor = ((changeIconPagerAdapterIsCurrentIconType1) ? (getColorFromResource(mboundView2, R.color.roomTypeGreen)) : (getColorFromResource(mboundView2, R.color.lightGrey)));
                // read changeIconPagerAdapterIsCurrentIconType1 ? @color/colorPrimary : @android:color/black
                changeIconTextView1TextColor = ((changeIconPagerAdapterIsCurrentIconType1) ? (getColorFromResource(changeIconTextView1, R.color.colorPrimary)) : (getColorFromResource(changeIconTextView1, android.R.color.black)));
            }
        }
        // setContentDescription exists only from platform level 4, so older devices get the text
        // but no description.
        if ((dirtyFlags & 0x2a0L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.changeIconImageView1.setContentDescription(iconManagerIconNameAtIndexPosition1);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changeIconTextView1, iconManagerIconNameAtIndexPosition1);
        }
        // The image is written even when it is null, which clears any previous drawable.
        if ((dirtyFlags & 0x2a4L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.changeIconImageView1, changeIconPagerAdapterSettingsIconImageAtPosition1);
        }
        if ((dirtyFlags & 0x290L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.changeIconImageView2.setContentDescription(iconManagerIconNameAtIndexPosition2);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changeIconTextView2, iconManagerIconNameAtIndexPosition2);
        }
        if ((dirtyFlags & 0x294L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.changeIconImageView2, changeIconPagerAdapterSettingsIconImageAtPosition2);
        }
        if ((dirtyFlags & 0x282L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.changeIconImageView3.setContentDescription(iconManagerIconNameAtIndexPosition3);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changeIconTextView3, iconManagerIconNameAtIndexPosition3);
        }
        if ((dirtyFlags & 0x286L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.changeIconImageView3, changeIconPagerAdapterSettingsIconImageAtPosition3);
        }
        // Colour writes happen only when position or adapter bits are dirty. A context change
        // alone leaves the colours as they are.
        if ((dirtyFlags & 0x224L) != 0) {
            this.changeIconTextView1.setTextColor(changeIconTextView1TextColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView2BackgroundColor));
        }
        if ((dirtyFlags & 0x214L) != 0) {
            this.changeIconTextView2.setTextColor(changeIconTextView2TextColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView6BackgroundColor));
        }
        if ((dirtyFlags & 0x206L) != 0) {
            this.changeIconTextView3.setTextColor(changeIconTextView3TextColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView10BackgroundColor));
        }
        // Only the full-rebind bit attaches listeners. The callbacks never need replacing because
        // they look up the handler and icon type at click time.
        if ((dirtyFlags & 0x200L) != 0) {
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback4);
            this.mboundView9.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // iconType2
        java.lang.String iconType2 = mIconType2;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;
        // iconType1
        java.lang.String iconType1 = mIconType1;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler1 = mClickHandler;
        // iconType3
        java.lang.String iconType3 = mIconType3;
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler2 = mClickHandler;

        // Any source id other than 1, 2 or 3 does nothing.
        switch(sourceId) {
            case 2: {
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler != null);
                // A tap with no handler set is silently ignored.
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onClick(iconType2);
                }
                break;
            }
            case 1: {
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler1 != null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler1.onClick(iconType1);
                }
                break;
            }
            case 3: {
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler2 != null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler2.onClick(iconType3);
                }
                break;
            }
        }
    }

    /**
     * No observable fields are registered, so there is never a field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
