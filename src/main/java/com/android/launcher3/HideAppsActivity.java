/*
 * Shows the app list in a simple list layout, saves the chosen set as the hidden_apps string set,
 * and raises AppConfig's hiddenAppsChanged flag.
 */
package com.android.launcher3;

import android.content.SharedPreferences;

import com.ixlevia.launcher.R;

import java.util.ArrayList;
import java.util.Set;

public class HideAppsActivity extends BaseListActivity {
	@Override
	protected final void setupContentView() {
		setContentView(R.layout.list_content_simple);
	}

	@Override
	protected final Set loadHiddenApps() {
		return prefs.getHiddenApps();
	}

	@Override
	protected final void saveHiddenApps(Set hiddenApps, ArrayList apps) {
		if (prefs.prefs != null) {
			SharedPreferences.Editor editor = prefs.prefs.edit();
			editor.putStringSet("hidden_apps", hiddenApps);
			editor.apply();
		}

		// The flag is raised even when there is no preferences object to write to.
		AppConfig.getInstance().hiddenAppsChanged = true;
	}
}
