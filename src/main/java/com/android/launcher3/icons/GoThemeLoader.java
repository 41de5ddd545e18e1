/*
 * Lists activities answering the com.gau.go.launcherex.theme action in the default category and
 * loads one such package as an icon pack.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public final class GoThemeLoader extends BaseIconPack {
	public static List listGoThemes(PackageManager packageManager) {
		Intent launcherIntent = new Intent("com.gau.go.launcherex.theme");
		launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
		return packageManager.queryIntentActivities(launcherIntent, 0);
	}

	public GoThemeLoader(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	protected final void initialize() {
		// Only the title and info names are passed; the developer name and link are null.
		loadThemeInfo("theme_title", null, null, "theme_info");
	}
}
