/*
 * Finds packages with activities in the com.anddoes.launcher.THEME category and loads one of them
 * as an icon pack. listThemes queries those activities and passes the results, with two array
 * names, to filterPacksWithArrays; initialize names the theme resources and config flags to read.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.List;

public final class AnddoesThemeLoader extends BaseIconPack {
	public static List listThemes(PackageManager packageManager) {
		List androidDoesIntentApps = queryThemeActivities(packageManager);
		return filterPacksWithArrays(packageManager, androidDoesIntentApps, "icon_pack", "theme_iconpack");
	}

	public AnddoesThemeLoader(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	protected final void initialize() {
		loadThemeInfo("theme_title", "developer_name", "developer_link", "theme_description");
		getConfigFlag("config_iconpack");
		getConfigFlag("config_apexskin");
		// An exception from loading the font asset is caught and dropped, so initialization still
		// completes.
		try {
			Typeface.createFromAsset(getContext().getAssets(), "themefont.ttf");
		} catch (Exception e) {
		}
	}

	public static List queryThemeActivities(PackageManager packageManager) {
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory("com.anddoes.launcher.THEME");
		return packageManager.queryIntentActivities(launcherIntent, 0);
	}
}
