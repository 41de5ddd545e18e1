/*
 * Resolves resources of another installed package acting as an icon pack, and holds the mappings
 * and layer drawables read from its appfilter. Lookups by name go through getResourceId and return
 * 0, null or false instead of throwing when the package or resource is missing. The appfilter is
 * read once, on the first getComponentIcon call. It comes from the compiled xml resource or,
 * failing that, the assets file via AppFilterHandler, which writes straight into the
 * package-private maps and lists here. shuffleIndex picks one random index shared by the three
 * layer getters, and getScale clamps the pack's scale factor.
 */
package com.android.launcher3.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IconPackResources {
    private Resources resources;
    private AssetManager assets;
    private String packageName;
    /**
     * These four maps are keyed by component string, package name, activity class name and
     * component string. All stay null until getComponentIcon first runs.
     */
    Map<String, String> componentDrawables;
    Map<String, String> packageDrawables;
    Map<String, String> activityDrawables;
    Map<String, String> calendarPrefixes;
    /**
     * Largest of the three layer list sizes, set once after the appfilter loads. It bounds the
     * index that shuffleIndex picks.
     */
    private int iconCount = 0;
    /**
     * Index shared by the three layer getters, so one shuffle selects matching back, mask and upon
     * entries when the lists are equally long.
     */
    private int currentIndex = 0;
    List<Drawable> backDrawables = new ArrayList<>();
    List<Drawable> maskDrawables = new ArrayList<>();
    List<Drawable> uponDrawables = new ArrayList<>();
    /**
     * Display density; drawables wanted at this density load through plain getDrawable.
     */
    int densityDpi;
    /**
     * Raw factor from the scale tag, read only through the clamping getScale.
     */
    float scaleFactor = 1.0f;

    /**
     * When the package or its resources can't be loaded, resources and assets stay null and every
     * lookup below reports nothing instead of failing.
     */
    public IconPackResources(Context ctx, String pack) {
        this.densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        PackageManager pm = ctx.getPackageManager();
        this.packageName = pack;
        try {
            this.resources = pm.getResourcesForApplication(this.packageName);
            this.assets = this.resources.getAssets();
        } catch (Exception e) {
            this.resources = null;
            this.assets = null;
        }
    }

    public final Resources getResources() {
        return this.resources;
    }

    protected final AssetManager getAssets() {
        return this.assets;
    }

    /**
     * Returns 0 when there are no resources, the name is null or empty, the name is unknown, or
     * the lookup throws. Callers treat 0 as not found.
     */
    protected final int getResourceId(String name, String type) {
        if (this.resources == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return this.resources.getIdentifier(name, type, this.packageName);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing resource gives false, the same as a resource set to false.
     */
    public final boolean getBoolean(String name) {
        if (this.resources != null) {
            try {
                int id = getResourceId(name, "bool");
                if (id != 0) {
                    return this.resources.getBoolean(id);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public final String getString(String name) {
        if (this.resources != null) {
            try {
                int id = getResourceId(name, "string");
                if (id != 0) {
                    return this.resources.getString(id);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public final String[] getStringArray(String name) {
        if (this.resources != null) {
            try {
                int id = getResourceId(name, "array");
                if (id != 0) {
                    return this.resources.getStringArray(id);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private Drawable getDrawableByName(String name, int iconDpi) {
        return getDrawableForDensity(getResourceId(name, "drawable"), iconDpi);
    }

    public final Drawable getDrawable(int resId) {
        return getDrawableForDensity(resId, this.densityDpi);
    }

    /**
     * Loads through getDrawable at the display density, otherwise asks for the given density. Id
     * 0, missing resources, an exception or a StackOverflowError all yield null.
     */
    private Drawable getDrawableForDensity(int resId, int iconDpi) {
        if (this.resources != null && resId != 0) {
            try {
                if (iconDpi == this.densityDpi) {
                    return this.resources.getDrawable(resId);
                }
                return this.resources.getDrawableForDensity(resId, iconDpi);
            } catch (Exception e) {
            } catch (StackOverflowError e) {
            }
        }
        return null;
    }

    public final Drawable getComponentDrawable(ComponentName cn, int iconDpi) {
        if (cn == null || cn.getClassName() == null) {
            return null;
        }
        // The name is the class name lowercased with dots replaced, so com.example.MainActivity
        // looks up com_example_mainactivity.
        return getDrawableByName(cn.getClassName().toLowerCase(Locale.US).replace(".", "_"), iconDpi);
    }

    /**
     * Resolves through the appfilter in a fixed order: a calendar prefix for the full component,
     * then a drawable for the full component, then one for the activity class name, then one for
     * the package. The first map holding the key decides. If its drawable fails to load, the
     * result is null.
     */
    protected final Drawable getComponentIcon(ComponentName cn, int iconDpi) {
        // The appfilter is parsed lazily on first lookup
        if (this.componentDrawables == null) {
            this.componentDrawables = new HashMap<>();
            this.packageDrawables = new HashMap<>();
            this.activityDrawables = new HashMap<>();
            this.calendarPrefixes = new HashMap<>();
            // The assets file is tried only when the compiled appfilter is absent or fails to
            // parse. Entries added before such a failure remain in the maps.
            if (!loadAppFilter(iconDpi)) {
                parseAppFilter(iconDpi);
            }
            // With 3 backs, 1 mask and 0 upons this is 3.
            this.iconCount = Math.max(Math.max(this.backDrawables.size(), this.uponDrawables.size()), this.maskDrawables.size());
        }
        if (cn == null || cn.getClassName() == null || cn.getPackageName() == null) {
            return null;
        }
        String pkg = cn.getPackageName();
        String cls = cn.getClassName();
        // Keys follow the ComponentName.toString format, for example
        // ComponentInfo{com.example/com.example.Main}.
        String key = "ComponentInfo{" + pkg + "/" + cls + "}";
        if (this.calendarPrefixes.containsKey(key)) {
            // Every calendar lookup records a launch with the tracker. The drawable name comes
            // from the tracker's dailyKey of the stored prefix.
            AppUsageTracker tracker = AppUsageTracker.getInstance();
            tracker.recordLaunch(cn);
            return getDrawableByName(tracker.dailyKey(this.calendarPrefixes.get(key)), iconDpi);
        } else if (this.componentDrawables.containsKey(key)) {
            return getDrawableByName(this.componentDrawables.get(key), iconDpi);
        } else {
            if (this.activityDrawables.containsKey(cls)) {
                return getDrawableByName(this.activityDrawables.get(cls), iconDpi);
            }
            if (this.packageDrawables.containsKey(pkg)) {
                return getDrawableByName(this.packageDrawables.get(pkg), iconDpi);
            }
            return null;
        }
    }

    protected final void shuffleIndex() {
        // The index stays as it was when no layer drawables loaded or the appfilter has not been
        // read yet.
        if (this.iconCount > 0) {
            this.currentIndex = randomIndex(this.iconCount);
        }
    }

    protected final Drawable getBackDrawable() {
        int size = this.backDrawables.size();
        if (size > 0) {
            // Uses the shared index when it fits this list, otherwise a fresh random one. With 3
            // backs and 1 mask, index 2 gives back 2, and for the mask a random index below 1,
            // which is 0.
            return this.currentIndex < size ? this.backDrawables.get(this.currentIndex) : this.backDrawables.get(randomIndex(size));
        } else {
            return null;
        }
    }

    protected final Drawable getMaskDrawable() {
        int size = this.maskDrawables.size();
        if (size > 0) {
            // Same index rule as getBackDrawable.
            return this.currentIndex < size ? this.maskDrawables.get(this.currentIndex) : this.maskDrawables.get(randomIndex(size));
        } else {
            return null;
        }
    }

    protected final Drawable getUponDrawable() {
        int size = this.uponDrawables.size();
        if (size > 0) {
            // Same index rule as getBackDrawable.
            return this.currentIndex < size ? this.uponDrawables.get(this.currentIndex) : this.uponDrawables.get(randomIndex(size));
        } else {
            return null;
        }
    }

    protected final float getScale() {
        // Clamped to 0.4 through 1.5, so a factor of 2.0 returns 1.5 and 0.1 returns 0.4.
        float res = this.scaleFactor;
        if (res < 0.4f) {
            return 0.4f;
        }
        if (res > 1.5f) {
            return 1.5f;
        }
        return res;
    }

    private static int randomIndex(int size) {
        // A new SecureRandom on each call; a size of 0 or less gives 0 without drawing.
        return size > 0 ? new SecureRandom().nextInt(size) : 0;
    }

    /**
     * Reads the compiled xml resource named appfilter with a pull parser, filling the maps and
     * lists as AppFilterHandler does. It returns false when there are no resources, no such
     * resource, or a parse failure, so the caller then tries the assets file. Once the resource
     * exists, the layer lists are cleared first either way.
     */
    private boolean loadAppFilter(int iconDpi) {
        int resId = getResourceId("appfilter", "xml");
        if (this.resources == null || resId == 0) {
            return false;
        }
        this.backDrawables.clear();
        this.maskDrawables.clear();
        this.uponDrawables.clear();
        XmlResourceParser parser = null;
        try {
            parser = this.resources.getXml(resId);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    String name;
                    String drawable;
                    String key;
                    if (tagName.equals("item")) {
                        name = parser.getAttributeValue(null, "component");
                        drawable = parser.getAttributeValue(null, "drawable");
                        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(drawable))) {
                            this.componentDrawables.put(name, drawable);
                        }
                    } else if (tagName.equals("package")) {
                        key = parser.getAttributeValue(null, "name");
                        drawable = parser.getAttributeValue(null, "drawable");
                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(drawable))) {
                            this.packageDrawables.put(key, drawable);
                        }
                    } else if (tagName.equals("activity")) {
                        name = parser.getAttributeValue(null, "name");
                        drawable = parser.getAttributeValue(null, "drawable");
                        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(drawable))) {
                            this.activityDrawables.put(name, drawable);
                        }
                    } else if (tagName.equals("calendar")) {
                        key = parser.getAttributeValue(null, "component");
                        drawable = parser.getAttributeValue(null, "prefix");
                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(drawable))) {
                            this.calendarPrefixes.put(key, drawable);
                        }
                    } else if (tagName.equals("iconback")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).startsWith("img")) {
                                addBackDrawable(parser.getAttributeValue(i), iconDpi);
                            }
                        }
                    } else if ("iconmask".equals(tagName)) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).startsWith("img")) {
                                addMaskDrawable(parser.getAttributeValue(i), iconDpi);
                            }
                        }
                    } else if (tagName.equals("iconupon")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).startsWith("img")) {
                                addUponDrawable(parser.getAttributeValue(i), iconDpi);
                            }
                        }
                    } else if (tagName.equals("scale")) {
                        try {
                            // getAttributeFloatValue returns 1.0 when the factor attribute is
                            // absent.
                            this.scaleFactor = parser.getAttributeFloatValue(null, "factor", 1.0f);
                        } catch (Exception e) {
                        }
                    }
                }
                eventType = parser.next();
            }
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception ignored) {
                }
            }
            // True only after the whole document was read.
            return true;
        } catch (XmlPullParserException e) {
            Log.w("Apex.Theme", "Got exception parsing appfilter.", e);
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception ignored) {
                }
            }
        } catch (IOException e) {
            Log.w("Apex.Theme", "Got exception parsing appfilter.", e);
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception ignored) {
                }
            }
        } catch (RuntimeException e) {
            Log.w("Apex.Theme", "Got exception parsing appfilter.", e);
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th) {
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        return false;
    }

    /**
     * Fallback reader for appfilter.xml in the pack's assets. A missing file or any parse error is
     * ignored and keeps whatever was filled so far.
     */
    private void parseAppFilter(final int iconDpi) {
        if (this.assets != null) {
            try (InputStream apFile = this.assets.open("appfilter.xml")) {
                if (apFile != null) {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // AppFilterHandler matches on local names, which a reader without namespace
                    // awareness may leave empty.
                    spf.setNamespaceAware(true);
                    SAXParser parser = spf.newSAXParser();
                    XMLReader xr = parser.getXMLReader();
                    // Keep external entities of the pack's XML from being loaded
                    try {
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception e) {
                    }
                    xr.setContentHandler(new AppFilterHandler(this, iconDpi));
                    xr.parse(new InputSource(new InputStreamReader(apFile, "UTF-8")));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Names that resolve to no drawable or fail to load are skipped, so the list can be shorter
     * than the img attributes in the appfilter.
     */
    void addBackDrawable(String resName, int iconDpi) {
        if (!TextUtils.isEmpty(resName)) {
            int id = getResourceId(resName, "drawable");
            if (id != 0) {
                Drawable d = getDrawableForDensity(id, iconDpi);
                if (d != null) {
                    this.backDrawables.add(d);
                }
            }
        }
    }

    final void addMaskDrawable(String resName, int iconDpi) {
        if (!TextUtils.isEmpty(resName)) {
            int id = getResourceId(resName, "drawable");
            if (id != 0) {
                Drawable d = getDrawableForDensity(id, iconDpi);
                if (d != null) {
                    this.maskDrawables.add(d);
                }
            }
        }
    }

    final void addUponDrawable(String resName, int iconDpi) {
        if (!TextUtils.isEmpty(resName)) {
            int id = getResourceId(resName, "drawable");
            if (id != 0) {
                Drawable d = getDrawableForDensity(id, iconDpi);
                if (d != null) {
                    this.uponDrawables.add(d);
                }
            }
        }
    }
}
