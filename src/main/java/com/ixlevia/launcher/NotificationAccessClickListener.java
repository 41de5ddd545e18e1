/*
 * Sends the user to the system notification-listener access screen when its preference is clicked,
 * using the given SubSettings as context.
 */
package com.ixlevia.launcher;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

final class NotificationAccessClickListener implements Preference.OnPreferenceClickListener {

	private SubSettings settings;

	NotificationAccessClickListener(SubSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Context context = this.settings;
		Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		if (context != null && intent != null) {
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

}
