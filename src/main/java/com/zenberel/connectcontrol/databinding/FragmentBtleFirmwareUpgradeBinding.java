/*
 * Declares the data-binding contract for the fragment_btle_firmware_upgrade layout: three view
 * references plus six bindable variables for the changelog, introduction text, button label,
 * progress and update state. Getters read the protected backing fields directly, while every
 * setter is abstract so a subclass decides how a new value reaches the views. The static inflate
 * and bind methods create or attach the layout through DataBindingUtil's machinery, which returns
 * the concrete binding for this layout, cast to this type.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;

public abstract class FragmentBtleFirmwareUpgradeBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView instanceInformationRecyclerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final Button startUpdateButton;

    /**
     * Backing values for the layout variables; they start as false or null, and the getters return
     * them without triggering any view work.
     */
    @Bindable
    protected boolean mChangelogVisible;
    @Bindable
    protected String mIntroductionText;
    @Bindable
    protected String mUpdateButtonText;
    @Bindable
    protected Integer mUpdateProgress;
    @Bindable
    protected boolean mUpdateRunning;
    @Bindable
    protected boolean mUpdatesAvailable;

    /**
     * localFieldCount is the number of observable objects the base class tracks for this binding;
     * the view arguments must come from the inflated layout.
     */
    protected FragmentBtleFirmwareUpgradeBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView instanceInformationRecyclerView, ProgressBar progressBar, Button startUpdateButton) {
        super(bindingComponent, root, localFieldCount);
        this.instanceInformationRecyclerView = instanceInformationRecyclerView;
        this.progressBar = progressBar;
        this.startUpdateButton = startUpdateButton;
    }

    public abstract void setChangelogVisible(boolean changelogVisible);

    public boolean getChangelogVisible() {
        return mChangelogVisible;
    }

    public abstract void setIntroductionText(@Nullable String introductionText);

    @Nullable
    public String getIntroductionText() {
        return mIntroductionText;
    }

    public abstract void setUpdateButtonText(@Nullable String updateButtonText);

    @Nullable
    public String getUpdateButtonText() {
        return mUpdateButtonText;
    }

    public abstract void setUpdateProgress(@Nullable Integer updateProgress);

    @Nullable
    public Integer getUpdateProgress() {
        return mUpdateProgress;
    }

    public abstract void setUpdateRunning(boolean updateRunning);

    public boolean getUpdateRunning() {
        return mUpdateRunning;
    }

    public abstract void setUpdatesAvailable(boolean updatesAvailable);

    public boolean getUpdatesAvailable() {
        return mUpdatesAvailable;
    }

    @NonNull
    public static FragmentBtleFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever default binding component DataBindingUtil holds, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtleFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout, attaches it to root when attachToRoot is true and
        // builds the binding; the cast holds because the binding it returns for this layout
        // extends this class.
        return (FragmentBtleFirmwareUpgradeBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_btle_firmware_upgrade, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBtleFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtleFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (FragmentBtleFirmwareUpgradeBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_btle_firmware_upgrade, null, false, component);
    }

    public static FragmentBtleFirmwareUpgradeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBtleFirmwareUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to a view hierarchy already inflated from this layout instead of inflating a new
        // one.
        return (FragmentBtleFirmwareUpgradeBinding) ViewDataBinding.bind(component, view,
                R.layout.fragment_btle_firmware_upgrade);
    }
}
