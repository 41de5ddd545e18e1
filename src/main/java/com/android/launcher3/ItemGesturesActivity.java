/*
 * Edits three gesture bindings (tap, swipe up and swipe down) for the item held in AppConfig's
 * editingItem. onCreate loads each gesture's action and its app or shortcut details from
 * GesturePrefs under keys ending in the item id, and three spinners show the actions. Choosing
 * launch app or launch shortcut starts a picker, and onActivityResult copies its result into that
 * gesture's fields and refreshes the detail labels. Nothing is written until OK is pressed; both
 * OK and Cancel clear editingItem and close the activity.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.i;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.prefs.GesturePrefs;
import com.android.launcher3.prefs.SettingsStore;
import com.ixlevia.launcher.R;

public class ItemGesturesActivity extends android.support.v7.app.j implements View.OnClickListener {
    /**
     * Working copies of each gesture's settings, loaded in onCreate and changed by the spinners
     * and pickers; they reach GesturePrefs only when OK is pressed. The App fields hold the app
     * name shown in the detail label.
     */
    String tapAction;
    String tapApp;
    String tapIntent;
    String tapComponent;
    String swipeUpAction;
    String swipeUpApp;
    String swipeUpIntent;
    String swipeUpComponent;
    String swipeDownAction;
    String swipeDownApp;
    String swipeDownIntent;
    String swipeDownComponent;
    
    private String tapShortcutName;
    private String swipeUpShortcutName;
    private String swipeDownShortcutName;
    private String tapShortcutIntent;
    private String swipeUpShortcutIntent;
    private String swipeDownShortcutIntent;
    /**
     * Key of the gesture whose shortcut picker is open. The shortcut result carries no key of its
     * own, so onActivityResult routes it by this prefix.
     */
    private String pendingShortcutKey = "";
    
    /**
     * Set only when the app picker returns for that gesture. onClick writes app, intent and
     * component only when the flag is set, so a gesture left untouched keeps its stored app.
     */
    private boolean tapAppChanged = false;
    private boolean swipeUpAppChanged = false;
    private boolean swipeDownAppChanged = false;
    
    Spinner tapActionSpinner;
    Spinner swipeUpActionSpinner;
    Spinner swipeDownActionSpinner;
    
    /**
     * Cleared by onActionSelected on each spinner's first callback; while one is true, choosing an
     * app or shortcut action on that spinner opens no picker.
     */
    boolean tapSelectionPending = true;
    boolean swipeUpSelectionPending = true;
    boolean swipeDownSelectionPending = true;
    
    private TextView swipeUpActionDetail;
    private TextView swipeDownActionDetail;
    private TextView tapActionDetail;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    ItemInfo itemInfo;

	/**
	 * Stored action values. A spinner position indexes into this array, so it is read as aligned
	 * with actionNames position by position.
	 */
	CharSequence[] actionValues;
    private CharSequence[] actionNames;
    private GesturePrefs gestureStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProfileManager.getInstance();

        // This changes the shared SettingsStore, not only this screen: a locked desktop is
        // unlocked and hasCustomDrawer is set.
        if (SettingsStore.getInstance().lockDesktop) {
            SettingsStore.getInstance().hasCustomDrawer = true;
            SettingsStore.getInstance().lockDesktop = false;
        }

        // With no item to edit, the activity closes before any view is set up.
        if (AppConfig.getInstance().editingItem == null) {
            finish();
            return;
        }
        
        itemInfo = (ItemInfo) AppConfig.getInstance().editingItem;

        setContentView(R.layout.item_gestures);

        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        // A null title shows as an empty string.
        titleView.setText(itemInfo.title == null ? "" : itemInfo.title);

        tapActionDetail = (TextView) findViewById(R.id.tap_action_detail);
        swipeUpActionDetail = (TextView) findViewById(R.id.swipe_up_action_detail);
        swipeDownActionDetail = (TextView) findViewById(R.id.swipe_down_action_detail);

        actionNames = i.a(this, true);
        actionValues = i.a(true);

        if (AppConfig.getInstance().editingItem instanceof FolderInfo) {
            // For a folder only the label at position 1 changes; the value at that position in
            // actionValues stays the same.
            actionNames[1] = getString(R.string.open_this_folder);
        }
        
        tapActionSpinner = (Spinner) findViewById(R.id.tap_action);
        swipeUpActionSpinner = (Spinner) findViewById(R.id.swipe_up_action);
        swipeDownActionSpinner = (Spinner) findViewById(R.id.swipe_down_action);

        gestureStore = new GesturePrefs(this);

        // Each field is read under a gesture prefix plus the item id, e.g. tap_app_ followed by
        // the id; onClick writes back under the same keys.
        tapAction = gestureStore.getTapAction(itemInfo.id);
        tapApp = gestureStore.getString("tap_app_" + itemInfo.id, null);
        tapIntent = gestureStore.getString("tap_intent_" + itemInfo.id, null);
        tapComponent = gestureStore.getString("tap_component_" + itemInfo.id, null);
        tapShortcutName = gestureStore.getString("tap_shortcut_name_" + itemInfo.id, null);
        tapShortcutIntent = gestureStore.getString("tap_shortcut_intent_" + itemInfo.id, null);

        swipeUpAction = gestureStore.getSwipeUpAction(itemInfo.id);
        swipeUpApp = gestureStore.getString("swipe_up_app_" + itemInfo.id, null);
        swipeUpIntent = gestureStore.getString("swipe_up_intent_" + itemInfo.id, null);
        swipeUpComponent = gestureStore.getString("swipe_up_component_" + itemInfo.id, null);
        swipeUpShortcutName = gestureStore.getString("swipe_up_shortcut_name_" + itemInfo.id, null);
        swipeUpShortcutIntent = gestureStore.getString("swipe_up_shortcut_intent_" + itemInfo.id, null);
        
        swipeDownAction = gestureStore.getSwipeDownAction(itemInfo.id);
        swipeDownApp = gestureStore.getString("swipe_down_app_" + itemInfo.id, null);
        swipeDownIntent = gestureStore.getString("swipe_down_intent_" + itemInfo.id, null);
        swipeDownComponent = gestureStore.getString("swipe_down_component_" + itemInfo.id, null);
        swipeDownShortcutName = gestureStore.getString("swipe_down_shortcut_name_" + itemInfo.id, null);
        swipeDownShortcutIntent = gestureStore.getString("swipe_down_shortcut_intent_" + itemInfo.id, null);

        // Each spinner gets its own copy of the labels, so the three adapters do not share one
        // array.
        ArrayAdapter<CharSequence> actionAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, actionNames.clone());

        tapActionSpinner.setAdapter(actionAdapter);
        tapActionSpinner.setSelection(indexOfValue(tapAction));
        // All three spinners use the same listener class; onActionSelected tells them apart by
        // spinner identity.
        tapActionSpinner.setOnItemSelectedListener(new TapActionListener(this));

        ArrayAdapter<CharSequence> swipeUpActionAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, actionNames.clone());
        
        swipeUpActionSpinner.setAdapter(swipeUpActionAdapter);
        swipeUpActionSpinner.setSelection(indexOfValue(swipeUpAction));
        swipeUpActionSpinner.setOnItemSelectedListener(new TapActionListener(this));

        ArrayAdapter<CharSequence> swipeDownActionAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, actionNames.clone());

        swipeDownActionSpinner.setAdapter(swipeDownActionAdapter);
        swipeDownActionSpinner.setSelection(indexOfValue(swipeDownAction));
        swipeDownActionSpinner.setOnItemSelectedListener(new TapActionListener(this));

        // Shows the loaded app or shortcut names before any change is made.
        updateDetailViews();
    }

    private int indexOfValue(String action) {
    	// Falls back to the first entry when the action is not listed
    	int result = 0;
        for (int index = 0; index < actionValues.length; index++) {
        	// String.equals matches only an entry that is itself a String with the same
        	// characters.
        	if (action.equals(actionValues[index])) {
        		result = index;
        		break;
        	}
        }
		return result;
	}

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View view) {
        // Cancel goes straight to clearing editingItem and finishing. A click on any other view
        // except OK is ignored and leaves the activity open.
        if (!view.equals(cancelButton)) {
            if (!view.equals(okButton)) {
                return;
            }
        	
            // The action is always written. App details are written only when an app was picked in
            // this session; shortcut details are written back whenever the action is launch
            // shortcut, even if they are unchanged since loading.
            gestureStore.putString("tap_" + itemInfo.id, tapAction);
            
            if (("LAUNCH_APP".equals(tapAction)) && tapAppChanged) {
                gestureStore.putString("tap_component_" + itemInfo.id, tapComponent);
                gestureStore.putString("tap_app_" + itemInfo.id, tapApp);
                gestureStore.putString("tap_intent_" + itemInfo.id, tapIntent);
            } else if ("LAUNCH_SHORTCUT".equals(tapAction)) {
                gestureStore.putString("tap_shortcut_name_" + itemInfo.id, tapShortcutName);
                gestureStore.putString("tap_shortcut_intent_" + itemInfo.id, tapShortcutIntent);
            }
            
            gestureStore.putString("swipe_up_" + itemInfo.id, swipeUpAction);
            
            if (("LAUNCH_APP".equals(swipeUpAction)) && swipeUpAppChanged) {
                gestureStore.putString("swipe_up_component_" + itemInfo.id, swipeUpComponent);
                gestureStore.putString("swipe_up_app_" + itemInfo.id, swipeUpApp);
                gestureStore.putString("swipe_up_intent_" + itemInfo.id, swipeUpIntent);
            } else if ("LAUNCH_SHORTCUT".equals(swipeUpAction)) {
                gestureStore.putString("swipe_up_shortcut_name_" + itemInfo.id, swipeUpShortcutName);
                gestureStore.putString("swipe_up_shortcut_intent_" + itemInfo.id, swipeUpShortcutIntent);
            }
            
            gestureStore.putString("swipe_down_" + itemInfo.id, swipeDownAction);
            
            if (("LAUNCH_APP".equals(swipeDownAction)) && swipeDownAppChanged) {
                gestureStore.putString("swipe_down_component_" + itemInfo.id, swipeDownComponent);
                gestureStore.putString("swipe_down_app_" + itemInfo.id, swipeDownApp);
                gestureStore.putString("swipe_down_intent_" + itemInfo.id, swipeDownIntent);
            } else if ("LAUNCH_SHORTCUT".equals(swipeDownAction)) {
                gestureStore.putString("swipe_down_shortcut_name_" + itemInfo.id, swipeDownShortcutName);
                gestureStore.putString("swipe_down_shortcut_intent_" + itemInfo.id, swipeDownShortcutIntent);
            }
        }

        // Cleared on both OK and Cancel before the activity closes.
        AppConfig.getInstance().editingItem = null;
        finish();
    }

    // The first selection of each spinner comes from the initial setup and opens no picker
    static void onActionSelected(ItemGesturesActivity activity, Spinner spinner, int position) {
        // The spinner identity selects which gesture to update, and the action is recorded on
        // every callback. Each picker key carries that gesture's prefix so its result can be
        // routed back: choosing launch app on the swipe up spinner opens the app picker with
        // swipe_up_app_ plus the item id.
        if (spinner == activity.tapActionSpinner) {
            activity.tapAction = activity.actionValues[position].toString();
            if (!activity.tapSelectionPending) {
                if ("LAUNCH_APP".equals(activity.tapAction)) {
                    activity.pickApp("tap_app_" + activity.itemInfo.id, activity.tapApp,
                            "tap_intent_" + activity.itemInfo.id, activity.tapIntent,
                            "tap_component_" + activity.itemInfo.id, activity.tapComponent);
                } else if ("LAUNCH_SHORTCUT".equals(activity.tapAction)) {
                    String nameKey = "tap_shortcut_name_" + activity.itemInfo.id;
                    activity.pickShortcut(nameKey);
                }
            }
            activity.tapSelectionPending = false;
        } else if (spinner == activity.swipeUpActionSpinner) {
            activity.swipeUpAction = activity.actionValues[position].toString();
            if (!activity.swipeUpSelectionPending) {
                if ("LAUNCH_APP".equals(activity.swipeUpAction)) {
                    activity.pickApp("swipe_up_app_" + activity.itemInfo.id, activity.swipeUpApp,
                            "swipe_up_intent_" + activity.itemInfo.id, activity.swipeUpIntent,
                            "swipe_up_component_" + activity.itemInfo.id, activity.swipeUpComponent);
                } else if ("LAUNCH_SHORTCUT".equals(activity.swipeUpAction)) {
                    String nameKey = "swipe_up_shortcut_name_" + activity.itemInfo.id;
                    activity.pickShortcut(nameKey);
                }
            }
            activity.swipeUpSelectionPending = false;
        } else if (spinner == activity.swipeDownActionSpinner) {
            activity.swipeDownAction = activity.actionValues[position].toString();
            if (!activity.swipeDownSelectionPending) {
                if ("LAUNCH_APP".equals(activity.swipeDownAction)) {
                    activity.pickApp("swipe_down_app_" + activity.itemInfo.id, activity.swipeDownApp,
                            "swipe_down_intent_" + activity.itemInfo.id, activity.swipeDownIntent,
                            "swipe_down_component_" + activity.itemInfo.id, activity.swipeDownComponent);
                } else if ("LAUNCH_SHORTCUT".equals(activity.swipeDownAction)) {
                    String nameKey = "swipe_down_shortcut_name_" + activity.itemInfo.id;
                    activity.pickShortcut(nameKey);
                }
            }
            activity.swipeDownSelectionPending = false;
        }
        // Runs on every selection, so switching a gesture away from launch app or launch shortcut
        // hides its detail label at once.
        activity.updateDetailViews();
    }
	
	/**
	 * Opens the shortcut list under request code 4. The picked entry comes back as an intent,
	 * which onActivityResult starts again under code 5; that second result carries the shortcut's
	 * name and intent.
	 */
	final void pickShortcut(String key) {
		pendingShortcutKey = key;
        // Pick a shortcut; this will eventually start config activity
        Intent pickShortcutIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pickShortcutIntent.setClassName(this, ShortcutPicker.class.getName());
        pickShortcutIntent.putExtra(Intent.EXTRA_INTENT,	new Intent(Intent.ACTION_CREATE_SHORTCUT));
        pickShortcutIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut));
        startActivityForResult(pickShortcutIntent, 4);
	}

	/**
	 * Each label shows the app name for launch app or the shortcut name for launch shortcut. With
	 * any other action, or an empty name, it becomes INVISIBLE and still keeps its space in the
	 * layout.
	 */
	final void updateDetailViews() {
        if ("LAUNCH_APP".equals(tapAction) && !TextUtils.isEmpty(tapApp)) {
            tapActionDetail.setText(tapApp);
            tapActionDetail.setVisibility(View.VISIBLE);
        } else if ("LAUNCH_SHORTCUT".equals(tapAction) && !TextUtils.isEmpty(tapShortcutName)) {
            tapActionDetail.setText(tapShortcutName);
            tapActionDetail.setVisibility(View.VISIBLE);
        } else {
            tapActionDetail.setVisibility(View.INVISIBLE);
        }

        if ("LAUNCH_APP".equals(swipeUpAction) && !TextUtils.isEmpty(swipeUpApp)) {
            swipeUpActionDetail.setText(swipeUpApp);
            swipeUpActionDetail.setVisibility(View.VISIBLE);
        } else if ("LAUNCH_SHORTCUT".equals(swipeUpAction) && !TextUtils.isEmpty(swipeUpShortcutName)) {
            swipeUpActionDetail.setText(swipeUpShortcutName);
            swipeUpActionDetail.setVisibility(View.VISIBLE);
        } else {
            swipeUpActionDetail.setVisibility(View.INVISIBLE);
        }

        if ("LAUNCH_APP".equals(swipeDownAction) && !TextUtils.isEmpty(swipeDownApp)) {
            swipeDownActionDetail.setText(swipeDownApp);
            swipeDownActionDetail.setVisibility(View.VISIBLE);
        } else if ("LAUNCH_SHORTCUT".equals(swipeDownAction) && !TextUtils.isEmpty(swipeDownShortcutName)) {
            swipeDownActionDetail.setText(swipeDownShortcutName);
            swipeDownActionDetail.setVisibility(View.VISIBLE);
        } else {
            swipeDownActionDetail.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Sends each storage key together with its current value. Under request code 1,
	 * onActivityResult routes the returned app by the EXTRA_APP_KEY it receives.
	 */
	final void pickApp(String appKey, String appId, String intentKey, String intentId, String componentKey, String componentId) {
		Intent appListIntent = new Intent(this, SelectAppActivity.class);
		
		appListIntent.putExtra(IntentExtras.EXTRA_APP_KEY, appKey);
		appListIntent.putExtra(IntentExtras.EXTRA_APP, appId);
		appListIntent.putExtra(IntentExtras.EXTRA_COMPONENT_KEY, componentKey);
		appListIntent.putExtra(IntentExtras.EXTRA_COMPONENT, componentId);
		
		appListIntent.putExtra(IntentExtras.EXTRA_INTENT_KEY, intentKey);
		appListIntent.putExtra(IntentExtras.EXTRA_INTENT, intentId);
		
		startActivityForResult(appListIntent, 1);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the app picker, 4 the shortcut list and 5 the shortcut's own
            // create step; 6 is handled the same as 5.
            if (requestCode == 1) {
                try {
                    String actionKey = data.getStringExtra(IntentExtras.EXTRA_APP_KEY);
                    String appName = data.getStringExtra(IntentExtras.EXTRA_APP);
                    String appIntent = data.getStringExtra(IntentExtras.EXTRA_INTENT);
                    String component = data.getStringExtra(IntentExtras.EXTRA_COMPONENT);

                    // A result without a key is ignored, and any exception while reading the
                    // result is caught and ignored.
                    if (!TextUtils.isEmpty(actionKey)) {
                    	
                        // Only the tap and swipe up prefixes are checked; every other key updates
                        // the swipe down fields.
                        if (actionKey.startsWith("tap_app_")) {
                            tapAppChanged = true;
                            tapComponent = component;
                            tapApp = appName;
                            tapIntent = appIntent;
                        } else if (actionKey.startsWith("swipe_up_app_")) {
                            swipeUpAppChanged = true;
                            swipeUpComponent = component;
                            swipeUpApp = appName;
                            swipeUpIntent = appIntent;
                        } else {
                            swipeDownAppChanged = true;
                            swipeDownComponent = component;
                            swipeDownApp = appName;
                            swipeDownIntent = appIntent;
                        }
                        updateDetailViews();
                    }
                } catch (Exception e) {
                }
            } else {
                if (requestCode == 4) {
                    try {
                        // The picked entry is itself an intent and is launched for result under
                        // code 5. Returning here skips super.onActivityResult for this step.
                        startActivityForResult(data, 5);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                        return;
                    } catch (SecurityException e) {
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (requestCode == 6 || requestCode == 5) {
                    // Both the intent and the name must be present; otherwise no field changes,
                    // but the labels are still refreshed.
                    Intent shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    String shortcutName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

                    if (shortcutIntent != null && shortcutName != null) {
                    	
                        if ("android.intent.action.CALL_PRIVILEGED".equals(shortcutIntent.getAction())) {
                            // A shortcut using CALL_PRIVILEGED is stored with ACTION_CALL instead.
                            shortcutIntent.setAction(Intent.ACTION_CALL);
                        }
                        if (pendingShortcutKey.startsWith("tap_shortcut_name_")) {
                            tapShortcutName = shortcutName;
                            // The intent is kept as the URI string from toUri(0), which is the
                            // form onClick later writes to the store.
                            tapShortcutIntent = shortcutIntent.toUri(0);
                        } else if (pendingShortcutKey.startsWith("swipe_up_shortcut_name_")) {
                            swipeUpShortcutName = shortcutName;
                            swipeUpShortcutIntent = shortcutIntent.toUri(0);
                        } else {
                            swipeDownShortcutName = shortcutName;
                            swipeDownShortcutIntent = shortcutIntent.toUri(0);
                        }
                    }
                    updateDetailViews();
                }
            }
        }
        // Reached for every result except the successful code 4 step, including cancelled pickers.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
