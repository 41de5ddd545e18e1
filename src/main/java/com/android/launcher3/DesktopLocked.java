/*
 * A screen shown while the desktop is locked, with a cancel button that closes it and a switch,
 * also toggled by tapping its row, that chooses whether to relock automatically. The text under
 * the switch follows its state on each change. A long press on the padlock and a task posted 10
 * seconds after creation are handled by separate listener classes that receive this activity.
 */
package com.android.launcher3;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevia.launcher.R;

public class DesktopLocked extends android.support.v7.app.j implements View.OnClickListener {
    private Button cancelButton;
    private View relockLayout;
    private TextView relockInfo;
    SwitchCompat relockSwitch;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.desktop_locked);
        setTitle(R.string.desktop_is_locked);
        this.cancelButton = (Button) findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        findViewById(R.id.padlock).setOnLongClickListener(new PadlockLongClickListener(this));
        // A Handler created here posts to the thread that runs onCreate; the task runs 10 000 ms
        // later.
        new Handler().postDelayed(new DesktopLockedTimeout(this), 10000L);
        this.relockLayout = findViewById(R.id.automatically_relock);
        this.relockLayout.setOnClickListener(this);
        this.relockSwitch = (SwitchCompat) findViewById(R.id.automatically_relock_switch);
        this.relockSwitch.setOnClickListener(this);
        // The switch starts checked, and relockInfo keeps the layout's own text until the first
        // change.
        this.relockSwitch.setChecked(true);
        this.relockInfo = (TextView) findViewById(R.id.automatically_relock_info);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.cancelButton)) {
            finish();
        } else if (view == this.relockLayout) {
            // A click on the row flips the switch by hand; a click on the switch itself has
            // already flipped it, so only the text is updated there.
            this.relockSwitch.setChecked(!this.relockSwitch.isChecked());
            updateRelockInfo();
        } else if (view == this.relockSwitch) {
            updateRelockInfo();
        }
    }

    private void updateRelockInfo() {
        if (this.relockSwitch.isChecked()) {
            this.relockInfo.setText(R.string.desktop_is_locked_info2);
        } else {
            this.relockInfo.setText(R.string.desktop_is_locked_info3);
        }
    }
}
