/*
 * Binds the picker row, mapping three values onto four views and the row height. Each setter
 * stores its value, sets one dirty bit under the lock (0x1 selected value, 0x2 name, 0x4
 * read-only) and requests a rebind; invalidateAll sets 0x8 for a full refresh. executeBindings
 * takes and clears the flags, then uses masks that combine a value's bit with 0x8 to decide which
 * views to update. The read-only flag drives three outputs at once: the root height in pixels,
 * whether the editable area is shown and whether the value label is shown.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;
import com.zenberel.connectcontrol.ui.utils.StaticBindingHelper;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

public class RowDynamicdevicesettingPickerBindingImpl extends RowDynamicdevicesettingPickerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions get fixed slots 4 to 6 in the bindings
        // array, after the expression views in slots 0 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spinner_recyclerview, 4);
        sViewsWithIds.put(R.id.gradient_top_temperature, 5);
        sViewsWithIds.put(R.id.gradient_below_temperature, 6);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final TextView mboundView1;
    @NonNull
    private final RelativeLayout mboundView2;
    @Nullable
    private final TextView mboundView3;

    public RowDynamicdevicesettingPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the four expression views plus the three id-only views placed by
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RowDynamicdevicesettingPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (View) bindings[5]
            , (RecyclerViewSpinner) bindings[4]
            );
        // Slot 0 is the row root, 1 the name label, 2 the editable container and 3 the read-only
        // value label.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 156 = selectedValueString, 119 = name, 134 = readonly
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.selectedValueString == variableId) {
            setSelectedValueString((String) variable);
        }
        else if (BR.name == variableId) {
            setName((String) variable);
        }
        else if (BR.readonly == variableId) {
            // The value must be a non-null Boolean, because it is unboxed before the call.
            setReadonly((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectedValueString(@Nullable String SelectedValueString) {
        this.mSelectedValueString = SelectedValueString;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selectedValueString);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }
    @Override
    public void setReadonly(boolean Readonly) {
        this.mReadonly = Readonly;
        synchronized(this) {
            // One bit for readonly covers the height and both visibilities, since all three come
            // from it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.readonly);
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
        String selectedValueString = mSelectedValueString;
        String name = mName;
        boolean readonly = mReadonly;
        float pickerRowHeight = 0;
        int readonlyViewGONEViewVISIBLE = 0;
        int readonlyViewVISIBLEViewGONE = 0;

        // 0xc is the readonly bit plus the full-refresh bit, so this work runs only when the
        // read-only state may have changed.
        if ((dirtyFlags & 0xcL) != 0) {
            if(readonly) {
                    dirtyFlags |= 0x280L;
            }
            else {
                    dirtyFlags |= 0x140L;
            }
            boolean notReadonly = !readonly;
            // The two visibilities are always opposite. Read-only hides the editable container and
            // shows the value label; editable does the reverse.
            readonlyViewGONEViewVISIBLE = readonly ? View.GONE : View.VISIBLE;
            readonlyViewVISIBLEViewGONE = readonly ? View.VISIBLE : View.GONE;
            if((dirtyFlags & 0xcL) != 0) {
                if(notReadonly) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // editable rows are 156dp high, read-only rows 70dp
            pickerRowHeight = UIUtils.convertDpToPixel(notReadonly ? 156.0F : 70.0F, getRoot().getContext());
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // This uses the same mask as above, so pickerRowHeight and both visibilities are used
            // only after being computed. For example, readonly true gives a 70dp height converted
            // for the device density, the container GONE and the label VISIBLE.
            StaticBindingHelper.setLayoutHeight(this.mboundView0, pickerRowHeight);
            this.mboundView2.setVisibility(readonlyViewGONEViewVISIBLE);
            this.mboundView3.setVisibility(readonlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Mask 0xa is the name bit plus full refresh. After setName alone the flags are 0x2,
            // so only this block runs.
            TextViewBindingAdapter.setText(this.mboundView1, name);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The value label is updated even while hidden, so it already holds its text when the
            // row becomes read-only.
            TextViewBindingAdapter.setText(this.mboundView3, selectedValueString);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
