package com.android.launcher3.prefs;

import android.content.Context;

public final class AppClicksPrefs extends PrefsBase
{
	public AppClicksPrefs(Context context)
	{
            super(context);
            if (context != null)
            {
                // This file is kept apart from the default preferences used by LauncherPrefs.
                prefs = context.getSharedPreferences("AppClicks",
                                Context.MODE_PRIVATE);
            }
	}
}
