package com.android.launcher3;

import android.view.ViewTreeObserver;

/**
 * Registered by CropView.resetOffset while the view has no size yet: once the view is laid out it
 * offsets again, now with the real size, and removes itself.
 */
final class CropViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private CropView view;

    CropViewLayoutListener(CropView cropView) {
        this.view = cropView;
    }

    @Override
    public final void onGlobalLayout() {
        // Runs the offset first, now that the view has its real size.
        this.view.resetOffset();
        // Removed after the first layout, so later layouts do not reset the offset again.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
