/*
 * Stand-in for the Android support library's alert dialog (android.support.v7.app.h), which no
 * registry here serves: it forwards to the framework AlertDialog that the builder made.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Methods not overridden here act on this Dialog, which is never shown, unlike the library's
 * dialog.
 */
public class h extends Dialog {
    private final AlertDialog dialog;

    h(Context context, AlertDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
