/*
 * Tests the DesktopLocked screen against the SettingsStore singleton. The helper writes the lock
 * preference through LauncherPrefs, reloads the store and opens the screen. The tests then show
 * how the screen changes store.lockDesktop. A long press on the padlock clears the flag and
 * finishes the screen. With automatic relock on, the next store.load restores the lock; with it
 * off, the unlock is saved. The relock row and switch toggle each other and the info text, and
 * Cancel or a 10-second timeout closes the screen without unlocking.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.android.launcher3.prefs.LauncherPrefs;
import com.android.launcher3.prefs.SettingsStore;
import com.ixlevia.launcher.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesktopLockedTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same store instance is read by the activity, so the tests can watch its lockDesktop
     * field change.
     */
    private final SettingsStore store = SettingsStore.getInstance();

    private DesktopLocked lockedScreen() {
        new LauncherPrefs(context).setLockDesktop(true);
        // The preference only reaches the field through load, which is why the flag is checked
        // right after.
        store.load(context);
        assertTrue(store.lockDesktop);
        return Robolectric.buildActivity(DesktopLocked.class).setup().get();
    }

    @Test
    public void padlockUnlocksUntilTheNextLoadWithRelockOnAndForGoodWithItOff() {
        DesktopLocked screen = lockedScreen();
        // performLongClick returning true shows that the padlock handled the long press.
        assertTrue(screen.findViewById(R.id.padlock).performLongClick());
        assertFalse(store.lockDesktop);
        assertTrue(screen.isFinishing());
        // Relock is on by default, so the unlock was not saved and a reload brings the lock back.
        store.load(context);
        assertTrue(store.lockDesktop);

        // The first screen is finishing, so a new one is opened. Clicking the switch turns relock
        // off before unlocking.
        screen = Robolectric.buildActivity(DesktopLocked.class).setup().get();
        screen.findViewById(R.id.automatically_relock_switch).performClick();
        screen.findViewById(R.id.padlock).performLongClick();
        assertFalse(store.lockDesktop);
        // With relock off, the unlock was saved, so it survives the reload.
        store.load(context);
        assertFalse(store.lockDesktop);
    }

    @Test
    public void rowAndSwitchToggleTheRelockAndTheInfoFollowsCancelCloses() {
        DesktopLocked screen = lockedScreen();
        Switch relock = screen.findViewById(R.id.automatically_relock_switch);
        TextView info = screen.findViewById(R.id.automatically_relock_info);
        assertTrue(relock.isChecked());
        // Three strings are in play: info1 while relock is on as first shown, info3 once it is
        // off, and info2 when it is turned back on.
        assertEquals(context.getString(R.string.desktop_is_locked_info1), info.getText().toString());
        // Clicking the row, not the switch, toggles the switch too.
        screen.findViewById(R.id.automatically_relock).performClick();
        assertFalse(relock.isChecked());
        assertEquals(context.getString(R.string.desktop_is_locked_info3), info.getText().toString());
        relock.performClick();
        assertTrue(relock.isChecked());
        assertEquals(context.getString(R.string.desktop_is_locked_info2), info.getText().toString());
        assertFalse(screen.isFinishing());
        // Cancel closes the screen and leaves the lock as it was.
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(store.lockDesktop);
    }

    @Test
    public void screenClosesItselfTenSecondsAfterItOpens() {
        DesktopLocked screen = lockedScreen();
        // At 9900 ms the screen is still open; the next 100 ms brings the total to 10000 and
        // triggers the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertTrue(store.lockDesktop);
    }
}
