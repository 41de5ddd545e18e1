package com.android.launcher3;

import com.ixlevia.launcher.R;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
final class AttrIds {
	/** IconListPreference: the array of icon names, one for each entry. */
	static final int[] ICON_LIST_PREFERENCE = { R.attr.entryIcons };
}
