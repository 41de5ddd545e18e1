/*
 * Stand-in for the photos library's image source (com.android.photos.views.TileSource), which no
 * registry here serves: one bitmap holds the whole image, shown turned by its rotation in degrees.
 */
package com.android.photos.views;

import android.graphics.Bitmap;

public class TileSource {
    private final Bitmap preview;
    private final int rotation;

    public TileSource(Bitmap preview, int rotation) {
        this.preview = preview;
        this.rotation = rotation;
    }

    public int getImageWidth() {
        return preview.getWidth();
    }

    public int getImageHeight() {
        return preview.getHeight();
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getPreview() {
        return preview;
    }
}
