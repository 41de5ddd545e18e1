/*
 * Lists the activities that match queryIntent, sorted by display name, and on a tap returns
 * RESULT_OK with the intent from result, then finishes. Subclasses change what is listed and what
 * comes back by overriding those two methods, which onCreate and onItemClick call. The default
 * result copies every extra of the starting intent and adds the chosen app's label, flattened
 * component and launch intent URI.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.launcher.R;

import java.util.Collections;
import java.util.List;

/**
 * The app picker: lists the launchable apps and returns the keys it was given (IntentExtras) with
 * the chosen app's name, component and launch intent.
 */
public class SelectAppActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Kept in the sorted order shown, so a tapped list position indexes it directly in
     * onItemClick.
     */
    private List<ResolveInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apps = getPackageManager().queryIntentActivities(queryIntent(), 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(getPackageManager()));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<ResolveInfo>(this, R.layout.add_list_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The add_list_item layout must itself be a TextView, since the base adapter's
                // view is cast to one here.
                TextView row = (TextView) super.getView(position, convertView, parent);
                ResolveInfo info = getItem(position);
                row.setText(info.loadLabel(getPackageManager()));
                // Label and icon are loaded as each row is bound; the icon goes through the shared
                // icon processor and sits on the left, with no drawable on the other sides.
                row.setCompoundDrawablesWithIntrinsicBounds(AppConfig.getInstance().iconProcessor.processIcon(info.loadIcon(getPackageManager()), SelectAppActivity.this), null, null, null);
                return row;
            }
        });
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    /** The activities listed. */
    Intent queryIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** What the chosen activity hands back. */
    Intent result(ResolveInfo info) {
        ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        Intent launch = queryIntent().setComponent(component)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Copying the caller's extras first makes the given keys come back unchanged; the three
        // puts below overwrite any extra of the same name.
        Intent result = new Intent().putExtras(getIntent());
        result.putExtra(IntentExtras.EXTRA_NAME_VALUE, info.loadLabel(getPackageManager()).toString());
        result.putExtra(IntentExtras.EXTRA_COMPONENT_VALUE, component.flattenToString());
        result.putExtra(IntentExtras.EXTRA_INTENT_VALUE, launch.toUri(0));
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, result(apps.get(position)));
        finish();
    }
}
