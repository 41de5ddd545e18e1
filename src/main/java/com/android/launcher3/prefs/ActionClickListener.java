/*
 * Opens the action picker for one preference key when that preference is clicked, sending the
 * key's stored value, or the given default when none is stored.
 */
package com.android.launcher3.prefs;

import android.preference.Preference;

final class ActionClickListener implements Preference.OnPreferenceClickListener {
    private ActionPreferences owner;
    private final String key;
    private final String defaultValue;

    ActionClickListener(ActionPreferences actionPreferences, String key, String defaultValue) {
        this.owner = actionPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Name and intent keys are null, so launchActionActivity sends only the component key and
        // value to the picker.
        this.owner.launchActionActivity(null, null, this.key, this.owner.store.getString(this.key, this.defaultValue), null, null);
        return true;
    }
}
