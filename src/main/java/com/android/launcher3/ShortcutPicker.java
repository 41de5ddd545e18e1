package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

/**
 * Lists the activities that answer the intent given as Intent.EXTRA_INTENT, under the title given
 * as Intent.EXTRA_TITLE, and returns that intent aimed at the chosen one.
 */
public class ShortcutPicker extends SelectAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing EXTRA_TITLE leaves the title null.
        setTitle(getIntent().getCharSequenceExtra(Intent.EXTRA_TITLE));
        super.onCreate(savedInstanceState);
    }

    @Override
    Intent queryIntent() {
        // A copy each call, so setComponent in result leaves the extra in getIntent() as it was.
        // EXTRA_INTENT is required.
        return new Intent((Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Override
    Intent result(ResolveInfo info) {
        // Unlike the app picker, returns only the aimed intent, without the caller's extras or a
        // name.
        return queryIntent().setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }
}
