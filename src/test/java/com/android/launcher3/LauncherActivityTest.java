/*
 * Tests LauncherActivity started as the home activity under Robolectric, covering its dock, apps
 * list, resume handling, service, drag-to-edit flow and the settings screens that feed it. Apps
 * are registered with the shadow package manager and settings are written to default
 * SharedPreferences before start, or between pause and resume, because the activity reads them
 * then. Touches and DragEvents are sent through the real dispatch methods, and the main looper is
 * advanced by hand so timeouts, animations and layout run. The AppConfig singleton carries
 * editingItem, needsReload and hiddenAppsChanged between the launcher and the other screens.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.ixlevia.launcher.R;
import com.ixlevia.launcher.SubSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private ActivityController<LauncherActivity> start() {
        // setup takes the activity through create, start, resume and becoming visible, so views
        // are laid out when the controller is returned.
        return Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    }

    private void addApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // The component flattens to "pkg/pkg.Main", which is the form the hidden_apps set uses.
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both 0, which is enough for handlers that only look at
        // coordinates.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The move is sent in two steps, half then the rest, so handlers that track velocity or
        // slop see movement in between.
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Long-presses the row of the app at that position; answers what the drag carries, if one started. */
    private static Object longPress(LauncherActivity launcher, int position) {
        // The list is hidden at start, so it is shown and given 10 ms to lay out its rows before
        // getChildAt.
        launcher.appsList.setVisibility(View.VISIBLE);
        idle(10);
        View row = launcher.appsList.getChildAt(position);
        touch(launcher.appsList, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getTop() + row.getHeight() / 2);
        // The looper first runs past the tap timeout and then for the long-press timeout, so the
        // long press fires.
        idle(ViewConfiguration.getTapTimeout() + 50);
        idle(ViewConfiguration.getLongPressTimeout());
        // ViewRootImpl keeps the local state of the drag in progress in mLocalDragState. It is
        // read by reflection and is null when no drag started.
        return ReflectionHelpers.getField(launcher.getWindow().getDecorView().getViewRootImpl(), "mLocalDragState");
    }

    private static void drag(View root, int action, View over, Object dragObject) {
        int[] at = new int[2];
        // Events are aimed at the centre of the target in window coordinates, because they are
        // sent from the decor view.
        over.getLocationInWindow(at);
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragObject)
                .setX(at[0] + over.getWidth() / 2f).setY(at[1] + over.getHeight() / 2f).build());
    }

    private static List<String> titles(LauncherActivity launcher) {
        List<String> titles = new ArrayList<String>();
        for (AppInfo info : launcher.apps) {
            titles.add(info.title.toString());
        }
        return titles;
    }

    @Test
    public void startsWithTheDockOfItsPagesWhoseAllAppsButtonShowsTheAppsList() {
        // With 3 pages, the all-apps button sits on page 1 at cellX 2.
        prefs.edit().putInt("pref_dock_pages", 3).commit();
        LauncherActivity launcher = start().get();
        HotseatBase hotseat = launcher.hotseat;
        assertEquals(3, hotseat.getChildCount());
        CellLayout defaultPage = (CellLayout) hotseat.getChildAt(1);
        assertEquals(1, defaultPage.getChildCount());
        View button = defaultPage.getChildAt(0);
        assertEquals(2, ((CellLayout.LayoutParams) button.getLayoutParams()).cellX);
        assertTrue(button.getWidth() > 0);
        assertEquals(View.GONE, launcher.appsList.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, launcher.appsList.getVisibility());
        // With keep-in-memory not set, starting the launcher starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aSidewaysSwipeOnTheDockChangesPageASteepOneDoesNot() {
        prefs.edit().putInt("pref_dock_pages", 3).commit();
        HotseatBase hotseat = start().get().hotseat;
        float y = hotseat.getHeight() / 2f;
        // A 150-pixel sideways move with 400 pixels of vertical travel is steep, so the dock stays
        // on page 1.
        drag(hotseat, 10, y, -150, -400);
        assertSame(hotseat.getChildAt(1), hotseat.getCurrentLayout());
        // The same sideways move with only 10 pixels of vertical travel changes the page to 2.
        drag(hotseat, 200, y, -150, 10);
        assertSame(hotseat.getChildAt(2), hotseat.getCurrentLayout());
        // After 1 s the scroll animation has finished, and computeScroll applies the final
        // position, 2 × width.
        idle(1000);
        hotseat.computeScroll();
        assertEquals(2, hotseat.currentPage);
        assertEquals(2 * hotseat.getWidth(), hotseat.getScrollX());
        // Past the last page it stops, unless the dock scrolls round.
        drag(hotseat, 200, y, -150, 0);
        assertSame(hotseat.getChildAt(2), hotseat.getCurrentLayout());
        hotseat.infiniteScroll = true;
        drag(hotseat, 200, y, -150, 0);
        assertSame(hotseat.getChildAt(0), hotseat.getCurrentLayout());
    }

    @Test
    public void aCellsOffsetComesBackToItsPageInPortraitAndLandscape() {
        prefs.edit().putInt("pref_dock_pages", 5).commit();
        for (String orientation : new String[] {"+port", "+land"}) {
            // Qualifiers are set before each start so the new activity sees the orientation.
            // Landscape has 1 column and portrait has 5.
            RuntimeEnvironment.setQualifiers(orientation);
            HotseatBase hotseat = start().get().hotseat;
            assertEquals(orientation.equals("+land") ? 1 : 5, hotseat.cellCountX);
            for (int page = 0; page < 5; page++) {
                CellLayout layout = (CellLayout) hotseat.getChildAt(page);
                for (int x = 0; x < hotseat.cellCountX; x++) {
                    for (int y = 0; y < hotseat.cellCountY; y++) {
                        // For every cell, getLayoutOffset and findLayoutByValue must round-trip to
                        // the same page.
                        assertSame(orientation + " page " + page + " cell " + x + "," + y, layout, hotseat.findLayoutByValue(hotseat.getLayoutOffset(layout, x, y)));
                    }
                }
            }
        }
    }

    @Test
    public void theAppsListLeavesOutHiddenAppsAndShowsThePopupLetterWhileTheScrollbarIsDragged() {
        addApp("com.zebra", "Zebra");
        addApp("com.apple", "apple");
        addApp("com.mango", "Mango");
        addApp("com.kiwi", "Kiwi");
        prefs.edit().putStringSet("hidden_apps", new HashSet<String>(Arrays.asList("com.mango/com.mango.Main"))).commit();
        // The icon cache entry for Kiwi's component replaces its title with "Banana".
        AppConfig.getInstance().getIconCache().addIcon("com.kiwi/com.kiwi.Main", "Banana", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LauncherActivity launcher = start().get();
        List<String> titles = titles(launcher);
        assertFalse(titles.contains("Mango"));
        // The order ignores case: "apple" comes before "Banana", although a plain string compare
        // would put uppercase B (66) before a (97).
        assertTrue(titles.indexOf("apple") < titles.indexOf("Banana") && titles.indexOf("Banana") < titles.indexOf("Zebra"));

        BaseRecyclerView list = launcher.appsList;
        // The item click needs only the position: it launches that app's component.
        list.performItemClick(null, titles.indexOf("Zebra"), 0);
        assertEquals(new ComponentName("com.zebra", "com.zebra.Main"), shadowOf(launcher).getNextStartedActivity().getComponent());

        list.setVisibility(View.VISIBLE);
        idle(10);
        // A press in the middle of the list, away from the right edge, leaves the popup hidden.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2, list.getHeight() - 1);
        idle(300);
        assertEquals(0f, list.popup.getAlpha(), 0f);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2, list.getHeight() - 1);
        // A press at the right edge grabs the scrollbar at the bottom, so the popup shows the
        // first letter of the last title.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 1, list.getHeight() - 1);
        idle(300);
        assertEquals(1f, list.popup.getAlpha(), 0f);
        assertEquals(titles.get(titles.size() - 1).substring(0, 1), ReflectionHelpers.getField(list.popup, "text"));
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 1, list.getHeight() - 1);
        // Once released, the popup fades back to alpha 0 within 300 ms.
        idle(300);
        assertEquals(0f, list.popup.getAlpha(), 0f);
    }

    @Test
    public void onResumeTheLauncherListsTheAppsNowInstalledAndReloadsTheRestOnlyWhenAFlagAsks() {
        addApp("com.apple", "apple");
        addApp("com.kiwi", "Kiwi");
        ActivityController<LauncherActivity> controller = start();
        LauncherActivity launcher = controller.get();
        // These changes come after start, so only what resume reloads can reflect them.
        prefs.edit().putInt("pref_dock_pages", 2).putStringSet("hidden_apps", new HashSet<String>(Arrays.asList("com.apple/com.apple.Main"))).commit();
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.kiwi");
        addApp("com.fig", "Fig");
        controller.pause().resume();
        // A plain resume picks up the install changes (Kiwi gone, Fig added, and the launcher's
        // own entry), but apple is still listed and the dock keeps 1 page.
        assertEquals(Arrays.asList("apple", "Fig", "Ixlevia Launcher"), titles(launcher));
        assertEquals(1, launcher.hotseat.getChildCount());
        AppConfig.getInstance().needsReload = true;
        // With needsReload raised, resume also rereads the dock pages and hidden apps, then clears
        // the flag.
        controller.pause().resume();
        assertEquals(2, launcher.hotseat.getChildCount());
        assertFalse(titles(launcher).contains("apple"));
        assertFalse(AppConfig.getInstance().needsReload);

        prefs.edit().putStringSet("hidden_apps", new HashSet<String>()).commit();
        AppConfig.getInstance().hiddenAppsChanged = true;
        // hiddenAppsChanged on its own is enough for resume to reapply the now-empty hidden set,
        // after which the flag is cleared.
        controller.pause().resume();
        assertTrue(titles(launcher).contains("apple"));
        assertFalse(AppConfig.getInstance().hiddenAppsChanged);
    }

    @Test
    public void keepInMemoryStartsTheServiceWhoseNotificationOpensTheLauncher() {
        prefs.edit().putBoolean("pref_keep_in_memory", true).commit();
        start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LauncherService.class.getName(), started.getComponent().getClassName());
        // Creating the service is enough for it to post its foreground notification.
        LauncherService service = Robolectric.buildService(LauncherService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anAppDraggedOntoTheEditTargetOpensItsEditorsAndTheListKeepsTheEditedTitleAndIcon() {
        addApp("com.apple", "apple");
        addApp("com.kiwi", "Kiwi");
        LauncherActivity launcher = start().get();
        AppInfo kiwi = launcher.apps.get(titles(launcher).indexOf("Kiwi"));
        EditDropTarget target = launcher.editTarget;
        View root = launcher.getWindow().getDecorView();
        // Cleared so a stale item from elsewhere cannot make the refusal checks pass.
        AppConfig.getInstance().editingItem = null;
        // What the target refuses, a source that does not allow it or an item that is no app, it
        // does not even show.
        for (DragObject refused : new DragObject[] {new DragObject(() -> false, kiwi), new DragObject(launcher.appsList, new ShortcutInfo())}) {
            target.setVisibility(View.VISIBLE);
            idle(10);
            drag(root, DragEvent.ACTION_DRAG_STARTED, target, refused);
            // A refused drag hides the target as soon as it starts, and the drop then sets no
            // editing item.
            assertEquals(View.GONE, target.getVisibility());
            drag(root, DragEvent.ACTION_DROP, target, refused);
            assertNull(AppConfig.getInstance().editingItem);
        }
        Object dragObject = longPress(launcher, launcher.apps.indexOf(kiwi));
        assertEquals(View.VISIBLE, target.getVisibility());
        idle(10);
        drag(root, DragEvent.ACTION_DRAG_STARTED, target, dragObject);
        drag(root, DragEvent.ACTION_DRAG_LOCATION, target, dragObject);
        // Hovering over the target with an accepted drag switches its text to the hover colour.
        assertEquals(target.hoverColor, target.getCurrentTextColor());
        drag(root, DragEvent.ACTION_DROP, target, dragObject);
        drag(root, DragEvent.ACTION_DRAG_ENDED, target, dragObject);
        assertEquals(View.GONE, target.getVisibility());
        // The drop stores the app itself as the item being edited and opens a dialog titled with
        // the app's name.
        assertSame(kiwi, AppConfig.getInstance().editingItem);
        AlertDialog editors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kiwi", shadowOf(editors).getTitle().toString());
        // The first entry in the dialog starts EditIconActivity for a result.
        shadowOf(editors).clickOnItem(0);
        ShadowActivity.IntentForResult edit = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(EditIconActivity.class.getName(), edit.intent.getComponent().getClassName());

        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        shadowOf(launcher).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Fig").putExtra(Intent.EXTRA_SHORTCUT_ICON, red));
        AppConfig.getInstance().setContext(app);
        // The edited title and icon must show both in this launcher and in a freshly started one,
        // so the edit is saved and not only kept in memory.
        for (LauncherActivity shown : new LauncherActivity[] {launcher, start().get()}) {
            assertEquals(Arrays.asList("apple", "Fig"), titles(shown).subList(0, 2));
            assertEquals(Color.RED, shown.apps.get(1).iconBitmap.getPixel(24, 24));
        }
    }

    /** Taps the preference on the settings screen; a list's dialog then gets a tap on that row. */
    private static void choose(SubSettings settings, int keyRes, int row) {
        // The preference is found by its key string and clicked against the settings screen, and
        // idling lets its dialog appear.
        settings.findPreference(settings.getString(keyRes)).performClick(settings.getPreferenceScreen());
        idle(10);
        // A negative row leaves the preference with just the click, which is enough for the
        // toggles used here.
        if (row >= 0) {
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
    }

    @Test
    public void settingsChosenOnTheSettingsScreenReachTheRunningLauncherOnResume() {
        addApp("com.apple", "apple");
        ActivityController<LauncherActivity> controller = start();
        LauncherActivity launcher = controller.get();
        // The launcher is paused while settings change, as when the user opens the settings screen
        // from it.
        controller.pause();
        SubSettings settings = Robolectric.buildActivity(SubSettings.class).setup().get();
        choose(settings, R.string.pref_lock_desktop_key, -1);
        choose(settings, R.string.pref_keep_in_memory_key, -1);
        choose(settings, R.string.pref_dock_pages_key, 2);
        controller.resume();
        // Row 2 in the dock-pages dialog leads to 3 pages once the launcher resumes.
        assertEquals(3, launcher.hotseat.getChildCount());
        assertEquals(LauncherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A long-press in the locked launcher opens the lock screen and starts no drag.
        assertNull(longPress(launcher, 0));
        assertEquals(DesktopLocked.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, launcher.editTarget.getVisibility());

        controller.pause();
        // Toggling keep-in-memory again turns it off, so the next resume stops the service.
        choose(settings, R.string.pref_keep_in_memory_key, -1);
        controller.resume();
        assertEquals(LauncherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void anAppUncheckedInHideAppsShowsInTheListAfterResume() {
        addApp("com.apple", "apple");
        prefs.edit().putStringSet("hidden_apps", new HashSet<String>(Arrays.asList("com.apple/com.apple.Main"))).commit();
        ActivityController<LauncherActivity> controller = start();
        assertFalse(titles(controller.get()).contains("apple"));
        controller.pause();
        ListView list = Robolectric.buildActivity(HideAppsActivity.class).setup().get().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if ("apple".equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ((Activity) list.getContext()).onBackPressed();
        controller.resume();
        assertTrue(titles(controller.get()).contains("apple"));
    }
}
