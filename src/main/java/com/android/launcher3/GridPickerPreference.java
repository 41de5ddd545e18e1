/*
 * Lets the user choose a grid size as a rows count and a columns count on two number pickers in a
 * dialog. The default comes from the defaultValue attribute, a string such as "4 x 5" that
 * parseDefaultValue splits into rows and columns. Restored values come from two int preferences
 * named after the key plus _rows and _columns. A confirmed dialog writes the pair both as those
 * two ints and as a "rows x columns" string under the key itself.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.android.settings.MaterialDialogPreference;
import com.ixlevia.launcher.R;

public class GridPickerPreference extends MaterialDialogPreference {
	/**
	 * Current grid size; bindDialogView shows 4 in place of a 0.
	 */
	private int rows = 0;
	private int columns = 0;
	private NumberPicker rowPicker;
	private NumberPicker columnPicker;
	private int maxValue = 0;
	private int minValue = 0;
	private String defaultValue;

	public GridPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// defaultValue
		int defaultValueId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		defaultValue = context.getString(defaultValueId);
		parseDefaultValue();
		// maxValue
		int maxValueId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "max", 100);
		maxValue = Integer.valueOf(context.getString(maxValueId));
		// minValue
		try {
			minValue = 3;
		} catch (Exception e) {
		}
        setDialogLayout(R.layout.preference_gridpicker);
	}

	@Override
	protected final void bindDialogView(View view) {
		super.bindDialogView(view);
		rowPicker = (NumberPicker)view.findViewById(R.id.number_picker_rows);
		rowPicker.setMaxValue(maxValue);
		rowPicker.setMinValue(minValue);
		rowPicker.setWrapSelectorWheel(false);
		columnPicker = (NumberPicker)view.findViewById(R.id.number_picker_columns);
		columnPicker.setMaxValue(maxValue);
		columnPicker.setMinValue(minValue);
		columnPicker.setWrapSelectorWheel(false);

		// setValue runs after each range is set, so the shown value stays within
		// minValue..maxValue.
		rowPicker.setValue(rows != 0 ? rows : 4);
		columnPicker.setValue(columns != 0 ? columns : 4);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		if (restoreValue) {
			if (shouldPersist()) {
		        // With no stored int, the fallback is minValue for both rows and columns.
		        rows = getSharedPreferences().getInt(getKey() + "_rows", minValue);
		        columns = getSharedPreferences().getInt(getKey() + "_columns", minValue);
			}
		} else {
			parseDefaultValue();
		}
	}

	private void parseDefaultValue() {
		// Splits on a lowercase x and trims each side, so "4 x 5" and "4x5" both give rows 4 and
		// columns 5; a string with no x leaves one entry, and values[1] throws.
		final String[] values = defaultValue.split("x");
		rows = Integer.valueOf(values[0].trim());
		columns = Integer.valueOf(values[1].trim());
	}

	@Override
	protected final void onDialogDismissed(boolean positiveResult) {
		super.onDialogDismissed(positiveResult);
		if (positiveResult) {
			int newRows = rowPicker.getValue();
			int newColumns = columnPicker.getValue();
			String newValue = newRows + " x " + newColumns;
			// The fields and storage change only when persisting is on and the change listener
			// accepts the combined string; otherwise the picked values are dropped.
			if (shouldPersist() && callChangeListener(newValue)) {
				rows = newRows;
				columns = newColumns;
				SharedPreferences.Editor editor = getEditor();
				
				editor.putInt(getKey() + "_rows", newRows);
				editor.putInt(getKey() + "_columns", newColumns);
				// apply writes the two ints asynchronously; persistString then stores the combined
				// string under the key itself.
				editor.apply();
				
				persistString(newValue);
			}
		}
	}
}
