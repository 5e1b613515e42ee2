package ucux.app.circle;

import ucux.impl.ICircleListView;

/**
 * Lets a row holder ask its adapter to bind the item again, e.g. after a praise changed it.
 */
public interface OnRefreshHolderListener {
    /**
     * The adapter binds data into holder again, in place of waiting for a full list refresh.
     */
    void onRefreshHolder(CircleListAdapter.ViewHolder holder, ICircleListView data);
}
