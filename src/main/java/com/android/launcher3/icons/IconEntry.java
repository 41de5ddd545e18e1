package com.android.launcher3.icons;

import android.graphics.Bitmap;

/**
 * Cached icon row; the constructor argument is unused.
 */
final class IconEntry {
	Bitmap bitmap;
	String name;
	String title;

	IconEntry(IconCache iconCache) {

	}
}
