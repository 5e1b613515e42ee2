/*
 * Backs an Android list with ITwoLine items, inflating adapter_two_txt rows that show each item's
 * title and, when it is non-empty, its subtitle. The constructor and setDatas copy the given items
 * into the adapter's own ArrayList, so later changes to the caller's list do not reach the rows.
 * setDatas also calls notifyDataSetChanged so an attached list redraws, and each row's id is its
 * item's primary key.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ucux.app.R;
import ucux.impl.ITwoLine;

/**
 * A list of ITwoLine items: title over subtitle.
 */
public class TwoTxtAdapter extends BaseAdapter {
    private final Context mContext;
    private List<ITwoLine> mDatas = new ArrayList<>();

    public TwoTxtAdapter(Context context, List<? extends ITwoLine> datas) {
        mContext = context;
        if (datas != null) mDatas.addAll(datas);
    }

    public void setDatas(Collection<? extends ITwoLine> datas) {
        // A new list replaces the old one, so a list obtained earlier from getDatas keeps the old
        // items and no longer feeds the rows.
        mDatas = new ArrayList<>();
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made through it only show once notifyDataSetChanged
     * is called.
     */
    public List<ITwoLine> getDatas() {
        return mDatas;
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
        return mDatas.get(position).getPrimaryKey();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field must be set again below.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_two_txt, parent, false);
        ITwoLine item = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        TextView sub = (TextView) convertView.findViewById(R.id.tv_sub_title);
        sub.setText(item.getSubTitle());
        // Visibility is set both ways because a recycled row may still have its subtitle hidden
        // from an earlier item with an empty subtitle.
        sub.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
