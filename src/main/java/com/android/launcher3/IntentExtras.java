package com.android.launcher3;

/**
 * Extras of the app picker (SelectAppActivity): each key names where its value is stored, and the
 * picker returns the keys it was given with the chosen app's name, component and intent. Settings
 * (ActionPreferences) and item gestures (ItemGesturesActivity) name the same extras differently.
 */
public final class IntentExtras {
    /**
     * Each key extra carries the name to store under; the matching value extra carries the result.
     */
    public static final String EXTRA_NAME_KEY = "com.ixlevia.launcher.extra.NAME_KEY";
    public static final String EXTRA_NAME_VALUE = "com.ixlevia.launcher.extra.NAME";
    public static final String EXTRA_COMPONENT_KEY = "com.ixlevia.launcher.extra.COMPONENT_KEY";
    public static final String EXTRA_COMPONENT_VALUE = "com.ixlevia.launcher.extra.COMPONENT";
    public static final String EXTRA_INTENT_KEY = "com.ixlevia.launcher.extra.INTENT_KEY";
    public static final String EXTRA_INTENT_VALUE = "com.ixlevia.launcher.extra.INTENT";

    /**
     * Plain aliases of the same strings, so either name reads and writes the same extra.
     */
    public static final String EXTRA_APP_KEY = EXTRA_NAME_KEY;
    public static final String EXTRA_APP = EXTRA_NAME_VALUE;
    public static final String EXTRA_COMPONENT = EXTRA_COMPONENT_VALUE;
    public static final String EXTRA_INTENT = EXTRA_INTENT_VALUE;

    private IntentExtras() {
    }
}
