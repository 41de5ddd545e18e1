package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.launcher3.icons.IconCache;

/**
 * A shortcut: the intent it starts, its icon and, when it names one, its icon resource.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Intent.ShortcutIconResource iconResource;
    public Bitmap iconBitmap;

    /** The custom icon kept in the icon cache under the target's "package/class" name, else its own. */
    public Bitmap getIcon(IconCache iconCache) {
        // intent must not be null; without an explicit component the shortcut always uses its own
        // bitmap.
        ComponentName component = intent.getComponent();
        // The cache key is the flattened component, "package/class".
        if (component != null && iconCache.hasIcon(component.flattenToString())) {
            return iconCache.getBitmap(component.flattenToString());
        }
        // Null if the shortcut has no bitmap of its own.
        return iconBitmap;
    }
}
