/*
 * Lazily creates one shared ProfileManager and builds its DeviceProfile from AppConfig's context
 * on the first getInstance call; load swaps in a fresh profile, and getIconCache forwards to
 * AppConfig.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.icons.IconCache;

/**
 * Holds the app's DeviceProfile; the launcher builds it again whenever it loads the settings.
 */
public final class ProfileManager {
    private static ProfileManager instance = null;

    public DeviceProfile profile;

    public static ProfileManager getInstance() {
        // Built from whatever context AppConfig holds at the first call; later calls reuse this
        // instance without loading again.
        if (instance == null) {
            instance = new ProfileManager();
            instance.load(AppConfig.getInstance().getContext());
        }
        return instance;
    }

    final void load(Context context) {
        profile = new DeviceProfile(context);
    }

    public DeviceProfile getDeviceProfile() {
        return profile;
    }

    public IconCache getIconCache() {
        return AppConfig.getInstance().getIconCache();
    }
}
