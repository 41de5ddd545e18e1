/*
 * Exercises icon pack loading against two prebuilt package files. install() registers a bare
 * package and maps its name to Resources read from one file, and choose() writes the preferences
 * the icon pack dialog writes, reloads SettingsStore and builds an IconThemeManager from them. The
 * tests then check lookups, overlays, the shader and composed app icons by reading back solid
 * colours, which color() unwraps. The last test needs no pack and checks that IconCache keeps
 * custom icons in storage shared by separate instances.
 */
package com.android.launcher3.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.android.launcher3.AppConfig;
import com.android.launcher3.prefs.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** Runs against target/iconpack.apk and target/iconpack-assets.apk, built from src/test/fixtures/iconpack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackTest {
    private static final String PACK = "test.iconpack";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PackageManager pm = ctx.getPackageManager();
    /**
     * Density handed to every getIcon lookup; s is the icon edge in pixels that composed bitmaps
     * are expected to have.
     */
    private final int dpi = ctx.getResources().getDisplayMetrics().densityDpi;
    private final int s = AppConfig.getInstance().iconSize;

    /**
     * Only the package name is registered; the pack's content is reached through the Resources
     * mapped to that name, so a test calls this before choose() so the loaders can read the pack.
     */
    private void install(String apk) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        shadowOf(pm).installPackage(info);
        // AssetManager's constructor and addAssetPath are hidden from the public SDK, so they are
        // reached by reflection to load the built package file as assets.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, new File("target", apk).getAbsolutePath());
        Resources res = ctx.getResources();
        // ShadowPackageManager.resources is a static map, so from here on resource lookups for
        // PACK get these Resources, built with the app's own display metrics and configuration.
        ShadowPackageManager.resources.put(PACK, new Resources(assets, res.getDisplayMetrics(), res.getConfiguration()));
    }

    /** Picks the pack as the icon pack dialog stores it and loads it. */
    private IconThemeManager choose(String pkg, boolean colorfulBack) {
        // commit() writes synchronously, so the load on the next line sees all three values.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("iconpack_pkg", pkg)
                .putString("iconpack_type", "adw_theme").putBoolean("pref_use_colorful_iconback", colorfulBack).commit();
        SettingsStore.getInstance().load(ctx);
        // A new manager on each call, so its state comes from these preferences alone; loadTheme
        // runs before any lookup.
        IconThemeManager themes = new IconThemeManager();
        themes.loadTheme(ctx);
        return themes;
    }

    /**
     * Throws ClassCastException if the pack returns anything but a solid colour, which the fixture
     * drawables are expected to be.
     */
    private static int color(Drawable d) {
        return ((ColorDrawable) d).getColor();
    }

    @Test
    public void listsOnlyPacksWithAnIconArrayWithTheirTitleAndIcons() throws Exception {
        install("iconpack.apk");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME");
        // Both packages answer the theme intent, but only PACK is installed with resources, so the
        // listing is expected to leave out test.missing.
        for (String pkg : new String[]{"test.missing", PACK}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            shadowOf(pm).addResolveInfoForIntent(intent, ri);
        }
        List packs = AnddoesThemeLoader.listThemes(pm);
        assertEquals(1, packs.size());
        assertEquals(PACK, ((ResolveInfo) packs.get(0)).activityInfo.packageName);

        BaseIconPack pack = new AnddoesThemeLoader(ctx, PACK);
        assertEquals("Test Pack", pack.getTitle());
        List ids = new ArrayList();
        // "red, blue, none, red": the missing name and the repeat are dropped
        pack.collectArrayIconIds(ids, "theme_iconpack", "icon_pack");
        assertEquals(2, ids.size());
    }

    @Test
    public void chosenPackMapsItemPackageAndActivityAndGivesItsOverlays() throws Exception {
        install("iconpack.apk");
        IconThemeManager themes = choose(PACK, true);
        // Lookups by component: a.b/a.b.Main is expected to give red and p.q/p.q.Other green, a
        // component in package z whose class lies under x.y still finds blue, and n/n.N has no
        // entry and yields null.
        assertEquals(Color.RED, color(themes.getIcon(new ComponentName("a.b", "a.b.Main"), dpi)));
        assertEquals(Color.GREEN, color(themes.getIcon(new ComponentName("p.q", "p.q.Other"), dpi)));
        assertEquals(Color.BLUE, color(themes.getIcon(new ComponentName("z", "x.y.Act"), dpi)));
        assertNull(themes.getIcon(new ComponentName("n", "n.N"), dpi));
        // Overlays of the same pack: a blue back, a mask scaled to the requested edge s, an icon
        // scale of one half, an upon image, and a shader that loads.
        assertEquals(Color.BLUE, color(themes.getBackIcon()));
        assertEquals(s, themes.getMaskBitmap(s).getWidth());
        assertEquals(0.5f, themes.getIconScale(), 0);
        assertTrue(themes.getUponIcon() != null && themes.loadShader());

        // a type without the appfilter mapping looks icons up by class name alone
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("iconpack_type", "lp_theme").commit();
        SettingsStore.getInstance().load(ctx);
        // The same manager is reloaded in place, so this null holds only if loadTheme replaces the
        // earlier mapping rather than adding to it.
        themes.loadTheme(ctx);
        assertNull(themes.getIcon(new ComponentName("a.b", "a.b.Main"), dpi));

        // An empty package name means no pack: after the reload both the pack flag and the shader
        // read false.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("iconpack_pkg", "").commit();
        SettingsStore.getInstance().load(ctx);
        themes.loadTheme(ctx);
        assertFalse(themes.hasIconPack());
        assertFalse(themes.loadShader());
    }

    @Test
    public void packWithoutResXmlAppfilterReadsItsAssetsCopy() throws Exception {
        // This build of the pack has no res/xml appfilter, so the green mapping and the 0.6 scale
        // come from its assets copy, and it defines no back image.
        install("iconpack-assets.apk");
        IconThemeManager themes = choose(PACK, true);
        assertEquals(Color.GREEN, color(themes.getIcon(new ComponentName("a.b", "a.b.Main"), dpi)));
        assertEquals(0.6f, themes.getIconScale(), 0);
        assertNull(themes.getBackIcon());
        List ids = new ArrayList();
        // IconPackLoader collects drawable ids straight from the package; the assets fixture is
        // expected to offer one.
        new IconPackLoader(ctx, PACK).collectDrawableIds(ids);
        assertEquals(1, ids.size());
    }

    @Test
    public void shaderStepsWorkOnAKnownPixel() throws Exception {
        install("iconpack.apk");
        IconThemeManager themes = choose(PACK, true);
        assertTrue(themes.loadShader());
        // OA<-IR, OR<-IG, OG<-IB, OB<-3.5 then *2; the step with the unknown op "X" is skipped
        Bitmap pixel = Bitmap.createBitmap(new int[]{Color.argb(100, 255, 51, 102)}, 1, 1, Bitmap.Config.ARGB_8888);
        // Trace for alpha 100, red 255, green 51, blue 102: alpha takes red 255, red takes green
        // 51, green takes blue 102, and blue is 3.5 doubled to 7, giving argb(255, 51, 102, 7);
        // the input alpha 100 is lost.
        assertEquals(Color.argb(255, 51, 102, 7), themes.applyShader(pixel).getPixel(0, 0));
    }

    @Test
    public void unmappedAppIconIsComposedFromThePack() throws Exception {
        install("iconpack.apk");
        // n/n.N is unmapped, so the icon is built from the red drawable plus the pack's back,
        // mask, scale, shader and upon.
        Bitmap icon = choose(PACK, true).getAppIcon(ctx, new ComponentName("n", "n.N"), new ColorDrawable(Color.RED));
        assertEquals(s, icon.getWidth());
        // scale 0.5 leaves the edge to the blue back; the mask cuts the left half of the
        // shaded (0,0,7) icon; the upon covers the top rows green
        assertEquals(Color.BLUE, icon.getPixel(s / 12, s / 2));
        assertEquals(Color.BLUE, icon.getPixel(3 * s / 8, s / 2));
        assertEquals(Color.rgb(0, 0, 7), icon.getPixel(5 * s / 8, s / 2));
        // Row 1 is under the upon image. In the mapped call that follows, the black drawable is
        // ignored, and red at x = s/12 shows that the pack's own icon reaches the edge instead of
        // being shrunk to the 0.5 scale.
        assertEquals(Color.GREEN, icon.getPixel(s / 2, 1));
        // mapped: the pack's own icon
        assertEquals(Color.RED, choose(PACK, true).getAppIcon(ctx, new ComponentName("a.b", "a.b.Main"), new ColorDrawable(Color.BLACK)).getPixel(s / 12, s / 2));
    }

    @Test
    public void packWithoutBackTakesTheColorfulBackWhenTheSettingAsks() throws Exception {
        install("iconpack-assets.apk");
        // n/n.N is unmapped and this pack has no back; at scale 0.6 the icon spans 0.2s to 0.8s,
        // so y = s/6 falls outside it and shows only what is drawn behind the icon.
        ComponentName app = new ComponentName("n", "n.N");
        // one colour: the back runs from it brightened (240) down to that brightened again (255)
        assertEquals(Color.rgb(243, 0, 0), choose(PACK, true).getAppIcon(ctx, app, new ColorDrawable(Color.rgb(200, 0, 0))).getPixel(s / 2, s / 6));
        // With the setting off, nothing is drawn behind the icon at that point, leaving a fully
        // transparent pixel of 0.
        assertEquals(0, choose(PACK, false).getAppIcon(ctx, app, new ColorDrawable(Color.rgb(200, 0, 0))).getPixel(s / 2, s / 6));
    }

    @Test
    public void customIconsAreKeptAcrossInstancesUntilCleared() {
        // Entries are keyed by the flattened component string; the second addIcon for the same key
        // replaces the first title, and a fresh instance reads the saved entries, so storage
        // outlives the object.
        IconCache cache = new IconCache(ctx);
        cache.addIcon("a.b/a.b.Main", "Old", Bitmap.createBitmap(2 * s, 2 * s, Bitmap.Config.ARGB_8888));
        cache.addIcon("a.b/a.b.Main", "Mine", Bitmap.createBitmap(2 * s, 2 * s, Bitmap.Config.ARGB_8888));
        IconCache reloaded = new IconCache(ctx);
        assertEquals("Mine", reloaded.getTitle("a.b/a.b.Main"));
        // A 2s square was added, yet width s comes back: stored icons are expected at the
        // configured icon size.
        assertEquals(s, reloaded.getBitmap("a.b/a.b.Main").getWidth());
        reloaded.clear();
        assertFalse(reloaded.hasIcon("a.b/a.b.Main"));
        // clear() also removes the stored copy, so an instance built afterwards finds nothing.
        assertFalse(new IconCache(ctx).hasIcon("a.b/a.b.Main"));
    }
}
