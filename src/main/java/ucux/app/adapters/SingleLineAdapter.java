/*
 * Shows a one-line text list of mixed objects, picking each row's text by runtime type.
 * getItemString is the single place that turns an item into text, and getView uses it. Items are
 * copied into an internal list. removeAt refreshes the view but setDatas does not, so after
 * setDatas the caller must call notifyDataSetChanged. getItemId uses ISingleLine primary keys and
 * falls back to the position.
 */
package ucux.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ucux.app.R;
import ucux.entity.common.StringTable;
import ucux.entity.common.ValueListApiModel;
import ucux.impl.ISingleLine;

/**
 * A one-line text list of ISingleLine items (their title), StringTable rows (their value) or
 * ValueListApiModel rows (their name).
 */
public class SingleLineAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Always non-null; holds any object type, and text is resolved per row.
     */
    private List<Object> mDatas = new ArrayList<>();

    public SingleLineAdapter(Context context) {
        mContext = context;
    }

    public SingleLineAdapter(Context context, List<?> datas) {
        mContext = context;
        if (datas != null) mDatas.addAll(datas);
    }

    public void setDatas(Collection<?> datas) {
        mDatas = new ArrayList<>();
        // Unlike removeAt, this does not call notifyDataSetChanged.
        if (datas != null) mDatas.addAll(datas);
    }

    public List<Object> getDatas() {
        return mDatas;
    }

    public void removeAt(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /** the text shown for the row */
    public String getItemString(int position) {
        Object item = mDatas.get(position);
        // Checks run in a fixed order, so an object matching several types uses the first branch;
        // anything else falls back to toString, and a null entry gives an empty string.
        if (item instanceof ISingleLine) return ((ISingleLine) item).getTitle();
        if (item instanceof StringTable) return ((StringTable) item).getVal();
        if (item instanceof ValueListApiModel) return ((ValueListApiModel) item).getName();
        return item == null ? "" : item.toString();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        Object item = mDatas.get(position);
        // Only ISingleLine rows get a stable id; other rows use their position, which shifts after
        // removeAt.
        return item instanceof ISingleLine ? ((ISingleLine) item).getPrimaryKey() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_single_line, parent, false);
        ((TextView) convertView).setText(getItemString(position));
        return convertView;
    }
}
