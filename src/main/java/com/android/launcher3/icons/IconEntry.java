/*
 * Plain holder for one cached icon's key, title and bitmap, used by IconCache.
 */
package com.android.launcher3.icons;

import android.graphics.Bitmap;

/**
 * Cached icon row.
 */
final class IconEntry {
	Bitmap bitmap;
	String name;
	String title;
}
