/*
 * Tests CropView under Robolectric by showing a solid red bitmap, optionally rotated, in a sized
 * view and checking the image-pixel rectangle from getCropBounds. show builds the view, feeds it a
 * TileSource, lays it out in a window and drains the main looper so the view has a size before
 * anything is read. touch and drag feed synthetic MotionEvents through dispatchTouchEvent, so pans
 * and taps go through the view's own touch handling. One test draws the view into a bitmap and
 * counts fully transparent pixels to catch uncovered strips at the image edges.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.photos.views.TileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set up activity
     * to host views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A 100x100 px CropView in a window, showing a width x height image turned by rotation. */
    private CropView show(int width, int height, int rotation) {
        return show(width, height, rotation, 100, 100);
    }

    private CropView show(int width, int height, int rotation, int viewWidth, int viewHeight) {
        CropView view = new CropView(activity);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.setTileSource(new TileSource(image, rotation), null);
        // The offset is reset before the view is laid out; the tests only read crop bounds after
        // the looper has idled, when the view has its real size.
        view.resetOffset();
        FrameLayout root = new FrameLayout(activity);
        // The view's size comes from these layout params, which sets the covering scale: for
        // example, a 480x360 view over a 400x200 image gives max(1.2, 1.8) = 1.8.
        root.addView(view, new FrameLayout.LayoutParams(viewWidth, viewHeight));
        activity.setContentView(root);
        // Draining the main looper runs the pending layout pass; without it the view would still
        // be 0x0 when getCropBounds is read.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void touch(CropView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0; the caller chooses the
        // action.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch returns, so the view must not keep a reference
        // to it.
        event.recycle();
    }

    /**
     * The move goes to the target in a single step, and the release happens at the same point, so
     * each drag is exactly one pan.
     */
    private static void drag(CropView view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void wideImageStartsAtCoveringScaleAlignedLeftOnceLaidOut() {
        CropView view = show(400, 200, 0);
        // Covering scale: max(100 / 400, 100 / 200); the view spans 200x200 image pixels.
        assertEquals(new RectF(0, 0, 200, 200), view.getCropBounds());
    }

    @Test
    public void dragPansButNeverOpensAGapAtAnEdge() {
        CropView view = show(400, 200, 0);
        // At scale 0.5, dragging 40 view pixels to the left moves the crop 80 image pixels to the
        // right: (80, 0, 280, 200).
        drag(view, 80, 50, 40, 50);
        assertEquals(new RectF(80, 0, 280, 200), view.getCropBounds());
        // Moving 70 view pixels to the right would put the left edge at 80 - 140 = -60, so it is
        // clamped to 0. The 40-pixel vertical move does nothing because the image is exactly as
        // tall as the crop.
        drag(view, 20, 50, 90, 90);
        assertEquals(new RectF(0, 0, 200, 200), view.getCropBounds());
        // Each drag is 90 view pixels, or 180 image pixels: 0 to 180, then 360, which is clamped
        // to 400 - 200 = 200.
        drag(view, 90, 50, 0, 50);
        drag(view, 90, 50, 0, 50);
        assertEquals(new RectF(200, 0, 400, 200), view.getCropBounds());

        // With panning off, the same drag must leave the bounds where they were.
        view.setPanEnabled(false);
        drag(view, 90, 50, 0, 50);
        assertEquals(new RectF(200, 0, 400, 200), view.getCropBounds());
    }

    @Test
    public void shortTouchIsATapLongDragOrLongPressIsNot() throws InterruptedException {
        CropView view = show(400, 200, 0);
        StringBuilder calls = new StringBuilder();
        view.setCropListener(new CropTouchCallback() {
            @Override
            public void onTouchDown() {
                calls.append("down ");
            }

            @Override
            public void onTap() {
                calls.append("tap ");
            }

            @Override
            public void onTouchUp() {
                calls.append("up ");
            }
        });
        // A 1-pixel move counts as a tap, and onTap fires between down and up.
        drag(view, 50, 50, 51, 50);
        assertEquals("down tap up ", calls.toString());
        calls.setLength(0);
        // A 40-pixel move is a drag, so only down and up are reported.
        drag(view, 50, 50, 10, 50);
        assertEquals("down up ", calls.toString());
        calls.setLength(0);
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // The press is held 50 ms longer than the tap timeout, so releasing without moving must
        // not count as a tap.
        Thread.sleep(ViewConfiguration.getTapTimeout() + 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertEquals("down up ", calls.toString());
    }

    @Test
    public void quarterTurnSwapsTheImageSidesAndStartsWithinTheTurnedImage() {
        CropView view = show(400, 200, 90);
        // Turned, the image is 200 wide and 400 high: it pans only up and down, over 400 pixels.
        assertEquals(new RectF(0, 100, 200, 300), view.getCropBounds());
        // The vertical drag of -40 view pixels moves the crop by 80 image pixels, from 100 to 180.
        // The horizontal -50 is ignored because the turned width equals the crop width.
        drag(view, 50, 90, 0, 50);
        assertEquals(new RectF(0, 180, 200, 380), view.getCropBounds());
        // 90 view pixels up is 180 image pixels: 180 + 180 = 360, clamped to 400 - 200 = 200.
        drag(view, 50, 90, 50, 0);
        assertEquals(new RectF(0, 200, 200, 400), view.getCropBounds());

        // In a 300x500 view the scale is max(300 / 200, 500 / 400) = 1.5, so the crop is about
        // 200x333. It must still lie inside the turned 200x400 image.
        RectF crop = show(400, 200, 90, 300, 500).getCropBounds();
        assertTrue(crop.toString(), new RectF(0, 0, 200, 400).contains(crop));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panToTheRightOrBottomEdgeLeavesNoPixelUncovered() {
        // Native graphics makes draw produce real pixels. In a 480x360 view the scale is 1.8, so
        // the crop is about 267x200 image pixels. A drag of 390 view pixels to the left, about 217
        // image pixels, is clamped at the right edge, 400 - 267 ≈ 133.
        CropView view = show(400, 200, 0, 480, 360);
        drag(view, 400, 100, 10, 100);
        assertEquals(0, uncoveredPixels(view));
        // A downward drag with no vertical room tests the bottom edge: the crop is already the
        // full 200-pixel height.
        drag(view, 50, 3, 50, 90);
        assertEquals(0, uncoveredPixels(view));
    }

    private static int uncoveredPixels(CropView view) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the red image does not
        // paint keeps alpha 0 and is counted.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int count = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if (Color.alpha(shown.getPixel(x, y)) == 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
