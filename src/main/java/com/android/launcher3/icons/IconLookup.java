package com.android.launcher3.icons;

import android.content.ComponentName;

/**
 * What an icon pack's calendar entries need: the day's drawable name and a record of the launch.
 */
public interface IconLookup {
	/**
	 * The result depends on the current day, so it must be asked for again each day.
	 */
	String dailyKey(String prefix);

	void recordLaunch(ComponentName componentName);
}
