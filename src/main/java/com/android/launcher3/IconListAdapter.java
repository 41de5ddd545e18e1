/*
 * Takes the stock row, which the layout must make a CheckedTextView, and adds the entry's icon at
 * its start and the check. iconIds and titles run index for index.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of IconListPreference's dialog: the entry title with its icon (0 for none), the current
 * entry checked.
 */
public class IconListAdapter extends ArrayAdapter<CharSequence> {
	private final int[] iconIds;
	private final int checkedIndex;

	public IconListAdapter(IconListPreference preference, Context context, int layout,
			CharSequence[] titles, int[] iconIds, int checkedIndex) {
		super(context, layout, titles);
		this.iconIds = iconIds;
		this.checkedIndex = checkedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		// Set on every call, since a recycled row may still carry another entry's icon.
		row.setCompoundDrawablesWithIntrinsicBounds(iconIds[position], 0, 0, 0);
		row.setChecked(position == checkedIndex);
		return row;
	}
}
