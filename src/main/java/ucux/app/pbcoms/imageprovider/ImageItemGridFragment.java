/*
 * Displays the images of one folder in a three-column grid of square cells, with the host activity
 * acting as both data source and keeper of the selection. newInstance stores the folder index in
 * the arguments, onCreate reads it back, and initViews configures the grid and calls loadData,
 * which asks the host for that folder's images. The adapter's choice callbacks are all relayed to
 * the host, so selection state lives there and not in this fragment. A tap on an image opens a
 * photo scan over the adapter's current image list.
 */
package ucux.app.pbcoms.imageprovider;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import ms.tool.ResourceUtil;
import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.pbcoms.PbComUtil;
import ucux.app.utils.AppUtil;
import ucux.frame.manager.imageloader.ImageLoader;

public class ImageItemGridFragment extends CacheViewFragment
        implements AdapterView.OnItemClickListener, ImageItemGridAdapter.OnImageChoiceListener {
    private static final String DATA_POSITION = "extra_data";
    /**
     * Stays -1 until onCreate reads the argument; an instance created without arguments keeps -1.
     */
    int folderPosition = -1;

    static final int NUMBER_COLUMN = 3; // 显示列数
    /**
     * Converted from 4 dp to pixels once, when the class loads, using the application instance.
     */
    static final int ITEM_SPACING = ResourceUtil.dip2px(UXApp.instance(), 4);

    GridView gridView;
    ImageItemGridAdapter mAdapter;
    IImageFolderActivity providerHelper;

    public static ImageItemGridFragment newInstance(int folderPosition) {
        ImageItemGridFragment fragment = new ImageItemGridFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_POSITION, folderPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            folderPosition = getArguments().getInt(DATA_POSITION);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof IImageProviderHelper))
            throw new RuntimeException("Activity 必须实现 IImageProviderHelper 接口");

        providerHelper = (IImageFolderActivity) activity;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_grid_view, null);
    }

    @Override
    protected void initViews(View view) {
        gridView = (GridView) mRootView;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(lp);

        gridView.setNumColumns(NUMBER_COLUMN);
        gridView.setVerticalSpacing(ITEM_SPACING);// 设置item之间的竖直间距
        gridView.setHorizontalSpacing(ITEM_SPACING);
        // Padding equal to the spacing makes the outer gaps match the inner ones. With
        // clipToPadding off, items scroll through the padded edge instead of being cut at it.
        gridView.setClipToPadding(false);
        gridView.setPadding(ITEM_SPACING, ITEM_SPACING, ITEM_SPACING, ITEM_SPACING);

        gridView.setOnItemClickListener(this);

        ImageLoader.setPauseAllOnScrollListener(gridView, false, true);
        loadData();
    }

    private void loadData() {
        List<ImageItem> imgs = providerHelper.getImageItemsByFolderPosition(folderPosition);

        // The adapter is built only once. Later loads replace its contents, so the grid keeps the
        // same adapter and cell size.
        if (mAdapter == null) {
            // 内容的宽度＝griditem的高度
            int itemWidth = (getResources().getDisplayMetrics().widthPixels - ITEM_SPACING * (NUMBER_COLUMN + 1)) / NUMBER_COLUMN;
            // Worked example: if ITEM_SPACING is 12 px on a 1080 px wide screen, the four gaps
            // take 48 px, leaving 1032 / 3 = 344 px per cell.
            mAdapter = new ImageItemGridAdapter(getActivity(), imgs, itemWidth, this);
            gridView.setAdapter(mAdapter);
        }
        else
            mAdapter.replaceAll(imgs);
    }

    public void loadImageListByFolderPotion(int position) {
        // Asking for the folder already shown does nothing, so repeated selection does not reload
        // the grid.
        if (folderPosition != position) {
            folderPosition = position;
            loadData();
        }
    }

    public void refresh() {
        // Redraws the cells from the existing data without asking the host again. It needs
        // initViews to have created the adapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int containsChoiceItem(ImageItem data) {
        return providerHelper.containsChoiceItem(data);
    }

    @Override
    public int getViewHolderType() {
        return ImageItemViewHolder.HOLDER_TYPE_CHOICE_TEXT;
    }

    @Override
    public int changeAlbumItemChoice(ImageItem data) throws Exception {
        return providerHelper.switchChoiceItem(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A GridView has no header rows, so the raw position indexes the adapter's image list
            // directly.
            PbComUtil.runAlbumPhotoScan(getActivity(), position, mAdapter.getImageDatas());
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
