/*
 * A drop target button that opens the item editor for an app dragged onto it. It accepts only
 * AppInfo items from sources that allow an edit target, and on drop passes the item to ItemEditor
 * with the launcher's current edit host.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlevia.launcher.R;

public class EditDropTarget extends ButtonDropTarget {
    public EditDropTarget(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EditDropTarget(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tint used while a dragged item hovers over the target.
        this.hoverColor = getResources().getColor(R.color.edit_target_hover_tint);
        setDrawable(R.drawable.ic_edit_launcher);
    }

    @Override
    protected final boolean supportsDrop(DragSource source, Object info) {
        return source.supportsEditDropTarget() && (info instanceof AppInfo);
    }

    @Override
    final void completeDrop(DragObject dragObject) {
        Object dragInfo = dragObject.dragInfo;
        // The cast relies on supportsDrop having admitted only AppInfo items.
        ItemEditor.getInstance().edit(this.launcher.getEditState().editHost, (ItemInfo) dragInfo);
    }
}
