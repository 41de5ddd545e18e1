/*
 * Finds the activity class the package manager resolves for the home intent, runs it through
 * Robolectric's lifecycle, and takes its decor view as the whole screen. The view tree is printed
 * before drawing, so every bound it shows comes from setup alone. The same view is then drawn over
 * a grey fill into a bitmap the size of the screen.
 */
package com.android.launcher3;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The launcher's start under Robolectric, not a test: starts the activity that answers the home
 * intent, prints the view tree of what the screen shows and writes target/launcher.png.
 * Run: mvn -B -ntp test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        // The resolved name is loaded as a class because Robolectric builds activities from a
        // class, not from a ResolveInfo; a name that is not an Activity fails here with
        // ClassCastException.
        Class<? extends android.app.Activity> activity = Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class);
        // Passing the home intent makes it the activity's getIntent(); setup() runs create, start
        // and resume and makes it visible, so the decor view has been measured and laid out.
        View screen = Robolectric.buildActivity(activity, home).setup().get().getWindow().getDecorView();
        print(screen, "");
        // Width and height come from that layout; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The system draws the wallpaper behind the launcher's window; grey stands for it here.
        canvas.drawColor(Color.GRAY);
        screen.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree, so the print lists
        // only what can appear on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // One line per view: class, resource entry name when it has an id, left and top within its
        // parent, size, then text and content description when present; a TextView at 0,48 sized
        // 200x40 reading Hi prints as TextView [0,48 200x40] "Hi".
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]"
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
