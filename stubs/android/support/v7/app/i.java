/*
 * Stand-in for the Android support library's alert-dialog builder (android.support.v7.app.i),
 * which no registry here serves: it hands the work to android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class i {
    private final AlertDialog.Builder builder;

    public i(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    public i(Context context, int theme) {
        this.builder = new AlertDialog.Builder(context, theme);
    }

    /** Sets the title from a string resource. */
    public i a(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    /** Shows the adapter's items as the dialog's list; a tap calls the listener with its index. */
    public i a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        builder.setAdapter(adapter, listener);
        return this;
    }

    /** Shows the items as a single-choice list with one checked; a tap calls the listener. */
    public i a(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        builder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    public i a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public h b() {
        return new h(builder.getContext(), builder.create());
    }
}
