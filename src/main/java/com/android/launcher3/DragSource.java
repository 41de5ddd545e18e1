package com.android.launcher3;

/**
 * Where a dragged item comes from; drop targets ask it what they may do with the item.
 */
public interface DragSource {
    /**
     * True lets the item-edit drop target accept the item.
     */
    boolean supportsEditDropTarget();
}
