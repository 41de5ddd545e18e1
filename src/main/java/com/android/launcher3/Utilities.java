/*
 * Static helpers: a check for right-to-left layout direction, and icon sizing done by AppConfig's
 * shared icon processor.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

public final class Utilities {
    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The picture at the launcher's icon size. */
    public static Bitmap createIconBitmap(Bitmap bitmap, Context context) {
        return AppConfig.getInstance().iconProcessor.processIcon(bitmap, context);
    }
}
