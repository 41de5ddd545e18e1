/*
 * List adapter for the icon pack dialog. Each row is a TextView showing an IconPackItem's title
 * with its icon drawn to the left. Rows are inflated from add_list_item through ActionPreferences'
 * shared inflater, and recycled views are reused.
 */
package com.android.launcher3.prefs;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.launcher3.AppConfig;
import com.ixlevia.launcher.R;

import java.util.List;

final class IconPackAdapter extends BaseAdapter {
    private ActionPreferences owner;
    private List items;

    public IconPackAdapter(ActionPreferences actionPreferences, List list) {
        super();
        this.owner = actionPreferences;
        this.items = list;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return (position < 0 || position >= getCount()) ? null : this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        IconPackItem iconPackItem = (IconPackItem) this.items.get(position);
        if (view == null) {
            // The root of add_list_item must be a TextView, because the view is cast to one below.
            view = this.owner.inflater.inflate(R.layout.add_list_item, viewGroup, false);
        }
        TextView textView = (TextView) view;
        // The icon comes from the pack activity's own icon when there is a ResolveInfo. Otherwise
        // the empty-type System entry gets ic_app and the default entry gets appIconRes. Each
        // choice passes through the icon processor.
        Drawable icon = AppConfig.getInstance().iconProcessor.processIcon(iconPackItem.resolveInfo != null ? iconPackItem.resolveInfo.loadIcon(iconPackItem.owner.packageManager) : TextUtils.isEmpty(iconPackItem.type) ? iconPackItem.owner.activity.getResources().getDrawable(R.drawable.ic_app) : iconPackItem.owner.activity.getResources().getDrawable(AppConfig.getInstance().appIconRes), this.owner.activity);
        textView.setText(iconPackItem.title);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return textView;
    }
}
