/*
 * Binds one language row: the name string fills a TextView and the icon's content description, the
 * icon comes from adapter.getIconDrawable(language), and a click on the whole row calls
 * clickHandler.onClick(language). Setters set one bit each, language 0x1, adapter 0x2,
 * languageName 0x4 and clickHandler 0x8, then request a rebind, while 0x10 means refresh-all.
 * executeBindings takes and clears the bits under the lock and updates only the views whose inputs
 * changed. The click path does not use the flags: it reads the current fields at click time
 * through mCallback1.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.model.agent.enums.Language;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.settings.location_settings.LanguageRecyclerViewAdapter;

public class RowLocationLanguageMappingBindingImpl extends RowLocationLanguageMappingBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public RowLocationLanguageMappingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 is the root LinearLayout, 1 the name TextView and 2 the icon
        // ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowLocationLanguageMappingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.languageNameTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectedLanguageIconImageView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback1 is created, because the refresh-all bit set here is what
        // makes the first pass attach that listener to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x10, which every mask in executeBindings includes, so the listener,
                // text, description and icon are all written on the next pass.
                mDirtyFlags = 0x10L;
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
        // Four ids are accepted; any other returns false, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.language == variableId) {
            setLanguage((Language) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((LanguageRecyclerViewAdapter) variable);
        }
        else if (BR.languageName == variableId) {
            setLanguageName((String) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((TypedClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLanguage(@Nullable Language Language) {
        this.mLanguage = Language;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.language);
        super.requestRebind();
    }
    public void setAdapter(@Nullable LanguageRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    public void setLanguageName(@Nullable String LanguageName) {
        this.mLanguageName = LanguageName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.languageName);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable TypedClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // No mask in executeBindings tests 0x8, so this bit only makes the flags non-zero; the
            // new handler takes effect because the click callback reads mClickHandler directly.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.minelix.connectcommon.model.agent.enums.Language language = mLanguage;
        com.zenberel.connectcontrol.ui.settings.location_settings.LanguageRecyclerViewAdapter adapter = mAdapter;
        java.lang.String languageName = mLanguageName;
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        android.graphics.drawable.Drawable languageIconDrawable = null;

        // 0x13 is language, adapter and refresh-all: changing either input makes the icon be
        // looked up again, since it depends on both.
        if ((dirtyFlags & 0x13L) != 0) {



                // With no adapter the drawable stays null, and the null is still written below,
                // clearing any icon shown earlier.
                if (adapter != null) {
                    // read adapter.getIconDrawable(language)
                    languageIconDrawable = adapter.getIconDrawable(language);
                }
        }
        // The listener never changes, so it is attached only on a refresh-all pass, such as the
        // first one after construction.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
        // 0x14 is languageName plus refresh-all; setting only the language (0x1) leaves the name
        // text and description alone.
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.languageNameTextView, languageName);
            // The description is applied only when the build SDK level reported by getBuildSdkInt
            // is 4 or higher.
            if (getBuildSdkInt() >= 4) {
                this.selectedLanguageIconImageView.setContentDescription(languageName);
            }
        }
        // Same 0x13 test as the lookup above, so the drawable computed there is always the one
        // written here.
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.selectedLanguageIconImageView, languageIconDrawable);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickHandler
        com.zenberel.connectcontrol.ui.common.TypedClickHandler clickHandler = mClickHandler;
        // language
        com.minelix.connectcommon.model.agent.enums.Language language = mLanguage;



        // The handler and language are copied from the fields when the click happens; with no
        // handler the click does nothing, and a null language is passed on unchanged.
        if (clickHandler != null) {
            clickHandler.onClick(language);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): language
        flag 1 (0x2L): adapter
        flag 2 (0x4L): languageName
        flag 3 (0x8L): clickHandler
        flag 4 (0x10L): null
    flag mapping end*/
}
