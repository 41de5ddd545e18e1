package com.android.launcher3.prefs;

import android.preference.Preference;

final class ActionClickListener implements Preference.OnPreferenceClickListener {
    private ActionPreferences owner;
    private final String key;
    private final String defaultValue;

    ActionClickListener(ActionPreferences actionPreferences, String str, String str2) {
        this.owner = actionPreferences;
        this.key = str;
        this.defaultValue = str2;
    }

    /**
     * Sends only the component key and value; with no name or intent keys, the result writes just
     * the component.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ActionPreferences actionPreferences = this.owner;
        actionPreferences.launchActionActivity(null, null, this.key, actionPreferences.store.getString(this.key, this.defaultValue), null, null);
        return true;
    }
}
