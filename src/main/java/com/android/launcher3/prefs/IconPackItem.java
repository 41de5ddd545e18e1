/*
 * Plain holder for one icon pack choice. owner gives the adapter access to the package manager and
 * the activity's resources.
 */
package com.android.launcher3.prefs;

import android.content.pm.ResolveInfo;

final class IconPackItem {
    public String title;
    public String type;
    public ResolveInfo resolveInfo;
    public String packageName;
    final ActionPreferences owner;

    IconPackItem(ActionPreferences actionPreferences) {
        this.owner = actionPreferences;
    }
}
