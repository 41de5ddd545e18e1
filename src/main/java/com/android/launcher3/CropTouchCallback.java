package com.android.launcher3;

/**
 * What CropView tells its caller about touches: every touch starts with onTouchDown and ends with
 * onTouchUp; a short touch that barely moved also gets onTap just before onTouchUp.
 */
public interface CropTouchCallback {
    void onTouchDown();

    /**
     * Always followed by onTouchUp of the same touch.
     */
    void onTap();

    void onTouchUp();
}
