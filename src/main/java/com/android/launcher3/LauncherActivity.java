package com.android.launcher3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.icons.IconCache;
import com.android.launcher3.icons.IconThemeManager;
import com.android.launcher3.prefs.SettingsStore;
import com.ixlevia.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * The home screen: the dock with the all-apps button, and the apps list that the button shows.
 */
public class LauncherActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /** The apps of the list, sorted by title; the adapter shows them in this order. */
    final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Wraps the apps list itself; any change to apps needs notifyDataSetChanged.
     */
    private ArrayAdapter<AppInfo> adapter;
    BaseRecyclerView appsList;
    HotseatBase hotseat;
    EditDropTarget editTarget;
    private ProfileConfig profileConfig;
    private final EditState editState = new EditState(this);

    /** Where the item editor opens its screens from: this activity, which applies their results. */
    public static final class EditState {
        public final Activity editHost;

        EditState(Activity editHost) {
            this.editHost = editHost;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        appsList = (BaseRecyclerView) findViewById(R.id.apps_list);
        adapter = new ArrayAdapter<AppInfo>(this, R.layout.apps_list_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                AppInfo app = getItem(position);
                view.setText(app.title);
                // Builds a new drawable on every bind; the title set above replaces the text
                // ArrayAdapter put there.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(new BitmapDrawable(getResources(), app.iconBitmap), null, null, null);
                return view;
            }
        };
        appsList.setAdapter(adapter);
        appsList.setOnItemClickListener(this);
        appsList.setOnItemLongClickListener(this);
        editTarget = (EditDropTarget) findViewById(R.id.edit_target);
        // Created before reload, which rebuilds the dock's layouts.
        hotseat = new HotseatBase(this, null, 0);
        // Sets profileConfig, which the dock size below reads.
        reload();
        // The dock runs along the bottom, or down the side in landscape, two icons thick.
        int size = profileConfig.profile.iconSizePx * 2;
        ((ViewGroup) appsList.getParent()).addView(hotseat, 0, profileConfig.isLandscape()
                ? new FrameLayout.LayoutParams(size, -1, Gravity.END) : new FrameLayout.LayoutParams(-1, size, Gravity.BOTTOM));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig config = AppConfig.getInstance();
        if (config.needsReload || config.hiddenAppsChanged) {
            // Both flags are cleared before reloading, so one reload answers both.
            config.needsReload = false;
            config.hiddenAppsChanged = false;
            reload();
        }
        // Apps installed or removed meanwhile show or go.
        loadApps();
    }

    /** Loads the settings, the icon theme and the dock; onResume then loads the apps list. */
    void reload() {
        // Settings load first, because the theme, the profile and the dock read them.
        SettingsStore.getInstance().load(this);
        IconThemeManager.getInstance().loadTheme(this);
        // ProfileManager must be loaded before ProfileConfig is built from it.
        ProfileManager.getInstance().load(this);
        profileConfig = new ProfileConfig(this);
        hotseat.rebuildLayouts();
        hotseat.clearLayouts();
        // The service runs only while keepInMemory is set and is stopped as soon as it is off.
        if (SettingsStore.getInstance().keepInMemory) {
            startService(new Intent(this, LauncherService.class));
        } else {
            stopService(new Intent(this, LauncherService.class));
        }
    }

    /**
     * Lists the launchable apps less the hidden ones. The custom title and icon kept in the icon
     * cache under the app's "package/class" name come before the app's own.
     */
    void loadApps() {
        PackageManager pm = getPackageManager();
        IconCache iconCache = AppConfig.getInstance().getIconCache();
        // Filled again from scratch on every call.
        apps.clear();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // The same "package/class" form BaseListActivity stores hidden apps under and the icon
            // cache keys by.
            String name = component.flattenToString();
            if (SettingsStore.getInstance().hiddenApps.contains(name)) {
                continue;
            }
            AppInfo app = new AppInfo();
            // Stable across starts, so what is stored under the id stays with the app.
            app.id = UUID.nameUUIDFromBytes(name.getBytes()).getMostSignificantBits();
            app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            boolean custom = iconCache.hasIcon(name);
            app.title = custom ? iconCache.getTitle(name) : info.loadLabel(pm);
            // A custom icon replaces the themed icon as well as the app's own.
            app.iconBitmap = custom ? iconCache.getBitmap(name) : IconThemeManager.getInstance().getAppIcon(this, component, info.loadIcon(pm));
            apps.add(app);
        }
        // Ignores case; apps with equal titles keep the order the package manager gave, since this
        // sort is stable.
        Collections.sort(apps, (a, b) -> a.title.toString().compareToIgnoreCase(b.title.toString()));
        adapter.notifyDataSetChanged();
    }

    public EditState getEditState() {
        return editState;
    }

    /**
     * The icon and label editor's result: the app's new title and icon, kept in the icon cache
     * under its "package/class" name, so the list shows them now and after a restart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit changes nothing, and editingItem stays set.
        if (requestCode == ItemEditor.REQUEST_EDIT_ICON && resultCode == RESULT_OK) {
            // ItemEditor.edit put the item here; it must be an AppInfo.
            AppInfo app = (AppInfo) AppConfig.getInstance().editingItem;
            Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            AppConfig.getInstance().getIconCache().addIcon(app.intent.getComponent().flattenToString(),
                    data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME), icon != null ? icon : app.iconBitmap);
            AppConfig.getInstance().editingItem = null;
            loadApps();
        }
    }

    public ProfileConfig getProfileConfig() {
        return profileConfig;
    }

    /** Puts the all-apps button into the middle cell of the dock's default page. */
    public void setAllAppsButton(HotseatBase hotseat) {
        TextView button = new TextView(this);
        button.setBackgroundResource(R.drawable.all_apps_button);
        button.setText(R.string.all_apps_button_label);
        button.setTextColor(getResources().getColor(R.color.workspace_icon_text_color));
        button.setGravity(Gravity.CENTER);
        button.setContentDescription(getString(R.string.all_apps_button_label));
        button.setOnClickListener(this);
        ((CellLayout) hotseat.getChildAt(hotseat.defaultPage)).addView(button, new CellLayout.LayoutParams(hotseat.cellCountX / 2, hotseat.cellCountY / 2));
    }

    /** The all-apps button shows the apps list. */
    @Override
    public void onClick(View v) {
        appsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match apps because the adapter shows apps in its own order.
        startActivity(apps.get(position).intent);
    }

    /**
     * A long-press drags the app, with the edit target shown; while the desktop is locked it
     * shows the lock screen instead.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked before any drag starts, so a locked desktop never shows the edit target.
        if (SettingsStore.getInstance().lockDesktop) {
            startActivity(new Intent(this, DesktopLocked.class));
            return true;
        }
        // Shown before the drag begins; ButtonDropTarget hides it again if it refuses the drag or
        // when the drag ends.
        editTarget.setVisibility(View.VISIBLE);
        // There is no clip data; the DragObject goes only as local state, which drop targets in
        // this activity read.
        view.startDragAndDrop(null, new View.DragShadowBuilder(view), new DragObject(appsList, apps.get(position)), 0);
        return true;
    }

    /** Back closes the apps list; the home screen itself stays. */
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the home screen.
        appsList.setVisibility(View.GONE);
    }
}
