/*
 * Process-wide holder of the icon pack chosen in the settings, and the step that turns an app's
 * icon into its themed bitmap. loadTheme must run before icons are requested. It resets the pack,
 * the cached mask and the shader state, then builds a new IconPackResources. getAppIcon uses the
 * pack's own drawable when one is mapped. Otherwise it composes the app icon with the pack's
 * shader, scale, mask, back and upon layers on a square canvas of the configured icon size.
 */
package com.android.launcher3.icons;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.AppConfig;
import com.android.launcher3.prefs.SettingsStore;

public final class IconThemeManager {
    private static IconThemeManager instance = null;
    private IconPackResources iconPack = null;
    private String themeType;
    /**
     * True for the four listed theme types, which turns on appfilter lookups in getIcon.
     */
    private boolean isLegacyTheme = false;
    private PixelMatrix shader = null;
    /**
     * Set once the shader resource has been looked for, so a pack without one is not searched
     * again until loadTheme.
     */
    private boolean shaderChecked = false;
    /**
     * The first mask bitmap produced, reused for every later icon at the size given on that first
     * call.
     */
    private Bitmap cachedMask = null;

    public IconThemeManager() {
    }

    public static IconThemeManager getInstance() {
        if (instance == null) {
            instance = new IconThemeManager();
        }
        return instance;
    }

    public final void loadTheme(Context ctx) {
        // A reload drops the previous pack with its cached mask and shader.
        this.iconPack = null;
        this.isLegacyTheme = this.shaderChecked = false;
        this.shader = null;
        this.cachedMask = null;
        // A pack is loaded only for a setting that is non-empty and not "default"; otherwise
        // iconPack stays null.
        if (!TextUtils.isEmpty(SettingsStore.getInstance().iconPackPkg) && !"default".equals(SettingsStore.getInstance().iconPackPkg)) {
            String pack = SettingsStore.getInstance().iconPackPkg;
            this.iconPack = new IconPackResources(ctx, pack);
            this.themeType = SettingsStore.getInstance().iconPackType;
            if ("apex_theme".equals(this.themeType) || "adw_theme".equals(this.themeType) || "go_theme".equals(this.themeType) || "default".equals(this.themeType)) {
                this.isLegacyTheme = true;
            }
        }
    }

    public final String getThemeType() {
        return this.themeType;
    }

    public static boolean isDefaultTheme() {
        return AppConfig.getInstance().defaultIconPackPackage.equals(SettingsStore.getInstance().iconPackPkg);
    }

    /**
     * For legacy theme types, the appfilter mapping is tried first, then the drawable named after
     * the class. Other types use only the class-named drawable. The result is null with no pack or
     * no match.
     */
    public final Drawable getIcon(ComponentName comp, int density) {
        Drawable icon = null;
        if (this.iconPack != null) {
            if (this.isLegacyTheme) {
                icon = this.iconPack.getComponentIcon(comp, density);
            }
            if (icon == null) {
                icon = this.iconPack.getComponentDrawable(comp, density);
            }
        }
        return icon;
    }

    /**
     * An app's icon as the launcher shows it, at the launcher's icon size: the pack's icon for the
     * component when the pack maps one, else the app's own icon. With a pack loaded that icon is
     * shaded, scaled, cut where the mask is opaque, laid on the pack's back (the colourful back
     * when the pack has none and the setting asks for it) and under its upon.
     */
    public final Bitmap getAppIcon(Context ctx, ComponentName comp, Drawable appIcon) {
        Drawable icon = getIcon(comp, ctx.getResources().getDisplayMetrics().densityDpi);
        Bitmap bitmap = AppConfig.getInstance().iconProcessor.processIcon(AppConfig.drawableToBitmap(icon != null ? icon : appIcon), ctx);
        // A mapped pack icon gets processing only, with no layers. Composition runs only for the
        // app's own icon under a loaded pack.
        if (icon != null || this.iconPack == null) {
            return bitmap;
        }
        // A fresh random index per icon, so packs with several backs or upons vary them across
        // icons.
        shuffleIcons();
        int s = AppConfig.getInstance().iconSize;
        // The inset comes from the clamped scale. Size 192 and scale 0.8 give round(19.2) = 19,
        // drawing into 19..173. A scale above 1 gives a negative inset, and the icon runs past the
        // canvas edges.
        int inset = Math.round(s * (1 - getIconScale()) / 2);
        Bitmap result = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(loadShader() ? applyShader(bitmap) : bitmap, null, new Rect(inset, inset, s - inset, s - inset), paint);
        Bitmap mask = getMaskBitmap(s);
        if (mask != null) {
            // DST_OUT clears the drawn icon wherever the mask is opaque, in proportion to its
            // alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, paint);
        }
        Drawable back = getBackIcon();
        if (back == null && SettingsStore.getInstance().useColorfulIconBack) {
            back = new IconRenderer(ctx).renderIcon(bitmap);
        }
        if (back != null) {
            // DST_OVER paints the back only beneath what is already drawn, so it fills areas that
            // are transparent or cut by the mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(AppConfig.drawableToBitmap(back), null, new Rect(0, 0, s, s), paint);
        }
        Drawable upon = getUponIcon();
        if (upon != null) {
            // The upon is drawn last with normal blending, over everything else.
            upon.setBounds(0, 0, s, s);
            upon.draw(canvas);
        }
        return result;
    }

    public final boolean hasIconPack() {
        return this.iconPack != null;
    }

    public final void shuffleIcons() {
        if (this.iconPack != null) {
            this.iconPack.shuffleIndex();
        }
    }

    public final Drawable getBackIcon() {
        return this.iconPack != null ? this.iconPack.getBackDrawable() : null;
    }

    /**
     * Once cached, the mask ignores later size arguments and shuffles until loadTheme clears it.
     */
    public final Bitmap getMaskBitmap(int size) {
        if (this.cachedMask != null) {
            return this.cachedMask;
        }
        if (this.iconPack != null) {
            Drawable mask = this.iconPack.getMaskDrawable();
            if (mask != null) {
                this.cachedMask = AppConfig.drawableToBitmap(mask);
                if (this.cachedMask.getHeight() != size || this.cachedMask.getWidth() != size) {
                    this.cachedMask = Bitmap.createScaledBitmap(this.cachedMask, size, size, true);
                }
                return this.cachedMask;
            }
        }
        return null;
    }

    public final Drawable getUponIcon() {
        return this.iconPack != null ? this.iconPack.getUponDrawable() : null;
    }

    public final float getIconScale() {
        return this.iconPack != null ? this.iconPack.getScale() : 1.0f;
    }

    /**
     * Parses the pack's xml resource named shader on the first call only. It returns true while a
     * parsed shader is held.
     */
    public final boolean loadShader() {
        if (this.shader == null) {
            if (this.iconPack == null || this.shaderChecked) {
                return false;
            }
            this.shaderChecked = true;
            int shaderId = this.iconPack.getResourceId("shader", "xml");
            if (shaderId != 0) {
                this.shader = IconRenderer.parseFilters(this.iconPack.getResources().getXml(shaderId));
                return true;
            }
            return false;
        }
        return true;
    }

    public final Bitmap applyShader(Bitmap original) {
        return this.shader != null ? IconRenderer.applyFilters(original, this.shader) : original;
    }
}
