/*
 * The constructor lists the icon packs once, and create shows their labels in that same order, so
 * the position onClick receives picks the matching pack from the same list. Picking one starts
 * that pack's activity with the pick-icon action for a result.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ArrayAdapter;

import com.android.launcher3.icons.IconPackLoader;
import com.ixlevia.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon packs that let the user pick one of their icons; the chosen pack's picker answers
 * EditIconActivity's request 3 with the "icon" bitmap.
 */
final class IconSourceDialog implements DialogInterface.OnClickListener {
    private final EditIconActivity activity;
    private final List<ResolveInfo> packs;

    IconSourceDialog(EditIconActivity activity) {
        this.activity = activity;
        this.packs = IconPackLoader.listIconPacks(activity.packageManager, false);
    }

    final Dialog create() {
        ArrayList<CharSequence> names = new ArrayList<CharSequence>();
        for (ResolveInfo pack : this.packs) {
            names.add(pack.loadLabel(this.activity.packageManager));
        }
        android.support.v7.app.i builder = new android.support.v7.app.i(this.activity);
        builder.a(R.string.icon_pack);
        builder.a(new ArrayAdapter<CharSequence>(this.activity, android.R.layout.select_dialog_item, names), this);
        return builder.b();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ResolveInfo pack = this.packs.get(which);
        // setClassName sends the action to the chosen pack's activity alone, so no chooser of
        // other packs appears.
        this.activity.startActivityForResult(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON")
                .setClassName(pack.activityInfo.packageName, pack.activityInfo.name), 3);
    }
}
