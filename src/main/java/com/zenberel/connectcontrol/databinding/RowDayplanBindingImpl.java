/*
 * Binds one day plan row. Each setter stores a value, sets its bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views whose inputs changed. The row shows the plan's name, a DayPlanView of the plan, a uses
 * text from ScheduleUtils, a reorder icon visible only in reorder mode, and a background colored
 * by selection. A click on the container passes the current plan to the click handler, while the
 * delete and copy handlers are only stored.
 */
package com.zenberel.connectcontrol.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.generated.callback.OnClickListener;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.utils.ScheduleUtils;
import com.zenberel.connectcontrol.ui.views.DayPlanView;

import me.grantland.widget.AutofitTextView;

public class RowDayplanBindingImpl extends RowDayplanBinding implements OnClickListener.Listener
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final View.OnClickListener mCallback1;
    /**
     * Bits for inputs changed since the last binding: 1 reorder mode, 2 click handler, 4 day plan,
     * 8 context, 32 selected, 128 full rebind. Every mask tested in executeBindings includes 128,
     * so a full rebind refreshes every view.
     */
    private long mDirtyFlags;

    static
    {
        sIncludes = null;
        // Six binding slots: mapBindings fills slots 0 to 4 from the layout's bound views, and
        // slot 5 is filled by looking up R.id.dayplan_days, which becomes the LinearLayout passed
        // to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dayplan_days, 5);
    }

    public RowDayplanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root)
    {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RowDayplanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (LinearLayout) bindings[5], (AutofitTextView) bindings[1], (DayPlanView) bindings[3], (ImageView) bindings[4]);
        // Starts with every bit set; invalidateAll below replaces this with the single full-rebind
        // bit 128.
        this.mDirtyFlags = -1L;
        this.container.setTag(null);
        this.dayplanName.setTag(null);
        this.dayplanrowDayplanview.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.reorderIcon.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Takes and clears the bits under the lock, so a setter that runs during the update leaves its
     * bit for the next pass, then tests each group mask. For example, after setSelected(true) only
     * bit 32 is set: mask 160 matches and the background becomes colorPrimaryDark, while masks
     * 129, 140, 132 and 128 miss, so the other views keep their values.
     */
    protected void executeBindings()
    {
        long dirtyFlags;
        int i = 0;
        synchronized (this)
        {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean reorderMode = this.mReorderMode;
        TypedClickHandler clickHandler = this.mClickHandler;
        Dayplan dayplan = this.mDayplan;
        Context context = this.mContext;
        boolean selected = this.mSelected;
        // 0 is View.VISIBLE and applies in reorder mode; otherwise it becomes 8, View.GONE. It is
        // applied only when mask 129 (reorder mode or full rebind) matches.
        int reorderIconVisibility = 0;
        if ((129 & dirtyFlags) != 0)
        {
            if ((dirtyFlags & 129) != 0)
            {
                if (reorderMode)
                {
                    dirtyFlags |= 2048;
                }
                else
                {
                    dirtyFlags |= 1024;
                }
            }
            if (!reorderMode)
            {
                reorderIconVisibility = 8;
            }
        }
        // Mask 160 means selection or full rebind; the color is resolved from the container's
        // resources.
        if ((160 & dirtyFlags) != 0)
        {
            if ((dirtyFlags & 160) != 0)
            {
                if (selected)
                {
                    dirtyFlags |= 512;
                }
                else
                {
                    dirtyFlags |= 256;
                }
            }
            if (selected)
            {
                i = getColorFromResource(this.container, R.color.colorPrimaryDark);
            }
            else
            {
                i = getColorFromResource(this.container, R.color.white);
            }
        }
        String str = null;
        String dayplanRowDayplanviewValue = null;
        // Mask 140 means day plan, context or full rebind, because the uses string depends on both
        // the plan and the context. The name is read only under mask 132 (plan or full rebind). It
        // stays null for a null plan, which clears the name text and the icon description.
        if ((140 & dirtyFlags) != 0)
        {
            if ((132 & dirtyFlags) != 0)
            {
                if (dayplan != null)
                {
                    str = dayplan.dayplanName;
                }
            }
            dayplanRowDayplanviewValue = ScheduleUtils.getDayplanUsesString(context, dayplan);
        }
        if ((160 & dirtyFlags) != 0)
        {
            // The resolved color int is converted to a drawable before it is set as the
            // background.
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(i));
        }
        if ((128 & dirtyFlags) != 0)
        {
            // Attached only on a full rebind. The click reads the handler and the plan when it
            // fires, so later calls to setClickHandler or setDayplan need no reattachment.
            this.container.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 132) != 0)
        {
            TextViewBindingAdapter.setText(this.dayplanName, str);
            this.dayplanrowDayplanview.setDayplan(dayplan);
            // The reorder icon's content description is the plan name, set only when the build SDK
            // level is at least 4.
            if (getBuildSdkInt() >= 4)
            {
                this.reorderIcon.setContentDescription(str);
            }
        }
        if ((dirtyFlags & 140) != 0)
        {
            TextViewBindingAdapter.setText(this.mboundView2, dayplanRowDayplanviewValue);
        }
        if ((129 & dirtyFlags) != 0)
        {
            this.reorderIcon.setVisibility(reorderIconVisibility);
        }
    }

    /**
     * Overwrites the pending bits with 128 instead of OR-ing. Nothing is skipped, because every
     * group mask includes 128.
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
     * Sends a variable id to its setter and returns true when the id is handled; the literal id 28
     * goes to setCopyHandler and any other unknown id returns false. A null cast to Boolean for
     * setReorderMode or setSelected throws NullPointerException on unboxing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)
    {
        if (BR.reorderMode == variableId)
        {
            setReorderMode((Boolean) variable);
        }
        else if (BR.clickHandler == variableId)
        {
            setClickHandler((TypedClickHandler) variable);
        }
        else if (BR.dayplan == variableId)
        {
            setDayplan((Dayplan) variable);
        }
        else if (BR.context == variableId)
        {
            setContext((Context) variable);
        }
        else if (BR.deleteHandler == variableId)
        {
            setDeleteHandler((TypedClickHandler) variable);
        }
        else if (BR.selected == variableId)
        {
            setSelected((Boolean) variable);
        }
        else if (28 != variableId)
        {
            return false;
        }
        else
        {
            setCopyHandler((TypedClickHandler) variable);
        }
        return true;
    }

    /**
     * Stores the value, marks bit 1 under the lock, notifies observers of the property and
     * schedules a rebind, which updates the icon visibility on the next executeBindings.
     */
    public void setReorderMode(boolean ReorderMode)
    {
        this.mReorderMode = ReorderMode;
        synchronized (this)
        {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.reorderMode);
        super.requestRebind();
    }

    public void setClickHandler(@Nullable TypedClickHandler ClickHandler)
    {
        this.mClickHandler = ClickHandler;
        synchronized (this)
        {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    public void setDayplan(@Nullable Dayplan Dayplan)
    {
        this.mDayplan = Dayplan;
        synchronized (this)
        {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.dayplan);
        super.requestRebind();
    }

    public void setContext(@Nullable Context Context)
    {
        this.mContext = Context;
        synchronized (this)
        {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.context);
        super.requestRebind();
    }

    /**
     * Stored without marking a bit or requesting a rebind, so no view changes.
     */
    public void setDeleteHandler(@Nullable TypedClickHandler DeleteHandler)
    {
        this.mDeleteHandler = DeleteHandler;
    }

    public void setSelected(boolean Selected)
    {
        this.mSelected = Selected;
        synchronized (this)
        {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    public void setCopyHandler(@Nullable TypedClickHandler CopyHandler)
    {
        this.mCopyHandler = CopyHandler;
    }

    /**
     * Reads the handler and the plan when the click fires and passes the plan, which may be null,
     * to the handler. With no handler the click does nothing, and sourceId is not checked.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0)
    {
        TypedClickHandler clickHandler = this.mClickHandler;
        Dayplan dayplan = this.mDayplan;
        if (clickHandler != null)
        {
            clickHandler.onClick(dayplan);
        }
    }
}
