/*
 * Collects the drawable attribute of every item element, in document order with duplicates kept,
 * for collectDrawableIds to resolve into ids. Items without a non-empty drawable are skipped, and
 * all other events are ignored.
 */
package com.android.launcher3.icons;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class DrawableListHandler extends DefaultHandler {
    private List<String> values = new ArrayList<>();

    @Override
    public final void startDocument() {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) {
        if ("item".equals(localName)) {
            String drawable = attributes.getValue("drawable");
            if (!TextUtils.isEmpty(drawable)) {
                this.values.add(drawable);
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String name) {
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
    }

    public final List<String> getValues() {
        // Returns the handler's own list, which is empty until a parse has run.
        return this.values;
    }
}
