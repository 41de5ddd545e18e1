package com.android.launcher3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixlevia.launcher.R;

/**
 * Opens the editors of an item: its icon and label, whose result the host applies
 * (REQUEST_EDIT_ICON), or its gestures.
 */
public final class ItemEditor {
    static final int REQUEST_EDIT_ICON = 1;
    private static ItemEditor instance = null;

    public static ItemEditor getInstance() {
        if (instance == null) {
            instance = new ItemEditor();
        }
        return instance;
    }

    /** Hands the item to the editors through AppConfig.editingItem and lets the user choose one. */
    public void edit(final Activity host, ItemInfo item) {
        // Set before any editor opens, because the editors read the item from here and not from
        // the intent.
        AppConfig.getInstance().editingItem = item;
        new AlertDialog.Builder(host).setTitle(item.title).setItems(R.array.item_editors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 of item_editors is the icon and label editor; any other row opens the
                // gestures.
                if (which == 0) {
                    host.startActivityForResult(new Intent(Intent.ACTION_EDIT, null, host, EditIconActivity.class), REQUEST_EDIT_ICON);
                } else {
                    // Started without a result, so the host applies nothing for gestures.
                    host.startActivity(new Intent(host, ItemGesturesActivity.class));
                }
            }
        }).show();
    }
}
