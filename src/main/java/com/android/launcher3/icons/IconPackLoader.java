/*
 * Lists installed icon packs or themes through launcher intents and loads one package as an icon
 * pack. listIconPacks picks the intent action by isThemeOnly; initialize names the theme resources
 * and tries the font asset.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.List;

public final class IconPackLoader extends BaseIconPack {

	public static List listIconPacks(PackageManager packageManager, boolean isThemeOnly) {
		List packagesList;
		if (!isThemeOnly) {
			Intent launcherIntent = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
			launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
			packagesList = packageManager.queryIntentActivities(launcherIntent, 0);
		} else {
			Intent launcherIntent = new Intent("org.adw.launcher.THEMES");
			launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
			packagesList = packageManager.queryIntentActivities(launcherIntent, 0);
			// Only the theme path is narrowed by filterPacksWithArrays with the two array names;
			// the icon-pick path returns the raw query result.
			packagesList = filterPacksWithArrays(packageManager, packagesList, "icon_pack", "theme_iconpack");
		}
		return packagesList;
	}

	public IconPackLoader(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	protected final void initialize() {
		loadThemeInfo("theme_title", "authorName", "authorLink", "theme_description");
		try {
			// Exceptions from the font load are caught and dropped.
			Typeface.createFromAsset(getContext().getAssets(), "themefont.ttf");
		} catch (Exception exception) {
		}
	}
}
