/*
 * Base for an icon pack backed by another installed package. It adds a display title and ways to
 * gather the pack's drawable ids on top of the IconPackResources lookups. The constructor marks an
 * empty or "default" package as the default pack, titled with the app's own name. Any other
 * package runs the subclass's initialize, such as IconPackProvider's, which calls loadThemeInfo.
 * collectArrayIconIds and collectDrawableIds append unique drawable ids to a caller's list.
 * filterPacksWithArrays narrows an activity query to packages that declare one of two named array
 * resources.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.AppConfig;
import com.ixlevia.launcher.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseIconPack extends IconPackResources {
    protected boolean isDefault;
    private Context context;
    private String packageName;
    private String title;

    /**
     * Called from the BaseIconPack constructor for non-default packs, so it runs before the
     * subclass constructor body and before subclass field initializers.
     */
    protected abstract void initialize();

    protected BaseIconPack(Context ctx, String pack) {
        super(ctx, pack);
        this.context = ctx;
        this.packageName = pack;
        // The title starts as the package name and changes only if a title string or application
        // label is found.
        this.title = pack;
        ctx.getResources().getDrawable(AppConfig.getInstance().defaultThemeIcon);
        if (TextUtils.isEmpty(pack) || "default".equals(pack)) {
            this.isDefault = true;
            this.title = ctx.getString(R.string.application_name);
            ctx.getString(R.string.application_name);
            ctx.getResources().getDrawable(AppConfig.getInstance().defaultThemeIcon);
        } else {
            this.isDefault = false;
            initialize();
        }
    }

    /**
     * Uses the pack's string resource named titAtt as the title. When that string is missing or
     * empty, the application label is used instead. If the package can't be found, the title stays
     * as it was. A null name resolves to no resource, so IconPackProvider's all-null call ends
     * with the label whenever the package is found.
     */
    protected final void loadThemeInfo(String titAtt, String baseAtt, String authorAtt, String websiteAtt) {
        String title = getString(titAtt);
        if (title != null) {
            this.title = title;
        }
        PackageManager pm = this.context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(this.packageName, 0);
            if (TextUtils.isEmpty(title)) {
                this.title = pm.getApplicationLabel(info).toString();
            }
            pm.getApplicationIcon(info);
        } catch (Exception e) {
        }
        getString(baseAtt);
        getString(authorAtt);
        getString(websiteAtt);
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Reads one of the pack's boolean config flags; false when the pack does not set it.
     */
    protected final boolean getConfigFlag(String name) {
        return getBoolean(name);
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Reads item names from the primary array, or from the secondary one when the primary is
     * absent. It appends the id of each item that resolves to a drawable that actually loads. Ids
     * already in the list are skipped, so repeated names or repeated calls add each id once. With
     * neither array present, the list is unchanged.
     */
    public final void collectArrayIconIds(List ids, String primaryArrayName, String secondaryArrayName) {
        String[] items = getStringArray(primaryArrayName);
        if (items == null) {
            items = getStringArray(secondaryArrayName);
        }
        if (items != null) {
            for (String item : items) {
                int iconId = getResourceId(item, "drawable");
                if (!(iconId == 0 || getDrawable(iconId) == null || ids.contains(Integer.valueOf(iconId)))) {
                    ids.add(Integer.valueOf(iconId));
                }
            }
        }
    }

    /**
     * Fills ids from the pack's compiled xml resource named drawable, taking the drawable
     * attribute of each item tag in order. Only when ids is still empty afterwards does it fall
     * back to a drawable.xml file in the pack's assets. That happens when the resource is absent,
     * held no loadable items, or failed to parse.
     */
    public final void collectDrawableIds(List ids) {
        XmlResourceParser parser = null;
        int resId = getResourceId("drawable", "xml");
        Resources res = getResources();
        // With no pack resources or no drawable xml, this pass is skipped and only the asset
        // fallback can add ids.
        if (!(res == null || resId == 0)) {
            try {
                parser = res.getXml(resId);
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                        String drawableName = parser.getAttributeValue(null, "drawable");
                        if (!TextUtils.isEmpty(drawableName)) {
                            int iconId = getResourceId(drawableName, "drawable");
                            if (!(iconId == 0 || getDrawable(iconId) == null || ids.contains(Integer.valueOf(iconId)))) {
                                ids.add(Integer.valueOf(iconId));
                            }
                        }
                    }
                }
                // The parser is closed on the normal path and in every catch. The catch-all
                // rethrows after closing.
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (XmlPullParserException e) {
                Log.w("Apex.Theme", "Got exception parsing drawable.", e);
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (IOException e) {
                Log.w("Apex.Theme", "Got exception parsing drawable.", e);
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (RuntimeException e) {
                Log.w("Apex.Theme", "Got exception parsing drawable.", e);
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
        }
        // Ids added by the xml pass, or already in the list on entry, skip the asset fallback.
        if (ids.isEmpty()) {
            try (InputStream drawableFile = getAssets().open("drawable.xml")) {
                if (drawableFile != null) {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // Namespace awareness supplies the local names that DrawableListHandler
                    // matches on.
                    spf.setNamespaceAware(true);
                    SAXParser saxParser = spf.newSAXParser();
                    XMLReader xr = saxParser.getXMLReader();
                    // Keep external entities of the pack's XML from being loaded
                    try {
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception e) {
                    }
                    DrawableListHandler handler = new DrawableListHandler();
                    xr.setContentHandler(handler);
                    xr.parse(new InputSource(new InputStreamReader(drawableFile, "UTF-8")));
                    for (String value : handler.getValues()) {
                        int id = getResourceId(value, "drawable");
                        // Unlike the xml pass, this fallback adds ids without checking that the
                        // drawable loads.
                        if (!(id == 0 || ids.contains(Integer.valueOf(id)))) {
                            ids.add(Integer.valueOf(id));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns, in query order, the ResolveInfo entries whose package declares an array resource
     * under either name. A package whose resources can't be loaded is dropped rather than ending
     * the scan.
     */
    protected static List filterPacksWithArrays(PackageManager pm, List apps, String primaryArrayName, String secondaryArrayName) {
        List packs = new ArrayList();
        for (ResolveInfo ri : (List<ResolveInfo>) apps) {
            try {
                String packageName = ri.activityInfo.packageName;
                Resources packResources = pm.getResourcesForApplication(packageName);
                int arrayId = packResources.getIdentifier(primaryArrayName, "array", packageName);
                if (arrayId == 0) {
                    arrayId = packResources.getIdentifier(secondaryArrayName, "array", packageName);
                }
                if (arrayId != 0) {
                    packs.add(ri);
                }
            } catch (Exception e) {
            }
        }
        return packs;
    }
}
