/*
 * Checks that SettingsStore.load turns the default shared preferences into its public fields,
 * falling back to resource defaults, and that LauncherPrefs and GesturePrefs read, default and
 * clear their keys. Preferences are written with commit() before each load, so the singleton store
 * sees them.
 */
package com.android.launcher3.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void freshInstallTakesResourceDefaultsAndStoresTheInstallDateOnce() {
        SettingsStore store = SettingsStore.getInstance();
        store.load(context);
        // load() writes install_date on first run; the fallback 0 would mean it was never written.
        long installDate = shared.getLong("install_date", 0);
        assertTrue(installDate > 0);
        // Expected resource defaults, with -1 rows while no grid is stored.
        assertEquals(-1, store.desktopRows);
        assertEquals(1, store.dockPages);
        assertEquals(5, store.dockIconsNum);
        assertEquals("MEDIUM", store.desktopWidthPadding);
        assertTrue(store.desktopPaddingCustom);
        assertEquals("APP_DRAWER", store.swipeUpAction);
        assertEquals("default", store.iconPackType);
        assertFalse(store.hideDesktopIndicator);

        // Moving the date back 1000 ms and loading again leaves it unchanged, so an existing date
        // is not overwritten.
        shared.edit().putLong("install_date", installDate - 1000).commit();
        store.load(context);
        assertEquals(installDate - 1000, shared.getLong("install_date", 0));
    }

    @Test
    public void storedValuesComeBackAsTheGridPickerAndOtherWidgetsStoreThem() {
        // Each value uses the type its widget stores: ints for the grid, strings for the padding
        // and the preview style, a boolean for the indicator.
        shared.edit()
                .putInt("pref_desktop_grid_rows", 6)
                .putInt("pref_desktop_grid_columns", 5)
                .putString("pref_desktop_height_padding", "STOCK")
                .putBoolean("pref_show_desktop_indicator", false)
                .putString("pref_folder_preview_style", "3")
                .commit();
        SettingsStore store = SettingsStore.getInstance();
        store.load(context);
        assertEquals(6, store.desktopRows);
        assertEquals(5, store.desktopColumns);
        // STOCK height padding turns the custom padding flag off, and the false show flag is read
        // inverted into hideDesktopIndicator.
        assertFalse(store.desktopPaddingCustom);
        assertTrue(store.hideDesktopIndicator);
        assertEquals(3, store.folderPreviewStyle);
    }

    @Test
    public void getIntSafeKeepsTheDefaultForANonNumberOrAnIntStoredAsInt() {
        LauncherPrefs prefs = new LauncherPrefs(context);
        // A string that is not a number leaves the orientation at its default of -1.
        prefs.putString("pref_screen_orientation", "sideways");
        assertEquals(-1, prefs.getScreenOrientation());
        prefs.putInt("number", 7);
        // 7 stored with putInt is not returned and the default 4 comes back, so callers must store
        // these numbers as strings.
        assertEquals(4, prefs.getIntSafe("number", 4));
    }

    @Test
    public void gesturePrefsDefaultAndClearEveryKeyOfTheItem() {
        GesturePrefs gestures = new GesturePrefs(context);
        // Unset items get OPEN for a tap and NONE for a swipe up.
        assertEquals("OPEN", gestures.getTapAction(42));
        assertEquals("NONE", gestures.getSwipeUpAction(42));
        gestures.putString("tap_42", "LAUNCH_APP");
        gestures.putString("swipe_down_shortcut_intent_42", "#Intent;end");
        gestures.putString("tap_43", "NONE");
        // Clearing item 42 drops every key of that item, including the shortcut intent, while item
        // 43's tap action stays.
        gestures.clearGestureActions(42);
        assertEquals("OPEN", gestures.getTapAction(42));
        assertNull(gestures.getString("swipe_down_shortcut_intent_42", null));
        assertEquals("NONE", gestures.getTapAction(43));
    }

    @Test
    public void hiddenAppsDefaultHoldsTheLauncherItself() {
        // The default hidden set holds the launcher's own component, written as the ixlevia
        // package with the LauncherActivity class name.
        assertEquals("com.ixlevia.launcher/" + LauncherActivity.class.getName(),
                new LauncherPrefs(context).getHiddenApps().iterator().next());
    }
}
