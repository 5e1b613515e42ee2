// Stand-in for the unserved refreshswip library's SwipeMenuCreator: supplies the swipe menu for each row of a SwipeMenuListView.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;

public interface SwipeMenuCreator {

    /** The menu shown when the row at this adapter position is swiped open. */
    SwipeMenu getSwipeMenu(Context context, int position);

    int getMenuViewTypeCount();

    int getMenuItemViewType(int position);
}
