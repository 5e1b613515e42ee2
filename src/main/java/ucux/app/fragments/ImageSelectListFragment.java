/*
 * Lists the folders ImageSelectManager holds and keeps no state of its own. A tap is reported only
 * as the row position posted on the EventBus, so any subscriber to that tag must index the same
 * folder list to find the folder.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.adapters.MenuImg2TxtAdapter;
import ucux.app.managers.ImageSelectManager;

/**
 * The picture picker's folder list (ImageSelectActivity): each folder with its cover and count;
 * a tap posts the folder's position on "EVENT_TAG_FOLDER_CLICK".
 */
public class ImageSelectListFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_select_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new MenuImg2TxtAdapter(getActivity(), ImageSelectManager.instance().getFolders()));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is boxed to an Integer, so a subscriber to this tag needs an int or Integer
        // parameter.
        EventBus.getDefault().post(position, "EVENT_TAG_FOLDER_CLICK");
    }
}
