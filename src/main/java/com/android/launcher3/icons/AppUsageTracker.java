/*
 * Lazily created process-wide singleton that records launched components and builds day-stamped
 * keys; getInstance is synchronized so two first callers share one instance.
 */
package com.android.launcher3.icons;

import android.content.ComponentName;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class AppUsageTracker implements IconLookup {
	private static AppUsageTracker instance;
	private Set launchedApps;

	private AppUsageTracker() {
		launchedApps = new HashSet();
	}

	public static synchronized AppUsageTracker getInstance() {
		if (instance == null) {
			instance = new AppUsageTracker();
		}
		return instance;
	}

	@Override
	public final String dailyKey(String prefix) {
		// Calendar instance
		Calendar calendar = Calendar.getInstance();
		// Only the day of the month is used: prefix 'open_' on the 7th gives 'open_7', and the
		// same key recurs every month.
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		return prefix + dayOfMonth;
	}

	@Override
	public final void recordLaunch(ComponentName componentName) {
		// Record launched app
		if (componentName != null) {
			// The set holds one entry per component, so repeat launches add nothing.
			launchedApps.add(componentName);
		}
	}

	public final Set getLaunchedApps() {
		return launchedApps;
	}
}
