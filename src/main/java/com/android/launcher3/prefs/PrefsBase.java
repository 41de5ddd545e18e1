package com.android.launcher3.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for preference wrappers; subclasses must assign prefs in their constructor, or every getter
 * returns its default and every setter does nothing.
 */
public abstract class PrefsBase
{
    protected Context context = null;
    public SharedPreferences prefs = null;

    public PrefsBase(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent or prefs was never set.
     */
    public final String getString(String key, String defaultValue)
    {
        if (prefs != null)
        {
            defaultValue = prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Writes with apply(), so the change is visible to readers at once but reaches disk
     * asynchronously.
     */
    public final void putString(String key, String value)
    {
        if (prefs != null)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public final int getInt(String key, int defaultValue)
    {
        if (prefs != null)
        {
            defaultValue = prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public final void putInt(String key, int value)
    {
        if (prefs != null)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public final long getLong(String key, long defaultValue)
    {
        if (prefs != null)
        {
            defaultValue = prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public final void putLong(String key, long value)
    {
        if (prefs != null)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue)
    {
        if (prefs != null)
        {
            defaultValue = prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public final void putBoolean(String key, boolean value)
    {
        if (prefs != null)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    // Reads an int stored as a string, keeping the default when it cannot be parsed
    public final int getIntSafe(String key, int defaultValue)
    {
        try
        {
            // A null from a missing key or a non-numeric string throws here and keeps the default; a
            // value stored with putInt also lands here, because reading it as a string fails.
            defaultValue = Integer.parseInt(getString(key, null));
        } catch (Exception ex)
        {
        }
        return defaultValue;
    }

    public final void remove(String key)
    {
        if (prefs != null)
        {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

}
