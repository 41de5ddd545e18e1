package com.android.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dialog preference with a custom layout: subclasses fill its view in bindDialogView and read it
 * back in onDialogDismissed.
 */
public class MaterialDialogPreference extends DialogPreference {

    public MaterialDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a layout resource; it must be set before the dialog opens.
     */
    public void setDialogLayout(int layoutRes) {
        setDialogLayoutResource(layoutRes);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Runs after super has bound the view, so subclasses see the standard title and message
        // already set.
        bindDialogView(view);
    }

    protected void bindDialogView(View view) {
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // positiveResult is true only when the dialog closed with its positive button.
        onDialogDismissed(positiveResult);
    }

    protected void onDialogDismissed(boolean positiveResult) {
    }
}
