/*
 * Maps each launcher setting to a typed getter or setter over the app's default SharedPreferences.
 * Keys come from string resources, and defaults come from string, bool or color resources or from
 * literals. Every method delegates to the PrefsBase helpers, which read or write the prefs field
 * the constructor fills in. SettingsStore.load calls most getters once, in one pass, and copies
 * the results into its public fields; the setters write back to the same keys but leave those
 * fields as they are until load runs again. Four numeric settings go through getIntSafe, which
 * parses a stored string, while the rest use getInt.
 */
package com.android.launcher3.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.launcher3.AppConfig;
import com.ixlevia.launcher.R;

import java.util.Set;
import java.util.TreeSet;

/**
 * Each getter looks up its key with context.getString on every call and evaluates its default
 * argument before the stored value is read, so resource lookups and any Integer.parseInt of a
 * default run even when a stored value exists.
 */
public class LauncherPrefs extends PrefsBase
{
	/**
	 * Points prefs at the default SharedPreferences for this context; with a null context prefs
	 * stays null, and the PrefsBase helpers then return the passed default and skip writes.
	 */
	public LauncherPrefs(Context context)
	{
            super(context);
            if (context != null)
            {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
	}

	// Home screen grid size
	public final int getDesktopRows()
	{
		// Falls back to -1 when no row count is stored, and SettingsStore.load copies that -1 into
		// desktopRows unchanged.
		return getInt(context.getString(R.string.pref_desktop_grid_rows_key),
                        -1);
	}

	/**
	 * Stores the grid as one string under its own key; it does not touch the row and column ints
	 * that getDesktopRows and getDesktopColumns read.
	 */
	public final void setDesktopGrid(String grid)
	{
		putString(context.getString(R.string.pref_desktop_grid_key), grid);
	}

	/**
	 * Writes through SharedPreferences.Editor.apply, so the in-memory value changes at once while
	 * the disk write happens in the background.
	 */
	public final void setDesktopRows(int rows)
	{
		putInt(context.getString(R.string.pref_desktop_grid_rows_key), rows);
	}

	public final int getDesktopColumns()
	{
		// Same -1 fallback as getDesktopRows, for the column count.
		return getInt(context.getString(R.string.pref_desktop_grid_columns_key),
                        -1);
	}

	public final void setDesktopColumns(int columns)
	{
		putInt(context.getString(R.string.pref_desktop_grid_columns_key),
                        columns);
	}

	public final String getDesktopWidthPadding()
	{
		// Returns the padding name as a string; SettingsStore.load treats the value "STOCK"
		// specially when deciding whether the desktop padding is custom.
		return getString(
				context.getString(R.string.pref_desktop_width_padding_key),
				context.getString(R.string.pref_desktop_width_padding_default));
	}

	public final String getDesktopHeightPadding()
	{
		return getString(
				context.getString(R.string.pref_desktop_height_padding_key),
				context.getString(R.string.pref_desktop_height_padding_default));
	}
        
        public final int getDesktopDefaultScreen()
	{
		// The resource default must be a decimal integer string: Integer.parseInt runs before the
		// lookup and throws NumberFormatException otherwise, even if a screen index is already
		// stored.
		return getInt(
				context.getString(R.string.pref_desktop_default_screen_key),
				Integer.parseInt(context.getResources().getString(
						R.string.pref_desktop_default_screen_default)));
	}

	/**
	 * Stores with putInt to match the getInt read above, so writes under this key must stay ints.
	 */
	public final void setDesktopDefaultScreen(int screen)
	{
		putInt(context.getString(R.string.pref_desktop_default_screen_key),
                        screen);
	}

	public final String getDesktopScrollEffect()
	{
		return getString(
				context.getString(R.string.pref_desktop_scroll_effect_key),
				context.getString(R.string.pref_desktop_scroll_effect_default));
	}

	public final boolean isDesktopInfiniteScroll()
	{
		// Boolean defaults like this one come from bool resources, so they can differ per resource
		// configuration.
		return getBoolean(
				context.getString(R.string.pref_desktop_infinite_scroll_key),
				context.getResources().getBoolean(
						R.bool.pref_desktop_infinite_scroll_default));
	}

	public final boolean isDesktopElasticScroll()
	{
		return getBoolean(
				context.getString(R.string.pref_desktop_elastic_scroll_key),
				context.getResources().getBoolean(
						R.bool.pref_desktop_elastic_scroll_default));
	}

	public final boolean isWallpaperScrolling()
	{
		return getBoolean(
				context.getString(R.string.pref_wallpaper_scrolling_key),
				context.getResources().getBoolean(
						R.bool.pref_wallpaper_scrolling_default));
	}

	public final boolean isShowDesktopIndicator()
	{
		// Defaults to a literal true rather than a resource; SettingsStore.load stores the
		// negation in hideDesktopIndicator, so an unset key gives hideDesktopIndicator false.
		return getBoolean(
                        context.getString(R.string.pref_show_desktop_indicator_key),
                        true);
	}

	public final boolean isShowSearchBar()
	{
		return getBoolean(context.getString(R.string.pref_show_search_bar_key),
                        context.getResources().getBoolean(R.bool.pref_show_search_bar_default));
	}

	public final boolean isShowCrosshairs()
	{
		return getBoolean(context.getString(R.string.pref_show_crosshairs_key),
                        context.getResources().getBoolean(R.bool.pref_show_crosshairs_default));
	}

	public final boolean isShowNotificationBar()
	{
		return getBoolean(
				context.getString(R.string.pref_notification_bar_key), context
						.getResources().getBoolean(
                                                R.bool.pref_notification_bar_default));
	}

	public final boolean isLockDesktop()
	{
		// Defaults to false when unset, which replaces SettingsStore's initial lockDesktop of true
		// once load runs.
		return getBoolean(context.getString(R.string.pref_lock_desktop_key),
                        false);
	}

	public final void setLockDesktop(boolean locked)
	{
		// Writes the key read by isLockDesktop; SettingsStore.lockDesktop keeps its old value
		// until load is called again.
		putBoolean(context.getString(R.string.pref_lock_desktop_key), locked);
	}

	public final Set getHiddenApps()
	{
            // A TreeSet keeps entries sorted and drops duplicates; it holds the default returned
            // when no hidden set has been stored.
            TreeSet treeset = new TreeSet();
            // Adds this launcher's own component as "package/class", for example
            // "a.b/a.b.Launcher" for package a.b and class a.b.Launcher, so the default set
            // contains exactly that one entry.
            treeset.add(AppConfig.getInstance().packageName + "/" + AppConfig.getInstance().launcherClass.getName());
            if (prefs != null)
            {
                // The default applies only when the key is absent; once any set is stored, the
                // launcher's own component is in the result only if that stored set contains it.
                return prefs.getStringSet("hidden_apps", treeset);
            }
            // Without prefs the one-entry default set is returned as is.
            return treeset;
	}

	// Portrait grid columns for application drawer
	public final int getDrawerPortraitColumns()
	{
		// Both drawer column getters parse their default from a string resource; the stored int
		// wins, and the parsed value is used only when the key is missing.
		return getInt(
				context.getString(R.string.pref_drawer_portrait_grid_columns_key),
				Integer.parseInt(context.getResources().getString(
						R.string.drawer_portrait_grid_columns_default)));
	}

	// Landscape grid columns for application drawer
	public final int getDrawerLandscapeColumns()
	{
		return getInt(
				context.getString(R.string.pref_drawer_landscape_grid_columns_key),
				Integer.parseInt(context.getResources().getString(
						R.string.drawer_landscape_grid_columns_default)));
	}

	// Width padding between columns of apps in the drawer
	public final String getDrawerWidthPadding()
	{
		return getString(
				context.getString(R.string.pref_drawer_width_padding_key),
				context.getString(R.string.pref_drawer_width_padding_default));
	}

	// Height padding between rows of apps in the drawer
	public final String getDrawerHeightPadding()
	{
		return getString(
				context.getString(R.string.pref_drawer_height_padding_key),
				context.getString(R.string.pref_drawer_height_padding_default));
	}

	// Drawer label color
	public final int getDrawerLabelColor()
	{
		// Reads the same key with the same default as getDrawerLabelTextColor, so both methods
		// return the same color.
		return getInt(
				context.getString(R.string.pref_drawer_label_color_key),
				context.getResources().getColor(R.color.quantum_panel_text_color));
	}

	// Drawer background
	public final boolean isShowDrawerBackground()
	{
		return getBoolean(
				context.getString(R.string.pref_show_drawer_background_key),
				context.getResources().getBoolean(
						R.bool.pref_show_drawer_background_default));
	}

	public final boolean isShowDrawerScrollbar()
	{
		return getBoolean(
				context.getString(R.string.pref_show_drawer_scrollbar_key),
				context.getResources().getBoolean(
						R.bool.pref_show_drawer_scrollbar_default));
	}

	public final int getDrawerOpeningAnimation()
	{
		// Read with getIntSafe: the stored value is fetched as a string and parsed, so "2" yields
		// 2, while a missing key, a non-numeric string or a value stored as an int falls back to
		// the parsed resource default.
		return getIntSafe(
				context.getString(R.string.pref_drawer_opening_animation_key),
				Integer.parseInt(context.getString(R.string.pref_drawer_opening_animation_default)));
	}

	// Drawer search bar
	public final boolean isShowDrawerSearchBar()
	{
		return getBoolean(
				context.getString(R.string.pref_show_drawer_search_bar_key),
				context.getResources().getBoolean(
						R.bool.pref_show_drawer_search_bar_default));
	}

	public final boolean isShowFavoriteApps()
	{
		return getBoolean(
				context.getString(R.string.pref_show_favorite_apps_key), context
						.getResources().getBoolean(
                                                R.bool.pref_show_favorite_apps_default));
	}

	public final boolean isEnableDock()
	{
		return getBoolean(context.getString(R.string.pref_enable_dock_key),
                        true);
	}

	// Number of pages in the dock
	public final int getDockPages()
	{
		// Dock page count is stored as an int and read with getInt, unlike the string-parsed
		// values read through getIntSafe.
		return getInt(context.getString(R.string.pref_dock_pages_key),
                        Integer.parseInt(context.getString(R.string.pref_dock_pages_default)));
	}

	// Number of icons in the dock
	public final int getDockIconsNum()
	{
		return getInt(context.getString(R.string.pref_dock_icons_num_key),
                        Integer.parseInt(context.getString(R.string.pref_dock_icons_num_default)));
	}

	// Dock background
	public final boolean isShowDockBackground()
	{
		return getBoolean(
				context.getString(R.string.pref_show_dock_bg_key), context
						.getResources().getBoolean(
                                                R.bool.pref_show_dock_bg_default));
	}

	/**
	 * Writes the key getDockIconsNum reads; SettingsStore.dockIconsNum only picks it up on the
	 * next load.
	 */
	public final void setDockIconsNum(int num)
	{
		putInt(context.getString(R.string.pref_dock_icons_num_key), num);
	}

	// Width padding between columns of apps in the dock
	public final String getDockWidthPadding()
	{
		return getString(
				context.getString(R.string.pref_dock_width_padding_key),
				context.getString(R.string.pref_dock_width_padding_default));
	}

	public final String getDockHeightPadding()
	{
		return getString(
				context.getString(R.string.pref_dock_height_padding_key),
				context.getString(R.string.pref_dock_height_padding_default));
	}

	public final boolean isDockInfiniteScroll()
	{
		// The dock scroll flags default to literal false, while the desktop versions default to
		// bool resources.
		return getBoolean(
				context.getString(R.string.pref_dock_infinite_scroll_key),
				false);
	}

	public final boolean isDockElasticScroll()
	{
		return getBoolean(
				context.getString(R.string.pref_dock_elastic_scroll_key), false);
	}

	public final int getFolderPreviewStyle()
	{
		// Same string-then-parse rule as getDrawerOpeningAnimation; a malformed stored value
		// quietly yields the resource default.
		return getIntSafe(
				context.getString(R.string.pref_folder_preview_style_key),
				Integer.parseInt(context.getString(R.string.pref_folder_preview_style_default)));
	}

	public final int getFolderPreviewBackground()
	{
		// Parsed from a stored string like the preview style above, with its own default resource.
		return getIntSafe(
				context.getString(R.string.pref_folder_preview_background_key),
				Integer.parseInt(context.getString(R.string.pref_folder_preview_background_default)));
	}

	public final String getIconPackPkg()
	{
		// Uses the literal key "iconpack_pkg" instead of a string resource, so this key does not
		// vary with the resources.
		return getString("iconpack_pkg",
                        context.getString(R.string.pref_theme_icon_pack_default));
	}
        
        public final String getIconPackName()
	{
		// The default name depends on AppConfig.hasDefaultIconPack: the application name when it
		// is set, otherwise the system string resource.
		return getString("iconpack_name", AppConfig.getInstance().hasDefaultIconPack ? context
				.getString(R.string.application_name) : context.getResources()
                                .getString(R.string.system));
	}

	// Option to show colorful iconback
	public final boolean isUseColorfulIconBack()
	{
		return getBoolean(context.getString(R.string.pref_use_colorful_iconback_key),
                        context.getResources().getBoolean(R.bool.pref_use_colorful_iconback_default));
	}

	public final String getScrollSpeed()
	{
		// Falls back to the literal "LAUNCHER", the same value SettingsStore.scrollSpeed starts
		// with.
		return getString(context.getString(R.string.pref_scroll_speed_key),
                        "LAUNCHER");
	}

	public final boolean isEnableRotation()
	{
		return getBoolean(context.getString(R.string.pref_enable_rotation_key),
                        context.getResources().getBoolean(R.bool.pref_enable_rotation_default));
	}

	public final int getScreenOrientation()
	{
		// Read through getIntSafe like the other string-stored numbers; the resource default must
		// still parse as an int, or parseInt throws before the read.
		return getIntSafe(
				context.getString(R.string.pref_screen_orientation_key),
				Integer.parseInt(context.getString(R.string.pref_screen_orientation_default)));
	}

	public final boolean isEnableQuickActions()
	{
		return getBoolean(
				context.getString(R.string.pref_enable_quick_actions_key),
				true);
	}

	public final boolean isEnableUnreadCounts()
	{
		// Defaults to false when unset, so after load SettingsStore.enableUnreadCounts is false
		// even though that field starts as true.
		return getBoolean(
				context.getString(R.string.pref_enable_unread_counts_key),
				false);
	}

	public final int getBadgeBgColor()
	{
		// Badge color defaults come from color resources as packed ARGB ints, and the stored value
		// is read with getInt.
		return getInt(context.getString(R.string.pref_badge_bg_color_key),
                        context.getResources().getColor(R.color.pref_badge_bg_color_default));
	}

	public final int getBadgeTextColor()
	{
		return getInt(context.getString(R.string.pref_badge_text_color_key),
                        context.getResources().getColor(R.color.pref_badge_text_color_default));
	}

	public final int getBadgeRingColor()
	{
		return getInt(context.getString(R.string.pref_badge_ring_color_key),
                        context.getResources().getColor(R.color.pref_badge_ring_color_default));
	}

	public final String getNotificationApps()
	{
		// Returns an empty string rather than null when nothing is stored.
		return getString(
				context.getString(R.string.pref_notification_apps), "");
	}

	public final void setNotificationApps(String filenames)
	{
		// Overwrites the whole stored string under the same key getNotificationApps reads.
		putString(context.getString(R.string.pref_notification_apps), filenames);
	}

	public final String getHomeButtonAction()
	{
		return getString(
				context.getString(R.string.pref_home_button_action_key),
				context.getString(R.string.pref_home_button_action_default));
	}

	public final boolean isHomeButtonToDefault()
	{
		// Defaults to a literal true when unset.
		return getBoolean(
				context.getString(R.string.pref_home_button_to_default_key),
				true);
	}

	// Actions
	public final String getMenuButtonAction()
	{
		return getString(
				context.getString(R.string.pref_menu_button_action_key),
				context.getString(R.string.pref_menu_button_action_default));
	}

	public final String getLongpressMenuButtonAction()
	{
		return getString(
				context.getString(R.string.pref_longpress_menu_button_action_key),
				context.getString(R.string.pref_longpress_menu_button_action_default));
	}

	public final String getPinchInAction()
	{
		return getString(
				context.getString(R.string.pref_pinch_in_key),
				context.getString(R.string.pref_pinch_in_default));
	}

	public final String getPinchOutAction()
	{
		return getString(
				context.getString(R.string.pref_pinch_out_key),
				context.getString(R.string.pref_pinch_out_default));
	}

	public final String getSwipeUpAction()
	{
		return getString(
				context.getString(R.string.pref_swipe_up_key),
				context.getString(R.string.pref_swipe_up_default));
	}

	public final String getSwipeDownAction()
	{
		return getString(
				context.getString(R.string.pref_swipe_down_key),
				context.getString(R.string.pref_swipe_down_default));
	}

	public final String getSwipeUpTwoFingersAction()
	{
		return getString(
				context.getString(R.string.pref_swipe_up_two_fingers_key),
				context.getString(R.string.pref_swipe_up_two_fingers_default));
	}

	public final String getSwipeDownTwoFingersAction()
	{
		return getString(
				context.getString(R.string.pref_swipe_down_two_fingers_key),
				context.getString(R.string.pref_swipe_down_two_fingers_default));
	}

	public final String getDoubleTapAction()
	{
		return getString(
				context.getString(R.string.pref_double_tap_key),
				context.getString(R.string.pref_double_tap_default));
	}

	public final boolean isOkGoogleHotword()
	{
		return getBoolean(
				context.getString(R.string.pref_ok_google_hotword_key),
				false);
	}

	public final boolean isKeepInMemory()
	{
		return getBoolean(
				context.getString(R.string.pref_keep_in_memory_key),
				false);
	}

	public final boolean isWidgetsOverlapping()
	{
		return getBoolean(
				context.getString(R.string.pref_widgets_overlapping_key),
				false);
	}

	// Icons and Labels
	public final int getIconSize()
	{
		// Takes its default from the shared icon scale resource, the same one the desktop, drawer
		// and folder icon scales use.
		return getInt(
				context.getString(R.string.pref_icon_size_key),
				Integer.parseInt(context.getString(R.string.pref_icon_scale_default)));
	}

	public final int getIconLabelSize()
	{
		// Only one label size is stored; SettingsStore.load copies this value into the desktop,
		// drawer, dock and folder label size fields.
		return getInt(
				context.getString(R.string.pref_icon_label_size_key),
				Integer.parseInt(context.getString(R.string.pref_icon_label_size_default)));
	}

	public final String getIconLabelFont()
	{
            // Likewise a single font name, shared by all four icon areas after load.
            return getString(context.getString(R.string.pref_icon_label_font_key),
                            context.getString(R.string.pref_icon_label_font_default));
	}

	// Desktop Icons and Labels
	public final int getDesktopIconScale()
	{
		// Uses the same default resource as getIconSize, so with nothing stored both report the
		// same scale.
		return getInt(context.getString(R.string.pref_desktop_icon_scale_key),
                        Integer.parseInt(context.getString(R.string.pref_icon_scale_default)));
	}

	public final boolean isDesktopIconLabel()
	{
		return getBoolean(
				context.getString(R.string.pref_desktop_icon_label_key),
				context.getResources().getBoolean(
						R.bool.pref_desktop_icon_label_default));
	}

	public final int getDesktopLabelColor()
	{
		return getInt(
				context.getString(R.string.pref_desktop_label_color_key),
				context.getResources().getColor(R.color.workspace_icon_text_color));
	}

	public final boolean isDesktopLabelShadow()
	{
		return getBoolean(
				context.getString(R.string.pref_desktop_label_shadow_key),
				context.getResources().getBoolean(
						R.bool.pref_desktop_label_shadow_default));
	}

	public final boolean isDesktopLabelInSingleLine()
	{
		return getBoolean(
				context.getString(R.string.pref_desktop_label_in_single_line_key),
				context.getResources().getBoolean(
						R.bool.pref_desktop_label_in_single_line_default));
	}

	// Drawer Icons and Labels
	public final int getDrawerIconScale()
	{
		return getInt(
				context.getString(R.string.pref_drawer_icon_scale_key),
				Integer.parseInt(context.getString(R.string.pref_icon_scale_default)));
	}

	public final boolean isDrawerIconLabel()
	{
		return getBoolean(
				context.getString(R.string.pref_drawer_icon_label_key),
				context.getResources().getBoolean(
						R.bool.pref_drawer_icon_label_default));
	}

	public final int getDrawerLabelTextColor()
	{
		// Reads the same key and default as getDrawerLabelColor; SettingsStore.load calls both and
		// assigns drawerLabelColor from each.
		return getInt(context.getString(R.string.pref_drawer_label_color_key),
                        context.getResources().getColor(R.color.quantum_panel_text_color));
	}

	public final boolean isDrawerLabelShadow()
	{
		return getBoolean(
				context.getString(R.string.pref_drawer_label_shadow_key),
				context.getResources().getBoolean(
						R.bool.pref_drawer_label_shadow_default));
	}

	public final boolean isDrawerLabelInSingleLine()
	{
		return getBoolean(
				context.getString(R.string.pref_drawer_label_in_single_line_key),
				context.getResources().getBoolean(
						R.bool.pref_drawer_label_in_single_line_default));
	}

	// Dock Icons and Labels
	public final int getDockIconScale()
	{
		// Unlike the other icon scales, the dock scale falls back to -1 rather than a resource
		// default, so an unset key turns SettingsStore.dockIconScale's initial 100 into -1.
		return getInt(context.getString(R.string.pref_dock_icon_scale_key), -1);
	}

	public final void setDockIconScale(int percent)
	{
		// Writes the percent under the key getDockIconScale reads; any int is accepted, including
		// -1.
		putInt(context.getString(R.string.pref_dock_icon_scale_key), percent);
	}

	public final boolean isDockIconLabel()
	{
		return getBoolean(context.getString(R.string.pref_dock_icon_label_key),
                        context.getResources().getBoolean(
                                        R.bool.pref_dock_icon_label_default));
	}

	public final int getDockLabelColor()
	{
		return getInt(context.getString(R.string.pref_dock_label_color_key),
                        context.getResources().getColor(R.color.workspace_icon_text_color));
	}

	public final boolean isDockLabelShadow()
	{
		return getBoolean(
				context.getString(R.string.pref_dock_label_shadow_key),
				context.getResources().getBoolean(
						R.bool.pref_dock_label_shadow_default));
	}

	public final boolean isDockLabelInSingleLine()
	{
		return getBoolean(
				context.getString(R.string.pref_dock_label_in_single_line_key),
				context.getResources().getBoolean(
						R.bool.pref_dock_label_in_single_line_default));
	}

	// Folder Icons and Labels
	public final int getFolderIconScale()
	{
		// Folder icon scale shares the icon scale default resource with the desktop and drawer
		// scales.
		return getInt(
				context.getString(R.string.pref_folder_icon_scale_key),
				Integer.parseInt(context.getString(R.string.pref_icon_scale_default)));
	}

	public final boolean isFolderIconLabel()
	{
		return getBoolean(
				context.getString(R.string.pref_folder_icon_label_key),
				context.getResources().getBoolean(
                                                R.bool.pref_folder_icon_label_default));
	}

	public final int getFolderLabelColor()
	{
		return getInt(context.getString(R.string.pref_folder_label_color_key),
                        context.getResources().getColor(R.color.quantum_panel_text_color));
	}

	public final boolean isFolderLabelShadow()
	{
		return getBoolean(
				context.getString(R.string.pref_folder_label_shadow_key),
				context.getResources().getBoolean(
						R.bool.pref_folder_label_shadow_default));
	}

	public final boolean isFolderLabelInSingleLine()
	{
		return getBoolean(
				context.getString(R.string.pref_folder_label_in_single_line_key),
				context.getResources().getBoolean(
						R.bool.pref_folder_label_in_single_line_default));
	}
}
