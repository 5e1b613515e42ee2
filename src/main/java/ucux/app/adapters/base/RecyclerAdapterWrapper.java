/*
 * Puts header views and an optional empty view around another RecyclerView adapter without
 * changing that adapter's positions. Headers take the first positions. After them comes either the
 * empty view, when one is set and the inner adapter has no rows, or the inner rows shifted by the
 * header count. Header and empty rows get their own negative view types and an unbound
 * SimpleHolder. Any change reported by the inner adapter turns into a full refresh, because
 * shifted positions and the empty-view switch make ranged notifications inaccurate.
 */
package ucux.app.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter with header views above its rows and an empty view shown below
 * the headers while it has no rows. The wrapped adapter keeps its own positions.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header i gets view type -1000 - i, and onCreateViewHolder decodes it back; the inner
    // adapter's own view types must stay outside -1999 to -1000 and away from -2000.
    private static final int TYPE_HEADER_BASE = -1000;
    private static final int TYPE_EMPTY = -2000;

    private final RecyclerView.Adapter mInner;
    private final List<View> mHeaders = new ArrayList<>();
    private View mEmptyView;

    public RecyclerAdapterWrapper(RecyclerView.Adapter inner) {
        mInner = inner;
        // Registered once here and never removed, so the wrapper follows the inner adapter for the
        // wrapper's whole life.
        mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerAdapterWrapper addHeaderView(View header) {
        mHeaders.add(header);
        notifyDataSetChanged();
        return this;
    }

    public RecyclerAdapterWrapper setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
        return this;
    }

    private boolean showEmpty() {
        return mEmptyView != null && mInner.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers with an empty inner adapter and an empty view gives 3; with 4
        // inner rows it gives 6.
        return mHeaders.size() + (showEmpty() ? 1 : mInner.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) return TYPE_HEADER_BASE - position;
        if (showEmpty()) return TYPE_EMPTY;
        // Inner positions are shifted back by the header count, e.g. with 2 headers position 5 is
        // inner row 3.
        return mInner.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) return new SimpleHolder(mEmptyView);
        // Maps the type back to the header index, e.g. type -1001 gives header 1.
        if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_EMPTY)
            return new SimpleHolder(mHeaders.get(TYPE_HEADER_BASE - viewType));
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and empty views are fixed views given by the caller, so they need no binding.
        if (holder instanceof SimpleHolder) return;
        mInner.onBindViewHolder(holder, position - mHeaders.size());
    }

    private static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
