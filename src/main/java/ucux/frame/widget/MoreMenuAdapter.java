/*
 * The adapter keeps a list that is never null, builds each row once as a single-line TextView, and
 * on reuse only refreshes the row's text and icon. changeBeans swaps in a new list and redraws the
 * rows. MoreMenuItem is a plain holder of the values the adapter reads from each entry.
 */
package ucux.frame.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an RTPopWinUtil menu: an icon and a name each, white on the popup's dark list.
 */
public class MoreMenuAdapter extends BaseAdapter {

    /**
     * Any type with a name and an icon resource id can be a row.
     */
    public interface IMoreMenuAdapterItem {
        String getName();

        int getIconResId();
    }

    public static class MoreMenuItem implements IMoreMenuAdapterItem {
        private final String name;
        private final int iconResId;

        public MoreMenuItem(String name, int iconResId) {
            this.name = name;
            this.iconResId = iconResId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getIconResId() {
            return iconResId;
        }
    }

    private final Context mContext;
    private List<IMoreMenuAdapterItem> mBeans;

    public MoreMenuAdapter(Context context, List<IMoreMenuAdapterItem> beans) {
        mContext = context;
        // A null list is replaced with an empty one, so getCount gives 0 rather than failing.
        mBeans = beans == null ? new ArrayList<IMoreMenuAdapterItem>() : beans;
    }

    /**
     * The list is replaced rather than copied, and notifyDataSetChanged makes the list view draw
     * it again.
     */
    public void changeBeans(List<IMoreMenuAdapterItem> beans) {
        mBeans = beans == null ? new ArrayList<IMoreMenuAdapterItem>() : beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because getView is the only place that builds rows, and every row is a
        // TextView.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            tv = new TextView(mContext);
            // Rows are 44 dp high, e.g. 88 px at density 2.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding((int) (14 * density), 0, (int) (14 * density), 0);
            tv.setCompoundDrawablePadding((int) (10 * density));
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setSingleLine(true);
        }
        IMoreMenuAdapterItem item = mBeans.get(position);
        tv.setText(item.getName());
        // The icon is placed to the left of the name, and an id of 0 leaves the row with no icon.
        tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
        return tv;
    }
}
