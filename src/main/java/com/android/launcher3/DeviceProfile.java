package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.prefs.SettingsStore;
import com.ixlevia.launcher.R;

/**
 * Sizes of the launcher's parts, from the settings as last loaded.
 */
public final class DeviceProfile {
    public final float numHotseatIcons;
    public final int iconSizePx;
    public final WorkspacePadding hotseatPadding;

    DeviceProfile(Context context) {
        SettingsStore settings = SettingsStore.getInstance();
        int edgeMargin = context.getResources().getDimensionPixelSize(R.dimen.edge_margin);
        numHotseatIcons = settings.dockIconsNum;
        // Read once, so a later change of icon size needs a new profile.
        iconSizePx = AppConfig.getInstance().iconSize;
        hotseatPadding = new WorkspacePadding(padding(settings.dockWidthPadding, edgeMargin), padding(settings.dockHeightPadding, edgeMargin));
    }

    /** "NONE" is no padding; the other size the settings name, "MEDIUM", is two edge margins. */
    private static int padding(String size, int edgeMargin) {
        // Anything other than "NONE", null included, gives two margins: a 16 px margin gives 32
        // px.
        return "NONE".equals(size) ? 0 : edgeMargin * 2;
    }
}
