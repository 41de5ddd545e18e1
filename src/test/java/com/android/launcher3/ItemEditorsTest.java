/*
 * Tests the two item editors under Robolectric with native graphics, so icon pixels can be read
 * back. Each editor takes its item from the AppConfig singleton (editingItem, plus
 * editingFolderIcon for folders), so that field is set before the activity is built. For
 * EditIconActivity, pick opens the icon-source dialog and returns any activity it starts, and the
 * test answers with receiveResult. ok presses OK and returns the result intent, whose name, intent
 * and icon extras are then checked. For ItemGesturesActivity, select changes a spinner, and the
 * tests check which picker starts and what is written to SharedPreferences under keys ending in
 * the item's id.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevia.launcher.R;
import com.ixlevia.launcher.SubSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The item editors: EditIconActivity and ItemGesturesActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemEditorsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The editor reads the item from AppConfig when it is created, so the field must be set before
     * the build.
     */
    private static EditIconActivity edit(ItemInfo item) {
        AppConfig.getInstance().editingItem = item;
        return Robolectric.buildActivity(EditIconActivity.class, new Intent(Intent.ACTION_EDIT)).setup().get();
    }

    /** Picks the icon source at that index; answers what it started, if anything. */
    private static ShadowActivity.IntentForResult pick(EditIconActivity editor, int source) {
        // Clicking the icon button opens the source dialog, and the given index is clicked in it;
        // if nothing is started, the return value is null.
        editor.findViewById(R.id.pick_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private static Bitmap shown(EditIconActivity editor) {
        // This cast only holds while the icon button shows a BitmapDrawable.
        return ((BitmapDrawable) ((ImageButton) editor.findViewById(R.id.pick_icon)).getDrawable()).getBitmap();
    }

    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Intent ok(EditIconActivity editor) {
        editor.findViewById(R.id.ok).performClick();
        // The result code is checked here, so every test that uses ok also checks that OK returned
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void forAnAppItReturnsTheEditedLabelAndThePickedIcon() {
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "org.pack";
        pack.activityInfo.name = "org.pack.Picker";
        pack.nonLocalizedLabel = "Pack";
        // A fake icon pack that answers the pick-icon action with the default category, so it is
        // offered as the single entry in the second dialog.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON").addCategory(Intent.CATEGORY_DEFAULT), pack);
        AppInfo kiwi = new AppInfo();
        kiwi.title = "Kiwi";
        kiwi.intent = new Intent().setClassName("com.kiwi", "com.kiwi.Main");
        EditIconActivity editor = edit(kiwi);
        EditText label = editor.findViewById(R.id.label);
        // The label field starts with the item's title.
        assertEquals("Kiwi", label.getText().toString());

        // An icon pack's own picker, chosen in the second dialog.
        pick(editor, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("org.pack.Picker", started.intent.getComponent().getClassName());
        Bitmap packIcon = solid(48, Color.GREEN);
        // The pack's picker returns its bitmap in the "icon" extra, and the editor shows it.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("icon", packIcon));
        assertEquals(packIcon, shown(editor));
        // A cropped image comes at icon size, a picked one as it is.
        started = pick(editor, 1);
        // A 100-pixel "data" bitmap is shown at the profile's icon size.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", solid(100, Color.YELLOW)));
        assertEquals(ProfileManager.getInstance().profile.iconSizePx, shown(editor).getWidth());
        Uri uri = Uri.parse("content://images/red");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(10, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content URI resolves to a 10x10 red PNG through the shadow content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        started = pick(editor, 0);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));

        label.setText("Fig");
        Intent result = ok(editor);
        assertEquals("Fig", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(kiwi.intent.getComponent(), ((Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
        Bitmap icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The last pick wins, and an image picked by URI keeps its own 10-pixel size instead of
        // being scaled to the icon size.
        assertEquals(10, icon.getWidth());
        assertEquals(Color.RED, icon.getPixel(5, 5));
    }

    @Test
    public void aShortcutWithoutItsOwnIconResourceFallsBackToItsActivitys() {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.intent = new Intent(app, SubSettings.class);
        // This shortcut's intent points at the settings activity and it has no icon resource of
        // its own.
        EditIconActivity editor = edit(shortcut);
        pick(editor, 3);
        // After source 3, the result carries an icon resource instead of a bitmap, naming this
        // app's package and its ic_launcher drawable.
        Intent.ShortcutIconResource icon = ok(editor).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getPackageName(), icon.packageName);
        assertEquals(app.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
    }

    @Test
    public void aFolderWithoutAnIconOfItsOwnShowsItsPreview() {
        FolderInfo folder = new FolderInfo();
        AppInfo apple = new AppInfo();
        apple.iconBitmap = solid(48, Color.RED);
        folder.contents.add(apple);
        // The folder preview is drawn from this FolderIcon, so it must be set on AppConfig along
        // with editingItem.
        AppConfig.getInstance().editingFolderIcon = new FolderIcon(folder);
        EditIconActivity editor = edit(folder);
        int size = ProfileManager.getInstance().profile.iconSizePx;
        Bitmap preview = shown(editor);
        assertEquals(size, preview.getWidth());
        // The single red app fills the top-left of the preview, and the bottom-right corner stays
        // transparent.
        assertEquals(Color.RED, preview.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, preview.getPixel(size - 1, size - 1));
        // The button is 1.2 times the icon size, truncated; for example, 48 gives 57.
        assertEquals((int) (size * 1.2d), editor.findViewById(R.id.pick_icon).getLayoutParams().width);
    }

    private static ItemGesturesActivity open() {
        AppInfo item = new AppInfo();
        // With id 7, every stored key for this item ends in "_7".
        item.id = 7;
        item.title = "Kiwi";
        AppConfig.getInstance().editingItem = item;
        return Robolectric.buildActivity(ItemGesturesActivity.class).setup().get();
    }

    private static void select(Spinner spinner, String action) {
        // The spinner index is where action appears in the array from i.a(true); indexOf gives -1
        // if it is absent. Idling 100 ms lets the spinner's selection callback run.
        spinner.setSelection(Arrays.asList(android.support.v4.app.i.a(true)).indexOf(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void picksAreStoredUnderTheirGestureAndTheItemsId() throws Exception {
        // A tap action already stored with its app "Old" lets the test check that the screen loads
        // it and that OK keeps it.
        prefs.edit().putString("tap_7", "LAUNCH_APP").putString("tap_app_7", "Old").commit();
        ItemGesturesActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        // The stored action shows without opening the picker.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("Old", ((TextView) screen.findViewById(R.id.tap_action_detail)).getText().toString());

        select(screen.swipeDownActionSpinner, "LAUNCH_APP");
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SelectAppActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The app picker's result echoes the request extras and adds the chosen app, "Fig".
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtras(pick.intent)
                .putExtra(IntentExtras.EXTRA_APP, "Fig"));

        // A shortcut's own setup runs after the picker; its result goes to the gesture that asked.
        select(screen.swipeUpActionSpinner, "LAUNCH_SHORTCUT");
        pick = shadow.getNextStartedActivityForResult();
        assertEquals(ShortcutPicker.class.getName(), pick.intent.getComponent().getClassName());
        // The shortcut picker answers with a CREATE_SHORTCUT intent for com.fig, which the screen
        // then starts as a second step.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.fig", "com.fig.Create"));
        pick = shadow.getNextStartedActivityForResult();
        // Request code 5 is the one the screen uses for the shortcut's own setup, and its result
        // applies to the swipe-up gesture.
        assertEquals(5, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Fig")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:1"))));

        screen.findViewById(R.id.ok).performClick();
        // Untouched gestures keep their stored values through OK.
        assertEquals("Old", prefs.getString("tap_app_7", null));
        assertEquals("LAUNCH_APP", prefs.getString("swipe_down_7", null));
        assertEquals("Fig", prefs.getString("swipe_down_app_7", null));
        assertEquals("LAUNCH_SHORTCUT", prefs.getString("swipe_up_7", null));
        assertEquals("Call Fig", prefs.getString("swipe_up_shortcut_name_7", null));
        // The shortcut intent is saved as a URI string; the CALL_PRIVILEGED action given to it
        // comes back as ACTION_CALL.
        assertEquals(Intent.ACTION_CALL, Intent.parseUri(prefs.getString("swipe_up_shortcut_intent_7", null), 0).getAction());
    }

    @Test
    public void gesturesCancelStoresNothing() {
        ItemGesturesActivity screen = open();
        select(screen.tapActionSpinner, "APP_DRAWER");
        // Cancel finishes the screen, clears the item being edited and writes nothing, even though
        // a spinner was changed.
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(AppConfig.getInstance().editingItem);
        assertFalse(prefs.contains("tap_7"));
    }
}
