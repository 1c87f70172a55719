/*
 * Binds seven DayPlanView children of a LinearLayout root to a Weekplan, a WeekplanView and seven
 * integer weekday indexes. Each setter stores its value, sets one bit in mDirtyFlags and requests
 * a rebind. executeBindings later takes and clears those bits under the lock and refreshes only
 * the views whose inputs changed. Each index is turned into a Weekday by WeekdayUtils.getWeekDay
 * to look up that view's Dayplan in weekplan.dayplans, and is also passed to the WeekplanView to
 * get that view's top margin and today-highlight flag. The WeekplanView alone supplies the
 * highlight mode shared by all seven views.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

/**
 * Dirty bits: 0x1 index 1, 0x2 index 3, 0x4 index 5, 0x8 index 7, 0x10 weekplanView, 0x20
 * weekplan, 0x40 index 2, 0x80 index 4, 0x100 index 6. 0x200 is set only by invalidateAll, and
 * every mask in executeBindings contains it, so a full invalidation refreshes everything.
 * mDirtyFlags starts as all ones, but the constructor replaces that with 0x200 before any bind
 * runs.
 */
public class ViewWeekplanBindingImpl extends ViewWeekplanBinding {

    /**
     * Both are null because the layout has no included layouts and no views mapped by id alone, so
     * mapBindings fills the array from the bound views only.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView2 to mboundView7 come from bindings[2] to bindings[7] and take the values for
     * indexWeekday2 to indexWeekday7. bindings[1] is dayPlanView1, held by the superclass, and
     * takes indexWeekday1.
     */
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView2;
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView3;
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView4;
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView5;
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView6;
    @NonNull
    private final com.zenberel.connectcontrol.ui.views.DayPlanView mboundView7;

    /**
     * mapBindings collects 8 views: index 0 is the root LinearLayout, index 1 is dayPlanView1 and
     * indexes 2 to 7 are the other DayPlanViews. The private constructor reads all eight slots, so
     * this count must stay at 8 or the casts there would run past the array.
     */
    public ViewWeekplanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 passed to the superclass is the number of observable fields this binding watches,
     * which is why onFieldChange has nothing to handle.
     */
    private ViewWeekplanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[1]
            );
        // Each bound view's tag, which mapBindings used to find it, is cleared once the view has
        // been captured.
        this.dayPlanView1.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.zenberel.connectcontrol.ui.views.DayPlanView) bindings[7];
        this.mboundView7.setTag(null);
        // Registers this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first bind. Since 0x200 matches every mask, all seven views receive their
        // margin, highlight flags and Dayplan on that pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x200 instead of OR-ing drops any individual bits, which loses nothing
                // because 0x200 alone selects every branch in executeBindings.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one a setter set after the last pass, means the views are
            // stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a generic BR variable id to its typed setter and returns false for ids this layout does
     * not declare. The int casts unbox an Integer, so a null value for an index id throws
     * NullPointerException and a non-Integer value throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.indexWeekday1 == variableId) {
            setIndexWeekday1((int) variable);
        }
        else if (BR.indexWeekday3 == variableId) {
            setIndexWeekday3((int) variable);
        }
        else if (BR.indexWeekday5 == variableId) {
            setIndexWeekday5((int) variable);
        }
        else if (BR.indexWeekday7 == variableId) {
            setIndexWeekday7((int) variable);
        }
        else if (BR.weekplanView == variableId) {
            setWeekplanView((com.zenberel.connectcontrol.ui.views.WeekplanView) variable);
        }
        else if (BR.weekplan == variableId) {
            setWeekplan((com.minelix.connectcommon.model.agent.Weekplan) variable);
        }
        else if (BR.indexWeekday2 == variableId) {
            setIndexWeekday2((int) variable);
        }
        else if (BR.indexWeekday4 == variableId) {
            setIndexWeekday4((int) variable);
        }
        else if (BR.indexWeekday6 == variableId) {
            setIndexWeekday6((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its bit under the lock, notify
     * property listeners, then request a rebind. The bit must be set before requestRebind so the
     * scheduled executeBindings sees it. An odd-index bit such as 0x1 here updates only the view
     * for that index.
     */
    @Override
    public void setIndexWeekday1(int IndexWeekday1) {
        this.mIndexWeekday1 = IndexWeekday1;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.indexWeekday1);
        super.requestRebind();
    }
    @Override
    public void setIndexWeekday3(int IndexWeekday3) {
        this.mIndexWeekday3 = IndexWeekday3;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.indexWeekday3);
        super.requestRebind();
    }
    @Override
    public void setIndexWeekday5(int IndexWeekday5) {
        this.mIndexWeekday5 = IndexWeekday5;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.indexWeekday5);
        super.requestRebind();
    }
    @Override
    public void setIndexWeekday7(int IndexWeekday7) {
        this.mIndexWeekday7 = IndexWeekday7;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.indexWeekday7);
        super.requestRebind();
    }
    /**
     * 0x10 touches all seven views. Every margin, highlight-today and highlight-mode mask contains
     * it (0x211, 0x250, 0x212, 0x290, 0x214, 0x310, 0x218, 0x210), but no Dayplan mask does.
     */
    @Override
    public void setWeekplanView(@Nullable com.zenberel.connectcontrol.ui.views.WeekplanView WeekplanView) {
        this.mWeekplanView = WeekplanView;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.weekplanView);
        super.requestRebind();
    }
    /**
     * 0x20 refreshes the Dayplan of all seven views, because every lookup mask (0x221, 0x260,
     * 0x222, 0x2a0, 0x224, 0x320, 0x228) contains it. It leaves margins and highlights untouched.
     */
    @Override
    public void setWeekplan(@Nullable com.minelix.connectcommon.model.agent.Weekplan Weekplan) {
        this.mWeekplan = Weekplan;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.weekplan);
        super.requestRebind();
    }
    /**
     * Index 2 uses 0x40, after the bits for the odd indexes and the two objects, so the bit order
     * does not follow weekday order. 0x80 and 0x100 below do the same for indexes 4 and 6.
     */
    @Override
    public void setIndexWeekday2(int IndexWeekday2) {
        this.mIndexWeekday2 = IndexWeekday2;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.indexWeekday2);
        super.requestRebind();
    }
    @Override
    public void setIndexWeekday4(int IndexWeekday4) {
        this.mIndexWeekday4 = IndexWeekday4;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.indexWeekday4);
        super.requestRebind();
    }
    @Override
    public void setIndexWeekday6(int IndexWeekday6) {
        this.mIndexWeekday6 = IndexWeekday6;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.indexWeekday6);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so there is never a field change to react to and false
     * is always returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Works in two phases: it computes the values whose masks intersect the flag copy, then pushes
     * them to the views. Example: after only setIndexWeekday3, the copy is 0x2. Then 0x222 and
     * 0x212 match, so getWeekDay(indexWeekday3), its Dayplan lookup, and WeekplanView's margin and
     * highlight for index 3 are computed, and only mboundView3 is updated. The highlight-mode
     * block (0x210) is skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing inside the lock means a setter that runs during this pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released, so a value may be newer than the bits in
        // the copy. Such a value is applied now and again on the pass its own bit triggers.
        int indexWeekday1 = mIndexWeekday1;
        int indexWeekday3 = mIndexWeekday3;
        int indexWeekday5 = mIndexWeekday5;
        int indexWeekday7 = mIndexWeekday7;
        com.zenberel.connectcontrol.ui.views.WeekplanView weekplanView = mWeekplanView;
        com.minelix.connectcommon.model.agent.Weekplan weekplan = mWeekplan;
        int indexWeekday2 = mIndexWeekday2;
        int indexWeekday4 = mIndexWeekday4;
        int indexWeekday6 = mIndexWeekday6;
        // These defaults are what reach the views when the WeekplanView or the Weekplan is null: a
        // null Dayplan, margin 0 and highlight false.
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue = null;
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue1 = null;
        float layoutMarginTopWeekplanViewValue5 = 0;
        java.util.HashMap<com.minelix.connectcommon.model.agent.enums.Weekday, com.minelix.connectcommon.model.agent.Dayplan> dayplansValue = null;
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue2 = null;
        boolean highLightThisDayWeekplanViewValue4 = false;
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue5 = null;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday7 = null;
        float layoutMarginTopWeekplanViewValue2 = 0;
        float layoutMarginTopWeekplanViewValue1 = 0;
        float layoutMarginTopWeekplanViewValue6 = 0;
        float layoutMarginTopWeekplanViewValue4 = 0;
        float layoutMarginTopWeekplanViewValue3 = 0;
        boolean highLightThisDayWeekplanViewValue5 = false;
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue4 = null;
        boolean highLightThisDayWeekplanViewValue1 = false;
        boolean isHighlightCurrentDayWeekplanViewValue = false;
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue3 = null;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday5 = null;
        boolean highLightThisDayWeekplanViewValue2 = false;
        com.minelix.connectcommon.model.agent.Dayplan dayplansGetValue7 = null;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday1 = null;
        boolean highLightThisDayWeekplanViewValue = false;
        float layoutMarginTopWeekplanViewValue7 = 0;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday3 = null;
        boolean highLightThisDayWeekplanViewValue3 = false;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday6 = null;
        boolean highLightThisDayWeekplanViewValue6 = false;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday2 = null;
        com.minelix.connectcommon.model.agent.enums.Weekday utilsGetWeekDayIndexWeekday4 = null;

        // 0x231 is the union of the two index-1 masks, 0x221 and 0x211. The Weekday is needed only
        // for the Dayplan lookup, so the inner check narrows to 0x221: index 1, weekplan or full
        // invalidation.
        if ((dirtyFlags & 0x231L) != 0) {
            if ((dirtyFlags & 0x221L) != 0) {
                // read utils.getWeekDay(indexWeekday1)
                utilsGetWeekDayIndexWeekday1 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday1);
            }
        }
        // Indexes 3, 5 and 7 follow the same pattern with bits 0x2, 0x4 and 0x8. The Weekday is
        // recomputed even when only the weekplan changed, because locals are not kept between
        // passes and the lookup needs it.
        if ((dirtyFlags & 0x232L) != 0) {
            if ((dirtyFlags & 0x222L) != 0) {
                // read utils.getWeekDay(indexWeekday3)
                utilsGetWeekDayIndexWeekday3 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday3);
            }
        }
        if ((dirtyFlags & 0x234L) != 0) {
            if ((dirtyFlags & 0x224L) != 0) {
                // read utils.getWeekDay(indexWeekday5)
                utilsGetWeekDayIndexWeekday5 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday5);
            }
        }
        if ((dirtyFlags & 0x238L) != 0) {
            if ((dirtyFlags & 0x228L) != 0) {
                // read utils.getWeekDay(indexWeekday7)
                utilsGetWeekDayIndexWeekday7 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday7);
            }
        }

        // 0x3df is every bit except 0x20. WeekplanView-derived values depend on the WeekplanView
        // and the indexes, never on the Weekplan. This block covers indexes 1, 3, 5 and 7 and the
        // highlight mode; indexes 2, 4 and 6 get theirs in their own blocks below.
        if ((dirtyFlags & 0x3dfL) != 0) {


            // A null WeekplanView makes the margin fall back to 0 and the highlight flag to false.
            if ((dirtyFlags & 0x214L) != 0) {
                // read weekplanView.getLayoutMarginTop(indexWeekday5)
                layoutMarginTopWeekplanViewValue4 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday5) : 0;
                // read weekplanView.highLightThisDay(indexWeekday5)
                highLightThisDayWeekplanViewValue5 = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday5) : false;
            }
            if ((dirtyFlags & 0x211L) != 0) {
                // read weekplanView.highLightThisDay(indexWeekday1)
                highLightThisDayWeekplanViewValue = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday1) : false;
                // read weekplanView.getLayoutMarginTop(indexWeekday1)
                layoutMarginTopWeekplanViewValue2 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday1) : 0;
            }
            if ((dirtyFlags & 0x218L) != 0) {
                // read weekplanView.getLayoutMarginTop(indexWeekday7)
                layoutMarginTopWeekplanViewValue7 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday7) : 0;
                // read weekplanView.highLightThisDay(indexWeekday7)
                highLightThisDayWeekplanViewValue6 = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday7) : false;
            }
            if ((dirtyFlags & 0x212L) != 0) {
                // read weekplanView.getLayoutMarginTop(indexWeekday3)
                layoutMarginTopWeekplanViewValue6 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday3) : 0;
                // read weekplanView.highLightThisDay(indexWeekday3)
                highLightThisDayWeekplanViewValue1 = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday3) : false;
            }
            // Highlight mode depends only on the WeekplanView bit 0x10 or a full invalidation, not
            // on any index.
            if ((dirtyFlags & 0x210L) != 0) {
                // read weekplanView.isHighlightCurrentDay()
                isHighlightCurrentDayWeekplanViewValue = (weekplanView != null) ? weekplanView.isHighlightCurrentDay() : false;
            }
        }
        // 0x3ef is every bit except 0x10. dayplans is read here, before the blocks for indexes 2,
        // 4 and 6 that also look it up. Their lookup masks 0x260, 0x2a0 and 0x320 all lie inside
        // 0x3ef, so dayplansValue is set whenever they run.
        if ((dirtyFlags & 0x3efL) != 0) {

                // read weekplan.dayplans
                dayplansValue = (weekplan != null) ? weekplan.dayplans : null;

            // A null Weekplan, or a Weekday with no entry in the map, gives that view a null
            // Dayplan.
            if ((dirtyFlags & 0x221L) != 0) {

                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday1)
                    dayplansGetValue7 = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday1) : null;
            }
            if ((dirtyFlags & 0x222L) != 0) {

                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday3)
                    dayplansGetValue4 = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday3) : null;
            }
            if ((dirtyFlags & 0x224L) != 0) {

                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday5)
                    dayplansGetValue3 = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday5) : null;
            }
            if ((dirtyFlags & 0x228L) != 0) {

                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday7)
                    dayplansGetValue1 = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday7) : null;
            }
        }
        // Index 2 handles its Weekday, lookup, margin and highlight in one block. 0x270 is the
        // union of 0x260 (lookup) and 0x250 (WeekplanView values). This relies on dayplansValue
        // having been read above.
        if ((dirtyFlags & 0x270L) != 0) {


            if ((dirtyFlags & 0x260L) != 0) {
                // read utils.getWeekDay(indexWeekday2)
                utilsGetWeekDayIndexWeekday2 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday2);


                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday2)
                    dayplansGetValue5 = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday2) : null;
            }
            if ((dirtyFlags & 0x250L) != 0) {
                // read weekplanView.getLayoutMarginTop(indexWeekday2)
                layoutMarginTopWeekplanViewValue1 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday2) : 0;
                // read weekplanView.highLightThisDay(indexWeekday2)
                highLightThisDayWeekplanViewValue2 = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday2) : false;
            }
        }
        // Same layout as index 2, using bit 0x80: 0x2a0 for the lookup and 0x290 for the
        // WeekplanView values.
        if ((dirtyFlags & 0x2b0L) != 0) {


            if ((dirtyFlags & 0x2a0L) != 0) {
                // read utils.getWeekDay(indexWeekday4)
                utilsGetWeekDayIndexWeekday4 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday4);


                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday4)
                    dayplansGetValue2 = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday4) : null;
            }
            if ((dirtyFlags & 0x290L) != 0) {
                // read weekplanView.getLayoutMarginTop(indexWeekday4)
                layoutMarginTopWeekplanViewValue3 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday4) : 0;
                // read weekplanView.highLightThisDay(indexWeekday4)
                highLightThisDayWeekplanViewValue3 = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday4) : false;
            }
        }
        // Same again for index 6 with bit 0x100: 0x320 for the lookup and 0x310 for the
        // WeekplanView values.
        if ((dirtyFlags & 0x330L) != 0) {


            if ((dirtyFlags & 0x320L) != 0) {
                // read utils.getWeekDay(indexWeekday6)
                utilsGetWeekDayIndexWeekday6 = com.zenberel.connectcontrol.utils.WeekdayUtils.getWeekDay(indexWeekday6);


                    // read weekplan.dayplans.get(utilsGetWeekDayIndexWeekday6)
                    dayplansGetValue = (dayplansValue != null) ? dayplansValue.get(utilsGetWeekDayIndexWeekday6) : null;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                // read weekplanView.getLayoutMarginTop(indexWeekday6)
                layoutMarginTopWeekplanViewValue5 = (weekplanView != null) ? weekplanView.getLayoutMarginTop(indexWeekday6) : 0;
                // read weekplanView.highLightThisDay(indexWeekday6)
                highLightThisDayWeekplanViewValue4 = (weekplanView != null) ? weekplanView.highLightThisDay(indexWeekday6) : false;
            }
        }
        // Apply phase: each view update is guarded by the same mask that computed its value, so a
        // skipped computation never pushes a default over the value a view already shows.
        if ((dirtyFlags & 0x211L) != 0) {

            // The float from getLayoutMarginTop is applied through
            // StaticBindingHelper.setLayoutMarginTop rather than set on the view directly.
            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.dayPlanView1, layoutMarginTopWeekplanViewValue2);
            this.dayPlanView1.setHighlightToday(highLightThisDayWeekplanViewValue);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            this.dayPlanView1.setDayplan(dayplansGetValue7);
        }
        // One highlight-mode value goes to all seven views, so changing only the WeekplanView
        // updates every one of them.
        if ((dirtyFlags & 0x210L) != 0) {

            this.dayPlanView1.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
            this.mboundView2.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
            this.mboundView3.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
            this.mboundView4.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
            this.mboundView5.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
            this.mboundView6.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
            this.mboundView7.setHighlightMode(isHighlightCurrentDayWeekplanViewValue);
        }
        // From here on, each view gets its margin and highlight-today first, then its Dayplan, in
        // the order mboundView2 to mboundView7.
        if ((dirtyFlags & 0x250L) != 0) {

            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.mboundView2, layoutMarginTopWeekplanViewValue1);
            this.mboundView2.setHighlightToday(highLightThisDayWeekplanViewValue2);
        }
        if ((dirtyFlags & 0x260L) != 0) {

            this.mboundView2.setDayplan(dayplansGetValue5);
        }
        if ((dirtyFlags & 0x212L) != 0) {

            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.mboundView3, layoutMarginTopWeekplanViewValue6);
            this.mboundView3.setHighlightToday(highLightThisDayWeekplanViewValue1);
        }
        if ((dirtyFlags & 0x222L) != 0) {

            this.mboundView3.setDayplan(dayplansGetValue4);
        }
        if ((dirtyFlags & 0x290L) != 0) {

            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.mboundView4, layoutMarginTopWeekplanViewValue3);
            this.mboundView4.setHighlightToday(highLightThisDayWeekplanViewValue3);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {

            this.mboundView4.setDayplan(dayplansGetValue2);
        }
        if ((dirtyFlags & 0x214L) != 0) {

            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.mboundView5, layoutMarginTopWeekplanViewValue4);
            this.mboundView5.setHighlightToday(highLightThisDayWeekplanViewValue5);
        }
        if ((dirtyFlags & 0x224L) != 0) {

            this.mboundView5.setDayplan(dayplansGetValue3);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.mboundView6, layoutMarginTopWeekplanViewValue5);
            this.mboundView6.setHighlightToday(highLightThisDayWeekplanViewValue4);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            this.mboundView6.setDayplan(dayplansGetValue);
        }
        if ((dirtyFlags & 0x218L) != 0) {

            com.zenberel.connectcontrol.ui.utils.StaticBindingHelper.setLayoutMarginTop(this.mboundView7, layoutMarginTopWeekplanViewValue7);
            this.mboundView7.setHighlightToday(highLightThisDayWeekplanViewValue6);
        }
        // Index 7's Dayplan is the last update. A pass with only 0x8 set reaches just
        // mboundView7's two blocks.
        if ((dirtyFlags & 0x228L) != 0) {

            this.mboundView7.setDayplan(dayplansGetValue1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
