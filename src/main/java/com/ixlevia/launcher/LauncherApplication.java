/*
 * Runs once per process before any activity: it fills the shared AppConfig with this app's
 * context, package name, launcher and picker activity classes, icon resources, link string and
 * icon size, then loads SettingsStore.
 */
package com.ixlevia.launcher;

import android.app.Application;

import com.android.launcher3.AppConfig;
import com.android.launcher3.LauncherActivity;
import com.android.launcher3.SelectAppActivity;
import com.android.launcher3.prefs.SettingsStore;

/**
 * Fills AppConfig from this app and loads the settings before any screen runs.
 */
public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig config = AppConfig.getInstance();
        config.setContext(this);
        config.packageName = getPackageName();
        config.launcherClass = LauncherActivity.class;
        config.actionPickerActivity = SelectAppActivity.class;
        config.appIconRes = R.drawable.ic_launcher;
        config.defaultThemeIcon = R.drawable.ic_launcher;
        config.notificationIcon = R.drawable.ic_launcher;
        config.linkUrl = getString(R.string.link_url);
        config.iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // Loaded only after AppConfig is filled, so anything that reads AppConfig during this load
        // finds the values set above.
        SettingsStore.getInstance().load(this);
    }
}
