/*
 * Stand-in for the photos library's tiled image view (com.android.photos.views.TiledImageView),
 * which no registry here serves: it draws the source's whole image at the renderer's scale and
 * rotation, with the renderer's centre (an image point) at the middle of the view.
 */
package com.android.photos.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TiledImageView extends View {
    protected final Object lock = new Object();
    protected final Renderer renderer = new Renderer();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();

    protected static class Renderer {
        public TileSource source;
        public float scale;
        public int rotation;
        public int centerX;
        public int centerY;
    }

    public TiledImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Shows the source centred and turned by its rotation; isReadyCallback runs on the UI thread
     * once the view can draw it.
     */
    public void setTileSource(TileSource source, Runnable isReadyCallback) {
        synchronized (lock) {
            renderer.source = source;
            renderer.centerX = source != null ? source.getImageWidth() / 2 : 0;
            renderer.centerY = source != null ? source.getImageHeight() / 2 : 0;
            renderer.rotation = source != null ? source.getRotation() : 0;
            renderer.scale = 0.0f;
        }
        if (isReadyCallback != null) {
            post(isReadyCallback);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (lock) {
            TileSource source = renderer.source;
            if (source == null) {
                return;
            }
            canvas.save();
            canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.rotate(renderer.rotation);
            canvas.scale(renderer.scale, renderer.scale);
            canvas.translate(-renderer.centerX, -renderer.centerY);
            imageRect.set(0.0f, 0.0f, source.getImageWidth(), source.getImageHeight());
            canvas.drawBitmap(source.getPreview(), null, imageRect, paint);
            canvas.restore();
        }
    }
}
