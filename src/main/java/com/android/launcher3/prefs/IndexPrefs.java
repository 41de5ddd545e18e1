/*
 * Stores a long index for each id in its own ChildIndex preferences file; for example, setIndex(7,
 * 3) writes index_7 = 3.
 */
package com.android.launcher3.prefs;

import android.content.Context;

public final class IndexPrefs extends PrefsBase {
    public IndexPrefs(Context context) {
        super(context);
        if (context != null) {
            // Kept in its own file, ChildIndex.
            this.prefs = context.getSharedPreferences("ChildIndex", Context.MODE_PRIVATE);
        }
    }

    public final void setIndex(long id, long index) {
        putLong("index_" + id, index);
    }
}
