/*
 * Builds and handles the icon pack chooser. The constructor gathers choices in a fixed order: a
 * System entry with empty package and type, an optional default pack, then packs found by four
 * queries, each tagged with its own type string. createDialog wraps the list in an
 * IconPackAdapter. onClick saves the chosen package, title and type to the store and flags the
 * config for reload. The cancel, dismiss and show callbacks do nothing.
 */
package com.android.launcher3.prefs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

import com.android.launcher3.AppConfig;
import com.android.launcher3.icons.AnddoesThemeLoader;
import com.android.launcher3.icons.GoThemeLoader;
import com.android.launcher3.icons.IconPackLoader;
import com.android.launcher3.icons.IconPackProvider;
import com.ixlevia.launcher.R;

import java.util.ArrayList;
import java.util.List;

final class IconPackDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private ActionPreferences owner;
    private List items;
    private IconPackAdapter adapter;

    public IconPackDialog(ActionPreferences actionPreferences) {
        this.owner = actionPreferences;
        this.items = new ArrayList();
        // The System entry is always first. Its empty package and type are what the adapter and
        // the store use to identify it.
        IconPackItem iconPackItem = new IconPackItem(actionPreferences);
        iconPackItem.title = this.owner.activity.getString(R.string.system);
        iconPackItem.packageName = "";
        iconPackItem.type = "";
        this.items.add(iconPackItem);
        // The default pack entry appears only when AppConfig reports one. It takes its package
        // from AppConfig and uses type "default".
        if (AppConfig.getInstance().hasDefaultIconPack) {
            IconPackItem defaultItem = new IconPackItem(actionPreferences);
            defaultItem.title = this.owner.activity.getString(R.string.application_name);
            defaultItem.packageName = AppConfig.getInstance().defaultIconPackPackage;
            defaultItem.type = "default";
            this.items.add(defaultItem);
        }
        // addedPacks collects every ResolveInfo added across all four loops. A result is added
        // only when the helper check against that list returns false.
        List addedPacks = new ArrayList();
        for (ResolveInfo info : (List<ResolveInfo>) AnddoesThemeLoader.queryThemeActivities(this.owner.packageManager)) {
            if (!android.support.v4.app.i.a(addedPacks, info)) {
                addedPacks.add(info);
                iconPackItem = new IconPackItem(actionPreferences);
                iconPackItem.title = info.loadLabel(this.owner.packageManager).toString();
                iconPackItem.type = "apex_theme";
                iconPackItem.packageName = info.activityInfo.packageName;
                iconPackItem.resolveInfo = info;
                this.items.add(iconPackItem);
            }
        }
        for (ResolveInfo info : (List<ResolveInfo>) GoThemeLoader.listGoThemes(this.owner.packageManager)) {
            if (!android.support.v4.app.i.a(addedPacks, info)) {
                addedPacks.add(info);
                iconPackItem = new IconPackItem(actionPreferences);
                iconPackItem.title = info.loadLabel(this.owner.packageManager).toString();
                iconPackItem.type = "go_theme";
                iconPackItem.packageName = info.activityInfo.packageName;
                iconPackItem.resolveInfo = info;
                this.items.add(iconPackItem);
            }
        }
        for (ResolveInfo info : (List<ResolveInfo>) IconPackLoader.listIconPacks(this.owner.packageManager, false)) {
            if (!android.support.v4.app.i.a(addedPacks, info)) {
                addedPacks.add(info);
                iconPackItem = new IconPackItem(actionPreferences);
                iconPackItem.title = info.loadLabel(this.owner.packageManager).toString();
                iconPackItem.type = "adw_theme";
                iconPackItem.packageName = info.activityInfo.packageName;
                iconPackItem.resolveInfo = info;
                this.items.add(iconPackItem);
            }
        }
        for (ResolveInfo info : (List<ResolveInfo>) IconPackProvider.queryIconPackActivities(this.owner.packageManager)) {
            if (!android.support.v4.app.i.a(addedPacks, info)) {
                addedPacks.add(info);
                iconPackItem = new IconPackItem(actionPreferences);
                iconPackItem.title = info.loadLabel(this.owner.packageManager).toString();
                iconPackItem.type = "lp_theme";
                iconPackItem.packageName = info.activityInfo.packageName;
                iconPackItem.resolveInfo = info;
                this.items.add(iconPackItem);
            }
        }
    }

    /**
     * Must be called before any click arrives, because onClick reads the adapter created here.
     */
    final Dialog createDialog() {
        this.adapter = new IconPackAdapter(this.owner, this.items);
        android.support.v7.app.i builder = new android.support.v7.app.i(this.owner.activity);
        builder.a(R.string.icon_pack);
        builder.a(this.adapter, this);
        builder.a(false);
        android.support.v7.app.h dialog = builder.b();
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is the clicked row index, which matches the adapter position.
        IconPackItem iconPackItem = (IconPackItem) this.adapter.getItem(which);
        // The icon cache is cleared only when the package changes, so choosing the current pack
        // again keeps the cache. This comparison must run before the new package is written below.
        if (!this.owner.store.getIconPackPkg().equals(iconPackItem.packageName)) {
            AppConfig.getInstance().getIconCache().clear();
        }
        this.owner.store.putString("iconpack_pkg", iconPackItem.packageName);
        this.owner.store.putString("iconpack_name", iconPackItem.title);
        this.owner.store.putString("iconpack_type", iconPackItem.type);
        // Tells the launcher to reload, so the new pack is applied.
        AppConfig.getInstance().needsReload = true;
        // Only set when the dialog came through bindIconPackPreference. Otherwise the summary
        // waits until the screen refreshes it.
        if (this.owner.lastPreference != null) {
            this.owner.lastPreference.setSummary(iconPackItem.title);
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
    }
}
