package com.android.launcher3;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A folder: the apps it holds and, when the user chose one, its own icon.
 */
public class FolderInfo extends ItemInfo {
    public final ArrayList<AppInfo> contents = new ArrayList<AppInfo>();
    public Bitmap customIcon;

    public Bitmap getCustomIcon() {
        // Null when the user chose no icon; the launcher then draws the FolderIcon preview.
        return customIcon;
    }
}
