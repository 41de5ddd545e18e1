/*
 * Drives the SubSettings preference screen under Robolectric. Each test clicks a preference, idles
 * the main looper so the dialog or started activity appears, taps a list row, and when an activity
 * was started for result, feeds the result back by hand. Fake apps are registered with the shadow
 * package manager so pickers and the icon pack list have entries. Outcomes are read from the
 * default shared preferences, from SettingsStore after a reload, from preference summaries and
 * from the AppConfig singleton, whose flags are reset before the action under test.
 */
package com.ixlevia.launcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.launcher3.AppConfig;
import com.android.launcher3.SelectAppActivity;
import com.android.launcher3.ShortcutPicker;
import com.android.launcher3.prefs.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SubSettingsTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with a freshly built
     * and resumed SubSettings.
     */
    private final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final SubSettings settings = Robolectric.buildActivity(SubSettings.class).setup().get();

    private Preference pref(String key) {
        return settings.findPreference(key);
    }

    private Preference pref(int keyRes) {
        return pref(settings.getString(keyRes));
    }

    private Intent click(Preference preference) {
        // performClick needs the screen the preference sits on; idling the main looper then runs
        // any work the click posted before the result is read.
        preference.performClick(settings.getPreferenceScreen());
        shadowOf(getMainLooper()).idle();
        // Null when the click started no activity and only opened a dialog.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Taps a row of the list dialog now showing. */
    private static void choose(int position) {
        // Uses whichever dialog was shown last, so the click that opens the list must come first.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position doubles as the row id; the row view is made fresh from the adapter rather
        // than taken from a laid-out list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static ResolveInfo activity(String pkg, String name, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // nonLocalizedLabel lets loadLabel return the label without any resources from the fake
        // package.
        info.nonLocalizedLabel = label;
        return info;
    }

    private static void answer(Intent intent, ResolveInfo info) {
        // Registers the entry for this exact intent, so a picker or list that queries the same
        // action and categories finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Picks the row of that package in a picker and hands its result back to the settings. */
    private Intent pick(Activity picker, String pkg) {
        // The picker's content view is expected to hold its ListView as its first child.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row of that package is clicked, not just the first; each click is expected to
            // finish the picker with RESULT_OK and the chosen entry.
            if (((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName.equals(pkg)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void gridPickerStoresRowsAndColumnsThatTheStoreReadsAndShowsThemAgain() {
        // The dialog opens at 4 rows with a maximum of 10; setting 6 rows and 5 columns and
        // confirming stores the single string "6 x 5", which SettingsStore parses back into two
        // ints.
        Preference grid = pref(R.string.pref_desktop_grid_key);
        click(grid);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker rows = dialog.findViewById(R.id.number_picker_rows);
        assertEquals(4, rows.getValue());
        assertEquals(10, rows.getMaxValue());
        rows.setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.number_picker_columns)).setValue(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("6 x 5", shared.getString("pref_desktop_grid", null));
        SettingsStore.getInstance().load(settings);
        assertEquals(6, SettingsStore.getInstance().desktopRows);
        assertEquals(5, SettingsStore.getInstance().desktopColumns);

        // A second, fresh screen presets its column picker from the stored string, here 5.
        SubSettings again = Robolectric.buildActivity(SubSettings.class).setup().get();
        again.findPreference("pref_desktop_grid").performClick(again.getPreferenceScreen());
        shadowOf(getMainLooper()).idle();
        NumberPicker shown = ShadowDialog.getLatestDialog().findViewById(R.id.number_picker_columns);
        assertEquals(5, shown.getValue());
    }

    @Test
    public void folderPreviewStyleListShowsAnIconByEachEntryAndStoresTheChoice() {
        click(pref(R.string.pref_folder_preview_style_key));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Rows come from the adapter: the second carries an icon as its left compound drawable,
        // and with nothing stored the first is checked.
        CheckedTextView first = (CheckedTextView) list.getAdapter().getView(0, null, list);
        CheckedTextView second = (CheckedTextView) list.getAdapter().getView(1, null, list);
        assertEquals("Stack", second.getText().toString());
        assertNotNull(second.getCompoundDrawables()[0]);
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());

        // Choosing row 1 closes the dialog, and the choice loads back from the store as style 2
        // with the summary Stack.
        choose(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SettingsStore.getInstance().load(settings);
        assertEquals(2, SettingsStore.getInstance().folderPreviewStyle);
        assertEquals("Stack", pref(R.string.pref_folder_preview_style_key).getSummary().toString());
    }

    @Test
    public void folderBackgroundImageIsPickedAndSaved() throws Exception {
        click(pref(R.string.pref_folder_preview_background_key));
        choose(1);
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(5, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals("99", shared.getString("pref_folder_preview_background", null));

        File image = new File(settings.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first, so the check below proves that handling the result set it.
        AppConfig.getInstance().needsReload = false;
        // The result carries a file URI to an 8 by 8 PNG in the cache; handling it copies the
        // image into files/images/folder_background.png.
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(new File(settings.getFilesDir(), "images/folder_background.png").length() > 0);
        assertTrue(AppConfig.getInstance().needsReload);
    }

    @Test
    public void launchAppFromTheTrimmedListOpensTheAppPickerAndStoresItsChoice() throws Exception {
        // Not the full version: the list keeps its first two entries.
        assertArrayEquals(new CharSequence[] {"NONE", "LAUNCH_APP"},
                ((ListPreference) pref(R.string.pref_swipe_up_key)).getEntryValues());
        // The mail app is the only launcher entry the app picker will list.
        answer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), activity("com.example.mail", "com.example.mail.Inbox", "Mail"));
        click(pref(R.string.pref_swipe_up_key));
        // Row 1 is LAUNCH_APP, which starts SelectAppActivity with request code 1.
        choose(1);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(SelectAppActivity.class.getName(), request.intent.getComponent().getClassName());

        // The picker runs with the settings' own request intent, and its result goes back to the
        // settings under that same intent.
        Intent result = pick(Robolectric.buildActivity(SelectAppActivity.class, request.intent).setup().get(), "com.example.mail");
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, result);
        ComponentName inbox = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        // One pick stores the app's label, its flattened component and a launch intent URI for it,
        // and sets the list value to LAUNCH_APP; the summary then shows the app's label.
        assertEquals("Mail", shared.getString("swipe_up_app_name", null));
        assertEquals(inbox.flattenToString(), shared.getString("swipe_up_app_component", null));
        assertEquals(inbox, Intent.parseUri(shared.getString("swipe_up_app_intent", null), 0).getComponent());
        assertEquals("LAUNCH_APP", shared.getString("pref_swipe_up", null));
        assertEquals("Mail", pref(R.string.pref_swipe_up_key).getSummary().toString());
    }

    @Test
    public void launchShortcutGoesThroughTheShortcutPickerAndTheShortcutsOwnActivity() throws Exception {
        // fullVersion is read while the screen is built, so it is set only around buildActivity,
        // and the finally resets the shared singleton for later tests.
        AppConfig.getInstance().fullVersion = true;
        SubSettings full;
        try {
            full = Robolectric.buildActivity(SubSettings.class).setup().get();
        } finally {
            AppConfig.getInstance().fullVersion = false;
        }
        answer(new Intent(Intent.ACTION_CREATE_SHORTCUT), activity("com.example.dialer", "com.example.dialer.DirectDial", "Direct dial"));
        Preference home = full.findPreference("pref_home_button_action");
        home.performClick(full.getPreferenceScreen());
        shadowOf(getMainLooper()).idle();
        // Row 2 of the home button list starts ShortcutPicker for result with request code 2.
        choose(2);
        ShadowActivity.IntentForResult request = shadowOf(full).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);

        ShortcutPicker picker = Robolectric.buildActivity(ShortcutPicker.class, request.intent).setup().get();
        assertEquals("Select shortcut", picker.getTitle().toString());
        shadowOf(full).receiveResult(request.intent, Activity.RESULT_OK, pick(picker, "com.example.dialer"));
        // Picking the dialer then starts the dialer's own ACTION_CREATE_SHORTCUT activity with
        // request code 3.
        ShadowActivity.IntentForResult create = shadowOf(full).getNextStartedActivityForResult();
        assertEquals(3, create.requestCode);
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.intent.getAction());
        assertEquals("com.example.dialer.DirectDial", create.intent.getComponent().getClassName());

        // A result with no shortcut in it stores nothing.
        shadowOf(full).receiveResult(create.intent, Activity.RESULT_OK, new Intent());
        assertFalse(shared.contains("home_button_action_shortcut_name"));
        // A privileged call intent is expected to be stored as a plain ACTION_CALL, with the
        // shortcut's name used as both the stored name and the summary.
        Intent call = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:123"));
        shadowOf(full).receiveResult(create.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mum"));
        assertEquals("Mum", shared.getString("home_button_action_shortcut_name", null));
        assertEquals(Intent.ACTION_CALL, Intent.parseUri(shared.getString("home_button_action_shortcut_intent", null), 0).getAction());
        assertEquals("Mum", home.getSummary().toString());
    }

    @Test
    public void iconPackDialogListsEachPackOnceAndStoresTheChosenOne() {
        // The same package answers the theme category and the pick-icon action, each with the same
        // label.
        answer(new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME"), activity("com.example.icons", "com.example.icons.Theme", "Round icons"));
        answer(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON").addCategory(Intent.CATEGORY_DEFAULT), activity("com.example.icons", "com.example.icons.Pick", "Round icons"));
        Preference pack = pref("icon_pack");
        assertEquals("System", pack.getSummary().toString());
        click(pack);
        // Two rows although the package answers two intents; row 1 is the pack.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        AppConfig.getInstance().needsReload = false;
        // Choosing stores the package, its label and the type apex_theme, and raises needsReload,
        // which was cleared just before.
        choose(1);
        assertEquals("com.example.icons", shared.getString("iconpack_pkg", null));
        assertEquals("Round icons", shared.getString("iconpack_name", null));
        assertEquals("apex_theme", shared.getString("iconpack_type", null));
        assertTrue(AppConfig.getInstance().needsReload);
        assertEquals("Round icons", pack.getSummary().toString());
    }

    @Test
    public void theOtherPreferencesOpenTheirScreensAndLinks() {
        // Help starts the Help screen, whose text view, two levels under the content view, shows
        // settings_help_text.
        Intent help = click(pref("help"));
        Help helpScreen = Robolectric.buildActivity(Help.class, help).setup().get();
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(settings.getString(R.string.settings_help_text), text.getText().toString());
        // hidden_apps, notification_access and app_link are checked only through the intent each
        // click starts.
        assertEquals("com.android.launcher3.HideAppsActivity", click(pref("hidden_apps")).getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(pref("notification_access")).getAction());
        assertEquals(Uri.parse(settings.getString(R.string.link_url)), click(pref("app_link")).getData());
        // The version row's title joins the app name and its version, and a click opens
        // AppConfig's link URL.
        Preference version = pref("version");
        assertEquals("Ixlevia Launcher 1.0", version.getTitle().toString());
        assertEquals(Uri.parse(AppConfig.getInstance().linkUrl), click(version).getData());
        // The icon pack search opens a URI on the Play Store host.
        assertEquals("play.google.com", click(pref("find_icon_packs")).getData().getHost());
    }
}
