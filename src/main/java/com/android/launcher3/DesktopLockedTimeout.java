package com.android.launcher3;

/** Closes the lock screen when its time is up. */
final class DesktopLockedTimeout implements Runnable {
    private final DesktopLocked activity;

    DesktopLockedTimeout(DesktopLocked activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only closes the screen; whoever posted this decides when it runs.
        this.activity.finish();
    }
}
