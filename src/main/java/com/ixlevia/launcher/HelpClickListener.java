/*
 * Opens the Help screen when its preference is clicked, launching from the SubSettings passed in.
 */
package com.ixlevia.launcher;

import android.content.Intent;
import android.preference.Preference;

final class HelpClickListener implements Preference.OnPreferenceClickListener {

	private SubSettings settings;

	HelpClickListener(SubSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent help = new Intent(this.settings, Help.class);
		this.settings.startActivity(help);
		// Returning true marks the click as handled.
		return true;
	}

}
