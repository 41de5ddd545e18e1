/*
 * Builds a new IconPackDialog on every click, so installed packs are queried again each time, and
 * then shows it.
 */
package com.android.launcher3.prefs;

import android.preference.Preference;

final class IconPackClickListener implements Preference.OnPreferenceClickListener {
    private ActionPreferences owner;

    IconPackClickListener(ActionPreferences actionPreferences) {
        this.owner = actionPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new IconPackDialog(this.owner).createDialog().show();
        return true;
    }
}
