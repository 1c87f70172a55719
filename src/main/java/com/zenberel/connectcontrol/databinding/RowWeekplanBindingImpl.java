/*
 * Keeps a week-plan row in step with its bindable state. Reorder mode shows or hides the reorder
 * icon, the current-plan flag picks the checkmark drawable and toggles an unnamed text view,
 * selection picks the container's background colour, and the plan drives the name, the usage text
 * and the week view. Each setter that schedules work stores its value, sets its own bit in
 * mDirtyFlags and requests a rebind; executeBindings takes and clears those bits and touches only
 * the views whose inputs changed. Clicks on the container and on the selected icon go through
 * _internalCallbackOnClick, which reads the current handlers and plan at that moment.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;

/**
 * Implements the click-callback listener so that the two OnClickListener objects built in the
 * constructor can route clicks back here by source ID.
 */
public class RowWeekplanBindingImpl extends RowWeekplanBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The two views without binding expressions are found by ID and placed in slots 7 and 8. Slots
    // 0 to 6 hold the tagged views, which makes up the 9 slots passed to mapBindings.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.currentWeekplanContainer, 7);
    sViewsWithIds.put(R.id.weekplan_days, 8);
  }
  /**
   * mboundView2 has its visibility switched by the current-plan flag, and mboundView6 shows the
   * usage text; neither is exposed by the base class.
   */
  @NonNull
  private final android.widget.TextView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView6;
  @Nullable
  private final android.view.View.OnClickListener mCallback55;
  @Nullable
  private final android.view.View.OnClickListener mCallback54;

  public RowWeekplanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private RowWeekplanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from the base constructor's parameter order: the container is slot 0, the
    // selected icon slot 1, the week view slot 3, the reorder icon slot 4 and the name slot 5.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (com.zenberel.connectcontrol.ui.views.WeekplanView) bindings[3]
        , (android.widget.LinearLayout) bindings[8]
        , (me.grantland.widget.AutofitTextView) bindings[5]
        );
    this.container.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.reorderIcon.setTag(null);
    this.selectedIcon.setTag(null);
    this.weekDayPlansViewRowWeekplan.setTag(null);
    this.weekplanName.setTag(null);
    setRootTag(root);
    // listeners
    mCallback55 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 2);
    mCallback54 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
    // Starts with only the initial bit 0x100 set, so the first pass evaluates every block.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x100 is part of every mask that executeBindings tests, so this single bit refreshes all
        // views.
        mDirtyFlags = 0x100L;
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
    // Booleans arrive boxed, so passing null for one of them throws NullPointerException when it
    // is unboxed, and a value of the wrong type throws ClassCastException. An unknown ID changes
    // nothing and returns false.
    boolean variableSet = true;
    if (BR.reorderMode == variableId) {
      setReorderMode((boolean) variable);
    }
    else if (BR.changeToCurrentWeekplanHandler == variableId) {
      setChangeToCurrentWeekplanHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
    }
    else if (BR.clickHandler == variableId) {
      setClickHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
    }
    else if (BR.context == variableId) {
      setContext((android.content.Context) variable);
    }
    else if (BR.isCurrentWeekplan == variableId) {
      setIsCurrentWeekplan((boolean) variable);
    }
    else if (BR.weekplan == variableId) {
      setWeekplan((com.minelix.connectcommon.model.agent.Weekplan) variable);
    }
    else if (BR.selected == variableId) {
      setSelected((boolean) variable);
    }
    else if (BR.startMonday == variableId) {
      setStartMonday((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setReorderMode(boolean ReorderMode) {
    this.mReorderMode = ReorderMode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.reorderMode);
    super.requestRebind();
  }
  @Override
  public void setChangeToCurrentWeekplanHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ChangeToCurrentWeekplanHandler) {
    this.mChangeToCurrentWeekplanHandler = ChangeToCurrentWeekplanHandler;
    synchronized(this) {
      // Handler changes set 0x2 or 0x4, and no mask in executeBindings tests either bit; new
      // handlers take effect through the click callback, which reads the fields at click time.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.changeToCurrentWeekplanHandler);
    super.requestRebind();
  }
  @Override
  public void setClickHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler) {
    this.mClickHandler = ClickHandler;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.clickHandler);
    super.requestRebind();
  }
  @Override
  public void setContext(@Nullable android.content.Context Context) {
    this.mContext = Context;
    synchronized(this) {
      // The context bit 0x8 only feeds the usage-text block under mask 0x128. The checkmark
      // drawable and the colours come from the views' own contexts.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.context);
    super.requestRebind();
  }
  @Override
  public void setIsCurrentWeekplan(boolean IsCurrentWeekplan) {
    this.mIsCurrentWeekplan = IsCurrentWeekplan;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.isCurrentWeekplan);
    super.requestRebind();
  }
  @Override
  public void setWeekplan(@Nullable com.minelix.connectcommon.model.agent.Weekplan Weekplan) {
    this.mWeekplan = Weekplan;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.weekplan);
    super.requestRebind();
  }
  @Override
  public void setSelected(boolean Selected) {
    this.mSelected = Selected;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BR.selected);
    super.requestRebind();
  }
  @Override
  public void setStartMonday(boolean startMonday) {
    this.mStartMonday = startMonday;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing the bits under the lock means a setter that runs during this pass
      // leaves fresh bits and schedules another pass, instead of having its change erased.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean ReorderMode = mReorderMode;
    int ViewGONEViewVISIBLE = 0;
    com.zenberel.connectcontrol.ui.common.TypedClickHandler ChangeToCurrentWeekplanHandler = mChangeToCurrentWeekplanHandler;
    com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler = mClickHandler;
    java.lang.String ScheduleUtilsGetWeekplanUsesStringWeekplanWeekplanNameWeekplan = null;
    android.graphics.drawable.Drawable IsCurrentWeekplanSelectedIconAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_checkedAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_unchecked = null;
    boolean IsCurrentWeekplan = mIsCurrentWeekplan;
    android.content.Context Context = mContext;
    java.lang.String WeekplanWeekplanName = null;
    int IsCurrentWeekplanMboundView2AndroidViewVISIBLEMboundView2AndroidViewINVISIBLE = 0;
    com.minelix.connectcommon.model.agent.Weekplan Weekplan = mWeekplan;
    int SelectedJavaLangObjectNullSelectedIconContextGetResourcesGetColorColorWhiteJavaLangObjectNullContainerContextGetResourcesGetColorColorPrimaryDark = 0;
    boolean Selected = mSelected;

    // 0x101 is reorder mode plus the initial bit. true yields View.VISIBLE and false yields
    // View.GONE, so outside reorder mode the icon takes no layout space.
    if ((dirtyFlags & 0x101L) != 0) {
        if((dirtyFlags & 0x101L) != 0) {
            if(ReorderMode) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }

        // read ReorderMode ? View.VISIBLE : View.GONE
        ViewGONEViewVISIBLE = ((ReorderMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // 0x128 combines Context (0x8), Weekplan (0x20) and the initial bit, because the usage string
    // depends on both. No null check guards the ScheduleUtils call, so it receives whatever
    // context and plan are set. The name is read only under the narrower 0x120, so a change to the
    // context alone does not reread it.
    if ((dirtyFlags & 0x128L) != 0) {
        // read ScheduleUtils.getWeekplanUsesString(Context,Weekplan)
        ScheduleUtilsGetWeekplanUsesStringWeekplanWeekplanNameWeekplan = com.zenberel.connectcontrol.ui.utils.ScheduleUtils.getWeekplanUsesString(Context, Weekplan);
        if ((dirtyFlags & 0x120L) != 0) {
            if (Weekplan != null) {
                // read Weekplan.weekplanName
                WeekplanWeekplanName = Weekplan.weekplanName;
            }
        }
    }
    // For the current plan the text view is VISIBLE and the icon shows ic_checkmark_checked.
    // Otherwise the text view is INVISIBLE, which still keeps its space, and the icon shows
    // ic_checkmark_unchecked.
    if ((dirtyFlags & 0x110L) != 0) {
        if((dirtyFlags & 0x110L) != 0) {
            if(IsCurrentWeekplan) {
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x2000L;
            }
        }

        // read IsCurrentWeekplan ? View.VISIBLE : View.INVISIBLE
        IsCurrentWeekplanMboundView2AndroidViewVISIBLEMboundView2AndroidViewINVISIBLE = ((IsCurrentWeekplan) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        if (IsCurrentWeekplan) {
            // The drawable is loaded through AppCompatResources from selectedIcon's own context,
            // so it does not depend on mContext being set.
            IsCurrentWeekplanSelectedIconAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_checkedAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_unchecked = androidx.appcompat.content.res.AppCompatResources.getDrawable(selectedIcon.getContext(), R.drawable.ic_checkmark_checked);
        }
        else {
            IsCurrentWeekplanSelectedIconAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_checkedAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_unchecked = androidx.appcompat.content.res.AppCompatResources.getDrawable(selectedIcon.getContext(), R.drawable.ic_checkmark_unchecked);
        }
    }
    // A selected row gets colorPrimaryDark behind the container and any other row gets white. The
    // colour is read through the container's resources and converted to a drawable before being
    // set as the background.
    if ((dirtyFlags & 0x140L) != 0) {
        if((dirtyFlags & 0x140L) != 0) {
            if(Selected) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }

        // read Selected ? @color/colorPrimaryDark : @color/white
        SelectedJavaLangObjectNullSelectedIconContextGetResourcesGetColorColorWhiteJavaLangObjectNullContainerContextGetResourcesGetColorColorPrimaryDark = ((Selected) ? (getColorFromResource(this.container, R.color.colorPrimaryDark)) : (getColorFromResource(this.container, R.color.white)));
    }
    if ((dirtyFlags & 0x140L) != 0) {
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, androidx.databinding.adapters.Converters.convertColorToDrawable(SelectedJavaLangObjectNullSelectedIconContextGetResourcesGetColorColorWhiteJavaLangObjectNullContainerContextGetResourcesGetColorColorPrimaryDark));
    }
    // The listener objects never change, so they are attached only on the initial pass.
    if ((dirtyFlags & 0x100L) != 0) {
        this.container.setOnClickListener(mCallback54);
        this.selectedIcon.setOnClickListener(mCallback55);
    }
    if ((dirtyFlags & 0x110L) != 0) {
        // The visibility and drawable computed above are applied together under the same 0x110
        // mask.
        this.mboundView2.setVisibility(IsCurrentWeekplanMboundView2AndroidViewVISIBLEMboundView2AndroidViewINVISIBLE);
        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.selectedIcon, IsCurrentWeekplanSelectedIconAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_checkedAndroidCompatAppCompatResourcesGetDrawableSelectedIconContextIc_checkmark_unchecked);
    }
    if ((dirtyFlags & 0x128L) != 0) {
        // Uses the string built above; with the initial bit set it is always refreshed on the
        // first pass.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, ScheduleUtilsGetWeekplanUsesStringWeekplanWeekplanNameWeekplan);
    }
    // With a null plan, the name stays null, so the name text and the reorder icon's content
    // description both become null, and the week view receives null.
    if ((dirtyFlags & 0x120L) != 0) {
        // The content description is set only when the build SDK level is at least 4, and it uses
        // the plan name for the reorder icon.
        if (getBuildSdkInt() >= 4) {
            this.reorderIcon.setContentDescription(WeekplanWeekplanName);
        }
        this.weekDayPlansViewRowWeekplan.setWeekplan(Weekplan);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weekplanName, WeekplanWeekplanName);
    }
    if ((dirtyFlags & 0x101L) != 0) {
        // On the first pass without a prior setReorderMode call, mReorderMode is still false, so
        // the icon starts as GONE.
        this.reorderIcon.setVisibility(ViewGONEViewVISIBLE);
    }
  }
  // callback 1: row click, callback 2: change to current weekplan
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Case 1 is a container click, sent to mClickHandler, and case 2 is a selected-icon click,
    // sent to mChangeToCurrentWeekplanHandler. Both pass the current mWeekplan, which may be null,
    // and do nothing when their handler is null; any other source ID is ignored.
    switch(sourceId) {
        case 1: {
            // ClickHandler != null
            boolean ClickHandlerJavaLangObjectNull = false;
            // ClickHandler
            com.zenberel.connectcontrol.ui.common.TypedClickHandler ClickHandler = mClickHandler;
            // Weekplan
            com.minelix.connectcommon.model.agent.Weekplan Weekplan = mWeekplan;

            ClickHandlerJavaLangObjectNull = (ClickHandler) != (null);
            if (ClickHandlerJavaLangObjectNull) {
              ClickHandler.onClick(Weekplan);
            }
            break;
        }
        case 2: {
            // ChangeToCurrentWeekplanHandler != null
            boolean ChangeToCurrentWeekplanHandlerJavaLangObjectNull = false;
            // Weekplan
            com.minelix.connectcommon.model.agent.Weekplan Weekplan = mWeekplan;
            // ChangeToCurrentWeekplanHandler
            com.zenberel.connectcontrol.ui.common.TypedClickHandler ChangeToCurrentWeekplanHandler = mChangeToCurrentWeekplanHandler;

            ChangeToCurrentWeekplanHandlerJavaLangObjectNull = (ChangeToCurrentWeekplanHandler) != (null);
            if (ChangeToCurrentWeekplanHandlerJavaLangObjectNull) {
              ChangeToCurrentWeekplanHandler.onClick(Weekplan);
            }
            break;
        }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): ReorderMode
      flag 1 (0x2L): ChangeToCurrentWeekplanHandler
      flag 2 (0x4L): ClickHandler
      flag 3 (0x8L): Context
      flag 4 (0x10L): IsCurrentWeekplan
      flag 5 (0x20L): Weekplan
      flag 6 (0x40L): Selected
      flag 8 (0x100L): initial binding
    flag mapping end*/
}
