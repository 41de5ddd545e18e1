/*
 * Opens a Play Store web search for "icon pack" in a new task when the preference is clicked.
 */
package com.android.launcher3.prefs;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class PlayStoreClickListener implements Preference.OnPreferenceClickListener {
    private ActionPreferences owner;

    PlayStoreClickListener(ActionPreferences actionPreferences) {
        this.owner = actionPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Any exception from starting the intent is swallowed, and the click still counts as
        // handled.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri
                    .parse("http://play.google.com/store/search?c=apps&q=" + "icon pack"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
