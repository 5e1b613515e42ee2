/*
 * Shows a list of rooms handed in from outside through refreshData and opens a room's circle list
 * when a row is tapped. Rooms may arrive before onCreateView runs. In that case they wait in
 * pendingRooms and are applied once the adapter is built; later calls update the adapter directly.
 */
package ucux.app.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;

/**
 * The rooms of the tag chosen in CircleJoinActivity; a tap opens the circle.
 */
public class CircleCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    RoomListAdapter adapter;
    /**
     * Last rooms given to refreshData. They are kept after being shown, so a recreated view gets
     * them again.
     */
    List<Room> pendingRooms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_category, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        adapter = new RoomListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Applies rooms that arrived before the view existed.
        if (pendingRooms != null) {
            adapter.changeDatas(pendingRooms);
        }
        return view;
    }

    /**
     * May be called before the view exists; the rooms are then shown once it is created.
     */
    public void refreshData(Context context, List<Room> rooms) {
        pendingRooms = rooms;
        if (adapter != null) {
            adapter.changeDatas(rooms);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An error while opening the circle is shown as a message instead of escaping the tap
        // handler.
        try {
            IntentUtil.runCircleListActy(getActivity(), adapter.getItem(position));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
