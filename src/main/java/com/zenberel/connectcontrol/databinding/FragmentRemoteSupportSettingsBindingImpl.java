/*
 * Implements the remote-support settings binding, applying the loggedIn flag to its views. The
 * constructor maps the layout's views into seven slots, clears their tags and marks everything
 * dirty. setLoggedIn stores the flag, sets a dirty bit and requests a rebind. executeBindings
 * later takes and clears the dirty bits under a lock and then sets visibility and enabled state
 * from the flag. The bit layout matches the flag mapping at the end: bit 0x1 means loggedIn
 * changed and bit 0x2 means a full refresh.
 */
package com.zenberel.connectcontrol.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;
import com.zenberel.connectcontrol.ui.utils.StaticBindingHelper;

public class FragmentRemoteSupportSettingsBindingImpl extends FragmentRemoteSupportSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only enter_pin_button is looked up by ID, into slot 6. The other views reach slots 0 to
        // 5 through mapBindings, so slot 6 is the only one that depends on this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.enter_pin_button, 6);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView5;

    public FragmentRemoteSupportSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 7 covers the root ScrollView in slot 0 and the slots up to the PIN button in
        // slot 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentRemoteSupportSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 1 is the username field, 2 the password field, 3 and 4 the login and logout
        // buttons, 5 an inner LinearLayout. localFieldCount is 0 because no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (ClearableEditText) bindings[2]
            , (ClearableEditText) bindings[1]
            );
        // Clears the tags on the views that mapBindings located by tag. The PIN button, found by
        // ID, is left alone.
        this.loginButton.setTag(null);
        this.logoutButton.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.passwordEditText.setTag(null);
        this.usernameEditText.setTag(null);
        // setRootTag runs before invalidateAll, so the root is linked to this binding before the
        // first rebind is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces the all-ones start value, and it is inside the 0x3
                // mask, so the first executeBindings applies every view update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidate call until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 117 is the id of the loggedIn variable
        if (BR.loggedIn == variableId) {
            // The value is unboxed, so it must be a non-null Boolean. A null value fails with a
            // NullPointerException.
            setLoggedIn((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoggedIn(boolean LoggedIn) {
        this.mLoggedIn = LoggedIn;
        synchronized(this) {
            // Setting the flag under the same lock that executeBindings uses keeps a concurrent
            // pass from losing the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loggedIn);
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
            // Clearing the flags while holding the lock means a set that arrives after this point
            // triggers another pass.
            mDirtyFlags = 0;
        }
        boolean loggedIn = mLoggedIn;
        boolean loggedInLoggedInBooleanFalse = false;

        // Example: invalidateAll leaves 0x2 and setLoggedIn(true) adds 0x1, giving 0x3. One pass
        // then reads loggedIn as true and its negation as false.
        if ((dirtyFlags & 0x3L) != 0) {
                    // read loggedIn == false
                    loggedInLoggedInBooleanFalse = (loggedIn) == (false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With loggedIn true, the login button gets the visibility converted from false. The
            // logout button and the inner layout get the one converted from true, and both edit
            // texts become disabled; loggedIn false reverses all five.
            this.loginButton.setVisibility(StaticBindingHelper.convertBooleanToVisibility(loggedInLoggedInBooleanFalse));
            this.logoutButton.setVisibility(StaticBindingHelper.convertBooleanToVisibility(loggedIn));
            this.mboundView5.setVisibility(StaticBindingHelper.convertBooleanToVisibility(loggedIn));
            this.passwordEditText.setEnabled(loggedInLoggedInBooleanFalse);
            this.usernameEditText.setEnabled(loggedInLoggedInBooleanFalse);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loggedIn
        flag 1 (0x2L): null
    flag mapping end*/
}
