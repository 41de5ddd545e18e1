/*
 * A concrete icon pack whose initialize only sets the title, calling loadThemeInfo with no
 * resource names so the title becomes the application label. findIconPacks queries activities
 * handling MAIN with the icon-pack category. It then keeps those whose package has a
 * theme_iconpack or icon_pack array.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public final class IconPackProvider extends BaseIconPack {
    public IconPackProvider(Context context, String pack) {
        super(context, pack);
    }

    @Override
    protected final void initialize() {
        loadThemeInfo(null, null, null, null);
    }

    public static List findIconPacks(PackageManager pm) {
        List packages = queryIconPackActivities(pm);
        return filterPacksWithArrays(pm, packages, "theme_iconpack", "icon_pack");
    }

    public static List queryIconPackActivities(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory("com.fede.launcher.THEME_ICONPACK");
        return pm.queryIntentActivities(intent, 0);
    }
}
