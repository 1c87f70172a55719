/*
 * Overlays drag handles and time labels on a day timeline so the user can drag a dayplan item's
 * start time, and auto-scrolls the hosting detail fragment while a drag is outside the view.
 * Layout waits for the first global layout to learn the view height, then maps seconds of the day
 * linearly to y pixels. getTimeFromY applies the same mapping in reverse and snaps the result.
 * Drag location events and the 50 ms auto-scroll timer both feed setSecondsToDayplanItem, which
 * clamps the time between the neighbouring items and asks the detail fragment to redraw.
 * setDayplanDetailFragment must be called before any drag or timer tick, because those paths use
 * it directly.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.rx.ObservableList;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentDayplanDragHandlerBinding;
import com.zenberel.connectcontrol.ui.common.BaseFragment;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DayplanDragHandlerFragment extends BaseFragment {
    private FragmentDayplanDragHandlerBinding binding;
    private Dayplan dayplan;
    private DayplanDetailFragment dayplanDetailFragment;
    private int windowHeight;
    private int halfwayScrollViewY;
    /**
     * True while a drag is outside the view, and the onResume timer scrolls only while it holds
     * true.
     */
    BehaviorRelay<Boolean> isNearEdge;
    /**
     * Scroll direction for auto-scroll, fixed at the moment the drag leaves the view.
     */
    boolean upperEdge = false;
    /**
     * Handle views in layout order. The first item gets no handle, so handle k belongs to item k +
     * 1.
     */
    ArrayList<ImageView> dragHandlers;
    /**
     * Index in dayplan.dayplanItems of the item whose boundary is being dragged, set on touch
     * down.
     */
    int draggedDayplanItemIndex;
    private boolean inHeatingMode = false;
    /**
     * Label bindings reused across doLayout calls, so each item's label is inflated only once.
     */
    HashMap<DayplanItem, ViewDataBinding> timeLabels;
    private boolean hasFunctionModes;

    /**
     * setDayplan runs doLayout here, but it does nothing yet because windowHeight is still 0 until
     * the view has been laid out.
     */
    public static DayplanDragHandlerFragment newInstance(Dayplan dayplan) {
        DayplanDragHandlerFragment fragment = new DayplanDragHandlerFragment();
        fragment.setDayplan(dayplan);
        // Return the fragment
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the input layout
        binding = FragmentDayplanDragHandlerBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // Prepare variables
        timeLabels = new HashMap<>();
        // Seeded with false so getValue in the timer filter never yields null before the first
        // drag event.
        isNearEdge = BehaviorRelay.create(false);
        dragHandlers = new ArrayList<>();

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed after the first call, so windowHeight is read once and later size
                // changes are not picked up.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A nonzero height unblocks doLayout and gives getTimeFromY its divisor.
                windowHeight = getView().getHeight();
                doLayout();
            }
        });

        // Set up drag event listener
        view.setOnDragListener((v, event) -> {
            // Whether the exit point lies above halfwayScrollViewY decides if auto-scroll runs
            // upward or downward.
            if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) { // Drag left the scrollview
                // Check if the current y is in the upper half of the screen
                upperEdge = (event.getY() < halfwayScrollViewY);
                // Set the parent fragment to autoscroll
                isNearEdge.call(true);
            } else if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) { // Drag within scrollview
                // Back inside the view, auto-scroll stops and the item follows the pointer
                // directly.
                isNearEdge.call(false);
                // Get time for y and set it
                setSecondsToDayplanItem(getTimeFromY(event.getY()));
            } else { // Release drag
                // Every other action, including drop and drag end, also stops auto-scroll.
                isNearEdge.call(false);
            }
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this listener
            // receiving the rest of the drag's events.
            return true;
        });

        return binding.getRoot();
    }

    /**
     * Clamps the requested time so the dragged item stays at least MINUTE_MINDURATION minutes
     * after the previous item and before the next one. For example, a request of 28000 s behind an
     * item at 28800 s is raised to 28800 + MINUTE_MINDURATION * 60. The upper clamp runs second,
     * so it wins when the neighbours are too close together to satisfy both.
     */
    private void setSecondsToDayplanItem(int snappedSelectedSeconds) {

        // Check if the mindurations are respected between dayplanitems
        if (draggedDayplanItemIndex - 1 >= 0) {
            if (snappedSelectedSeconds - (dayplan.dayplanItems.get(draggedDayplanItemIndex - 1).startTime + DayplanDetailFragment.MINUTE_MINDURATION * 60) < 0) {
                snappedSelectedSeconds = (int) dayplan.dayplanItems.get(draggedDayplanItemIndex - 1).startTime + DayplanDetailFragment.MINUTE_MINDURATION * 60;
            }
        }

        if (dayplan.dayplanItems.size() > draggedDayplanItemIndex + 1) {
            if (dayplan.dayplanItems.get(draggedDayplanItemIndex + 1).startTime - DayplanDetailFragment.MINUTE_MINDURATION * 60 - snappedSelectedSeconds < 0) {
                snappedSelectedSeconds = (int) dayplan.dayplanItems.get(draggedDayplanItemIndex + 1).startTime - DayplanDetailFragment.MINUTE_MINDURATION * 60;
            }
        }

        // The last item has no successor, so it is instead kept at least MINUTE_INTERVAL minutes
        // before TOTAL_SECONDS.
        if (dayplan.dayplanItems.size() == draggedDayplanItemIndex + 1) {
            if (DayplanDetailFragment.TOTAL_SECONDS - DayplanDetailFragment.MINUTE_INTERVAL * 60 - snappedSelectedSeconds < 0) {
                snappedSelectedSeconds = DayplanDetailFragment.TOTAL_SECONDS - DayplanDetailFragment.MINUTE_INTERVAL * 60;
            }
        }

        // Each drag location event lands here, so writing and redrawing only on an actual change
        // avoids a relayout per pointer move.
        if (dayplan.dayplanItems.get(draggedDayplanItemIndex).startTime != snappedSelectedSeconds) {
            // Don't request unnecessary layoutings
            dayplan.dayplanItems.get(draggedDayplanItemIndex).startTime = (long) snappedSelectedSeconds;
            dayplanDetailFragment.invalidateViews();
        }
    }

    @Override
    public void onResume() {
        // The timer is added to compositeSubscription, and the filter reads the relay on the
        // interval's thread. Only the scroll and update work is moved to the main thread.
        super.onResume();
        // Add a timer observable that fires every 50ms
        compositeSubscription.add(Observable.interval(50, TimeUnit.MILLISECONDS)
                // Filter only when auto scroll is enabled
                .filter(tick -> isNearEdge.getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (upperEdge) { // Scroll up
                        // doScrollUp returns a y position, and the item is placed MINUTE_EDGE
                        // minutes after the time at that y, keeping it ahead of the scrolled edge.
                        setSecondsToDayplanItem(getTimeFromY(dayplanDetailFragment.doScrollUp()) + DayplanDetailFragment.MINUTE_EDGE * 60);
                    } else { // Scroll down
                        // Mirror of the upward case: the item is placed MINUTE_EDGE minutes before
                        // the time at the returned y.
                        setSecondsToDayplanItem(getTimeFromY(dayplanDetailFragment.doScrollDown()) - DayplanDetailFragment.MINUTE_EDGE * 60);
                    }
                }, error -> {
                    // Errors are ignored
                }));
    }

    public void invalidateView() {
        doLayout();
    }

    /**
     * Rebuilds every handle and label from scratch. It does nothing until both the height and the
     * dayplan are known, and it adds nothing unless in heating mode or no function modes exist.
     */
    private void doLayout() {
        if (windowHeight > 0 && dayplan != null) {
            binding.containerLayout.removeAllViews();
            dragHandlers.clear();
            if (inHeatingMode || (!hasFunctionModes && getActivity() != null && getContext() != null)) {
                ObservableList<DayplanItem> dayplanItems = dayplan.dayplanItems;
                for (int i = 0; i < dayplanItems.size(); i++) {
                    DayplanItem dayplanItem = dayplanItems.get(i);
                    long startTime = dayplanItem.startTime;

                    // For a y coordinate: height * time / total seconds
                    long y = (startTime * windowHeight) / DayplanDetailFragment.TOTAL_SECONDS;
                    // 14 dp is half of the 28 dp handle, so the handle is centred on the item's
                    // boundary line.
                    long yHandler = y - (int) UIUtils.convertDpToPixel(14, getContext());
                    // Only add drawer handle when not first item
                    if (i != 0 && getContext() != null) {
                        // Handler to draw the drag handle image
                        ImageView dragHandler = new ImageView(getContext());
                        // The boundary at the top of the first item is not draggable, so only
                        // later items reach this point.
                        dragHandler.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_drag, null));

                        dragHandler.setPadding(
                                (int) UIUtils.convertDpToPixel(4, getContext()),
                                (int) UIUtils.convertDpToPixel(4, getContext()),
                                (int) UIUtils.convertDpToPixel(4, getContext()),
                                (int) UIUtils.convertDpToPixel(4, getContext()));

                        // Create length & width render the actual image is larger
                        int dragLength = (int) UIUtils.convertDpToPixel(28, getContext());
                        int dragWidth = (int) UIUtils.convertDpToPixel(28, getContext());

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dragLength, dragWidth);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Handles sit in a right-aligned column, 24 dp in from the right edge, at
                        // the boundary's y.
                        layoutParams.setMargins(0, (int) yHandler, (int) UIUtils.convertDpToPixel(24, getContext()), 0);

                        dragHandler.setLayoutParams(layoutParams);
                        // Each handle gets its own listener instance, and the dragged item is
                        // worked out from the handle view itself.
                        dragHandler.setOnTouchListener(new CustomTouchListener());

                        binding.containerLayout.addView(dragHandler, layoutParams);

                        // Added in item order so that indexOf in the touch listener maps back to
                        // the item index.
                        dragHandlers.add(dragHandler);
                    }

                    // A cached binding is refreshed with invalidateAll because its item's time may
                    // have changed since it was built.
                    ViewDataBinding timeText = timeLabels.get(dayplanItem);
                    if (timeText == null && getContext() != null) {
                        timeText = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_dayplan_hourlabel, binding.containerLayout, false);
                        timeText.setVariable(BR.dayplanDetailFragment, dayplanDetailFragment);
                        timeText.setVariable(BR.dayplanItem, dayplanItem);
                        timeText.setVariable(BR.context, getContext());
                        timeLabels.put(dayplanItem, timeText);
                    } else {
                        timeText.invalidateAll();
                    }


                    int nextItemIndex = i + 1;
                    boolean showTimeLabelFrom;
                    if (nextItemIndex < dayplanItems.size()) {
                        // A label is shown only when the item's span to the next start, or to the
                        // end of the day for the last item, is at least MINUTE_LABEL_VISIBILITY
                        // minutes, so short blocks get no crowded labels.
                        showTimeLabelFrom = dayplanItems.get(nextItemIndex).startTime - dayplanItem.startTime >= (DayplanDetailFragment.MINUTE_LABEL_VISIBILITY * 60);
                    } else {
                        showTimeLabelFrom = DayplanDetailFragment.TOTAL_SECONDS - dayplanItem.startTime >= (DayplanDetailFragment.MINUTE_LABEL_VISIBILITY * 60);
                    }
                    timeText.setVariable(BR.visible, showTimeLabelFrom);

                    // Labels sit 1 dp below the boundary and 64 dp from the left edge.
                    long timeY = y + (int) UIUtils.convertDpToPixel(1, getContext());
                    RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    timeLayoutParams.setMargins((int) UIUtils.convertDpToPixel(64, getContext()), (int) timeY, 0, 0);

                    // Re-adding a cached root works because removeAllViews at the start detached
                    // it from containerLayout.
                    binding.containerLayout.addView(timeText.getRoot(), timeLayoutParams);
                }
            }
        }
    }

    /**
     * Lays out immediately when the height is already known.
     */
    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
        doLayout();
    }

    /**
     * Converts a y pixel to seconds of the day, then rounds to the nearest multiple of
     * MINUTE_INTERVAL * 60. For example, y at half the height gives TOTAL_SECONDS / 2 before
     * snapping.
     */
    public int getTimeFromY(float y) {
        // Get the desired time in seconds
        float selectedSeconds = DayplanDetailFragment.TOTAL_SECONDS * y / windowHeight;
        // Snap the seconds to the time interval
        int snappedSelectedSeconds = Math.round(selectedSeconds / (DayplanDetailFragment.MINUTE_INTERVAL * 60)) * 60 * DayplanDetailFragment.MINUTE_INTERVAL;
        return snappedSelectedSeconds;
    }

    public void setDayplanDetailFragment(DayplanDetailFragment dayplanDetailFragment) {
        this.dayplanDetailFragment = dayplanDetailFragment;
    }

    /**
     * The parent supplies this midpoint, and the drag listener compares exit positions against it.
     */
    public void setHalfwayScrollViewY(int halfwayScrollViewY) {
        this.halfwayScrollViewY = halfwayScrollViewY;
    }

    /**
     * Neither mode setter re-lays out, so a change shows only at the next doLayout.
     */
    public void setInHeatingMode(Boolean inHeatingMode) {
        this.inHeatingMode = inHeatingMode;
    }

    public void setHasFunctionModes(Boolean hasFunctionModes) {
        this.hasFunctionModes = hasFunctionModes;
    }

    @Override
    public void clearBinding() {
        binding = null;
    }

    /**
     * On touch down, the listener stops the parent from intercepting the gesture and records which
     * item's boundary is grabbed. It then starts a platform drag from the fragment root, so the
     * root's drag listener receives the events. It consumes ACTION_UP and returns false for
     * everything else.
     */
    class CustomTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Find out which handler started the drag event
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The + 1 compensates for the first item having no handle.
                draggedDayplanItemIndex = dragHandlers.indexOf(v) + 1;
                // The handle view is passed as local state and also shapes the drag shadow, and no
                // clip data is attached.
                getView().startDrag(null, new View.DragShadowBuilder(v), v, 0);
                return true;
            } else return event.getAction() == MotionEvent.ACTION_UP;
        }
    }
}
