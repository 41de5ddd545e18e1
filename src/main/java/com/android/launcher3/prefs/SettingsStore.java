/*
 * Holds one process-wide snapshot of the launcher settings as public fields that other code reads
 * directly. getInstance creates the single SettingsStore on first use, and load(context) must run
 * before the fields reflect stored preferences; until then each field keeps its initializer and
 * prefs is null. load builds a LauncherPrefs over the default SharedPreferences and stamps an
 * install time on first run. It then copies each setting in one pass and derives a few flags from
 * them. Writes through the LauncherPrefs setters do not change these fields until load runs again.
 */
package com.android.launcher3.prefs;

import android.content.Context;
import android.graphics.Color;

import com.android.launcher3.AppConfig;

import java.util.Set;

public final class SettingsStore
{
    /**
     * Lazily created by getInstance and never reset, so every caller shares the same fields.
     */
    private static SettingsStore instance = null;

    /**
     * Null until load runs; each load replaces it with a new LauncherPrefs built from the given
     * context.
     */
    public LauncherPrefs prefs;

    /**
     * Milliseconds since the epoch: taken from System.currentTimeMillis on the first load and read
     * back from "install_date" afterwards.
     */
    private long installDate;

    public int defaultScreen = 1;

    /**
     * Set by load to true only when neither the width nor the height padding is "STOCK".
     */
    public boolean desktopPaddingCustom = false;

    public String desktopWidthPadding = "MEDIUM";
    public String desktopHeightPadding = "NONE";
    /**
     * Copied from getDesktopRows and getDesktopColumns, so both are -1 when no grid size has been
     * stored.
     */
    public int desktopRows;
    public int desktopColumns;
    public boolean desktopInfiniteScroll = true;
    public boolean desktopElasticScroll = false;

    public String desktopScrollEffect = "NONE";
    public boolean wallpaperScrolling = true;

    /**
     * Taken from AppConfig.gridSize on each load rather than from preferences.
     */
    public int gridSizeFromApp = 2;

    /**
     * Holds the inverse of the show-indicator preference.
     */
    public boolean hideDesktopIndicator = false;
    public boolean showSearchBar = true;
    public boolean showCrosshairs = true;
    public boolean showNotificationBar = true;

    public boolean hasCustomDock = false;
    /**
     * Starts as true, but load replaces it with isLockDesktop, which defaults to false.
     */
    public boolean lockDesktop = true;

    public boolean hasCustomDrawer = false;
    public int drawerPortraitColumns = 4;
    public int drawerLandscapeColumns = 7;

    public boolean drawerPaddingCustom = false;
    public String drawerWidthPadding = "NONE";
    public String drawerHeightPadding = "NONE";

    public boolean showDrawerBackground = true;
    public boolean showDrawerScrollbar = true;

    public int drawerOpeningAnimation = 3;

    public boolean useLegacyDock = false;
    private int rowsFallback = 2;

    public boolean showDrawerSearchBar = true;
    public boolean showFavoriteApps = true;

    public boolean enableDock = true;
    public int dockPages = 1;
    public int dockIconsNum;

    public boolean dockPaddingCustom = false;
    public String dockWidthPadding = "NONE";
    public String dockHeightPadding = "MEDIUM";
    public boolean dockInfiniteScroll = false;
    public boolean dockElasticScroll = false;

    public int folderPreviewStyle;
    public int folderPreviewBackground;

    public String iconPackPkg;
    public boolean useColorfulIconBack = true;
    /**
     * Replaced on load by the "iconpack_type" preference, whose literal default is "default", not
     * this initial "apex_theme".
     */
    public String iconPackType = "apex_theme";

    public boolean enableRotation = true;
    public int screenOrientation;

    public boolean enableQuickActions = true;

    public boolean enableUnreadCounts = true;
    public int badgeBgColor = Color.RED;
    public int badgeTextColor = Color.WHITE;
    public int badgeRingColor = Color.WHITE;

    public String homeButtonAction;
    public boolean homeButtonToDefault;

    public String longpressMenuButtonAction;
    public String pinchInAction =  "EDIT_MODE";
    public String pinchOutAction =  "RECENT_APPS";
    public String swipeUpAction = "APP_DRAWER";
    public String swipeDownAction = "SHOW_NOTIFICATIONS";
    public String swipeUpTwoFingersAction = "LAUNCHER_SETTINGS";
    public String swipeDownTwoFingersAction = "SHOW_QUICK_SETTINGS";
    public String doubleTapAction = "SEARCH";

    public boolean okGoogleHotword = false;

    /**
     * Like enableUnreadCounts, this starts true, but load sets it from isKeepInMemory, whose
     * default is false.
     */
    public boolean keepInMemory = true;
    public boolean widgetsOverlapping = false;

    /**
     * Raw Set from getHiddenApps; with no stored value it holds only this launcher's own
     * package/class entry.
     */
    public Set hiddenApps;

    public boolean iconLabelEnabled = true;
    public int iconSize = 100;
    
    public int desktopIconScale = 100;
    public boolean desktopIconLabel = true;
    public int desktopLabelColor = Color.rgb(255, 255, 255); // white
    public boolean desktopLabelShadow = true;
    public boolean desktopLabelInSingleLine = true;
    public int desktopIconLabelSize = 100;
    public String desktopIconLabelFont = "CONDENSED";

    public int drawerIconScale = 100;
    public boolean drawerIconLabel = true;
    public int drawerLabelColor = Color.rgb(102, 102, 102); // soft grey
    public boolean drawerLabelShadow = false;
    public boolean drawerLabelInSingleLine = true;
    public int drawerIconLabelSize = 100;
    public String drawerIconLabelFont = "CONDENSED";

    /**
     * Overwritten on load by getDockIconScale, which gives -1 when no dock scale is stored.
     */
    public int dockIconScale = 100;
    public boolean dockIconLabel = false;
    public int dockLabelColor = Color.rgb(255, 255, 255); // white
    public boolean dockLabelShadow = true;
    public boolean dockLabelInSingleLine = true;
    public int dockIconLabelSize = 100;
    public String dockIconLabelFont = "CONDENSED";

    public int folderIconScale = 100;
    public boolean folderIconLabel = true;
    public int folderLabelColor = Color.rgb(102, 102, 102); // soft grey
    public boolean folderLabelShadow = false;
    public boolean folderLabelInSingleLine = true;
    public int folderIconLabelSize = 100;
    public String folderIconLabelFont = "MEDIUM";

    public String scrollSpeed = "LAUNCHER";

    private SettingsStore()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SettingsStore getInstance()
	{
		if (SettingsStore.instance == null)
		{
			SettingsStore.instance = new SettingsStore();
		}
		return SettingsStore.instance;
	}

	/**
	 * Reads every setting in a fixed order into the fields; the context supplies both the
	 * SharedPreferences and the resources used for keys and defaults, so a null context makes the
	 * first resource lookup throw NullPointerException.
	 */
	public final void load(Context context)
	{
		// A new LauncherPrefs is built on each call, so a later load can pass a different context.
		prefs = new LauncherPrefs(context);
		// A stored 0 and an absent key look the same here: both leave installDate at 0 and trigger
		// a fresh stamp.
		installDate = prefs.getLong("install_date", 0);
		if (installDate == 0)
		{
			// Example: the first load reads 0, stamps the current time and saves it; every later
			// load reads that saved time back and skips this branch.
			installDate = System.currentTimeMillis();
			prefs.putLong("install_date", installDate);
		}
		// Home screen grids
		desktopRows = prefs.getDesktopRows();
		desktopColumns = prefs.getDesktopColumns();
		desktopWidthPadding = prefs.getDesktopWidthPadding();
		desktopHeightPadding = prefs.getDesktopHeightPadding();
		// Example: width "MEDIUM" and height "STOCK" gives false; only when both differ from
		// "STOCK" does it become true. The drawer and dock flags below use the same rule.
		desktopPaddingCustom = !"STOCK".equals(desktopWidthPadding)
				&& !"STOCK".equals(desktopHeightPadding);
		defaultScreen = prefs.getDesktopDefaultScreen();
		desktopInfiniteScroll = prefs.isDesktopInfiniteScroll();
		desktopElasticScroll = prefs.isDesktopElasticScroll();
		desktopScrollEffect = prefs.getDesktopScrollEffect();
		wallpaperScrolling = prefs.isWallpaperScrolling();
		showSearchBar = prefs.isShowSearchBar();
		showCrosshairs = prefs.isShowCrosshairs();
		lockDesktop = prefs.isLockDesktop();
		showNotificationBar = prefs.isShowNotificationBar();
		gridSizeFromApp = AppConfig.getInstance().gridSize;

		// With the indicator preference unset, its default of true makes this false.
		hideDesktopIndicator = !prefs.isShowDesktopIndicator();

		// Hidden apps
		hiddenApps = prefs.getHiddenApps();

		// Application drawer
		drawerPortraitColumns = prefs.getDrawerPortraitColumns();
		drawerLandscapeColumns = prefs.getDrawerLandscapeColumns();
		drawerWidthPadding = prefs.getDrawerWidthPadding();
		drawerHeightPadding = prefs.getDrawerHeightPadding();
		drawerPaddingCustom = !"STOCK".equals(drawerWidthPadding)
				&& !"STOCK".equals(drawerHeightPadding);
		drawerLabelColor = prefs.getDrawerLabelColor();
		showDrawerBackground = prefs.isShowDrawerBackground();
		showDrawerScrollbar = prefs.isShowDrawerScrollbar();
		drawerOpeningAnimation = prefs.getDrawerOpeningAnimation();
		showDrawerSearchBar = prefs.isShowDrawerSearchBar();
		showFavoriteApps = prefs.isShowFavoriteApps();

		// Dock
		enableDock = prefs.isEnableDock();
		dockPages = prefs.getDockPages();
		dockIconsNum = prefs.getDockIconsNum();
		dockWidthPadding = prefs.getDockWidthPadding();
		dockHeightPadding = prefs.getDockHeightPadding();
		dockPaddingCustom = !"STOCK".equals(dockWidthPadding)
				&& !"STOCK".equals(dockHeightPadding);
		prefs.isShowDockBackground();
		dockInfiniteScroll = prefs.isDockInfiniteScroll();
		dockElasticScroll = prefs.isDockElasticScroll();

		// Folder
		folderPreviewStyle = prefs.getFolderPreviewStyle();
		folderPreviewBackground = prefs.getFolderPreviewBackground();

		// Theme
		iconPackType = prefs.getString("iconpack_type", "default");
		iconPackPkg = prefs.getIconPackPkg();
		useColorfulIconBack = prefs
				.isUseColorfulIconBack();

		// Scroller
		scrollSpeed = prefs.getScrollSpeed();

		// Misc Settings
		enableRotation = prefs.isEnableRotation();
		// A string-stored value parsed by getIntSafe, so a malformed entry yields the resource
		// default instead of making load throw.
		screenOrientation = prefs.getScreenOrientation();
		enableQuickActions = prefs.isEnableQuickActions();

		// Badges
		enableUnreadCounts = prefs
				.isEnableUnreadCounts();
		badgeBgColor = prefs.getBadgeBgColor();
		badgeTextColor = prefs.getBadgeTextColor();
		badgeRingColor = prefs.getBadgeRingColor();

		// Actions
		homeButtonAction = prefs.getHomeButtonAction();
		homeButtonToDefault = prefs
				.isHomeButtonToDefault();
		prefs.getMenuButtonAction();
		longpressMenuButtonAction = prefs.getLongpressMenuButtonAction();
		pinchInAction = prefs.getPinchInAction();
		pinchOutAction = prefs.getPinchOutAction();
		swipeUpAction = prefs.getSwipeUpAction();
		swipeDownAction = prefs
				.getSwipeDownAction();
		swipeUpTwoFingersAction = prefs.getSwipeUpTwoFingersAction();
		swipeDownTwoFingersAction = prefs.getSwipeDownTwoFingersAction();
		doubleTapAction = prefs
				.getDoubleTapAction();

		okGoogleHotword = prefs
				.isOkGoogleHotword();

		keepInMemory = prefs.isKeepInMemory();
		widgetsOverlapping = prefs.isWidgetsOverlapping();

		// Icons and Labels
		iconSize = prefs.getIconSize();
		// Read once and fanned out below to the desktop, drawer, dock and folder label size
		// fields; the font on the next line is shared the same way, so those per-area fields start
		// out equal.
		int iconLabelSize = prefs.getIconLabelSize();
		String iconLabelFont = prefs
				.getIconLabelFont();

		// Desktop Icons and Labels
		desktopIconScale = prefs.getDesktopIconScale();
		desktopIconLabel = prefs.isDesktopIconLabel();
		desktopLabelColor = prefs.getDesktopLabelColor();
		desktopLabelShadow = prefs
				.isDesktopLabelShadow();

		desktopLabelInSingleLine = prefs.isDesktopLabelInSingleLine();

		desktopIconLabelSize = iconLabelSize;

		desktopIconLabelFont = iconLabelFont;

		// Drawer Icons and Labels
		drawerIconScale = prefs.getDrawerIconScale();
		drawerIconLabel = prefs.isDrawerIconLabel();

		// Overwrites the drawerLabelColor set earlier from getDrawerLabelColor; both read the same
		// key and default, so the value does not change.
		drawerLabelColor = prefs.getDrawerLabelTextColor();
		drawerLabelShadow = prefs
				.isDrawerLabelShadow();

		drawerLabelInSingleLine = prefs
				.isDrawerLabelInSingleLine();

		drawerIconLabelSize = iconLabelSize;

		drawerIconLabelFont = iconLabelFont;

		// Dock Icons and Labels
		dockIconScale = prefs.getDockIconScale();

		dockIconLabel = prefs.isDockIconLabel();

		dockLabelColor = prefs.getDockLabelColor();

		dockLabelShadow = prefs.isDockLabelShadow();

		dockLabelInSingleLine = prefs
				.isDockLabelInSingleLine();

		dockIconLabelSize = iconLabelSize;

		dockIconLabelFont = iconLabelFont;

		// Folder Icons and Labels
		folderIconScale = prefs.getFolderIconScale();

		folderIconLabel = prefs
				.isFolderIconLabel();

		folderLabelColor = prefs.getFolderLabelColor();

		folderLabelShadow = prefs.isFolderLabelShadow();

		folderLabelInSingleLine = prefs
				.isFolderLabelInSingleLine();

		folderIconLabelSize = iconLabelSize;

		folderIconLabelFont = iconLabelFont;
	}
}
