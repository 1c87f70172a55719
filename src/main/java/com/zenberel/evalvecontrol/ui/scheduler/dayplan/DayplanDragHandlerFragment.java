/*
 * Overlays a day plan's timeline with drag handles and hour labels, and lets the user drag a
 * handle to move a block's start time. Positions map linearly between the view height, measured
 * once at first layout, and DAY_LENGTH, in the units of startTime. A touch on a handle records
 * dragIndex and starts a platform drag. Drag location events snap the finger's y position, clamp
 * it between the neighbouring blocks and ask the detail fragment to update. Once a drag leaves the
 * view, a 50 ms interval keeps nudging the handle toward the visible edge it left by.
 * setDetailFragment must be called before any drag, because moveHandle and onTick both use it.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.collections.DayplanList;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DayplanBlock;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.util.DisplayUtils;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DayplanDragHandlerFragment extends BaseFragment {
  @BindView(R.id.container_layout)
  RelativeLayout containerLayout;

  private Dayplan dayplan;

  /**
   * One label binding per block object, reused across layouts so each block's label is inflated
   * only once.
   */
  HashMap<DayplanBlock, ViewDataBinding> hourLabelBindings;

  /**
   * True only while a drag is outside this view; the interval started in onResume acts only on
   * ticks where it is true.
   */
  BehaviorRelay<Boolean> dragActive;
  /**
   * Index into dayplan.blocks of the block being dragged. Handle k belongs to block k + 1, because
   * block 0 gets no handle.
   */
  int dragIndex;
  ArrayList<ImageView> handleViews;

  private DayplanDetailFragment detailFragment;

  /**
   * Stays 0 until the first global layout. layoutHandles does nothing while it is 0, and
   * pixelsToMinutes divides by it.
   */
  private int viewHeight;

  private boolean locked;
  private boolean readOnly;
  private int topOffset;

  public DayplanDragHandlerFragment() {
    locked = false;
  }

  public static DayplanDragHandlerFragment newInstance(final Dayplan dayplan) {
    DayplanDragHandlerFragment fragment = new DayplanDragHandlerFragment();
    fragment.setDayplan(dayplan);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    final View root = inflater.inflate(R.layout.fragment_dayplan_drag_handler, container, false);
    ButterKnife.bind(this, root);

    hourLabelBindings = new HashMap<>();

    dragActive = BehaviorRelay.create(false);

    handleViews = new ArrayList<>();

    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // The listener removes itself on its first call, so the height is read and the handles are
        // laid out once from here; later layouts come from refresh or setDayplan.
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        viewHeight = getView().getHeight();

        layoutHandles();
      }

    });

    root.setOnDragListener((v, e) -> {
      return onDrag(v, e);
    });

    return root;
  }

  /**
   * Records which edge the drag left by. It is true when the exit point lies above topOffset,
   * which makes onTick push the handle toward the top.
   */
  boolean aboveTop = false;

  private boolean onDrag(View v, DragEvent e) {
    if(e.getAction() == DragEvent.ACTION_DRAG_EXITED) {
      // Leaving the view starts auto-scrolling towards the side it was left on
      aboveTop = e.getY() < topOffset;
      dragActive.call(true);
    }
    else if(e.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
      // A location event inside the view stops auto-scrolling, and the handle follows the finger
      // instead.
      dragActive.call(false);

      moveHandle(pixelsToMinutes(e.getY()));

      return true;
    }
    else {
      // Every other drag action also stops auto-scrolling. Returning true keeps this listener
      // receiving the rest of the drag's events.
      dragActive.call(false);
    }

    return true;
  }

  private void moveHandle(int minutes)
  {
    // Keeps the block at least MIN_BLOCK_MINUTES * 60 after the previous block's start. For
    // example, with MIN_BLOCK_MINUTES at 15, a previous start of 3600 and a request of 4000,
    // minutes rises to 4500.
    if(dragIndex - 1 >= 0
            && minutes - (dayplan.blocks.get(dragIndex - 1).startTime + DayplanDetailFragment.MIN_BLOCK_MINUTES * 60) < 0) {
      minutes = (int) dayplan.blocks.get(dragIndex - 1).startTime + DayplanDetailFragment.MIN_BLOCK_MINUTES * 60;
    }

    // Keeps the block at least MIN_BLOCK_MINUTES * 60 before the next block's start. This clamp
    // runs after the lower one, so when the neighbours are too close for both, the upper bound
    // wins.
    if(dayplan.blocks.size() > dragIndex + 1
            && dayplan.blocks.get(dragIndex + 1).startTime - DayplanDetailFragment.MIN_BLOCK_MINUTES * 60 - minutes < 0) {
      minutes = (int) dayplan.blocks.get(dragIndex + 1).startTime - DayplanDetailFragment.MIN_BLOCK_MINUTES * 60;
    }

    // last entry
    if(dayplan.blocks.size() == dragIndex + 1
            && DayplanDetailFragment.DAY_LENGTH - DayplanDetailFragment.ROUNDING_MINUTES * 60 - minutes < 0) {
      minutes = DayplanDetailFragment.DAY_LENGTH - DayplanDetailFragment.ROUNDING_MINUTES * 60;
    }

    // Writes and redraws only on a real change, so repeated location events at the same snapped
    // value cause no refresh.
    if(dayplan.blocks.get(dragIndex).startTime != minutes) {
      dayplan.blocks.get(dragIndex).startTime = minutes;
      detailFragment.updateDayplan();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Ticks every 50 ms. The filter drops ticks while no drag is outside the view, and the
    // remaining ticks are handled on the main thread, where moveHandle touches the views.
    subscriptions.add(Observable.interval(50, TimeUnit.MILLISECONDS)

            .filter((e) -> isDragActive(e))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onTick, DayplanDragHandlerFragment::onError));
  }

  private Boolean isDragActive(Long e)
  {
    return dragActive.getValue();
  }

  private void onTick(Long e)
  {
    if(aboveTop) {
      // Aims SCROLL_STEP_MINUTES * 60 inside the visible top edge, or the bottom edge below.
      // moveHandle then still applies its neighbour and day-end clamps.
      moveHandle(pixelsToMinutes(detailFragment.getVisibleTop()) + DayplanDetailFragment.SCROLL_STEP_MINUTES * 60);
    }
    else {
      moveHandle(pixelsToMinutes(detailFragment.getVisibleBottom()) - DayplanDetailFragment.SCROLL_STEP_MINUTES * 60);
    }
  }

  /**
   * Errors are dropped. In RxJava an error also ends the interval subscription.
   */
  private static void onError(Throwable ex) {}

  public void refresh() {
    layoutHandles();
  }

  private void layoutHandles(){
    // Returns before clearing anything until both the height and a day plan are known. This makes
    // setDayplan safe to call before the view exists.
    if(viewHeight <= 0 || dayplan == null) return;

    containerLayout.removeAllViews();
    handleViews.clear();

    // When the plan is read-only and not locked, or the fragment is detached, the container is
    // left empty with neither handles nor labels.
    if((!locked && readOnly) || getActivity() == null || getContext() == null) return;

    DayplanList<DayplanBlock> blocks = dayplan.blocks;

    for(int i = 0; i < blocks.size(); i++) {
      DayplanBlock block = blocks.get(i);

      // Multiplying before dividing keeps precision. For example, a block starting at half of
      // DAY_LENGTH in a 1200 px view lands at y 600.
      long y = block.startTime * viewHeight / DayplanDetailFragment.DAY_LENGTH;

      // Layout the handles

      long handleY = y - (int) DisplayUtils.dpToPx(14.0f, getContext());

      // The first block gets no handle, so its start time cannot be dragged.
      if(i != 0 && getContext() != null) {
        ImageView dragHandle = new ImageView(getContext());

        dragHandle.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_drag, null));
        dragHandle.setPadding((int) DisplayUtils.dpToPx(4.0f, getContext()), (int) DisplayUtils.dpToPx(4.0f, getContext()),
                (int) DisplayUtils.dpToPx(4.0f, getContext()), (int) DisplayUtils.dpToPx(4.0f, getContext()));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(28.0f, getContext()), (int) DisplayUtils.dpToPx(28.0f, getContext()));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, (int) handleY, (int) DisplayUtils.dpToPx(24.0f, getContext()), 0);

        dragHandle.setLayoutParams(lp);

        dragHandle.setOnTouchListener(new DragHandleTouchListener());

        containerLayout.addView(dragHandle, lp);

        handleViews.add(dragHandle);
      }

      // Layout the hour labels and line

      ViewDataBinding binding = hourLabelBindings.get(block);

      if(binding == null && getContext() != null) {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()), R.layout.layout_dayplan_hourlabel, containerLayout, false);

        // Data binding variable ids
        binding.setVariable(153, block);
        binding.setVariable(103, getContext());

        hourLabelBindings.put(block, binding);
      }
      else {
        // A reused binding was detached by removeAllViews above, and it is added back at the end
        // of the loop.
        binding.invalidateAll();
      }

      // True when the gap to the next block's start, or to DAY_LENGTH for the last block, is at
      // least MIN_LABEL_GAP_MINUTES * 60.
      boolean nextOffset = true;

      if(i + 1 < blocks.size()) {
        nextOffset = blocks.get(i + 1).startTime - block.startTime >= DayplanDetailFragment.MIN_LABEL_GAP_MINUTES * 60;
      }
      else {
        nextOffset = DayplanDetailFragment.DAY_LENGTH - block.startTime >= DayplanDetailFragment.MIN_LABEL_GAP_MINUTES * 60;
      }

      binding.setVariable(152, nextOffset);

      // The label sits 1 dp below the boundary line and 64 dp from the left edge.
      int labelY = (int) y + (int) DisplayUtils.dpToPx(1.0f, getContext());

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      lp.setMargins((int) DisplayUtils.dpToPx(64.0f, getContext()), labelY, 0, 0);

      containerLayout.addView(binding.getRoot(), lp);
    }
  }

  public void setDayplan(Dayplan dayplan) {
    this.dayplan = dayplan;

    // Before the first layout this returns early because viewHeight is still 0.
    layoutHandles();
  }

  public int pixelsToMinutes(float pixels)
  {
    int roundingMinutes = DayplanDetailFragment.ROUNDING_MINUTES;

    // The result snaps to a multiple of ROUNDING_MINUTES * 60. For example, with ROUNDING_MINUTES
    // 15, DAY_LENGTH 86400 and a 1440 px view, 500 px gives 30000, which becomes 33.3 steps of
    // 900, rounds to 33 and returns 29700.
    return Math.round(DayplanDetailFragment.DAY_LENGTH * pixels / viewHeight / (roundingMinutes * 60)) * 60 * roundingMinutes;
  }

  public void setDetailFragment(DayplanDetailFragment detailFragment) {
    this.detailFragment = detailFragment;
  }

  class DragHandleTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
        // Stops ancestors from intercepting the gesture, so a parent scroll does not take over the
        // touch.
        v.getParent().requestDisallowInterceptTouchEvent(true);

        // Handle positions are offset by one from block positions, because block 0 has no handle.
        dragIndex = handleViews.indexOf(v) + 1;

        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        // The drag has no clip data and carries the handle as local state. Its events arrive at
        // the root listener set in onCreateView.
        getView().startDrag(null, shadowBuilder, v, 0);
        return true;
      }
      else if(event.getAction() == MotionEvent.ACTION_UP) {
        return true;
      }
      return false;
    }

  }

  /**
   * Used only to compare with the y position where a drag leaves the view.
   */
  public void setTopOffset(int dragHandleOffset) {
    this.topOffset = dragHandleOffset;
  }

  /**
   * Read only by layoutHandles, so a change shows at the next refresh or setDayplan.
   */
  public void setLocked(Boolean locked) {
    this.locked = locked;
  }

  public void setReadOnly(Boolean readOnly) {
    this.readOnly = readOnly;
  }

}
