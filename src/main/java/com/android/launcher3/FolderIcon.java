package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A folder's icon as the launcher draws it when the folder has no icon of its own.
 */
public class FolderIcon {
    final FolderInfo folder;

    public FolderIcon(FolderInfo folder) {
        this.folder = folder;
    }

    /** The first four icons of the folder, two by two, in an icon-sized bitmap. */
    public Bitmap getPreviewBitmap() {
        int size = ProfileManager.getInstance().profile.iconSizePx;
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        for (int i = 0; i < Math.min(4, folder.contents.size()); i++) {
            // With a 96 px icon each quarter is 48 px: item 3 goes to left 48, top 48.
            int left = i % 2 * size / 2;
            int top = i / 2 * size / 2;
            // Every icon must be non-null. With fewer than four apps, the remaining quarters stay
            // transparent.
            canvas.drawBitmap(folder.contents.get(i).iconBitmap, null, new Rect(left, top, left + size / 2, top + size / 2), null);
        }
        return preview;
    }
}
