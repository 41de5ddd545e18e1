/*
 * Connects launcher settings preferences to their handlers and writes the actions the user picks
 * into the LauncherPrefs store. A change to a gesture or button list preference passes through
 * onPreferenceChange, which starts either the action picker (request 1) or the shortcut picker
 * chain (request 2, then 3). The hosting activity must forward its results to
 * handleActivityResult, which writes the returned name, component and intent strings back to the
 * store. Between starting the shortcut picker and getting its result, the destination keys wait in
 * pendingNameKey and pendingIntentKey, and a second pick started before then overwrites them. The
 * class also saves a gallery image as the folder background and attaches click listeners for icon
 * packs, store search and links.
 */
package com.android.launcher3.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.android.launcher3.IntentExtras;
import com.android.launcher3.AppConfig;
import com.android.launcher3.ShortcutPicker;
import com.android.settings.MaterialListPreference;
import com.ixlevia.launcher.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class ActionPreferences implements Preference.OnPreferenceChangeListener {
    /**
     * Store key that receives the shortcut's name when a request 3 or 4 result arrives; set only
     * by startShortcutPicker.
     */
    private String pendingNameKey;
    private String pendingIntentKey;
    /**
     * Icon pack preference whose summary IconPackDialog.onClick sets to the chosen title; only
     * bindIconPackPreference assigns it.
     */
    Preference lastPreference;
    private boolean pendingFlag = false;
    public Activity activity;
    public LauncherPrefs store;
    /**
     * Package-visible so that IconPackDialog, IconPackAdapter and IconPackItem can use the same
     * package manager and inflater.
     */
    PackageManager packageManager;
    LayoutInflater inflater;

    public ActionPreferences(Activity activity, LauncherPrefs store) {
        new Handler();
        this.activity = activity;
        this.store = store;
        this.packageManager = activity.getPackageManager();
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    /**
     * Every handled key returns true, which lets the preference save the new value while any
     * picker it started is still open; an unknown key returns false, which rejects the change. For
     * example, LAUNCH_APP on the swipe-up key starts the action picker with swipe_up_app_name,
     * swipe_up_app_component and swipe_up_app_intent, while any value other than LAUNCH_APP or
     * LAUNCH_SHORTCUT is saved without opening a picker.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        String key = preference.getKey();
        // Each branch resolves its key string from resources on every call, so the key names live
        // in resources rather than in this method.
        if (key.equals(this.activity.getString(R.string.pref_folder_preview_background_key))) {
            // 99 selects a custom image picked from the gallery
            if (99 == Integer.parseInt(String.valueOf(value))) {
                // The chosen image comes back as request 5. Integer.parseInt throws if the value
                // is not numeric. Because true is returned, 99 is saved even when the chooser is
                // cancelled.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                this.activity.startActivityForResult(Intent.createChooser(intent, this.activity.getString(R.string.select_icon)), 5);
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_home_button_action_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                // The picker gets these three keys along with their current stored values.
                // handleActivityResult then writes to whichever keys the result carries.
                startActionIntent("home_button_action_app_name", "home_button_action_app_component", "home_button_action_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("home_button_action_shortcut_name", "home_button_action_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_menu_button_action_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("menu_button_action_app_name", "menu_button_action_app_component", "menu_button_action_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("menu_button_action_shortcut_name", "menu_button_action_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_longpress_menu_button_action_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("long_press_menu_action_app_name", "long_press_menu_action_app_component", "long_press_menu_action_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("long_press_menu_action_shortcut_name", "long_press_menu_action_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_pinch_in_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("pinch_in_app_name", "pinch_in_app_component", "pinch_in_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("pinch_in_shortcut_name", "pinch_in_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_pinch_out_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("pinch_out_app_name", "pinch_out_app_component", "pinch_out_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("pinch_out_shortcut_name", "pinch_out_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_swipe_up_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("swipe_up_app_name", "swipe_up_app_component", "swipe_up_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("swipe_up_shortcut_name", "swipe_up_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_swipe_down_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("swipe_down_app_name", "swipe_down_app_component", "swipe_down_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("swipe_down_shortcut_name", "swipe_down_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_swipe_up_two_fingers_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("two_fingers_swipe_up_app_name", "two_fingers_swipe_up_app_component", "two_fingers_swipe_up_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("two_fingers_swipe_up_shortcut_name", "two_fingers_swipe_up_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_swipe_down_two_fingers_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("two_fingers_swipe_down_app_name", "two_fingers_swipe_down_app_component", "two_fingers_swipe_down_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("two_fingers_swipe_down_shortcut_name", "two_fingers_swipe_down_shortcut_intent");
            }
            return true;
        } else if (key.equals(this.activity.getString(R.string.pref_double_tap_key))) {
            if ("LAUNCH_APP".equals(String.valueOf(value))) {
                startActionIntent("double_tap_app_name", "double_tap_app_component", "double_tap_app_intent");
            } else if ("LAUNCH_SHORTCUT".equals(String.valueOf(value))) {
                startShortcutPicker("double_tap_shortcut_name", "double_tap_shortcut_intent");
            }
            return true;
        } else {
            // Returning false means the preference keeps its old value.
            return false;
        }
    }

    /**
     * Request codes: 1 is the action picker, 5 is the gallery image, 2 is the shortcut picker
     * whose chosen activity is started again as 3, and 4 or 3 carry a finished shortcut. Results
     * other than RESULT_OK are ignored.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Any exception here is swallowed, including one from a null data intent. Pairs
                // stored before the exception remain written.
                try {
                    String nameKey = data.getStringExtra(IntentExtras.EXTRA_NAME_KEY);
                    String nameValue = data.getStringExtra(IntentExtras.EXTRA_NAME_VALUE);
                    // A pair is stored only when its key extra is non-empty, so one result can
                    // update any subset of the name, component and intent entries.
                    if (!TextUtils.isEmpty(nameKey)) {
                        store.putString(nameKey, nameValue);
                    }
                    String appKey = data.getStringExtra(IntentExtras.EXTRA_COMPONENT_KEY);
                    String appValue = data.getStringExtra(IntentExtras.EXTRA_COMPONENT_VALUE);
                    if (!TextUtils.isEmpty(appKey)) {
                        store.putString(appKey, appValue);
                    }
                    String intentKey = data.getStringExtra(IntentExtras.EXTRA_INTENT_KEY);
                    String intentValue = data.getStringExtra(IntentExtras.EXTRA_INTENT_VALUE);
                    if (!TextUtils.isEmpty(intentKey)) {
                        store.putString(intentKey, intentValue);
                    }
                } catch (Exception e) {
                }
            } else if (requestCode == 5) {
                Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    Bitmap bitmap = android.support.v4.app.i.a(this.activity, selectedUri);
                    // When no bitmap is obtained, nothing is written and the previous background
                    // file stays as it was.
                    if (bitmap != null) {
                        BufferedOutputStream outStream = null;
                        try {
                            // The image goes to images/folder_background.png in the app's private
                            // files directory and replaces any earlier pick.
                            File imageDir = new File(this.activity.getFilesDir(), "images");
                            if (!imageDir.exists()) {
                                imageDir.mkdirs();
                            }
                            File outFile = new File(imageDir, "folder_background.png");
                            outStream = new BufferedOutputStream(new FileOutputStream(outFile));
                            // PNG is lossless, so the quality of 100 has no effect. needsReload is
                            // set only when opening the file and compressing throw nothing.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            AppConfig.getInstance().needsReload = true;
                            try {
                                outStream.close();
                            } catch (Exception ignored) {
                            }
                        } catch (Exception e) {
                            // I/O failures are swallowed once the stream is closed, and the bitmap
                            // is still recycled below.
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Throwable th) {
                            // Errors that are not Exceptions close the stream and are rethrown,
                            // which skips the recycle call.
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (Exception ignored) {
                                }
                            }
                            throw th;
                        }
                        // Frees the decoded pixels once they are on disk; the bitmap is not used
                        // afterwards.
                        bitmap.recycle();
                    }
                }
            } else if (requestCode == 2) {
                // The returned intent is started unchanged, and its result comes back as request 3
                // in the branch below.
                this.activity.startActivityForResult(data, 3);
            } else if (requestCode == 4 || requestCode == 3) {
                // Request 4 is never started in this class. Both codes read the standard shortcut
                // extras, and nothing is stored unless both the intent and the name are present.
                Intent intentExtra = data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
                String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
                if (intentExtra != null && name != null) {
                    // CALL_PRIVILEGED is reserved for system apps, so the stored shortcut uses the
                    // plain CALL action instead.
                    if ("android.intent.action.CALL_PRIVILEGED".equals(intentExtra.getAction())) {
                        intentExtra.setAction("android.intent.action.CALL");
                    }
                    // Writes under the keys set by startShortcutPicker, and stores the intent as a
                    // URI string from toUri(0).
                    store.putString(this.pendingNameKey, name);
                    store.putString(this.pendingIntentKey, intentExtra.toUri(0));
                }
            }
        }
    }

    // Without the full version, the list keeps only its first two entries.
    public static void trimListPreference(Preference pref, int trimSize) {
        if (!AppConfig.getInstance().fullVersion && (pref instanceof MaterialListPreference)) {
            MaterialListPreference matListPref = (MaterialListPreference) pref;
            CharSequence[] entries = matListPref.getEntries();
            CharSequence[] values = matListPref.getEntryValues();
            // Both arrays must be longer than two. For example, 5 entries and 5 values become the
            // entries and values at indices 0 and 1, while a list with 2 or fewer items in either
            // array stays unchanged.
            if (entries.length > 2 && values.length > 2) {
                CharSequence[] trimmedEntries = new CharSequence[2];
                System.arraycopy(entries, 0, trimmedEntries, 0, 2);
                matListPref.setEntries(trimmedEntries);
                CharSequence[] trimmedValues = new CharSequence[2];
                System.arraycopy(values, 0, trimmedValues, 0, 2);
                matListPref.setEntryValues(trimmedValues);
            }
        }
    }

    /**
     * Attaches the icon pack dialog listener and records pack as lastPreference, so a choice in
     * the dialog updates this preference's summary. A null pack is ignored.
     */
    public final void bindIconPackPreference(Preference pack) {
        if (pack != null) {
            this.lastPreference = pack;
            pack.setOnPreferenceClickListener(new IconPackClickListener(this));
        }
    }

    /**
     * A click opens a Play Store search for icon packs.
     */
    public final void bindPlayStorePreference(Preference playstorePref) {
        if (playstorePref != null) {
            playstorePref.setOnPreferenceClickListener(new PlayStoreClickListener(this));
        }
    }

    /**
     * Shows the icon pack name currently saved in the store.
     */
    public final void bindStoreSummary(Preference pack) {
        if (pack != null) {
            pack.setSummary(this.store.getIconPackName());
        }
    }

    /**
     * Same behavior as bindUrlPreference: a click opens AppConfig's linkUrl.
     */
    public final void bindAppLinkPreference(Preference appLinkPref) {
        if (appLinkPref != null) {
            appLinkPref.setOnPreferenceClickListener(new UrlClickListener(this));
        }
    }

    /**
     * In the free version the passed name is replaced by application_name. The title is the name,
     * a space and the version name, and it ends in "null" when the version lookup fails.
     */
    public final void setTitleWithVersion(Preference pref, String appName) {
        if (pref != null) {
            if (!AppConfig.getInstance().fullVersion) {
                appName = this.activity.getString(R.string.application_name);
            }
            pref.setTitle(String.valueOf(appName) + " " + getVersionName(this.activity, this.activity.getPackageName()));
        }
    }

    public final void bindUrlPreference(Preference urlPref) {
        if (urlPref != null) {
            urlPref.setOnPreferenceClickListener(new UrlClickListener(this));
        }
    }

    /**
     * Unlike bindIconPackPreference, this leaves lastPreference as it was, so the dialog updates a
     * summary only if one was bound earlier.
     */
    public final void bindIconPackDialog(Preference iconPackPref) {
        if (iconPackPref != null) {
            iconPackPref.setOnPreferenceClickListener(new IconPackClickListener(this));
        }
    }

    /**
     * Shows the stored app name for LAUNCH_APP or the stored shortcut name for LAUNCH_SHORTCUT.
     * Any other action falls back to the list's selected entry label. A missing stored value gives
     * a null summary.
     */
    public final void updateActionSummary(PreferenceManager pm, int stringRes, String action, String appKey, String shortcutKey) {
        Preference pref = pm.findPreference(this.activity.getString(stringRes));
        if (pref != null) {
            if ("LAUNCH_APP".equals(action)) {
                pref.setSummary(this.store.getString(appKey, null));
            } else if ("LAUNCH_SHORTCUT".equals(action)) {
                pref.setSummary(this.store.getString(shortcutKey, null));
            } else {
                setSummaryFromValue(pm.findPreference(this.activity.getString(stringRes)));
            }
        }
    }

    /**
     * Replaces the entries and values, then registers this class as the change listener. That
     * second step runs even when the preference is absent, and in that case
     * bindPreferenceChangeListener does nothing.
     */
    public final void refreshListPreference(PreferenceManager pm, int stringRes) {
        MaterialListPreference pref = (MaterialListPreference) pm.findPreference(this.activity.getString(stringRes));
        if (pref != null) {
            pref.setEntries(android.support.v4.app.i.a(this.activity, false));
            pref.setEntryValues(android.support.v4.app.i.a(false));
        }
        bindPreferenceChangeListener(pm, stringRes);
    }

    /**
     * nameKey serves both to find the preference and as the store key that the click listener
     * reads and sends to the picker.
     */
    public final void bindShortcutPreference(PreferenceManager pm, String nameKey, String defaultValue) {
        Preference pref = pm.findPreference(nameKey);
        if (pref != null) {
            pref.setOnPreferenceClickListener(new ActionClickListener(this, nameKey, defaultValue));
        }
    }

    /**
     * Reads the current values of all three keys, so the picker starts from what is stored.
     */
    private void startActionIntent(String nameKey, String appKey, String intentKey) {
        launchActionActivity(nameKey, this.store.getString(nameKey, null), appKey, this.store.getString(appKey, null), intentKey, this.store.getString(intentKey, null));
    }

    /**
     * The component pair is always sent, even when null. The name and intent pairs are sent only
     * when their keys are non-empty, so callers such as ActionClickListener can pass null for keys
     * they do not use. The result returns as request 1.
     */
    public final void launchActionActivity(String nameKey, String nameValue, String appKey, String appValue, String intentKey, String intentValue) {
        Intent intent = new Intent(this.activity, AppConfig.getInstance().actionPickerActivity);
        if (!TextUtils.isEmpty(nameKey)) {
            intent.putExtra(IntentExtras.EXTRA_NAME_KEY, nameKey);
            intent.putExtra(IntentExtras.EXTRA_NAME_VALUE, nameValue);
        }
        intent.putExtra(IntentExtras.EXTRA_COMPONENT_KEY, appKey);
        intent.putExtra(IntentExtras.EXTRA_COMPONENT_VALUE, appValue);
        if (!TextUtils.isEmpty(intentKey)) {
            intent.putExtra(IntentExtras.EXTRA_INTENT_KEY, intentKey);
            intent.putExtra(IntentExtras.EXTRA_INTENT_VALUE, intentValue);
        }
        this.activity.startActivityForResult(intent, 1);
    }

    /**
     * The destination keys are stored first, because the result arrives later as request 3 and
     * carries none of them. PICK_ACTIVITY asks ShortcutPicker to choose among the activities that
     * handle the CREATE_SHORTCUT intent passed in EXTRA_INTENT.
     */
    private void startShortcutPicker(String nameKey, String intentKey) {
        this.pendingNameKey = nameKey;
        this.pendingIntentKey = intentKey;
        Intent intent = new Intent("android.intent.action.PICK_ACTIVITY");
        intent.setClassName(this.activity, ShortcutPicker.class.getName());
        intent.putExtra("android.intent.extra.INTENT", new Intent("android.intent.action.CREATE_SHORTCUT"));
        intent.putExtra("android.intent.extra.TITLE", this.activity.getText(R.string.title_select_shortcut));
        this.activity.startActivityForResult(intent, 2);
    }

    /**
     * Sends every change of this preference to onPreferenceChange. A missing preference is
     * ignored.
     */
    public final void bindPreferenceChangeListener(PreferenceManager pm, int stringRes) {
        Preference pref = pm.findPreference(this.activity.getString(stringRes));
        if (pref != null) {
            pref.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Returns null when the package cannot be found or has no version name.
     */
    private static String getVersionName(Context context, String packageName) {
        PackageManager pkgManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = pkgManager.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Any failure to start the activity, such as no app able to handle the intent, is caught and
     * shown as a short "Error" toast.
     */
    void startActivitySafely(Intent intent) {
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getEntry gives the label of the current value. Preferences of other types keep their
     * summary.
     */
    public static void setSummaryFromValue(Preference pref) {
        if (pref instanceof ListPreference) {
            pref.setSummary(((ListPreference) pref).getEntry());
        } else if (pref instanceof MaterialListPreference) {
            pref.setSummary(((MaterialListPreference) pref).getEntry());
        }
    }
}
