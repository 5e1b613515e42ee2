/*
 * Holds a list of Room objects and binds one recycled row per room. Callers swap the whole list
 * through changeDatas. The list is never null, so getCount works before any data arrives.
 */
package ucux.app.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.entity.session.blog.Room;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Rows of circles (picture, name, description) for the category, search and my-circles lists.
 */
class RoomListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Room> mRooms = new ArrayList<>();

    RoomListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    void changeDatas(List<Room> rooms) {
        // Keeps the caller's list itself rather than a copy, so later changes to it appear on the
        // next redraw. Null clears the rows.
        mRooms = rooms == null ? new ArrayList<Room>() : rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRooms.size();
    }

    @Override
    public Room getItem(int position) {
        return mRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the room id rather than the position.
        return mRooms.get(position).getRoomID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. Every view is set again, so a reused row
        // shows no stale room.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_room_list_item, parent, false);
        }
        Room room = getItem(position);
        ImageLoader.load(room.getPic(), (ImageView) convertView.findViewById(R.id.room_pic), room.getDefaultPic());
        ((TextView) convertView.findViewById(R.id.room_name)).setText(room.getName());
        ((TextView) convertView.findViewById(R.id.room_desc)).setText(room.getDesc());
        return convertView;
    }
}
