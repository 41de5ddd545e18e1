package com.android.launcher3;

/**
 * The item being dragged and where it comes from; it travels as the drag's local state.
 */
public final class DragObject {
    public final DragSource dragSource;
    /**
     * The item itself, such as the AppInfo of the apps list.
     */
    public final Object dragInfo;

    public DragObject(DragSource dragSource, Object dragInfo) {
        this.dragSource = dragSource;
        this.dragInfo = dragInfo;
    }
}
