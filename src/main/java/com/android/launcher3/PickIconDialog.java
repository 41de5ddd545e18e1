package com.android.launcher3;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.launcher3.icons.IconThemeManager;
import com.ixlevia.launcher.R;

/**
 * The icon sources of EditIconActivity, in R.array.icon_sources order: an image (request 1), a
 * cropped image (request 2), an icon pack's own picker chosen in dialog 2 (request 3), and the
 * item's default icon.
 */
final class PickIconDialog implements DialogInterface.OnClickListener {
    private final EditIconActivity activity;

    PickIconDialog(EditIconActivity activity) {
        this.activity = activity;
    }

    final Dialog create() {
        android.support.v7.app.i builder = new android.support.v7.app.i(this.activity);
        builder.a(R.string.select_icon);
        builder.a(new ArrayAdapter<CharSequence>(this.activity, android.R.layout.select_dialog_item,
                this.activity.getResources().getTextArray(R.array.icon_sources)), this);
        return builder.b();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent image = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The crop is square at the profile's icon size; a 192 px icon asks for 192 × 192.
        int size = this.activity.profileManager.profile.iconSizePx;
        switch (which) {
            case 0:
                start(image, 1);
                break;
            case 1:
                // The crop comes back as the "data" bitmap.
                start(image.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                        .putExtra("outputX", size).putExtra("outputY", size).putExtra("return-data", true), 2);
                break;
            case 2:
                this.activity.showDialog(2);
                break;
            // Any entry past the third, the fourth in R.array.icon_sources, restores the default
            // icon.
            default:
                useDefaultIcon();
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            this.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A folder goes back to its preview; a shortcut to its icon resource, or its activity's; an
     * app to its icon as the launcher shows it without a custom one.
     */
    private void useDefaultIcon() {
        // Both flags are set before the item checks, so a folder gets them as well.
        AppConfig.getInstance().useDefaultIcon = true;
        AppConfig.getInstance().customIconChanged = true;
        if (this.activity.itemInfo instanceof FolderInfo) {
            this.activity.updateIconPreview();
            return;
        }
        // Cleared before the lookup, so it stays null if the activity cannot be found.
        this.activity.customIcon = null;
        this.activity.iconResource = this.activity.fallbackIconResource;
        // Any item that is neither a FolderInfo nor an AppInfo is taken to be a ShortcutInfo.
        Intent intent = this.activity.itemInfo instanceof AppInfo ? ((AppInfo) this.activity.itemInfo).intent : ((ShortcutInfo) this.activity.itemInfo).intent;
        // If the activity is gone, the button keeps its old image.
        try {
            Drawable icon = this.activity.packageManager.getActivityIcon(intent);
            if (this.activity.itemInfo instanceof AppInfo) {
                // Apps get the icon theme's version of their icon, kept as customIcon.
                this.activity.customIcon = IconThemeManager.getInstance().getAppIcon(this.activity, intent.getComponent(), icon);
                icon = new BitmapDrawable(this.activity.getResources(), this.activity.customIcon);
            }
            this.activity.pickIconButton.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
