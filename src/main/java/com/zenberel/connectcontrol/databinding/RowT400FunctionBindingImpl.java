/*
 * Binds three values onto a row view: a duration string into one text view, an eco-mode flag into
 * the visibility of a second text view, and a drawable into the site icon. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * the bits under the lock. It then updates only the views whose bits are set, or all of them after
 * invalidateAll.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

public class RowT400FunctionBindingImpl extends RowT400FunctionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the container is found by id, and index 4 matches the RelativeLayout passed to the
        // superclass; slots 0 to 3 come from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 4);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public RowT400FunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for five view slots: the highest index used, 4, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowT400FunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[1]
            );
        // The binding tags were only needed to locate the views, so each is cleared once its view
        // has been captured.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.siteIcon.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass writes all three views before
        // any setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 is the all-views bit and every mask in
                // executeBindings includes it, so any bits pending before are covered anyway.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through and return false without touching the flags; for a known id, a
        // wrong value type fails in the cast, and null for isEcoMode throws on unboxing.
        if (BR.isEcoMode == variableId) {
            setIsEcoMode((boolean) variable);
        }
        else if (BR.functionImage == variableId) {
            setFunctionImage((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.duration == variableId) {
            setDuration((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEcoMode(boolean IsEcoMode) {
        // The value is stored before the lock is taken; only the flag update is synchronized, and
        // the rebind is requested after listeners of BR.isEcoMode are notified.
        this.mIsEcoMode = IsEcoMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEcoMode);
        super.requestRebind();
    }
    @Override
    public void setFunctionImage(@Nullable android.graphics.drawable.Drawable FunctionImage) {
        this.mFunctionImage = FunctionImage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.functionImage);
        super.requestRebind();
    }
    @Override
    public void setDuration(@Nullable java.lang.String Duration) {
        this.mDuration = Duration;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.duration);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding was built with a local field count of zero, so no
        // observable fields are ever registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing under the lock means a setter running during this pass
            // sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isEcoMode = mIsEcoMode;
        android.graphics.drawable.Drawable functionImage = mFunctionImage;
        java.lang.String duration = mDuration;
        int ecoModeVisibility = 0;

        // Mask 0x9 is the eco-mode bit plus the all bit; after only setDuration the flags are 0x4,
        // 0x4 & 0x9 is 0, so visibility is left untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            if(isEcoMode) {
            ecoModeVisibility = View.VISIBLE;
            } else {
            ecoModeVisibility = View.GONE;
            }
        }
        // 0xc is duration (0x4) plus all (0x8); with flags 0x4 this is nonzero and the text is
        // written, including when duration is null.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, duration);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView3.setVisibility(ecoModeVisibility);
        }
        // 0xa is the image bit (0x2) plus the all bit (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.siteIcon, functionImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isEcoMode
        flag 1 (0x2L): functionImage
        flag 2 (0x4L): duration
        flag 3 (0x8L): null
    flag mapping end*/
}
