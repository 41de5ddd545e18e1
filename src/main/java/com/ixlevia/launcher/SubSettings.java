/*
 * Builds the settings screen from the preferences XML and wires its entries to an
 * ActionPreferences helper over SettingsStore's preferences. onCreate prepares the action lists,
 * icon pack, link, version and dock entries, then registers for shared preference changes, which
 * onDestroy undoes. Each change flags AppConfig for a reload and refreshes the action summaries,
 * and results from screens the helper opens come back through onActivityResult to the same helper.
 */
package com.ixlevia.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.android.launcher3.AppConfig;
import com.android.launcher3.prefs.ActionPreferences;
import com.android.launcher3.prefs.LauncherPrefs;
import com.android.launcher3.prefs.SettingsStore;

/**
 * The launcher's settings screen. ActionPreferences routes the picks that need another screen and
 * stores their results.
 */
public class SubSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** The gesture and button actions, each a list of the launcher-wide actions. */
	private static final int[] ACTION_KEYS = { R.string.pref_home_button_action_key,
			R.string.pref_menu_button_action_key, R.string.pref_longpress_menu_button_action_key,
			R.string.pref_pinch_in_key, R.string.pref_pinch_out_key, R.string.pref_swipe_up_key,
			R.string.pref_swipe_down_key, R.string.pref_swipe_up_two_fingers_key,
			R.string.pref_swipe_down_two_fingers_key, R.string.pref_double_tap_key };

	/**
	 * Set in onCreate; each later callback reads it, including the change listener registered at
	 * the end of onCreate.
	 */
	private ActionPreferences actions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		actions = new ActionPreferences(this, SettingsStore.getInstance().prefs);
		PreferenceManager pm = getPreferenceManager();
		actions.bindPreferenceChangeListener(pm, R.string.pref_folder_preview_background_key);
		// Each list is refreshed before it is trimmed, so the trim acts on the refreshed entries.
		for (int key : ACTION_KEYS) {
			actions.refreshListPreference(pm, key);
			ActionPreferences.trimListPreference(findPreference(getString(key)), 2);
		}
		Preference iconPack = findPreference("icon_pack");
		actions.bindIconPackPreference(iconPack);
		actions.bindStoreSummary(iconPack);
		actions.bindPlayStorePreference(findPreference("find_icon_packs"));
		// findPreference returns null for a key absent from the XML, which would throw here, so
		// each of these keys must exist in R.xml.preferences.
		findPreference("notification_access").setOnPreferenceClickListener(new NotificationAccessClickListener(this));
		findPreference("help").setOnPreferenceClickListener(new HelpClickListener(this));
		Preference version = findPreference("version");
		actions.setTitleWithVersion(version, getString(R.string.application_name));
		actions.bindUrlPreference(version);
		actions.bindAppLinkPreference(findPreference("app_link"));
		bindIntList(R.string.pref_dock_pages_key, actions.store.getDockPages());
		bindIntList(R.string.pref_dock_icons_num_key, actions.store.getDockIconsNum());
		updateActionSummaries();
		// Registered only after setup, so the setValue calls above, which can write to the same
		// preferences, do not flag a reload.
		pm.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so a destroyed screen stops flagging reloads
		// and updating summaries.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on after the base class so the helper can handle what the screens it started
		// return.
		actions.handleActivityResult(requestCode, resultCode, data);
	}

	/** The store keeps this list's value as an int, which a list preference does not persist. */
	private void bindIntList(int keyRes, int value) {
		final String key = getString(keyRes);
		ListPreference list = (ListPreference) findPreference(key);
		// The stored int is shown in its string form, which must equal one of the list's entry
		// values for an entry to show as selected.
		list.setValue(String.valueOf(value));
		list.setOnPreferenceChangeListener((preference, newValue) -> {
			// parseInt throws on a value that is not a number, so each entry value of these lists
			// must be an integer string.
			actions.store.putInt(key, Integer.parseInt((String) newValue));
			return true;
		});
	}

	/** Any change reloads the launcher when it comes back to the front. */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Set for every changed key, including keys this screen does not show.
		AppConfig.getInstance().needsReload = true;
		updateActionSummaries();
	}

	/** Each action shows the app or shortcut it launches, or its list entry. */
	private void updateActionSummaries() {
		// Each call gives the helper the action key, the stored action, then two further keys, the
		// app-name one before the shortcut-name one, in that order for every action.
		PreferenceManager pm = getPreferenceManager();
		LauncherPrefs store = actions.store;
		actions.updateActionSummary(pm, R.string.pref_home_button_action_key, store.getHomeButtonAction(), "home_button_action_app_name", "home_button_action_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_menu_button_action_key, store.getMenuButtonAction(), "menu_button_action_app_name", "menu_button_action_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_longpress_menu_button_action_key, store.getLongpressMenuButtonAction(), "long_press_menu_action_app_name", "long_press_menu_action_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_pinch_in_key, store.getPinchInAction(), "pinch_in_app_name", "pinch_in_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_pinch_out_key, store.getPinchOutAction(), "pinch_out_app_name", "pinch_out_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_swipe_up_key, store.getSwipeUpAction(), "swipe_up_app_name", "swipe_up_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_swipe_down_key, store.getSwipeDownAction(), "swipe_down_app_name", "swipe_down_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_swipe_up_two_fingers_key, store.getSwipeUpTwoFingersAction(), "two_fingers_swipe_up_app_name", "two_fingers_swipe_up_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_swipe_down_two_fingers_key, store.getSwipeDownTwoFingersAction(), "two_fingers_swipe_down_app_name", "two_fingers_swipe_down_shortcut_name");
		actions.updateActionSummary(pm, R.string.pref_double_tap_key, store.getDoubleTapAction(), "double_tap_app_name", "double_tap_shortcut_name");
	}
}
