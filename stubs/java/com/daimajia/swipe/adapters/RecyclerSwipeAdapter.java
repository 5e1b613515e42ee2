// Stand-in for the unserved AndroidSwipeLayout library's RecyclerSwipeAdapter: a RecyclerView adapter that remembers which rows' SwipeLayouts are open.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Subclasses call bindView from onBindViewHolder. */
    protected final ItemManager mItemManger = new ItemManager();

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mMode = mode;
    }

    public boolean isOpen(int position) {
        return mItemManger.mOpenPositions.contains(position);
    }

    public void closeItem(int position) {
        mItemManger.mOpenPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : mItemManger.mShownLayouts.entrySet()) {
            if (entry.getValue() == position)
                entry.getKey().close(true);
        }
    }

    /** Tracks the open positions and the layouts currently bound to positions. */
    public class ItemManager implements SwipeLayout.SwipeListener {

        private Attributes.Mode mMode = Attributes.Mode.Multiple;
        private final Set<Integer> mOpenPositions = new HashSet<>();
        private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();

        /** Ties the row's SwipeLayout to the position and shows the position's open state. */
        public void bindView(View itemView, int position) {
            SwipeLayout layout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
            mShownLayouts.put(layout, position);
            layout.setSwipeListener(this);
            if (mOpenPositions.contains(position))
                layout.open(false);
            else
                layout.close(false);
        }

        /** Forgets a layout, e.g. one whose row is being deleted. */
        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }

        public void closeAllItems() {
            mOpenPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet()))
                layout.close(true);
        }

        @Override
        public void onOpenChanged(SwipeLayout layout, boolean open) {
            Integer position = mShownLayouts.get(layout);
            if (position == null)
                return;
            if (!open) {
                mOpenPositions.remove(position);
                return;
            }
            if (mMode == Attributes.Mode.Single) {
                mOpenPositions.clear();
                for (SwipeLayout other : new ArrayList<>(mShownLayouts.keySet())) {
                    if (other != layout)
                        other.close(true);
                }
            }
            mOpenPositions.add(position);
        }
    }
}
