package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.icons.IconCache;

/**
 * App-wide state: what this app is (filled by the application class before any screen runs) and
 * the flags that screens hand to each other.
 */
public final class AppConfig {
    private static AppConfig instance = null;

    /** The launcher's own activity. */
    public Class launcherClass;
    /** The app picker that gesture and button actions open. */
    public Class actionPickerActivity;
    public String packageName;
    public int notificationIcon;
    public int appIconRes;
    public int defaultThemeIcon;
    public boolean hasDefaultIconPack = false;
    public String defaultIconPackPackage = "";
    public String linkUrl;
    /** A purchase flag; nothing in the project sets it. */
    public boolean fullVersion = false;
    public int gridSize = 2;
    /**
     * Must be above zero before drawableToBitmap meets a drawable without an intrinsic size, or
     * creating the bitmap throws.
     */
    public int iconSize;
    public int sourceType;

    /**
     * Set by ItemEditor.edit for the editor screens; LauncherActivity clears it after applying an
     * icon edit.
     */
    public Object editingItem;
    public Object editingFolderIcon;
    public boolean customIconChanged;
    public boolean useDefaultIcon;
    public boolean hiddenAppsChanged;
    public boolean needsReload;

    public final IconProcessor iconProcessor = new IconProcessor();
    private IconCache iconCache;
    private Context context;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The app's context; the icon cache belongs to it, so a new context gets a new cache. */
    public void setContext(Context context) {
        this.context = context;
        // Dropped here and built again by getIconCache with the new context on next use.
        this.iconCache = null;
    }

    public Context getContext() {
        return context;
    }

    public IconCache getIconCache() {
        if (iconCache == null) {
            // setContext must have run first; the cache is built with whatever context is stored.
            iconCache = new IconCache(context);
        }
        return iconCache;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap, shared with it, so callers must not recycle or change it.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int size = getInstance().iconSize;
        // A drawable without a size (reported as zero or less, such as a plain colour) is drawn at
        // the icon size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Brings a picture to the launcher's icon size. */
    public static final class IconProcessor {
        public Bitmap processIcon(Bitmap bitmap, Context context) {
            int size = getInstance().iconSize;
            // Null passes through, and a bitmap already at the icon size comes back as the same
            // object.
            if (bitmap == null || (bitmap.getWidth() == size && bitmap.getHeight() == size)) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, size, size, true);
        }

        public Drawable processIcon(Drawable drawable, Context context) {
            // Always a new drawable, even when the bitmap itself came back unchanged.
            return new BitmapDrawable(context.getResources(), processIcon(drawableToBitmap(drawable), context));
        }
    }
}
