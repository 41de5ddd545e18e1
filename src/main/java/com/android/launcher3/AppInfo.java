package com.android.launcher3;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app of the apps list: the intent that starts it and its icon.
 */
public class AppInfo extends ItemInfo {
    /**
     * Its component, flattened to "package/class", keys the app's custom title and icon.
     */
    public Intent intent;
    public Bitmap iconBitmap;
}
