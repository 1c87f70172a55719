// Stand-in for com.lsjwzh recyclerviewpager, which no registry serves: a RecyclerView that shows
// one page at a time and whose pages repeat without end in both directions.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * setAdapter wraps the adapter so that position p shows item p % count of the real adapter;
 * the wrapper reports Integer.MAX_VALUE items, so callers scroll to a position near the middle
 * (a multiple of the real count plus the item) to be able to page both ways. A PagerSnapHelper
 * makes every fling or drag end on one whole page.
 */
public class LoopRecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    /** Last position given to scrollToPosition, the answer while no child is laid out. */
    private int targetPosition;

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
    }

    /**
     * Along its pages a pager has the size of one page, never that of its content: measured without
     * a bound there (a baseline pass, a scroll view) it would lay out its endless items. It takes its
     * layout size then, else the size offered.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
        ViewGroup.LayoutParams own = getLayoutParams();
        if (horizontal && MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) {
            widthSpec = MeasureSpec.makeMeasureSpec(own != null && own.width > 0 ? own.width : MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY);
        } else if (!horizontal && MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(own != null && own.height > 0 ? own.height : MeasureSpec.getSize(heightSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void scrollToPosition(int position) {
        targetPosition = position;
        super.scrollToPosition(position);
    }

    /** Position, in the looped range, of the page being shown. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            View snapView = snapHelper.findSnapView(layoutManager);
            if (snapView != null) {
                int position = getChildAdapterPosition(snapView);
                if (position != NO_POSITION) {
                    return position;
                }
            }
        }
        return targetPosition;
    }

    /** Position, in the real adapter, of the page being shown (0 when it is empty). */
    public int getActualCurrentPosition() {
        int count = getActualItemCount();
        if (count == 0) {
            return 0;
        }
        int position = getCurrentPosition() % count;
        return position < 0 ? position + count : position;
    }

    private int getActualItemCount() {
        Adapter<?> adapter = getAdapter();
        return adapter instanceof LoopAdapter ? ((LoopAdapter) adapter).inner.getItemCount() : 0;
    }

    /**
     * Repeats the items of inner without end; change notices of inner rebuild the whole list. Each
     * page fills the pager along its scroll direction, as a page does.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class LoopAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        LoopAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount,
                        @Nullable Object payload) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int actualPosition(int position) {
            return position % inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(actualPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(actualPosition(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, actualPosition(position));
            fillPage(holder.itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position,
                @NonNull List<Object> payloads) {
            inner.onBindViewHolder(holder, actualPosition(position), payloads);
            fillPage(holder.itemView);
        }

        private void fillPage(View page) {
            ViewGroup.LayoutParams lp = page.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            else if (getLayoutManager() != null && getLayoutManager().canScrollHorizontally()) lp.width = LayoutParams.MATCH_PARENT;
            else lp.height = LayoutParams.MATCH_PARENT;
            page.setLayoutParams(lp);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            inner.onViewRecycled(holder);
        }
    }
}
