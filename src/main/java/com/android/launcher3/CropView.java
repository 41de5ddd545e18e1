/*
 * A tiled image view for cropping: one or more fingers pan the image, a pinch zooms it, and after
 * each touch event it is pulled back to cover the whole view. Pan offsets are kept on the
 * unrotated image's axes; matrix rotates by the renderer's rotation and inverseMatrix rotates
 * back, so movement on the view's axes can be added to them. Every offset change is written as
 * whole pixels to renderer.centerX and centerY, and the scale is kept at or above minScale, the
 * smallest scale at which the rotated image fills the view. getCropBounds reads back the visible
 * rectangle, and touch down, up and taps go to an optional CropTouchCallback.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.android.photos.views.TileSource;
import com.android.photos.views.TiledImageView;

public class CropView extends TiledImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private Matrix inverseMatrix;
    private CropTouchCallback mCropListener;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a press.
     */
    private long mLastTapTime;
    private Matrix matrix;
    private boolean panEnabled;
    private ScaleGestureDetector scaleDetector;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float downX = 0.0f;
    private float downY = 0.0f;
    private RectF imageBounds = new RectF();
    /**
     * These arrays are reused on every call and event instead of being allocated; getScaledSize
     * hands back scratchScale itself, so its values must be read before the next call.
     */
    private float[] delta = {0.0f, 0.0f};
    private float[] correction = {0.0f, 0.0f};
    private float[] scratchScale = {0.0f, 0.0f};
    private float[] scratchOffset = {0.0f, 0.0f};
    /**
     * Smallest scale at which the rotated image covers the view, set by updateScale.
     */
    private float minScale;

    public CropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.panEnabled = true;
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.matrix = new Matrix();
        this.inverseMatrix = new Matrix();
    }

    public CropView(Context context) {
        this(context, null);
    }

    private float[] getScaledSize() {
        float imageWidth = renderer.source.getImageWidth();
        float imageHeight = renderer.source.getImageHeight();
        this.scratchScale[0] = imageWidth;
        this.scratchScale[1] = imageHeight;
        // Rotating the (width, height) corner and taking absolute values gives the rotated image's
        // extent. Example: 400x300 at 90 degrees maps to (-300, 400), so 300x400.
        this.matrix.mapPoints(this.scratchScale);
        this.scratchScale[0] = Math.abs(this.scratchScale[0]);
        this.scratchScale[1] = Math.abs(this.scratchScale[1]);
        return this.scratchScale;
    }

    private void computeImageBounds(RectF rectF) {
        float width = getWidth();
        float height = getHeight();
        float[] scaledSize = getScaledSize();
        float scaledWidth = scaledSize[0];
        float scaledHeight = scaledSize[1];
        float halfWidth = renderer.source.getImageWidth() / 2.0f;
        float halfHeight = renderer.source.getImageHeight() / 2.0f;
        // The offset is taken relative to the image centre and rotated onto the view's axes.
        this.scratchOffset[0] = this.offsetX - halfWidth;
        this.scratchOffset[1] = this.offsetY - halfHeight;
        this.matrix.mapPoints(this.scratchOffset);
        this.scratchOffset[0] = this.scratchOffset[0] + (scaledWidth / 2.0f);
        this.scratchOffset[1] = this.scratchOffset[1] + (scaledHeight / 2.0f);
        float scale = renderer.scale;
        // Simplified, the image centre on screen is the view centre minus the rotated
        // offset-from-centre times scale. Example: with no rotation, an offset 100 px right of the
        // image centre at scale 2 puts the image centre 200 px left of the view centre.
        float centerX = ((((width / 2.0f) - this.scratchOffset[0]) + ((scaledWidth - width) / 2.0f)) * scale) + (width / 2.0f);
        float centerY = ((((height / 2.0f) - this.scratchOffset[1]) + ((scaledHeight - height) / 2.0f)) * scale) + (height / 2.0f);
        rectF.left = centerX - ((scaledWidth / 2.0f) * scale);
        rectF.right = (scaledWidth / 2.0f) * scale + centerX;
        rectF.top = centerY - ((scaledHeight / 2.0f) * scale);
        rectF.bottom = centerY + ((scaledHeight / 2.0f) * scale);
    }

    public final int getImageRotation() {
        return renderer.rotation;
    }

    public final RectF getCropBounds() {
        RectF rectF = this.imageBounds;
        computeImageBounds(rectF);
        float scale = renderer.scale;
        // Undoing the scale gives the visible rectangle in rotated-image pixels. Example: image
        // left at -50 and scale 2 give left 25, and a 1080 px wide view gives right 25 + 540.
        float left = (-rectF.left) / scale;
        float top = (-rectF.top) / scale;
        return new RectF(left, top, (getWidth() / scale) + left, (getHeight() / scale) + top);
    }

    public final Point getImageSize() {
        return new Point(renderer.source.getImageWidth(), renderer.source.getImageHeight());
    }

    @Override
    public final void setTileSource(TileSource source, Runnable runnable) {
        super.setTileSource(source, runnable);
        // Reads the centre and rotation that the renderer holds after super.setTileSource, then
        // resets the scale to fit the new source.
        this.offsetX = renderer.centerX;
        this.offsetY = renderer.centerY;
        this.matrix.reset();
        this.matrix.setRotate(renderer.rotation);
        this.inverseMatrix.reset();
        this.inverseMatrix.setRotate(-renderer.rotation);
        // If the view has no size yet, onSizeChanged recomputes the scale once it does.
        updateScale(getWidth(), getHeight(), source, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change keeps the user's zoom unless it no longer covers the view.
        updateScale(w, h, renderer.source, false);
    }

    public final void setScale(float scale) {
        synchronized (lock) {
            renderer.scale = scale;
        }
    }

    private void updateScale(int width, int height, TileSource source, boolean resetScale) {
        synchronized (lock) {
            if (resetScale) {
                renderer.scale = 1.0f;
            }
            if (source != null) {
                float[] scaledSize = getScaledSize();
                // The larger of the two ratios is the scale at which both sides cover the view.
                // Example: a 1080x1920 view and a 2000x1000 image give max(0.54, 1.92) = 1.92.
                this.minScale = Math.max(width / scaledSize[0], height / scaledSize[1]);
                // On reset, Float.MIN_VALUE makes the scale exactly minScale; otherwise the
                // current zoom is kept unless it is below minScale.
                renderer.scale = Math.max(this.minScale, resetScale ? Float.MIN_VALUE : renderer.scale);
            }
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on reporting this pinch.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        renderer.scale *= scaleGestureDetector.getScaleFactor();
        // Zooming out stops at minScale so the image never shrinks below the view.
        renderer.scale = Math.max(this.minScale, renderer.scale);
        invalidate();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    public final void resetOffset() {
        if (getWidth() == 0 || getHeight() == 0) {
            // When the view has no size yet, a layout listener is added, and the computation below
            // still runs with the current size.
            getViewTreeObserver().addOnGlobalLayoutListener(new CropViewLayoutListener(this));
        }
        RectF rectF = this.imageBounds;
        computeImageBounds(rectF);
        // Shifts the image so that its left edge meets the view's left edge. The shift is worked
        // out on the view's axes and mapped onto the unrotated image's axes.
        float[] shift = this.correction;
        // A positive offset moves the image left on screen, so adding left/scale brings the left
        // edge to the view's edge. Example: left 30 at scale 2 gives a shift of 15 image px, 30
        // screen px. Rounding up leaves the edge at or past the view's edge.
        shift[0] = (float) Math.ceil(rectF.left / renderer.scale);
        shift[1] = 0.0f;
        this.inverseMatrix.mapPoints(shift);
        this.offsetX += shift[0];
        this.offsetY += shift[1];
        updateCropValues();
    }

    private void updateCropValues() {
        // The renderer takes whole pixels; the float offsets keep the fractions between events.
        renderer.centerX = Math.round(this.offsetX);
        renderer.centerY = Math.round(this.offsetY);
    }

    /**
     * The renderer's centre is a whole pixel (updateCropValues), so a corrected offset goes on to
     * the whole pixel in the direction of its correction: rounding the centre then cannot reopen
     * the gap. An offset within float error of a whole pixel stays on it, so that an image with no
     * room to pan does not open its other edge.
     */
    private static float coveringOffset(float offset, float correction) {
        // No correction on this axis, so the offset is left as it is.
        if (correction == 0.0f) {
            return offset;
        }
        float whole = Math.round(offset);
        // Example: 10.0005 stays at 10; 10.4 becomes 11 for a positive correction and 10 for a
        // negative one.
        if (Math.abs(offset - whole) < 0.001f) {
            return whole;
        }
        return (float) (correction > 0.0f ? Math.ceil(offset) : Math.floor(offset));
    }

    public final void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public final void setCropListener(CropTouchCallback listener) {
        this.mCropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        boolean pointerUp = actionMasked == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting pointer is still in the event; skipping it keeps the
        // average from jumping to a finger that is leaving.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // Average position of the pointers that are still down
        int pointerCount = event.getPointerCount();
        float sumX = 0.0f;
        float sumY = 0.0f;
        for (int index = 0; index < pointerCount; index++) {
            if (skipIndex != index) {
                sumX += event.getX(index);
                sumY += event.getY(index);
            }
        }
        if (pointerUp) {
            // With a pointer lifting there are at least two in the event, so the count never falls
            // to zero here.
            pointerCount--;
        }
        float x = sumX / pointerCount;
        float y = sumY / pointerCount;

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.downX = x;
            this.downY = y;
            this.mLastTapTime = System.currentTimeMillis();
            if (this.mCropListener != null) {
                this.mCropListener.onTouchDown();
            }
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            ViewConfiguration config = ViewConfiguration.get(getContext());
            // Squared distances are compared so no square root is needed.
            float squaredDist = (this.downX - x) * (this.downX - x) + (this.downY - y) * (this.downY - y);
            int touchSlop = config.getScaledTouchSlop();
            float slopSquared = config.getScaledTouchSlop() * touchSlop;
            long now = System.currentTimeMillis();
            if (this.mCropListener != null) {
                // A tap moved less than the touch slop and ended within the tap timeout of
                // ACTION_DOWN; onTouchUp is reported either way, after any onTap.
                if (squaredDist < slopSquared && now < this.mLastTapTime + ViewConfiguration.getTapTimeout()) {
                    this.mCropListener.onTap();
                }
                this.mCropListener.onTouchUp();
            }
        }

        // With panning off, the scale detector gets no events and lastX/lastY stop updating.
        if (this.panEnabled) {
            synchronized (lock) {
                this.scaleDetector.onTouchEvent(event);
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    float[] delta = this.delta;
                    // A finger moving right gives a negative delta, which moves the image right.
                    // Dividing by scale turns screen pixels into image pixels, and the inverse
                    // rotation puts them on the image's axes. Example: 20 px right at scale 2
                    // lowers offsetX by 10.
                    delta[0] = (this.lastX - x) / renderer.scale;
                    delta[1] = (this.lastY - y) / renderer.scale;
                    this.inverseMatrix.mapPoints(delta);
                    this.offsetX += delta[0];
                    this.offsetY += delta[1];
                    updateCropValues();
                    invalidate();
                }
                if (renderer.source != null) {
                    // Pull the image back so that it always covers the view
                    RectF imageBounds = this.imageBounds;
                    computeImageBounds(imageBounds);
                    float scale = renderer.scale;
                    float[] correction = this.correction;
                    correction[0] = 0.0f;
                    correction[1] = 0.0f;
                    // Only one side per axis is corrected: a gap at the left or top is checked
                    // before the right or bottom. Example: left edge at 30 with scale 2 gives a
                    // correction of 15 image px.
                    if (imageBounds.left > 0.0f) {
                        correction[0] = imageBounds.left / scale;
                    } else if (imageBounds.right < getWidth()) {
                        correction[0] = (imageBounds.right - getWidth()) / scale;
                    }
                    if (imageBounds.top > 0.0f) {
                        correction[1] = imageBounds.top / scale;
                    } else if (imageBounds.bottom < getHeight()) {
                        correction[1] = (imageBounds.bottom - getHeight()) / scale;
                    }
                    this.inverseMatrix.mapPoints(correction);
                    // coveringOffset rounds the corrected offset toward its correction, so
                    // rounding the renderer centre cannot leave a one-pixel gap.
                    this.offsetX = coveringOffset(this.offsetX + correction[0], correction[0]);
                    this.offsetY = coveringOffset(this.offsetY + correction[1], correction[1]);
                    updateCropValues();
                }
            }
            // Stored after every event, including pointer down and up where the average position
            // jumps, so the next move measures only real motion.
            this.lastX = x;
            this.lastY = y;
        }
        return true;
    }
}
