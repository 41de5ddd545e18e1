package com.android.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.support.v7.app.i;
import android.util.AttributeSet;

/**
 * List preference whose dialog is built with the compat alert-dialog builder; a tap on an entry
 * stores its value (if the change listener accepts it) and closes the dialog.
 */
public class MaterialListPreference extends ListPreference {

    public MaterialListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDialog(Bundle state) {
        i builder = createDialogBuilder();
        prepareDialogBuilder(builder);
        // ListPreference's own dialog is never built; onClick below does the storing.
        builder.b().show();
    }

    /**
     * Subclasses can return another builder here.
     */
    protected i createDialogBuilder() {
        return new i(getContext());
    }

    /** An adapter set before this call takes the place of the plain entry list. */
    protected void prepareDialogBuilder(i builder) {
        builder.a(getTitleRes());
        // The entry matching the stored value is checked; with no match the index is -1 and none
        // is.
        builder.a(getEntries(), indexOfValue(getValue()), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Entry values must line up with entries: a tap on entry n stores value n.
        String value = getEntryValues()[which].toString();
        // A listener that returns false keeps the old value, but the dialog still closes.
        if (callChangeListener(value)) {
            setValue(value);
        }
        dialog.dismiss();
    }

    public CharSequence[] getEntryTitles() {
        return getEntries();
    }

    public int indexOfValue(String value) {
        return findIndexOfValue(value);
    }
}
