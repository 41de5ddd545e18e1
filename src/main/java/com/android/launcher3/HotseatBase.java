/*
 * Hosts the dock as a paged view of CellLayout pages, where each page answers for a range of 100
 * container ids. rebuildLayouts sizes the grid from the device profile, creates one page per
 * configured dock page and fills pageOffsets. The default page starts at 0, pages to its right at
 * 100 and 200, and pages to its left at 1000 and then 1100. getLayoutOffset and findLayoutByValue
 * convert between a page and those ids, and handleTouchEvent uses the swipe angle to decide
 * whether a page scroll may begin.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.prefs.SettingsStore;

public class HotseatBase extends PagedView {
	/**
	 * First container id of each page, indexed like the child pages; set only by rebuildLayouts.
	 */
	private int[] pageOffsets;

	public HotseatBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * In landscape the index is mirrored against the current layout's row count; in portrait it
	 * passes through unchanged.
	 */
	int mirrorIndex(int cellX, int cellY) {
		// Example: in landscape with 5 rows, cellY 1 gives 5 - 1 - 1 = 3. The row count comes from
		// the current page, and rebuildLayouts gives every page the same grid size.
		return ((LauncherActivity) getContext()).getProfileConfig().isLandscape() ? getCurrentLayout().getCountY() - cellY - 1 : cellX;
	}

    @Override
	protected final void handleTouchEvent(MotionEvent ev) {
	    float xDiff = ev.getX() - downMotionX;
        float yDiff = ev.getY() - downMotionY;
        float xMove = Math.abs(xDiff);
        float yMove = Math.abs(yDiff);
        
        // A drag with no horizontal movement at all never reaches the scroll logic.
        if (Float.compare(xMove, 0f) != 0) {
	        float angle = (float) Math.atan(yMove / xMove);
	        
	        // mostly vertical moves never start a page scroll
	        if (angle > (float) (Math.PI / 3)) {
	            return;
	        }
	        
	        // diagonal moves need a larger threshold the steeper they are
	        if (angle > (float) (Math.PI / 6)) {
	        	// Between 30 and 60 degrees, the factor passed to determineScrollingStart grows
	        	// from 1 to 5 with the square root of how far past 30 degrees the angle is. At 45
	        	// degrees it is 1 + 4 * sqrt(0.5), about 3.83.
	        	super.determineScrollingStart(ev, 1 + 4f * (float) Math.sqrt((angle - (float) (Math.PI / 6)) / (float) (Math.PI / 6)));
	        } else {
	        	// Below 30 degrees the ordinary paged-view handling applies.
	        	super.handleTouchEvent(ev);
	        }
        }
    }

	public final void clearLayouts() {
		// Only each page's children are removed; the pages stay, and removeAllViewsInLayout does
		// not request a new layout.
		int count = getChildCount();
		
		for (int index = 0; index < count; index++) {
            ((CellLayout) getChildAt(index)).removeAllViewsInLayout();
        }

        ((LauncherActivity) getContext()).setAllAppsButton(this);
    }

	public final int getLayoutOffset(CellLayout layout, int columnX, int columnY) {
		int layoutIndex = indexOfChild(layout);
		// A layout that is not a child of this view yields 0.
		if ((layoutIndex >= 0) && (layoutIndex < getChildCount())) {
			// Example: in a three-page dock the last page starts at 100, so portrait cell 3 on it
			// gives id 103.
			return pageOffsets[layoutIndex] + mirrorIndex(columnX, columnY);
		}
		return 0;
	}
	
	CellLayout getCurrentLayout() {
		// With no page change pending, the current page is used.
		int currentLayoutIndex = nextPage != INVALID_PAGE ? nextPage : currentPage;
		return (CellLayout) getChildAt(currentLayoutIndex);
	}

	final CellLayout findLayoutByValue(long containerId) {
		int index = 0;
		boolean found = false;
		// A page matches when the id lies in [offset, offset + 100). With three pages, id 1003
		// finds page 0 and id 105 finds page 2; if no page matches, null is returned.
		while (index < getChildCount()) {
			if ((containerId >= this.pageOffsets[index]) && (containerId < this.pageOffsets[index] + 100)) {
				found = true;
				break;
			}
			index++;
		}
		return found ? (CellLayout) getChildAt(index) : null;
	}

	public final boolean containsView(View v) {
		int count = getChildCount();
		for (int i=0;i<count;i++) {
			if (getChildAt(i) == v)
				return true;
		}
		return false;
	}

	public final void rebuildLayouts() {
		DeviceProfile deviceProfile = ProfileManager.getInstance().getDeviceProfile();
		ProfileConfig profileConfig = ((LauncherActivity) getContext()).getProfileConfig();
		int numberPages = SettingsStore.getInstance().dockPages;
		int defaultPageIndex = 0;
		
		// In landscape the dock is one column with one cell per hotseat icon; in portrait it is
		// one row.
		if (profileConfig.isLandscape()) {
			cellCountX = 1;
			cellCountY = (int) deviceProfile.numHotseatIcons;
		} else {
			cellCountX = (int) deviceProfile.numHotseatIcons;
			cellCountY = 1;
		}

		firstLayout = true;
		// Old pages are dropped before new ones are added, so page indexes always match the fresh
		// pageOffsets.
		removeAllViews();
		
		// create the layout to match the special container id
		switch (numberPages) {
		    case 1: {
		        pageOffsets = new int[1];
		        pageOffsets[0] = 0;
		        defaultPageIndex = 0;
		        break;
		    }
		    case 2: {
		        pageOffsets = new int[2];
		        pageOffsets[0] = 0;
		        pageOffsets[1] = 100;
		        defaultPageIndex = 0;
		        break;
		    }
		    case 3: {
			    pageOffsets = new int[3];
				pageOffsets[0] = 1000;
				pageOffsets[1] = 0;
				pageOffsets[2] = 100;
				defaultPageIndex = 1;
				break;
		    }
		    case 4: {
			    pageOffsets = new int[4];
				pageOffsets[0] = 1000;
				pageOffsets[1] = 0;
				pageOffsets[2] = 100;
				pageOffsets[3] = 200;
				defaultPageIndex = 1;
				break;
		    }
		    case 5: {
		        pageOffsets = new int[5];
                pageOffsets[0] = 1100;
                pageOffsets[1] = 1000;
                pageOffsets[2] = 0;
                pageOffsets[3] = 100;
                pageOffsets[4] = 200;
                defaultPageIndex = 2;
		        break;
		    }
	    }

	    // one cell layout per dock page
		LayoutParams cellLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i=0;i<numberPages;i++) {
			CellLayout cellLayout = new CellLayout(getContext());
			cellLayout.setLayoutParams(cellLayoutParams);
			cellLayout.setContainerType(1);
	        WorkspacePadding padding = profileConfig.profile.hotseatPadding;
	        // Custom dock padding applies the profile's hotseat padding on all four sides;
	        // otherwise only left and right get twice the edge margin.
	        if (SettingsStore.getInstance().dockPaddingCustom) {
	            cellLayout.setPadding(padding.horizontal, padding.vertical, padding.horizontal, padding.vertical);
	        } else {
	            cellLayout.setPadding(profileConfig.edgeMargin * 2, 0, profileConfig.edgeMargin * 2, 0);
	        }
			cellLayout.setGridSize(cellCountX, cellCountY);
			addView(cellLayout);
		}
		infiniteScroll = SettingsStore.getInstance().dockInfiniteScroll;
		// defaultPage is set before setCurrentPage, so the page shown and focused is the one at
		// offset 0.
		defaultPage = defaultPageIndex;
		setElasticScroll(SettingsStore.getInstance().dockElasticScroll);
		setCurrentPage(defaultPageIndex);
		getChildAt(defaultPageIndex).requestFocus();
	}

    @Override
	protected final void getLastChildBounds(int bounds[]) {
        // Reads the last page's top and bottom into bounds[0] and bounds[1], so there must be at
        // least one page and bounds must hold two values.
        View child = getChildAt(getChildCount() - 1);
        bounds[0] = child.getTop();
        bounds[1] = child.getBottom();
    }
}
