package com.android.launcher3;

import android.view.View;

import com.android.launcher3.prefs.LauncherPrefs;
import com.android.launcher3.prefs.SettingsStore;

/**
 * Long-press on the lock screen's padlock: unlocks the desktop and closes the screen. With
 * automatic relock on, only until settings load again; with it off, the stored setting goes too.
 */
final class PadlockLongClickListener implements View.OnLongClickListener {
    /**
     * The in-memory flag is always cleared; only the stored one depends on the relock switch.
     */
    private final DesktopLocked activity;

    PadlockLongClickListener(DesktopLocked activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        SettingsStore.getInstance().lockDesktop = false;
        if (!this.activity.relockSwitch.isChecked()) {
            new LauncherPrefs(this.activity).setLockDesktop(false);
        }
        this.activity.finish();
        // Returning true consumes the long press, so no click is reported as well.
        return true;
    }
}
