/*
 * Fills an IconPackResources from an appfilter document read from the pack's assets, as a SAX
 * content handler. Each start tag is matched by its local name. Its attributes go into the owner's
 * maps, or become drawables through the owner's add methods at the given density. End tags and
 * text are ignored. Matching on local names needs the namespace-aware reader that parseAppFilter
 * sets up.
 */
package com.android.launcher3.icons;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class AppFilterHandler extends DefaultHandler {
    /**
     * Density handed to the owner for every back, mask and upon drawable built during this parse.
     */
    private int iconDpi;
    private IconPackResources owner;

    public AppFilterHandler(IconPackResources owner, int iconDpi) {
        this.owner = owner;
        this.iconDpi = iconDpi;
    }

    @Override
    public final void startDocument() {
        // Only the three layer lists are emptied here. The four maps keep any entries the compiled
        // appfilter added before it failed, and new entries overwrite those with the same key.
        this.owner.backDrawables.clear();
        this.owner.maskDrawables.clear();
        this.owner.uponDrawables.clear();
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) {
        String component;
        String drawable;
        int i;
        if ("item".equals(localName)) {
            component = attributes.getValue("component");
            drawable = attributes.getValue("drawable");
            // Both attributes must be non-empty. A later entry for the same component replaces the
            // earlier one.
            if (!(TextUtils.isEmpty(component) || TextUtils.isEmpty(drawable))) {
                this.owner.componentDrawables.put(component, drawable);
            }
        } else if ("package".equals(localName)) {
            component = attributes.getValue("name");
            drawable = attributes.getValue("drawable");
            if (!(TextUtils.isEmpty(component) || TextUtils.isEmpty(drawable))) {
                this.owner.packageDrawables.put(component, drawable);
            }
        } else if ("activity".equals(localName)) {
            component = attributes.getValue("name");
            drawable = attributes.getValue("drawable");
            if (!(TextUtils.isEmpty(component) || TextUtils.isEmpty(drawable))) {
                this.owner.activityDrawables.put(component, drawable);
            }
        } else if ("calendar".equals(localName)) {
            component = attributes.getValue("component");
            // Calendar tags store the prefix attribute against the component, not a drawable name.
            drawable = attributes.getValue("prefix");
            if (!(TextUtils.isEmpty(component) || TextUtils.isEmpty(drawable))) {
                this.owner.calendarPrefixes.put(component, drawable);
            }
        } else if ("iconback".equals(localName)) {
            // Each attribute whose local name starts with img, such as img1 or img2, adds one
            // drawable in attribute order.
            for (i = 0; i < attributes.getLength(); i++) {
                if (attributes.getLocalName(i).startsWith("img")) {
                    this.owner.addBackDrawable(attributes.getValue(attributes.getLocalName(i)), this.iconDpi);
                }
            }
        } else if ("iconmask".equals(localName)) {
            for (i = 0; i < attributes.getLength(); i++) {
                if (attributes.getLocalName(i).startsWith("img")) {
                    this.owner.addMaskDrawable(attributes.getValue(attributes.getLocalName(i)), this.iconDpi);
                }
            }
        } else if ("iconupon".equals(localName)) {
            for (i = 0; i < attributes.getLength(); i++) {
                if (attributes.getLocalName(i).startsWith("img")) {
                    this.owner.addUponDrawable(attributes.getValue(attributes.getLocalName(i)), this.iconDpi);
                }
            }
        } else if ("scale".equals(localName)) {
            // A missing or non-numeric factor throws inside the try and leaves scaleFactor
            // unchanged.
            try {
                this.owner.scaleFactor = Float.parseFloat(attributes.getValue("factor"));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String name) {
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
    }
}
