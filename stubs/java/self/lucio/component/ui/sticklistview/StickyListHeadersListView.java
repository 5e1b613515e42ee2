// Stand-in for the unserved self.lucio sticklistview library's StickyListHeadersListView: a list whose section headers appear above each section and stay pinned at the top while it scrolls.
package self.lucio.component.ui.sticklistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private View mHeader;
    private long mHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                updateHeader();
            }
        };
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The inner ListView that holds the rows. */
    public ListView getWrappedList() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mHeaderId = Long.MIN_VALUE;
        mList.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    public void addHeaderView(View view) {
        mList.addHeaderView(view);
    }

    public void addFooterView(View view) {
        mList.addFooterView(view);
    }

    public int getHeaderViewsCount() {
        return mList.getHeaderViewsCount();
    }

    public int getLastVisiblePosition() {
        return mList.getLastVisiblePosition();
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setEmptyView(View view) {
        mList.setEmptyView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mList.setOnItemLongClickListener(listener);
    }

    private boolean startsSection(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /** Pins the header of the first visible row, pushed up by the next section's row. */
    private void updateHeader() {
        int first = mList.getFirstVisiblePosition() - mList.getHeaderViewsCount();
        if (mAdapter == null || first < 0 || first >= mAdapter.getCount() || mList.getChildCount() == 0) {
            if (mHeader != null)
                mHeader.setVisibility(GONE);
            return;
        }
        long id = mAdapter.getHeaderId(first);
        if (id != mHeaderId) {
            View header = mAdapter.getHeaderView(first, mHeader, this);
            if (header != mHeader) {
                if (mHeader != null)
                    removeView(mHeader);
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mHeader = header;
            }
            mHeaderId = id;
        }
        mHeader.setVisibility(VISIBLE);
        float offset = 0;
        if (mList.getChildCount() > 1 && first + 1 < mAdapter.getCount() && startsSection(first + 1)) {
            int nextTop = mList.getChildAt(1).getTop();
            offset = Math.min(0, nextTop - mHeader.getHeight());
        }
        mHeader.setTranslationY(offset);
    }

    /** Wraps each row with its section header above it when the row starts a section. */
    private class SectionAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter mInner;

        SectionAdapter(StickyListHeadersAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    mHeaderId = Long.MIN_VALUE;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    mHeaderId = Long.MIN_VALUE;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowWrapper row = convertView instanceof RowWrapper ? (RowWrapper) convertView : new RowWrapper(getContext());
            View item = mInner.getView(position, row.mItem, row);
            View header = startsSection(position) ? mInner.getHeaderView(position, row.mHeader, row) : null;
            row.bind(item, header);
            return row;
        }
    }

    private static class RowWrapper extends LinearLayout {

        View mItem;
        View mHeader;

        RowWrapper(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void bind(View item, View header) {
            if (header != null) {
                if (header != mHeader) {
                    if (mHeader != null)
                        removeView(mHeader);
                    addView(header, 0);
                    mHeader = header;
                }
                header.setVisibility(VISIBLE);
            } else if (mHeader != null) {
                mHeader.setVisibility(GONE);
            }
            if (item != mItem) {
                if (mItem != null)
                    removeView(mItem);
                addView(item);
                mItem = item;
            }
        }
    }
}
