package com.android.launcher3;

/**
 * An item the launcher shows. Per-item settings (such as gestures) are stored under its id.
 */
public class ItemInfo {
    /**
     * Per-item settings are stored under it, so it must stay the same across starts.
     */
    public long id;
    public CharSequence title;
}
