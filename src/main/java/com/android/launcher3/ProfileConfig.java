/*
 * Snapshots the shared device profile, plus the orientation and edge margin read from the given
 * context's resources, when it is built; nothing is recomputed afterwards.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;

import com.ixlevia.launcher.R;

/**
 * The launcher screen's profile: the device profile, the screen's orientation and edge margin.
 */
public final class ProfileConfig {
    /**
     * Taken from ProfileManager before the constructor body runs; a later load there builds a new
     * profile that this field keeps not seeing.
     */
    public final DeviceProfile profile = ProfileManager.getInstance().getDeviceProfile();
    public final int edgeMargin;
    private final boolean landscape;

    ProfileConfig(Context context) {
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        edgeMargin = context.getResources().getDimensionPixelSize(R.dimen.edge_margin);
    }

    public boolean isLandscape() {
        return landscape;
    }
}
