/*
 * Implements the day plan item row binding. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings then applies only the changed inputs to the
 * image, the description text, the ignore switch and the time picker. Boxed inputs go through
 * safeUnbox, so null hours, minutes or ignored state show as zero or unchecked. Clicking the
 * ignore switch reports the item index to the ignoreEventClicked handler, both read at the moment
 * of the click.
 */
package com.zenberel.connectcontrol.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.generated.callback.OnClickListener;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.common.views.CustomTimePicker;

public class RowDayplanItemBindingImpl extends RowDayplanItemBinding implements OnClickListener.Listener
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The single click listener, with source id 1; it is attached to the ignore switch on a full
     * rebind.
     */
    @NonNull
    private final View.OnClickListener mCallback10;
    /**
     * Pending-change bits: 1 image, 2 minutes, 4 hours, 8 ignored, 16 item index, 32 click
     * handler, 64 description, 128 full rebind. No view mask uses 16 or 32, since the index and
     * the handler are read only when the switch is clicked.
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final TextView mboundView3;

    static
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 5 of the six bindings is the LinearLayout found by R.id.container; slots 0 to 4
        // hold the root, switch, image, text and time picker.
        sViewsWithIds.put(R.id.container, 5);
    }

    public RowDayplanItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
    {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RowDayplanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (LinearLayout) bindings[5], (SwitchCompat) bindings[1], (CustomTimePicker) bindings[4]);
        // Every bit stays set until invalidateAll replaces them with bit 128, so the first
        // executeBindings refreshes every view.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.switchIgnore.setTag(null);
        this.timePicker.setTag(null);
        setRootTag(root);
        this.mCallback10 = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Takes and clears the bits under the lock, so a setter that runs during the update leaves its
     * bit for the next pass. For example, setTimeHours(null) sets bit 4: mask 0x84 matches,
     * safeUnbox turns null into 0 and setHours(0) runs, while the minutes and every other view are
     * left alone.
     */
    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        // These defaults are used only when the matching mask hits; each is applied under the same
        // mask that computed it.
        int timeHours = 0;
        int timeMinutes = 0;
        boolean ignored = false;
        synchronized (this)
        {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Drawable image = this.mImage;
        Integer timeMinutesValue = this.mTimeMinutes;
        Integer timeHoursValue = this.mTimeHours;
        Boolean ignoredValue = this.mIgnored;
        Integer dayplanItemIndex = this.mDayplanItemIndex;
        String descriptionLabel = this.mDescriptionLabel;
        if ((0x82L & dirtyFlags) != 0)
        {
            timeMinutes = ViewDataBinding.safeUnbox(timeMinutesValue);
        }
        if ((0x84L & dirtyFlags) != 0)
        {
            timeHours = ViewDataBinding.safeUnbox(timeHoursValue);
        }
        if ((0x88L & dirtyFlags) != 0)
        {
            ignored = ViewDataBinding.safeUnbox(ignoredValue);
        }
        if ((0x81L & dirtyFlags) != 0)
        {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView2, image);
        }
        // 0xC0 combines description (64) and full rebind (128).
        if ((0xC0L & dirtyFlags) != 0)
        {
            TextViewBindingAdapter.setText(this.mboundView3, descriptionLabel);
        }
        if ((0x88L & dirtyFlags) != 0)
        {
            CompoundButtonBindingAdapter.setChecked(this.switchIgnore, ignored);
        }
        if ((0x80L & dirtyFlags) != 0)
        {
            // Attached only on a full rebind; later handler or index changes need no reattachment,
            // because the click reads them when it fires.
            this.switchIgnore.setOnClickListener(this.mCallback10);
        }
        if ((0x84L & dirtyFlags) != 0)
        {
            this.timePicker.setHours(timeHours);
        }
        if ((dirtyFlags & 0x82) != 0)
        {
            this.timePicker.setMinutes(timeMinutes);
        }
    }

    /**
     * Overwrites the pending bits with 128; since every view mask contains 128, nothing is
     * skipped.
     */
    public void invalidateAll()
    {
        synchronized (this)
        {
            this.mDirtyFlags = 128L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (this.mDirtyFlags != 0)
            {
                return true;
            }
            return false;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        return false;
    }

    /**
     * Sends each id to its setter and returns false for unknown ones; the literal id 40 is handled
     * as the description label. All parameters here are boxed, so null values pass through without
     * unboxing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)
    {
        if (BR.image == variableId)
        {
            setImage((Drawable) variable);
        }
        else if (BR.timeMinutes == variableId)
        {
            setTimeMinutes((Integer) variable);
        }
        else if (BR.timeHours == variableId)
        {
            setTimeHours((Integer) variable);
        }
        else if (BR.ignored == variableId)
        {
            setIgnored((Boolean) variable);
        }
        else if (BR.dayplanItemIndex == variableId)
        {
            setDayplanItemIndex((Integer) variable);
        }
        else if (BR.ignoreEventClicked == variableId)
        {
            setIgnoreEventClicked((TypedClickHandler) variable);
        }
        else if (40 != variableId)
        {
            return false;
        }
        else
        {
            setDescriptionLabel((String) variable);
        }
        return true;
    }

    public void setImage(@Nullable Drawable Image)
    {
        this.mImage = Image;
        synchronized (this)
        {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.image);
        super.requestRebind();
    }

    public void setTimeMinutes(@Nullable Integer TimeMinutes)
    {
        this.mTimeMinutes = TimeMinutes;
        synchronized (this)
        {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.timeMinutes);
        super.requestRebind();
    }

    public void setTimeHours(@Nullable Integer TimeHours)
    {
        this.mTimeHours = TimeHours;
        synchronized (this)
        {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.timeHours);
        super.requestRebind();
    }

    public void setIgnored(@Nullable Boolean Ignored)
    {
        this.mIgnored = Ignored;
        synchronized (this)
        {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.ignored);
        super.requestRebind();
    }

    /**
     * Sets bit 16 and notifies observers, though no view depends on it; the index is read when the
     * switch is clicked.
     */
    public void setDayplanItemIndex(@Nullable Integer DayplanItemIndex)
    {
        this.mDayplanItemIndex = DayplanItemIndex;
        synchronized (this)
        {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(BR.dayplanItemIndex);
        super.requestRebind();
    }

    public void setIgnoreEventClicked(@Nullable TypedClickHandler IgnoreEventClicked)
    {
        this.mIgnoreEventClicked = IgnoreEventClicked;
        synchronized (this)
        {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(BR.ignoreEventClicked);
        super.requestRebind();
    }

    public void setDescriptionLabel(@Nullable String DescriptionLabel)
    {
        this.mDescriptionLabel = DescriptionLabel;
        synchronized (this)
        {
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(BR.descriptionLabel);
        super.requestRebind();
    }

    /**
     * Passes the current index, possibly null, to the handler. With no handler the click does
     * nothing, and sourceId is not checked.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0)
    {
        Integer dayplanItemIndex = this.mDayplanItemIndex;
        TypedClickHandler ignoreEventClicked = this.mIgnoreEventClicked;
        if (ignoreEventClicked != null)
        {
            ignoreEventClicked.onClick(dayplanItemIndex);
        }
    }
}
