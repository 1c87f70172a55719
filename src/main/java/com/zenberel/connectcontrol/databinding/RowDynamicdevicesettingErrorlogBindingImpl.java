/*
 * Binds the error-log row and tracks which values changed with bit flags, writing only those into
 * the labels. Setters store the value, set their bit under the object lock and request a rebind.
 * executeBindings later takes and clears all bits in one step and calls
 * TextViewBindingAdapter.setText for each label whose mask matches. Bit 0x1 marks the date, 0x2
 * the text and 0x4 a full refresh; invalidateAll sets 0x4 at the end of construction, so the first
 * pass fills both labels.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.zenberel.connectcontrol.BR;

public class RowDynamicdevicesettingErrorlogBindingImpl extends RowDynamicdevicesettingErrorlogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public RowDynamicdevicesettingErrorlogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout holds three bound views, so mapBindings returns an array of length 3: index 0
        // is the root, 1 the text label and 2 the date label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowDynamicdevicesettingErrorlogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the view tags that mapBindings used to locate these views.
        this.errorDateLabel.setTag(null);
        this.errorTextLabel.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: older bits are dropped because the
                // full-refresh bit already covers every label.
                mDirtyFlags = 0x4L;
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

    // variable ids: 50 = errorDate, 51 = errorText
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.errorDate == variableId) {
            setErrorDate((String) variable);
        }
        else if (BR.errorText == variableId) {
            setErrorText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setErrorDate(@Nullable String ErrorDate) {
        this.mErrorDate = ErrorDate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorDate);
        super.requestRebind();
    }
    @Override
    public void setErrorText(@Nullable String ErrorText) {
        this.mErrorText = ErrorText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorText);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so outside changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets its bit anew and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String errorDate = mErrorDate;
        String errorText = mErrorText;
        // Mask 0x5 is the date bit plus the full-refresh bit. For example, after setErrorText
        // alone the flags are 0x2, so this test fails and only the text label is updated.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.errorDateLabel, errorDate);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.errorTextLabel, errorText);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
