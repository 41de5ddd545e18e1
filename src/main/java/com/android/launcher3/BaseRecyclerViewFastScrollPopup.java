/*
 * Draws the fast-scroll popup, a background drawable with one line of white text, beside the
 * scrollbar of a BaseRecyclerView, and fades it in and out. updateText measures the label, and
 * computeBounds places the popup against the touch y, returning the old and new areas together so
 * the caller can redraw both. setVisible starts an ObjectAnimator on the "alpha" property, which
 * drives setAlpha, and each step invalidates the popup area. While alpha is zero or no text has
 * been set, computeBounds empties the bounds and draw paints nothing.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixlevia.launcher.R;

public class BaseRecyclerViewFastScrollPopup {
    private Animator animator;
    private Drawable background;
    private BaseRecyclerView recyclerView;
    private Resources resources;
    private String text;
    private boolean visible;
    private Paint textPaint;
    /**
     * Current popup rectangle in the recycler view's coordinates; it is empty while the popup is
     * hidden.
     */
    private Rect bounds = new Rect();
    /**
     * Reused and returned by computeBounds, so a caller must read it before the next call.
     */
    private Rect unionBounds = new Rect();
    private Rect drawBounds = new Rect();
    private Rect textBounds = new Rect();
    private int popupSize;
    private float popupAlpha;

    public BaseRecyclerViewFastScrollPopup(BaseRecyclerView recyclerView, Resources resources) {
        this.resources = resources;
        this.recyclerView = recyclerView;
        this.popupSize = resources.getDimensionPixelSize(R.dimen.container_fastscroll_popup_size);
        this.background = resources.getDrawable(R.drawable.container_fastscroll_popup_bg);
        // A square first size; draw resets the bounds to the popup's real width each frame.
        this.background.setBounds(0, 0, this.popupSize, this.popupSize);
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.container_fastscroll_popup_text_size));
    }

    public final void updateText(String str) {
        // Same text skips the remeasure. A null str throws here.
        if (str.equals(this.text)) {
            return;
        }
        this.text = str;
        this.textPaint.getTextBounds(str, 0, str.length(), this.textBounds);
        // getTextBounds gives the tight glyph box; its width is replaced by the measured advance
        // so centring matches the run drawText paints.
        this.textBounds.right = (int) (this.textBounds.left + this.textPaint.measureText(str));
    }

    /**
     * Updates the popup position for the given touch y and returns the area that needs to be
     * redrawn (old and new bounds together).
     */
    public final Rect computeBounds(BaseRecyclerView baseRecyclerView, int lastTouchY) {
        // Copying the old bounds before moving them lets the returned union also cover the area
        // the popup leaves.
        this.unionBounds.set(this.bounds);
        if (shouldDraw()) {
            int scrollbarWidth = baseRecyclerView.getScrollbarWidth();
            // The vertical gap above and below the text is reused as side padding. Example:
            // popupSize 100 and text height 40 give padding 30 and width max(100, 60 + text
            // width), so a 60 px wide label makes the popup 120 wide.
            int textPadding = (this.popupSize - this.textBounds.height()) / 2;
            int height = this.popupSize;
            int width = Math.max(this.popupSize, (textPadding * 2) + this.textBounds.width());
            if (Utilities.isRtl(this.resources)) {
                // In right-to-left layouts the popup sits at the left, two scrollbar widths in
                // from the padding; otherwise it sits at the right, two scrollbar widths in.
                this.bounds.left = baseRecyclerView.getBackgroundPadding().left + baseRecyclerView.getScrollbarWidth() * 2;
                this.bounds.right = this.bounds.left + width;
            } else {
                this.bounds.right = baseRecyclerView.getWidth() - baseRecyclerView.getBackgroundPadding().right - baseRecyclerView.getScrollbarWidth() * 2;
                this.bounds.left = this.bounds.right - width;
            }
            // The popup's top sits one and a half heights above the finger.
            this.bounds.top = lastTouchY - ((int) (height * 1.5f));
            // Clamped so the popup stays a scrollbar width inside the top and bottom edges.
            // Example: touch y 80 and height 100 give top -70, which is raised to scrollbarWidth.
            this.bounds.top = Math.max(scrollbarWidth, Math.min(this.bounds.top, (baseRecyclerView.getHeight() - scrollbarWidth) - height));
            this.bounds.bottom = this.bounds.top + height;
        } else {
            this.bounds.setEmpty();
        }
        this.unionBounds.union(this.bounds);
        return this.unionBounds;
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (this.animator != null) {
                // Cancelling the running fade keeps two animators from writing alpha at once; the
                // new one starts from the current value read through getAlpha.
                this.animator.cancel();
            }
            this.animator = ObjectAnimator.ofFloat(this, "alpha", visible ? 1.0f : 0.0f);
            // Fade in takes 200 ms, fade out 150 ms.
            this.animator.setDuration(visible ? 200L : 150L);
            this.animator.start();
        }
    }

    public void setAlpha(float alpha) {
        this.popupAlpha = alpha;
        // Only the current popup rectangle is redrawn for each alpha step.
        this.recyclerView.invalidate(this.bounds);
    }

    public float getAlpha() {
        return this.popupAlpha;
    }

    public final void draw(Canvas canvas) {
        if (shouldDraw()) {
            // Saves only the matrix, which is all the translate below changes.
            int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.translate(this.bounds.left, this.bounds.top);
            // The canvas is already translated to the popup's corner, so the background is drawn
            // at the origin with the popup's size.
            this.drawBounds.set(this.bounds);
            this.drawBounds.offsetTo(0, 0);
            this.background.setBounds(this.drawBounds);
            // Alpha from 0..1 is scaled to the 0..255 range of Drawable and Paint.
            this.background.setAlpha((int) (this.popupAlpha * 255.0f));
            this.background.draw(canvas);
            this.textPaint.setAlpha((int) (this.popupAlpha * 255.0f));
            // x centres the text; the baseline sits one gap above the bottom. Example: height 100
            // and text height 40 put the baseline at 70.
            canvas.drawText(this.text, (this.bounds.width() - this.textBounds.width()) / 2, this.bounds.height() - ((this.bounds.height() - this.textBounds.height()) / 2), this.textPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    private boolean shouldDraw() {
        return this.popupAlpha > 0.0f && this.text != null;
    }
}
