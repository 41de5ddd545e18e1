/*
 * Subclasses supply the layout and decide where the hidden set is read from and written to.
 * onCreate calls setupContentView, queries the launcher activities, sorts them by label and checks
 * each row whose key is in the loaded set. onBackPressed hands the edited set, with the app list,
 * to saveHiddenApps before the screen closes.
 */
package com.android.launcher3;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.launcher3.prefs.LauncherPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists the launchable apps with a check mark on each hidden one ("package/activityClass"
 * entries); leaving the screen with back saves the checks.
 */
public abstract class BaseListActivity extends ListActivity {
    protected LauncherPrefs prefs;
    /**
     * The launcher activities as ResolveInfo, sorted by label; a row's position indexes this list,
     * the adapter's labels and the checked positions alike.
     */
    private final ArrayList apps = new ArrayList();
    private Set hiddenApps;

    protected abstract void setupContentView();

    protected abstract Set loadHiddenApps();

    protected abstract void saveHiddenApps(Set hiddenApps, ArrayList apps);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.prefs = new LauncherPrefs(this);
        // Called before getListView, so the subclass's layout is in place when the list is looked
        // up.
        setupContentView();
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        this.apps.addAll(pm.queryIntentActivities(intent, 0));
        // Labels are built from the sorted list, so position i names the same app in the adapter
        // and in apps.
        Collections.sort(this.apps, new ResolveInfo.DisplayNameComparator(pm));
        ArrayList labels = new ArrayList();
        for (Object app : this.apps) {
            labels.add(((ResolveInfo) app).loadLabel(pm));
        }
        setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Checks are set only after multiple choice mode is on, which the list needs to keep more
        // than one check.
        this.hiddenApps = loadHiddenApps();
        for (int i = 0; i < this.apps.size(); i++) {
            // A key is "package/activityClass", such as "pkg/pkg.Main"; saved keys that match no
            // listed app check nothing.
            list.setItemChecked(i, this.hiddenApps.contains(key(i)));
        }
    }

    @Override
    public void onBackPressed() {
        // A new set: entries of apps not listed here stay as they were.
        TreeSet hidden = new TreeSet(this.hiddenApps);
        // Positions never touched read as false, so an unchecked row takes its key out of the set.
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        for (int i = 0; i < this.apps.size(); i++) {
            if (checked.get(i)) {
                hidden.add(key(i));
            } else {
                hidden.remove(key(i));
            }
        }
        // Saved before super.onBackPressed closes the screen.
        saveHiddenApps(hidden, this.apps);
        super.onBackPressed();
    }

    private String key(int position) {
        ResolveInfo info = (ResolveInfo) this.apps.get(position);
        return info.activityInfo.packageName + "/" + info.activityInfo.name;
    }
}
