package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of cells, countX by countY; each child fills the cell its LayoutParams name.
 */
public class CellLayout extends ViewGroup {
    /**
     * Starting at 1 keeps onMeasure from dividing by zero before setGridSize; a count of zero
     * would throw there.
     */
    private int countX = 1;
    private int countY = 1;
    private int containerType;
    private int cellWidth;
    private int cellHeight;

    public CellLayout(Context context) {
        super(context);
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        requestLayout();
    }

    public int getCountY() {
        return countY;
    }

    /** What the cells hold, e.g. 1 for the dock. */
    public void setContainerType(int containerType) {
        this.containerType = containerType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: 1083 px over 5 columns gives 216 px cells and leaves 3 px unused at
        // the end.
        cellWidth = (width - getPaddingLeft() - getPaddingRight()) / countX;
        cellHeight = (height - getPaddingTop() - getPaddingBottom()) / countY;
        // Each child fills its cell; measureChildren would take this layout's padding off the cell.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry CellLayout.LayoutParams, or this cast throws; cellX and cellY
            // are not checked against the counts.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cellWidth;
            int top = getPaddingTop() + lp.cellY * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /** The cell a child sits in. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int cellX;
        public final int cellY;

        public LayoutParams(int cellX, int cellY) {
            // The size asked for here does not matter, because onMeasure forces each child to its
            // cell.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }
}
