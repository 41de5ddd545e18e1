package com.android.launcher3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A labelled target of the launcher's drags. The launcher shows it when a drag starts; it takes
 * the drag only where supportsDrop says so, tints itself in hoverColor while the item is over it,
 * and hides again when it refuses the drag or the drag ends.
 */
public abstract class ButtonDropTarget extends TextView {
    protected int hoverColor;
    protected final LauncherActivity launcher;
    /**
     * Captured at construction so the colours return when hover ends.
     */
    private final ColorStateList textColors;

    public ButtonDropTarget(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Only works inside LauncherActivity; any other context throws here.
        this.launcher = (LauncherActivity) context;
        this.textColors = getTextColors();
    }

    protected void setDrawable(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    protected abstract boolean supportsDrop(DragSource source, Object info);

    abstract void completeDrop(DragObject dragObject);

    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Drags of other apps carry no DragObject. A refused drag sends the target no
                // more events, so it hides at once.
                boolean accepts = event.getLocalState() instanceof DragObject
                        && supportsDrop(((DragObject) event.getLocalState()).dragSource, ((DragObject) event.getLocalState()).dragInfo);
                setVisibility(accepts ? View.VISIBLE : View.GONE);
                return accepts;
            case DragEvent.ACTION_DRAG_ENTERED:
                setHover(true);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                setHover(false);
                return true;
            case DragEvent.ACTION_DROP:
                setHover(false);
                // Only a target that accepted the drag gets the drop, so the local state is a
                // DragObject here.
                completeDrop((DragObject) event.getLocalState());
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                setHover(false);
                // Hides after every drag, whether or not it landed here.
                setVisibility(View.GONE);
                return true;
            default:
                return true;
        }
    }

    private void setHover(boolean hover) {
        setTextColor(hover ? ColorStateList.valueOf(hoverColor) : textColors);
        // A null tint gives the drawable back its own colours.
        setCompoundDrawableTintList(hover ? ColorStateList.valueOf(hoverColor) : null);
    }
}
