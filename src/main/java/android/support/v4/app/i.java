package android.support.v4.app;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixlevia.launcher.R;

import java.io.InputStream;
import java.util.List;

/**
 * The launcher's own helpers: picked images, icon pack lists and the gesture action lists.
 */
public final class i {
    /**
     * Action values, index for index with R.array.action_names; OPEN (index 1) is only offered
     * for a single item.
     */
    private static final String[] ACTIONS = {"NONE", "OPEN", "LAUNCH_APP", "LAUNCH_SHORTCUT",
            "APP_DRAWER", "SHOW_NOTIFICATIONS", "SHOW_QUICK_SETTINGS", "LAUNCHER_SETTINGS",
            "EDIT_MODE", "RECENT_APPS", "SEARCH"};

    /** The picked image, or null when it cannot be read. */
    public static Bitmap a(Context context, Uri uri) {
        // The stream is closed on return. Any failure to open or read it gives null rather than an
        // exception, and BitmapDrawable-less data that cannot be decoded gives null too.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the list already holds an entry of that package. */
    public static boolean a(List list, ResolveInfo info) {
        for (ResolveInfo item : (List<ResolveInfo>) list) {
            // Compares packages only, so a second activity of the same package counts as already
            // listed.
            if (item.activityInfo.packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The action names shown to the user: the per-item list, or the launcher-wide one. */
    public static String[] a(Context context, boolean item) {
        return list(context.getResources().getStringArray(R.array.action_names), item);
    }

    /** The action values matching a(Context, boolean). */
    public static String[] a(boolean item) {
        // A copy, because list() hands back its argument unchanged for a single item and the
        // shared table must not leak.
        return list(ACTIONS.clone(), item);
    }

    private static String[] list(String[] all, boolean item) {
        if (item) {
            return all;
        }
        // Drops index 1 (OPEN) and shifts the rest down by one; 11 values become 10, with NONE
        // kept first. Needs at least two entries.
        String[] launcherWide = new String[all.length - 1];
        launcherWide[0] = all[0];
        System.arraycopy(all, 2, launcherWide, 1, all.length - 2);
        return launcherWide;
    }
}
