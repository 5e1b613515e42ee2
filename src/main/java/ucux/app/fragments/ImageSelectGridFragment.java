/*
 * Shows the pictures of one folder from ImageSelectManager's folder list and toggles their
 * selection. The selection is the manager's shared list, which this fragment changes directly. A
 * tap either removes the picture, matched by local path, or adds it if the limit allows; then the
 * manager is notified and the grid is redrawn. updateData may run before the view exists, in which
 * case it only records the position in the arguments for onCreateView to use.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import ucux.app.R;
import ucux.app.adapters.ImgGridAdapter;
import ucux.app.managers.ImageSelectManager;
import ucux.app.utils.AppUtil;
import ucux.frame.bean.ImageItem;

/**
 * The pictures of one folder (position in "extra_integer") in a grid; a tap picks or unpicks a
 * picture, up to the limit the picker was opened with.
 */
public class ImageSelectGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView mGridView;
    private ImgGridAdapter mAdapter;
    private List<ImageItem> mImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_select_grid, container, false);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(this);
        // With no arguments, the first folder is shown.
        int position = getArguments() == null ? 0 : getArguments().getInt("extra_integer", 0);
        updateData(position);
        return view;
    }

    /** shows the folder at this position */
    public void updateData(int position) {
        // The position is saved in the arguments so that a later onCreateView shows the same
        // folder.
        if (getArguments() != null) getArguments().putInt("extra_integer", position);
        // Before the grid exists, only the position is recorded.
        if (mGridView == null) return;
        mImages = ImageSelectManager.instance().getFolders().get(position).getImages();
        // Each cell is a quarter of the screen width, e.g. 1080 px wide gives 270 px cells.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
        mAdapter = new ImgGridAdapter(getActivity(), mImages, itemWidth, true);
        // The adapter gets the shared selected list, so its marks match the selection shown in
        // other views.
        mAdapter.setSelectedDatas(ImageSelectManager.instance().getSelectedDatas());
        mGridView.setAdapter(mAdapter);
    }

    public void refresh() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = mImages.get(position);
        List<ImageItem> selected = ImageSelectManager.instance().getSelectedDatas();
        boolean removed = false;
        // Pictures are compared by local path, not by object identity, so the same file picked
        // from another folder still matches.
        for (int i = 0; i < selected.size(); i++) {
            if (android.text.TextUtils.equals(selected.get(i).getLocalPath(), item.getLocalPath())) {
                selected.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            // The limit comes from the host activity's intent, not from this fragment's arguments,
            // even though the key is the same; the default is 4. With 4 already picked, a fifth
            // tap only shows the toast.
            int maxCnt = getActivity().getIntent().getIntExtra("extra_integer", 4);
            if (selected.size() >= maxCnt) {
                AppUtil.showTostMsg(getActivity(), String.format("最多只能选择%d张图片", maxCnt));
                return;
            }
            selected.add(item);
        }
        // The manager is told about the change before the grid is redrawn.
        ImageSelectManager.instance().onSelectedCntChange();
        refresh();
    }
}
