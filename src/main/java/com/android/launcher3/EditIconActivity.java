/*
 * An activity that edits the label and icon of a shortcut, app or folder, handed over through
 * AppConfig.editingItem when started with ACTION_EDIT. onCreate fills the label and icon preview
 * by the item's type and enables OK and the icon button only then. The icon button opens a picker
 * dialog, and icon results come back through onActivityResult as a custom bitmap. OK returns the
 * shortcut intent, new name, icon resource and custom icon as shortcut extras; cancel clears the
 * shared editing state in AppConfig.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.launcher3.prefs.SettingsStore;
import com.ixlevia.launcher.R;

public class EditIconActivity extends android.support.v7.app.j implements View.OnClickListener {
    Bitmap customIcon;
    Intent.ShortcutIconResource fallbackIconResource;
    LayoutInflater inflater;
    Intent.ShortcutIconResource iconResource;
    boolean isTablet;
    ItemInfo itemInfo;
    private EditText labelEdit;
    private Button okButton;
    PackageManager packageManager;
    ProfileManager profileManager;
    private Button cancelButton;
    ImageButton pickIconButton;
    private Intent shortcutIntent;
    int sourceType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Leaving without OK reports cancel.
        setResult(RESULT_CANCELED);
        this.isTablet = getResources().getBoolean(R.bool.is_tablet);
        this.inflater = (LayoutInflater) getSystemService("layout_inflater");
        this.profileManager = ProfileManager.getInstance();
        if (SettingsStore.getInstance().lockDesktop) {
            SettingsStore.getInstance().hasCustomDrawer = true;
            SettingsStore.getInstance().lockDesktop = false;
        }
        setContentView(R.layout.edit_icon);
        this.pickIconButton = (ImageButton) findViewById(R.id.pick_icon);
        this.pickIconButton.setOnClickListener(this);
        // Both stay disabled unless a known item type is loaded below, so without one the screen
        // can only be left.
        this.pickIconButton.setEnabled(false);
        this.okButton = (Button) findViewById(R.id.ok);
        this.okButton.setEnabled(false);
        this.okButton.setOnClickListener(this);
        this.cancelButton = (Button) findViewById(R.id.cancel);
        // findViewById returns null when the layout has no cancel view, so the listener is set
        // only if it exists.
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this);
        }
        this.labelEdit = (EditText) findViewById(R.id.label);
        this.packageManager = getPackageManager();
        this.sourceType = AppConfig.getInstance().sourceType;
        Intent intent = getIntent();
        // The item is taken only for ACTION_EDIT; any other start leaves it null.
        this.itemInfo = intent != null && "android.intent.action.EDIT".equals(intent.getAction()) ? (ItemInfo) AppConfig.getInstance().editingItem : null;
        if (this.itemInfo != null) {
            // Cleared so that only a new pick in this session marks the icon as changed.
            AppConfig.getInstance().customIconChanged = false;
            if (this.itemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) this.itemInfo;
                this.shortcutIntent = shortcutInfo.intent;
                this.labelEdit.setText(shortcutInfo.title);
                this.pickIconButton.setImageBitmap(shortcutInfo.getIcon(this.profileManager.getIconCache()));
                this.pickIconButton.setEnabled(true);
                this.okButton.setEnabled(true);
                // The shortcut's own icon resource is used when set; otherwise the target
                // activity's icon is looked up.
                this.fallbackIconResource = shortcutInfo.iconResource;
                if (this.fallbackIconResource == null) {
                    // Fall back to the icon resource of the target activity
                    ComponentName component = this.shortcutIntent.getComponent();
                    if (component != null) {
                        ActivityInfo activityInfo = null;
                        try {
                            // A missing activity leaves activityInfo null and skips the fallback.
                            activityInfo = this.packageManager.getActivityInfo(component, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (activityInfo != null) {
                            this.fallbackIconResource = new Intent.ShortcutIconResource();
                            this.fallbackIconResource.packageName = activityInfo.packageName;
                            try {
                                // getResourceName gives the full "package:type/name" form; if the
                                // package or resource is gone, the fallback is dropped.
                                this.fallbackIconResource.resourceName = this.packageManager.getResourcesForApplication(this.fallbackIconResource.packageName).getResourceName(activityInfo.getIconResource());
                            } catch (PackageManager.NameNotFoundException e) {
                                this.fallbackIconResource = null;
                            } catch (Resources.NotFoundException e) {
                                this.fallbackIconResource = null;
                            }
                        }
                    }
                }
            } else if (this.itemInfo instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) this.itemInfo;
                this.shortcutIntent = appInfo.intent;
                this.labelEdit.setText(appInfo.title);
                this.pickIconButton.setImageBitmap(appInfo.iconBitmap);
                this.pickIconButton.setEnabled(true);
                this.okButton.setEnabled(true);
            } else if (this.itemInfo instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) this.itemInfo;
                this.customIcon = folderInfo.getCustomIcon();
                // A folder with a custom icon shows it; otherwise a preview of the folder icon is
                // drawn.
                if (this.customIcon != null) {
                    this.pickIconButton.setImageBitmap(this.customIcon);
                } else {
                    updateIconPreview();
                }
                this.labelEdit.setText(folderInfo.title);
                this.pickIconButton.setEnabled(true);
                this.okButton.setEnabled(true);
            }
        }
    }

    final void updateIconPreview() {
        // Relies on the caller having set editingFolderIcon to the FolderIcon being edited.
        FolderIcon folderIcon = (FolderIcon) AppConfig.getInstance().editingFolderIcon;
        int iconSize = this.profileManager.profile.iconSizePx;
        // The button is sized to 1.2 times the icon size, and CENTER shows the preview unscaled.
        // Example: iconSizePx 100 gives 120 px.
        this.pickIconButton.getLayoutParams().width = (int) (iconSize * 1.2d);
        this.pickIconButton.getLayoutParams().height = (int) (iconSize * 1.2d);
        this.pickIconButton.setScaleType(ImageView.ScaleType.CENTER);
        this.pickIconButton.setImageBitmap(folderIcon.getPreviewBitmap());
        // Clearing customIcon means OK reports no custom icon, so the folder's preview icon
        // remains in use.
        this.customIcon = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than OK, or one without data, keeps the current icon.
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Request 1 turns the returned data Uri into a bitmap through i.a.
                this.customIcon = i.a(this, intent.getData());
                break;
            case 2:
                // Request 2 takes the bitmap in the "data" extra and resizes it through
                // createIconBitmap; request 3 uses the "icon" extra as it is.
                this.customIcon = intent.getParcelableExtra("data");
                if (this.customIcon != null) {
                    this.customIcon = Utilities.createIconBitmap(this.customIcon, this);
                }
                break;
            case 3:
                this.customIcon = intent.getParcelableExtra("icon");
                break;
            default:
                // Unknown request codes leave the preview and flags unchanged.
                return;
        }
        if (this.customIcon != null) {
            this.pickIconButton.setImageBitmap(this.customIcon);
            // WRAP_CONTENT undoes the fixed folder-preview size.
            this.pickIconButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.pickIconButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // These flags tell the editing code that a custom icon was chosen in place of the
            // default one.
            AppConfig.getInstance().useDefaultIcon = false;
            AppConfig.getInstance().customIconChanged = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.cancelButton)) {
            AppConfig.getInstance().editingItem = null;
            AppConfig.getInstance().editingFolderIcon = null;
            finish();
        } else if (view.equals(this.okButton)) {
            Intent intent = new Intent();
            // These are the standard shortcut extra keys; the custom icon may be null when none
            // was picked.
            intent.putExtra("android.intent.extra.shortcut.INTENT", this.shortcutIntent);
            intent.putExtra("android.intent.extra.shortcut.NAME", this.labelEdit.getText().toString());
            intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", this.iconResource);
            intent.putExtra("android.intent.extra.shortcut.ICON", this.customIcon);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.equals(this.pickIconButton)) {
            // showDialog builds dialog 1 through onCreateDialog the first time and reuses it
            // afterwards.
            showDialog(1);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new PickIconDialog(this).create();
            case 2:
                return new IconSourceDialog(this).create();
            default:
                // Unknown ids produce no dialog.
                return null;
        }
    }
}
