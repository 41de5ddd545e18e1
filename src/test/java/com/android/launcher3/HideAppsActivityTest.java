/*
 * Tests HideAppsActivity, a checkable list of launchable apps that stores the hidden set in
 * default SharedPreferences. The test registers one launcher app with the shadow package manager,
 * opens the screen and swaps which row is checked. Pressing back must save the set of
 * "package/class" strings under "hidden_apps" and raise AppConfig.hiddenAppsChanged. Reopening the
 * screen must then show the saved selection.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideAppsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rows are matched by the toString of each list item. A missing label fails the test with an
     * AssertionError carrying that label.
     */
    private static int position(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i).toString())) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    private static void click(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A fresh row view from the adapter is passed with the position used as the id, which is
        // enough for the list to toggle its check state.
        list.performItemClick(adapter.getView(position, null, list), position, position);
    }

    @Test
    public void storedHiddenAppsAreCheckedAndBackSavesTheNewSetAndRaisesTheFlag() {
        ResolveInfo alpha = new ResolveInfo();
        alpha.nonLocalizedLabel = "Alpha";
        alpha.activityInfo = new ActivityInfo();
        alpha.activityInfo.packageName = "org.alpha";
        alpha.activityInfo.name = "org.alpha.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), alpha);
        // The flag lives on the AppConfig singleton, so it is cleared first; otherwise the later
        // check could pass on a value left over from earlier.
        AppConfig.getInstance().hiddenAppsChanged = false;

        HideAppsActivity screen = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
        ListView list = screen.getListView();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // At start exactly one row is checked, and it is not Alpha.
        assertEquals(1, list.getCheckedItemCount());
        // indexOfValue(true) finds the first checked entry, and keyAt turns it into its list
        // position.
        int launcher = checked.keyAt(checked.indexOfValue(true));
        int alphaRow = position(list, "Alpha");
        assertFalse(list.isItemChecked(alphaRow));
        // Unchecking the initially hidden row and checking Alpha leaves Alpha as the only hidden
        // app.
        click(list, launcher);
        click(list, alphaRow);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(AppConfig.getInstance().hiddenAppsChanged);
        // Each hidden app is saved as its flattened component string, "org.alpha/org.alpha.Main".
        assertEquals(Collections.singleton("org.alpha/org.alpha.Main"),
                PreferenceManager.getDefaultSharedPreferences(context).getStringSet("hidden_apps", null));

        // A new instance reads the saved set back, so Alpha is now the one checked row.
        list = Robolectric.buildActivity(HideAppsActivity.class).setup().get().getListView();
        assertEquals(1, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(position(list, "Alpha")));
    }
}
