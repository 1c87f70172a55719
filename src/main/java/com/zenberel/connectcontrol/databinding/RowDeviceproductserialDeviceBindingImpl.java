/*
 * Binds one device row to its views: a title label, a room icon, a serial text, a connection
 * status text and a fifth image whose visibility follows the cloud connection and new-added flags.
 * Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits under the lock, adds derived bits for the branches it picks,
 * and updates only the views whose bits are set. Clicks on the five bound views each go through
 * their own OnClickListener into _internalCallbackOnClick, which reads the current position and
 * handler when the click happens, so position and rowSelected change no view on their own.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.generated.callback.OnClickListener;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

/**
 * Implements OnClickListener.Listener so the per-view listeners built in the constructor can call
 * back into _internalCallbackOnClick, each with its own source id.
 */
public class RowDeviceproductserialDeviceBindingImpl extends RowDeviceproductserialDeviceBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Binding indexes 3, 4 and 5: the serial text, the connection status text, and the image whose
     * visibility depends on the connection and new-added state.
     */
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final ImageView mboundView5;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback39;
    @Nullable
    private final View.OnClickListener mCallback37;
    @Nullable
    private final View.OnClickListener mCallback35;
    @Nullable
    private final View.OnClickListener mCallback38;
    @Nullable
    private final View.OnClickListener mCallback36;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowDeviceproductserialDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's 6 views into an array indexed 0 to 5; there are no
        // included layouts and no id-only views, so both static tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RowDeviceproductserialDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes 1 and 2 go to the superclass, which exposes them as roomIcon and titleLabel; a
        // local field count of 0 means no observable objects are tracked.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing each tag removes the binding marker that mapBindings used to find the view.
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.roomIcon.setTag(null);
        this.titleLabel.setTag(null);
        // Tags the root with this binding so a later lookup on the same view finds it.
        setRootTag(root);
        // listeners
        mCallback39 = new OnClickListener(this, 5);
        mCallback37 = new OnClickListener(this, 3);
        mCallback35 = new OnClickListener(this, 1);
        mCallback38 = new OnClickListener(this, 4);
        mCallback36 = new OnClickListener(this, 2);
        // Replaces the all-ones starting mask with 0x100. Every update mask in executeBindings
        // includes that bit, so the first pass sets every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-rebind bit. The per-variable bits are 0x1 position, 0x2
                // isConnectedToCloud, 0x4 isNewAdded, 0x8 context, 0x10 icon, 0x20 serial, 0x40
                // title and 0x80 rowSelected.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one a setter set after the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id changes nothing and returns false; a value of the wrong type fails its
        // cast with ClassCastException.
        if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (BR.isConnectedToCloud == variableId) {
            setIsConnectedToCloud((Boolean) variable);
        }
        else if (BR.isNewAdded == variableId) {
            setIsNewAdded((Boolean) variable);
        }
        else if (BR.context == variableId) {
            setContext((Context) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((Drawable) variable);
        }
        else if (BR.serial == variableId) {
            setSerial((String) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.rowSelected == variableId) {
            setRowSelected((TypedClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored before its bit is set, so a pass started by this request sees the new
     * value. Position is used only by the click callbacks, which read it at click time.
     */
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setIsConnectedToCloud(@Nullable Boolean IsConnectedToCloud) {
        this.mIsConnectedToCloud = IsConnectedToCloud;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isConnectedToCloud);
        super.requestRebind();
    }
    public void setIsNewAdded(@Nullable Boolean IsNewAdded) {
        this.mIsNewAdded = IsNewAdded;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isNewAdded);
        super.requestRebind();
    }
    public void setContext(@Nullable Context Context) {
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }
    public void setIcon(@Nullable Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    public void setSerial(@Nullable String Serial) {
        this.mSerial = Serial;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.serial);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setRowSelected(@Nullable TypedClickHandler RowSelected) {
        this.mRowSelected = RowSelected;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.rowSelected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a setter that runs during this pass
        // sets its bit again and causes a later pass, instead of its change being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer Position = mPosition;
        Boolean IsConnectedToCloud = mIsConnectedToCloud;
        Boolean IsNewAdded = mIsNewAdded;
        Context Context = mContext;
        Drawable Icon = mIcon;
        String Serial = mSerial;
        String Title = mTitle;
        TypedClickHandler RowSelected = mRowSelected;

        boolean isConnectedToCloudUnboxed = false;
        boolean notConnectedToCloud = false;
        boolean iconNotNull = false;
        int roomIconVisibility = 0;
        boolean isNewAddedUnboxed = false;
        boolean notConnectedOrNewAdded = true;
        int mboundView5Visibility = 0;
        String connectedText = null;
        String notConnectedText = null;
        String connectionStatusText = null;

        // Mask 0x10e matches a change to connection, new-added or context, or a full rebind.
        // safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0x10eL) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(IsConnectedToCloud)
                isConnectedToCloudUnboxed = ViewDataBinding.safeUnbox(IsConnectedToCloud);
            // Derived bit 0x1000 marks connected and 0x800 not connected, so only one resource
            // string is loaded below.
            if((dirtyFlags & 0x10aL) != 0) {
                if(isConnectedToCloudUnboxed) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            // 0x200 marks connected and 0x400 not connected. Only the connected case needs
            // isNewAdded, because being not connected already makes the image visible.
            if((dirtyFlags & 0x106L) != 0) {

                    // read !IsConnectedToCloud
                    notConnectedToCloud = !isConnectedToCloudUnboxed;
                if((dirtyFlags & 0x106L) != 0) {
                    if(notConnectedToCloud) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
        }

        // A null icon hides the room icon with GONE, so it takes no layout space.
        if ((dirtyFlags & 0x110L) != 0) {

                // read (icon) != null
                iconNotNull = (Icon) != (null);
            if((dirtyFlags & 0x110L) != 0) {
                if(iconNotNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

                // read (icon) != null ? View.VISIBLE : View.GONE
                roomIconVisibility = ((iconNotNull) ? (View.VISIBLE) : (View.GONE));
        }

        // isNewAdded is read only under 0x200; when not connected, isNewAddedUnboxed stays false
        // and does not affect the result.
        if((dirtyFlags & 0x200L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(IsNewAdded)
                isNewAddedUnboxed = ViewDataBinding.safeUnbox(IsNewAdded);
        }

        // With connected true and a Context set, connectedText gets the connected string and
        // notConnectedText stays null. A null Context leaves both null, so the status text is
        // cleared.
        if ((dirtyFlags & 0x1800L) != 0) {
                // read (context) != null ? context.getString(R.string.DeviceProductSerialOverview_devicecell_connected) : null
                connectedText = ((dirtyFlags & 0x1000L) != 0 && Context != null) ? (Context.getString(R.string.DeviceProductSerialOverview_devicecell_connected)) : (null);
                // read (context) != null ? context.getString(R.string.DeviceProductSerialOverview_devicecell_notconnected) : null
                notConnectedText = ((dirtyFlags & 0x800L) != 0 && Context != null) ? (Context.getString(R.string.DeviceProductSerialOverview_devicecell_notconnected)) : (null);
        }

        // Example: connected false gives true and VISIBLE whatever isNewAdded is; connected true
        // with isNewAdded false gives GONE, and with true gives VISIBLE.
        if ((dirtyFlags & 0x106L) != 0) {

                // read !IsConnectedToCloud ? true : IsNewAdded
                notConnectedOrNewAdded = ((notConnectedToCloud) ? (true) : (isNewAddedUnboxed));
                if((dirtyFlags & 0x106L) != 0) {
                    if(notConnectedOrNewAdded) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                // read (!IsConnectedToCloud ? true : IsNewAdded) ? View.VISIBLE : View.GONE
                mboundView5Visibility = ((notConnectedOrNewAdded) ? (View.VISIBLE) : (View.GONE));
        }
        // Picks whichever of the two strings was loaded above.
        if ((dirtyFlags & 0x10aL) != 0) {

                // read IsConnectedToCloud ? connected text : not connected text
                connectionStatusText = ((isConnectedToCloudUnboxed) ? (connectedText) : (notConnectedText));
        }
        // Listeners are attached only on the full-rebind pass, because they read position and
        // handler at click time and need no rebinding when those change.
        if ((dirtyFlags & 0x100L) != 0) {

            this.mboundView0.setOnClickListener(mCallback35);
            this.mboundView3.setOnClickListener(mCallback38);
            this.mboundView4.setOnClickListener(mCallback39);
            this.roomIcon.setOnClickListener(mCallback36);
            this.titleLabel.setOnClickListener(mCallback37);
        }
        // Mask 0x120 matches a serial change or a full rebind.
        if ((dirtyFlags & 0x120L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, Serial);
        }
        // The status text is rewritten when connection or context changes, since the strings come
        // from the context's resources.
        if ((dirtyFlags & 0x10aL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, connectionStatusText);
        }
        if ((dirtyFlags & 0x106L) != 0) {

            this.mboundView5.setVisibility(mboundView5Visibility);
        }
        // The drawable is set even when it is null, and the icon is then hidden with GONE.
        if ((dirtyFlags & 0x110L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.roomIcon, Icon);
            this.roomIcon.setVisibility(roomIconVisibility);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            TextViewBindingAdapter.setText(this.titleLabel, Title);
        }
    }
    // every bound view forwards its click to RowSelected with the row position
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Ids 1 to 5 come from the listeners built in the constructor, and every case does the
        // same thing, so a new clickable view needs a new listener id and a matching case. A null
        // handler drops the click, Position may be null if it was never set, and an unknown id
        // does nothing.
        switch(sourceId) {
            case 1: {
                boolean RowSelectedJavaLangObjectNull = false;
                Integer Position = mPosition;
                TypedClickHandler RowSelected = mRowSelected;

                RowSelectedJavaLangObjectNull = (RowSelected) != (null);
                if (RowSelectedJavaLangObjectNull) {

                    RowSelected.onClick(Position);
                }
                break;
            }
            case 2: {
                TypedClickHandler RowSelected = mRowSelected;
                Integer Position = mPosition;
                boolean RowSelectedJavaLangObjectNull = false;

                RowSelectedJavaLangObjectNull = (RowSelected) != (null);
                if (RowSelectedJavaLangObjectNull) {

                    RowSelected.onClick(Position);
                }
                break;
            }
            case 3: {
                boolean RowSelectedJavaLangObjectNull = false;
                TypedClickHandler RowSelected = mRowSelected;
                Integer Position = mPosition;

                RowSelectedJavaLangObjectNull = (RowSelected) != (null);
                if (RowSelectedJavaLangObjectNull) {

                    RowSelected.onClick(Position);
                }
                break;
            }
            case 4: {
                boolean RowSelectedJavaLangObjectNull = false;
                Integer Position = mPosition;
                TypedClickHandler RowSelected = mRowSelected;

                RowSelectedJavaLangObjectNull = (RowSelected) != (null);
                if (RowSelectedJavaLangObjectNull) {

                    RowSelected.onClick(Position);
                }
                break;
            }
            case 5: {
                Integer Position = mPosition;
                boolean RowSelectedJavaLangObjectNull = false;
                TypedClickHandler RowSelected = mRowSelected;

                // RowSelected != null
                RowSelectedJavaLangObjectNull = (RowSelected) != (null);
                if (RowSelectedJavaLangObjectNull) {

                    // RowSelected.onClick(Position)
                    RowSelected.onClick(Position);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
}
