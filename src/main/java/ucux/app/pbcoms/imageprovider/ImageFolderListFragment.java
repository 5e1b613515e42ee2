/*
 * Shows the image folders supplied by the host activity as a list and passes the index of a tapped
 * folder back to that activity. onAttach binds the host as the folder source, and that must happen
 * before initViews, which reads the folders from it and builds the adapter. onItemClick removes
 * any list header rows from the tapped position before passing it on.
 */
package ucux.app.pbcoms.imageprovider;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.adapters.MenuImg2TxtAdapter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class ImageFolderListFragment extends CacheViewFragment
        implements AdapterView.OnItemClickListener {
    ListView mListView;
    MenuImg2TxtAdapter mAdapter;
    IImageFolderActivity providerHelper;

    public static ImageFolderListFragment newInstance() {
        ImageFolderListFragment fragment = new ImageFolderListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attachment fails at once for a host without the folder interface, so later uses of
        // providerHelper can rely on it being set.
        if (!(activity instanceof IImageFolderActivity))
            throw new RuntimeException("Activity 必须实现 IImageProviderHelper 接口");

        providerHelper = (IImageFolderActivity) activity;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_list_view, null);
    }

    @Override
    protected void initViews(View view) {
        // mRootView is cast straight to a ListView, so the root of layout_list_view must itself be
        // a ListView.
        mListView = (ListView) mRootView;
        mListView.setOnItemClickListener(this);

        ImageLoader.setPauseOnScrollListener(mListView);

        List<ImageFolder> datas = providerHelper.getImageFolders(getActivity());
        mAdapter = new MenuImg2TxtAdapter(getActivity(), datas);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift positions. With one header, a tap at position 1 becomes folder 0,
            // and a tap on the header at 0 becomes -1, which the range check drops.
            position = position - this.mListView.getHeaderViewsCount();
            if (position < 0 || position > mAdapter.getCount() - 1) return;

            providerHelper.onFolderClick(position);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

}
