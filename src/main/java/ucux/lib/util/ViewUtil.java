package ucux.lib.util;

import android.support.v7.widget.RecyclerView;

public class ViewUtil {

	/**
	 * Lets a RecyclerView inside a scrolling parent scroll with the parent instead of on its own.
	 */
	public static void fixNestedScroll(RecyclerView recyclerView) {
		// This affects only this view, and nothing here turns it back on.
		recyclerView.setNestedScrollingEnabled(false);
	}
}
