package com.android.launcher3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Hands a gesture spinner's selection to ItemGesturesActivity.onActionSelected, which tells the
 * tap, swipe up and swipe down spinners apart; so it serves all three.
 */
final class TapActionListener implements AdapterView.OnItemSelectedListener {
    private final ItemGesturesActivity activity;

    TapActionListener(ItemGesturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index in the spinner's list, passed on as is.
        ItemGesturesActivity.onActionSelected(activity, (Spinner) parent, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
