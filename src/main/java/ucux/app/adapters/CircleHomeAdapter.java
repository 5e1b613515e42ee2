/*
 * Holds one flat list that mixes my circles and recommended ones, with each row knowing whether it
 * is a recommendation. The sticky header list groups consecutive rows by header id, and both
 * change methods keep my circles before the recommended ones. Each change builds a new list and
 * notifies the view. Id checks keep a recommended circle out when it is already listed.
 */
package ucux.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

import ucux.app.R;
import ucux.entity.session.blog.Room;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.impl.ICircleHomeView;

/**
 * The circles tab: my circles, then the recommended ones, each group under its sticky header
 * (getHeadId / getHeadTitle). Rows show the picture, name, detail and date.
 */
public class CircleHomeAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context mContext;
    /**
     * Not final because the change methods swap in a new list rather than editing the old one.
     */
    private List<ICircleHomeView> mDatas = new ArrayList<>();

    public CircleHomeAdapter(Context context) {
        mContext = context;
    }

    public CircleHomeAdapter(Context context, List<? extends ICircleHomeView> datas) {
        mContext = context;
        if (datas != null) mDatas.addAll(datas);
    }

    public void changeDatas(List<? extends ICircleHomeView> datas) {
        mDatas = new ArrayList<>();
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** replaces the recommended circles, leaving out any I already follow */
    public void changeRecommandRooms(List<Room> rooms) {
        List<ICircleHomeView> result = new ArrayList<>();
        for (ICircleHomeView item : mDatas) {
            if (!item.isRecommand()) result.add(item);
        }
        if (rooms != null) {
            for (Room room : rooms) {
                if (!containsId(result, room.getPrimaryId())) result.add(room);
            }
        }
        mDatas = result;
        notifyDataSetChanged();
    }

    /** replaces my circles, dropping recommended ones that are now followed */
    public void changeMyRooms(List<Room> rooms) {
        List<ICircleHomeView> result = new ArrayList<>();
        if (rooms != null) result.addAll(rooms);
        for (ICircleHomeView item : mDatas) {
            if (item.isRecommand() && !containsId(result, item.getPrimaryId())) result.add(item);
        }
        mDatas = result;
        notifyDataSetChanged();
    }

    /** puts a changed circle in place of the row with its id */
    public void updateRoomDetail(Room room) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getPrimaryId() == room.getPrimaryId()) {
                room.setRecommand(mDatas.get(i).isRecommand());
                mDatas.set(i, room);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean containsId(List<ICircleHomeView> list, long id) {
        for (Iterator<ICircleHomeView> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getPrimaryId() == id) return true;
        }
        return false;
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
        return mDatas.get(position).getPrimaryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_circle_home, parent, false);
        ICircleHomeView item = mDatas.get(position);
        ImageLoader.load(item.getPic(), (ImageView) convertView.findViewById(R.id.iv_pic), item.getDefaultPic());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
        TextView detail = (TextView) convertView.findViewById(R.id.tv_sub_title);
        detail.setText(item.getDetail());
        // The detail line is hidden when empty so the row doesn't keep a blank line.
        detail.setVisibility(TextUtils.isEmpty(item.getDetail()) ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDateString());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sticky_header_text_gray, parent, false);
        ((TextView) convertView).setText(mDatas.get(position).getHeadTitle());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same head id sit under one sticky header.
        return mDatas.get(position).getHeadId();
    }
}
