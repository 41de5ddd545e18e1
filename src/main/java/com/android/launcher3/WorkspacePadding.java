package com.android.launcher3;

/**
 * Padding in pixels on each side, left and right (horizontal) and top and bottom (vertical).
 */
public final class WorkspacePadding {
    public final int horizontal;
    public final int vertical;

    /**
     * The total per axis is twice each value: 16 gives 32 px.
     */
    WorkspacePadding(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
