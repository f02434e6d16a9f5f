/*
 * Adds one child view per adapter item and places them cell by cell, filling page after page
 * horizontally. Paging works by scrolling this view by whole page widths. A touch is intercepted
 * once it moves far enough horizontally; it then drags the scroll position and ends in a snap that
 * a Scroller animates through computeScroll. Scroll state, scroll progress and the selected page
 * reach PageChangeListener as they change. currentPage is updated only when a snap begins, a size
 * change or a data change, and layout and scrolling both rely on it.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Grid of adapter views laid out in pages of rowCount x colCount cells, paged by a horizontal
 * swipe. Every change of page is reported to the PageChangeListener (the main menu draws its page
 * dots from it), and a tap on a cell goes to the OnItemClickListener with the adapter position.
 * Cells are not reordered by dragging.
 */
public class DraggableGridViewPager extends ViewGroup {

    /**
     * Same meaning as the page-change callbacks of a ViewPager: the selected page, the scroll
     * position while moving, and the state (SCROLL_STATE_IDLE, _DRAGGING or _SETTLING).
     */
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Length of the snap animation in milliseconds.
     */
    private static final int SNAP_DURATION = 300;
    private static final int DEFAULT_COL_COUNT = 3;
    private static final int DEFAULT_ROW_COUNT = 3;

    private ListAdapter adapter;
    private int rowCount = DEFAULT_ROW_COUNT;
    private int colCount = DEFAULT_COL_COUNT;
    /**
     * Page the last snap aimed at. Size changes and data changes use it to put the scroll position
     * back on a page edge.
     */
    private int currentPage;
    private int scrollState = SCROLL_STATE_IDLE;

    private AdapterView.OnItemClickListener onItemClickListener;
    private PageChangeListener pageChangeListener;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * Four times the system minimum, so only a clear flick counts as a fling; slower releases go
     * to the nearest page.
     */
    private int minFlingVelocity;
    /**
     * Where the gesture started; the slop tests measure from it.
     */
    private float downX;
    private float downY;
    /**
     * Last x handled by a drag step; each move scrolls by the distance from it.
     */
    private float lastX;
    /**
     * True from startDrag until the touch ends; while it is set, touches go to onTouchEvent
     * instead of the children.
     */
    private boolean dragging;

    /**
     * Any change to the adapter's data rebuilds every child, because there is no per-item update.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public DraggableGridViewPager(Context context) {
        super(context);
        init(context);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        rebuildChildren();
    }

    public void setRowCount(int rowCount) {
        // Values of zero or less are ignored, which also keeps the pages-per-count division away
        // from zero; a new row count can reduce the page count, so the page is clamped.
        if (rowCount > 0 && rowCount != this.rowCount) {
            this.rowCount = rowCount;
            clampPage();
            requestLayout();
        }
    }

    /**
     * Pages needed for the adapter's items; 0 while there are none. Counted from the adapter, so
     * it is right straight after the data changes, before any layout pass.
     */
    public int getPageCount() {
        int count = adapter == null ? 0 : adapter.getCount();
        int perPage = rowCount * colCount;
        // Rounds up: 10 items on 3 x 3 pages give (10 + 8) / 9 = 2 pages, and 0 items give 0.
        return (count + perPage - 1) / perPage;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void rebuildChildren() {
        // All old children go, and there is no recycling.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                // Each item gets a fresh view with a null convertView, so every item exists as a
                // child at the same time.
                final View child = adapter.getView(i, null, this);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The AdapterView argument is null, so a listener must not rely on it.
                            onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                        }
                    }
                });
                addView(child);
            }
        }
        // Fewer items can mean fewer pages, so the current page is pulled back before layout.
        clampPage();
        requestLayout();
        invalidate();
    }

    private void clampPage() {
        // With 10 items on 9-cell pages, last is 1; with no items it stays 0, so the page never
        // goes negative.
        int last = Math.max(getPageCount() - 1, 0);
        if (currentPage > last) {
            currentPage = last;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // Jumps straight to the clamped page without animating.
            scrollTo(currentPage * getPageWidth(), 0);
        }
    }

    private int getPageWidth() {
        return getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each cell is an equal share of the width inside the padding: 900 px with no padding and
        // 3 columns gives 300 px cells.
        int cellWidth = Math.max((width - getPaddingLeft() - getPaddingRight()) / colCount, 0);
        int height;
        int cellHeight;
        // An exact height is shared out evenly between the rows.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            cellHeight = Math.max((height - getPaddingTop() - getPaddingBottom()) / rowCount, 0);
        } else {
            // Without a fixed height each row takes the tallest cell's natural height.
            cellHeight = 0;
            int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthSpec, heightSpec);
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
            height = cellHeight * rowCount + getPaddingTop() + getPaddingBottom();
            // Under AT_MOST the natural height is capped and the rows share what is left, so cells
            // may come out shorter than their content.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                cellHeight = Math.max((height - getPaddingTop() - getPaddingBottom()) / rowCount, 0);
            }
        }
        // Every child is then measured to exactly one cell, and layout relies on this when it uses
        // measured sizes as the cell pitch.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each page is one view width; a child's page offsets it by whole widths. Child 10 on 3 x
        // 3 pages is page 1, row 0, column 1, so its left is pageWidth plus padding plus one cell.
        int pageWidth = r - l;
        int perPage = rowCount * colCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = i / perPage;
            int index = i % perPage;
            int row = index / colCount;
            int col = index % colCount;
            int left = page * pageWidth + getPaddingLeft() + col * child.getMeasuredWidth();
            int top = getPaddingTop() + row * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Realigns the scroll to the current page at the new width; otherwise a resize would leave
        // the view partway between pages.
        scrollTo(currentPage * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh gesture starts from here, and an earlier drag flag is cleared.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    // A touch during the snap animation catches the page where it is.
                    scroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A drag starts only when the finger passes the touch slop horizontally and moves
                // more horizontally than vertically, so vertical scrolling in a parent is left
                // alone.
                if (!dragging && dx > touchSlop && dx > dy) {
                    lastX = ev.getX();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, which then gets a cancel
        // instead of a click.
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            // Stops parents from taking the gesture back once paging has started.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages nothing is handled, so the touch goes on to the views behind.
        if (getPageCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    startDrag();
                }
                // Claiming ACTION_DOWN is what makes the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here only horizontal distance counts, because the touch already belongs to this
                // view.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    lastX = ev.getX();
                    startDrag();
                }
                if (dragging) {
                    float x = ev.getX();
                    int maxScroll = (getPageCount() - 1) * getPageWidth();
                    // The scroll follows the finger in the opposite direction: moving the finger
                    // 50 px left raises scrollX by 50. It is clamped between the first page and
                    // the last.
                    int target = (int) (getScrollX() + lastX - x);
                    target = Math.max(0, Math.min(target, maxScroll));
                    lastX = x;
                    scrollTo(target, 0);
                    dispatchPageScrolled();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int pageWidth = Math.max(getPageWidth(), 1);
                    int target;
                    // A fling moves one page along the flick from the page whose left edge is at
                    // or before scrollX. With 1000 px pages and scrollX 1300, a left flick targets
                    // page 2 and a right flick page 1.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        int page = getScrollX() / pageWidth;
                        target = velocity < 0 ? page + 1 : page;
                    } else {
                        // Otherwise the nearest page wins: scrollX 1300 rounds to page 1 and 1600
                        // to page 2.
                        target = (getScrollX() + pageWidth / 2) / pageWidth;
                    }
                    snapToPage(target);
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag goes back to the page it started on.
                    snapToPage(currentPage);
                }
                endTouch();
                return true;
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapToPage(int page) {
        // Keeps fling targets such as the page after the last one inside the pages that exist.
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        int dx = page * getPageWidth() - getScrollX();
        if (dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
            setScrollState(SCROLL_STATE_SETTLING);
            invalidate();
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
        // The new page is reported when the snap starts, before the animation reaches it.
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the scroll position and reports progress, then
        // asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            dispatchPageScrolled();
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void dispatchPageScrolled() {
        int pageWidth = getPageWidth();
        if (pageChangeListener != null && pageWidth > 0) {
            int scrollX = getScrollX();
            // scrollX 1300 with 1000 px pages reports position 1, 300 px and an offset of 0.3.
            int position = scrollX / pageWidth;
            int offsetPixels = scrollX - position * pageWidth;
            pageChangeListener.onPageScrolled(position, (float) offsetPixels / pageWidth, offsetPixels);
        }
    }

    private void setScrollState(int state) {
        // Listeners hear each state change once; repeated calls with the same state stay silent.
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
