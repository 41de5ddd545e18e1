package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as large as the view; a sideways drag scrolls them and the release
 * settles on a page.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * In nextPage this means no snap is running, so computeScroll leaves currentPage alone.
     */
    static final int INVALID_PAGE = -999;
    private static final int PAGE_SNAP_DURATION = 300;

    protected float downMotionX;
    protected float downMotionY;
    protected int currentPage;
    protected int nextPage = INVALID_PAGE;
    protected int defaultPage;
    protected int cellCountX;
    protected int cellCountY;
    protected boolean firstLayout = true;
    protected boolean infiniteScroll;
    private boolean elasticScroll;
    private boolean scrolling;
    private boolean touchOnPages;
    private float lastMotionX;
    private final int[] childBounds = new int[2];
    private final int touchSlop;
    private final Scroller scroller;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** The top and bottom of the last page; a touch that starts outside them does not page. */
    protected abstract void getLastChildBounds(int[] bounds);

    /** Decides on a move whether a page scroll starts. */
    protected void handleTouchEvent(MotionEvent ev) {
        determineScrollingStart(ev, 1f);
    }

    /** Starts a page scroll once the finger has gone sideways past the touch slop times the scale. */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        if (Math.abs(ev.getX() - downMotionX) > touchSlop * touchSlopScale) {
            scrolling = true;
            // Following starts from this point, not the down point, so the pages do not jump by
            // the slop.
            lastMotionX = ev.getX();
        }
    }

    /** With an elastic edge the first and last pages can be dragged a little past it. */
    public void setElasticScroll(boolean elasticScroll) {
        this.elasticScroll = elasticScroll;
    }

    public void setCurrentPage(int page) {
        // Stopping the snap and clearing nextPage keep a running snap from scrolling back or
        // overwriting currentPage.
        scroller.forceFinished(true);
        currentPage = page;
        nextPage = INVALID_PAGE;
        scrollTo(page * getWidth(), 0);
    }

    /** Scrolls to the page; past either end it wraps with infinite scroll, else stops at the end. */
    void snapToPage(int page) {
        int count = getChildCount();
        // With 3 pages, infinite scroll turns -1 into 2 and 3 into 0; otherwise they clamp to 0
        // and 2.
        nextPage = infiniteScroll ? (page + count) % count : Math.max(0, Math.min(page, count - 1));
        // Runs from the present offset, so a snap begun mid-drag still ends exactly on the page.
        scroller.startScroll(getScrollX(), 0, nextPage * getWidth() - getScrollX(), 0, PAGE_SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
        // currentPage changes only when the animation ends; a release before then still counts
        // from the old page.
        if (scroller.isFinished() && nextPage != INVALID_PAGE) {
            currentPage = nextPage;
            nextPage = INVALID_PAGE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onPageTouch(ev);
        // Once a drag becomes a page scroll, the rest of the gesture is taken from the children.
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onPageTouch(ev);
        return true;
    }

    private void onPageTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotionX = ev.getX();
                downMotionY = ev.getY();
                getLastChildBounds(childBounds);
                touchOnPages = downMotionY >= childBounds[0] && downMotionY < childBounds[1];
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling is checked first, so the slop test runs only until the scroll starts.
                if (scrolling) {
                    scrollWithFinger(ev.getX());
                } else if (touchOnPages) {
                    handleTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    // A drag of more than a third of a page moves one page that way.
                    float delta = downMotionX - ev.getX();
                    // On a 1080 px page the third is 360: a 400 px drag to the left goes to the
                    // next page, 300 px stays.
                    int third = getWidth() / 3;
                    snapToPage(currentPage + (delta > third ? 1 : delta < -third ? -1 : 0));
                }
                scrolling = false;
                break;
        }
    }

    private void scrollWithFinger(float x) {
        int delta = (int) (lastMotionX - x);
        int scroll = getScrollX() + delta;
        int maxScroll = (getChildCount() - 1) * getWidth();
        lastMotionX = x;
        if (!infiniteScroll && (scroll < 0 || scroll > maxScroll)) {
            // Elastic: the page follows at a third of the drag, so 90 px past the edge moves it 30
            // px.
            scroll = elasticScroll ? getScrollX() + delta / 3 : Math.max(0, Math.min(scroll, maxScroll));
        }
        scrollTo(scroll, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly this view's size, so each page fills it.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i × width, so a scroll of page × width shows page i.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Re-aligns on the first layout or a size change so the current page stays in view at the
        // new width.
        if (firstLayout || changed) {
            scrollTo(currentPage * width, 0);
            firstLayout = false;
        }
    }
}
