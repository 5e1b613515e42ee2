/*
 * List adapter over its own list of drafts. The constructor and changeDatas copy the given list,
 * removeItem drops one row by position, and each row shows the name, the description and a
 * friendly save date.
 */
package ucux.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.entity.common.DraftBox;
import ucux.lib.util.DateFormater;

/**
 * The drafts of the draft box: name, description and when saved.
 */
public class DraftBoxAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * A separate list, so later changes to the caller's list reach the adapter only through
     * changeDatas.
     */
    private List<DraftBox> mDatas = new ArrayList<>();

    public DraftBoxAdapter(Context context, List<DraftBox> datas) {
        mContext = context;
        if (datas != null) mDatas.addAll(datas);
    }

    public void changeDatas(List<DraftBox> datas) {
        mDatas = new ArrayList<>();
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The position must be in range, or ArrayList throws IndexOutOfBoundsException.
        mDatas.remove(position);
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_draft_box, parent, false);
        // A draft with no create date shows an empty date instead of passing null to the
        // formatter.
        DraftBox item = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_sub_title)).setText(item.getDesc());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(
                item.getCreateDate() == null ? "" : DateFormater.toFriendlyString(item.getCreateDate()));
        return convertView;
    }
}
