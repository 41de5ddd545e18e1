/*
 * Opens AppConfig's linkUrl in a new task. startActivitySafely shows an "Error" toast when no
 * activity can handle it.
 */
package com.android.launcher3.prefs;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.android.launcher3.AppConfig;

final class UrlClickListener implements Preference.OnPreferenceClickListener {
    private ActionPreferences owner;

    UrlClickListener(ActionPreferences actionPreferences) {
        this.owner = actionPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.getInstance().linkUrl));
        // NEW_TASK lets the viewer open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.startActivitySafely(intent);
        return true;
    }
}
