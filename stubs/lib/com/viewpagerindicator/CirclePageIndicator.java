// Stand-in for ViewPagerIndicator's CirclePageIndicator, whose published builds bind to the old
// support-library ViewPager: one dot per page of an androidx ViewPager (or ViewPager2), the dot of
// the current page filled.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Draws the dots in a centred row. While the user drags, the filled dot slides between the two
 * pages in view. The dot count follows the adapter, also when it changes.
 */
public class CirclePageIndicator extends View {

    /**
     * The colours, the radius and the spacing are fixed here and the constructor reads nothing
     * from attrs, whereas the library's indicator takes its fill colour, page colour and radius
     * from XML attributes and its style.
     */
    private static final int FILL_COLOR = 0xFF666666;

    private static final int PAGE_COLOR = 0x40666666;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float radius;

    private final float spacing;

    private int pageCount;

    private int currentPage;

    private float pageOffset;

    private ViewPager viewPager;

    private ViewPager2 viewPager2;

    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int pixels) {
                    showPosition(position, positionOffset);
                }
            };

    private final ViewPager2.OnPageChangeCallback pageChangeCallback =
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int pixels) {
                    showPosition(position, positionOffset);
                }
            };

    private final DataSetObserver pagerAdapterObserver =
            new DataSetObserver() {
                @Override
                public void onChanged() {
                    updatePageCount();
                }
            };

    private final RecyclerView.AdapterDataObserver recyclerAdapterObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updatePageCount();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updatePageCount();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updatePageCount();
                }
            };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
    }

    /** Follows pager, whose adapter must be set first. */
    public void setViewPager(@NonNull ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have an adapter instance.");
        }
        unbind();
        viewPager = pager;
        pager.addOnPageChangeListener(pageChangeListener);
        // The library's indicator registers no adapter observer and needs its
        // notifyDataSetChanged() called to pick up a new page count; this one has no such method,
        // and its count follows the adapter through this observer.
        pager.getAdapter().registerDataSetObserver(pagerAdapterObserver);
        currentPage = pager.getCurrentItem();
        pageOffset = 0;
        updatePageCount();
    }

    /** Follows pager, whose adapter must be set first. */
    public void setViewPager(@NonNull ViewPager2 pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager2 does not have an adapter instance.");
        }
        unbind();
        viewPager2 = pager;
        pager.registerOnPageChangeCallback(pageChangeCallback);
        pager.getAdapter().registerAdapterDataObserver(recyclerAdapterObserver);
        currentPage = pager.getCurrentItem();
        pageOffset = 0;
        updatePageCount();
    }

    private void unbind() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                adapter.unregisterDataSetObserver(pagerAdapterObserver);
            }
            viewPager = null;
        }
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
            RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(recyclerAdapterObserver);
            }
            viewPager2 = null;
        }
    }

    private void updatePageCount() {
        int count = 0;
        if (viewPager != null && viewPager.getAdapter() != null) {
            count = viewPager.getAdapter().getCount();
        } else if (viewPager2 != null && viewPager2.getAdapter() != null) {
            count = viewPager2.getAdapter().getItemCount();
        }
        if (count != pageCount) {
            pageCount = count;
            requestLayout();
        }
        invalidate();
    }

    private void showPosition(int position, float offset) {
        currentPage = position;
        pageOffset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(pageCount * 2 * radius + Math.max(0, pageCount - 1) * spacing);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float step = 2 * radius + spacing;
        float rowWidth = pageCount * 2 * radius + (pageCount - 1) * spacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float centerY = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(left + i * step, centerY, radius, pagePaint);
        }
        float current = Math.min(currentPage + pageOffset, pageCount - 1);
        canvas.drawCircle(left + current * step, centerY, radius, fillPaint);
    }
}
