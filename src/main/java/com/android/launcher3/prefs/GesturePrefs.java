/*
 * Per-item gesture settings kept in the default shared preferences, under keys ending with the
 * item's id. The getters read the tap, swipe-up and swipe-down actions with fixed defaults.
 * clearGestureActions deletes those keys for one id along with their app, component, intent and
 * shortcut companion keys.
 */
package com.android.launcher3.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class GesturePrefs extends PrefsBase {
    public GesturePrefs(Context context) {
        super(context);
        // With a null context, prefs keeps whatever value PrefsBase's constructor set.
        if (context != null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public GesturePrefs(Context context, SharedPreferences sharedPreferences) {
        super(context);
        this.prefs = sharedPreferences;
    }

    /**
     * For example, id 12 reads key tap_12 and defaults to OPEN. The swipe getters below default to
     * NONE.
     */
    public final String getTapAction(long id) {
        return getString("tap_" + id, "OPEN");
    }

    public final String getSwipeUpAction(long id) {
        return getString("swipe_up_" + id, "NONE");
    }

    public final String getSwipeDownAction(long id) {
        return getString("swipe_down_" + id, "NONE");
    }

    /**
     * Removes 18 keys for the id: the three action keys and five companion keys for each of the
     * three gestures.
     */
    public final void clearGestureActions(long id) {
        remove("tap_" + id);
        remove("swipe_up_" + id);
        remove("swipe_down_" + id);
        remove("tap_app_" + id);
        remove("tap_component_" + id);
        remove("tap_intent_" + id);
        remove("tap_shortcut_name_" + id);
        remove("tap_shortcut_intent_" + id);
        remove("swipe_up_app_" + id);
        remove("swipe_up_component_" + id);
        remove("swipe_up_intent_" + id);
        remove("swipe_up_shortcut_name_" + id);
        remove("swipe_up_shortcut_intent_" + id);
        remove("swipe_down_app_" + id);
        remove("swipe_down_component_" + id);
        remove("swipe_down_intent_" + id);
        remove("swipe_down_shortcut_name_" + id);
        remove("swipe_down_shortcut_intent_" + id);
    }
}
