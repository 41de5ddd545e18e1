/*
 * A list preference whose dialog rows show an icon beside each entry title. The constructor turns
 * a string array of icon paths, named in the preference's attributes, into drawable resource ids.
 * prepareDialogBuilder builds an IconListAdapter from the titles, those ids and the position of
 * the stored value.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.app.i;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.settings.MaterialListPreference;
import com.ixlevia.launcher.R;

public class IconListPreference extends MaterialListPreference {
	Context context;
	private int[] iconResIds = null;

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.ICON_LIST_PREFERENCE);
	    int iconNamesArrayId = attributes.getResourceId(attributes.getIndexCount() - 1, -1);
	    Resources res = context.getResources();
	    String[] iconNames = res.getStringArray(iconNamesArrayId);
	    
	    iconResIds = new int[iconNames.length];
	    for(int i=0; i < iconNames.length; i++) {
	    	String resName = iconNames[i];
	    	if (!TextUtils.isEmpty(resName)) {
		    	// Keeps the text between the last '/' and the last '.', so "res/drawable/star.png"
		    	// becomes "star", and looks it up as a drawable in this package; getIdentifier
		    	// gives 0 when no such drawable exists.
		    	String resNameSub = iconNames[i].substring(iconNames[i].lastIndexOf('/')+1, iconNames[i].lastIndexOf('.'));
		    	iconResIds[i] = context.getResources().getIdentifier(resNameSub, "drawable", context.getPackageName());
	    	} else {
	    		// Empty names get 0 as well, so the array stays aligned with the entries.
	    		iconResIds[i] = 0;
	    	}
	    }
	    attributes.recycle();
	}
	
	@Override
	protected final void prepareDialogBuilder(i builder) {
        SharedPreferences sharedPreferences = getSharedPreferences();
		// With no stored value, "1" is looked up among the entry values.
		String preferenceValue = sharedPreferences.getString(getKey(), "1");
		
		// This position tells the adapter which row starts selected.
		int defaultIndex = indexOfValue(preferenceValue);
	    IconListAdapter adapter = new IconListAdapter(this, getContext(),
	            R.layout.icon_listview_item,
	            getEntryTitles(),
	            iconResIds,
	            defaultIndex);
		builder.a(adapter, this);
		super.prepareDialogBuilder(builder);
    }

	@Override
	protected final i createDialogBuilder() {
		return new i(getContext(), R.style.Theme_AppCompat_Dialog_Alert);
	}
}
