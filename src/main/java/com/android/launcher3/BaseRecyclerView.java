package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The scrolling list of items. A drag that starts on its scrollbar scrolls the list to the same
 * share of its length and shows the fast-scroll popup with the first letter of the item there; the
 * popup fades out on release.
 */
public class BaseRecyclerView extends ListView implements DragSource {
    final BaseRecyclerViewFastScrollPopup popup;
    private boolean fastScrolling;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new BaseRecyclerViewFastScrollPopup(this, getResources());
    }

    /** Its items may go to the item editor. */
    @Override
    public boolean supportsEditDropTarget() {
        return true;
    }

    public int getScrollbarWidth() {
        return getVerticalScrollbarWidth();
    }

    public Rect getBackgroundPadding() {
        return new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The scrollbar's strip, four scrollbar widths wide, takes the drag.
                int strip = getScrollbarWidth() * 4;
                // In right-to-left layouts the scrollbar sits on the left edge.
                fastScrolling = Utilities.isRtl(getResources()) ? ev.getX() < getBackgroundPadding().left + strip
                        : ev.getX() > getWidth() - getBackgroundPadding().right - strip;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (fastScrolling) {
                    fastScrolling = false;
                    popup.setVisible(false);
                    // Swallows the release, so the list sees no click or fling at the end of a
                    // fast scroll.
                    return true;
                }
                break;
        }
        if (!fastScrolling) {
            return super.dispatchTouchEvent(ev);
        }
        if (getCount() > 0) {
            // Maps the touch height to a share of the items: y 300 in a 1000 px view of 50 items
            // gives item 15. The result is clamped to the items, and Math.max keeps a view not yet
            // laid out from dividing by zero.
            int position = Math.max(0, Math.min(getCount() - 1, y * getCount() / Math.max(1, getHeight())));
            String title = String.valueOf(((ItemInfo) getItemAtPosition(position)).title);
            setSelection(position);
            // An empty title leaves the popup text empty rather than throwing.
            popup.updateText(title.substring(0, Math.min(1, title.length())).toUpperCase());
            popup.setVisible(true);
            // Redraws only the popup's area.
            invalidate(popup.computeBounds(this, y));
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the popup stays on top of the rows.
        popup.draw(canvas);
    }
}
