/*
 * Shows the group's folders by name and opens a folder's file list on a tap. Loading runs only
 * while mContainer reports the folder list as needing a refresh. That flag is cleared only after a
 * successful load, so a failed load is retried on the next call.
 */
package ucux.app.info.fileshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.entity.common.fileshare.Folder;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;

/**
 * The cabinet tab's folder list; a tap opens the folder's files.
 */
public class FileFolderFragment extends FileTabBaseFragment {
    private List<Folder> mFolders = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void initList() {
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadIfNeeded() {
        if (mContainer == null || !mContainer.shouldRefreshFolderList()) return;
        mEmptyView.setText("正在加载...");
        // The request runs on an I/O thread, and its result is delivered on the main thread, where
        // the views are changed.
        PublicApi.getGroupFoldersAsync(mContainer.getGid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<Folder>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mEmptyView != null) mEmptyView.setText("加载失败");
                        AppUtil.showToast(getContext(), e);
                    }

                    @Override
                    public void onNext(List<Folder> folders) {
                        super.onNext(folders);
                        if (mContainer != null) mContainer.shouldRefreshFolderList(false);
                        mEmptyView.setText("暂无文件夹");
                        // A null list becomes empty. The adapter is refilled with one name per
                        // folder in the same order, so a list position is also an index into
                        // mFolders.
                        mFolders = folders == null ? new ArrayList<Folder>() : folders;
                        mAdapter.clear();
                        for (Folder folder : mFolders) {
                            mAdapter.add(folder.getName());
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mContainer != null) {
            // No header view is added here, so the position indexes mFolders directly.
            mContainer.selectFileListFragment(mFolders.get(position));
        }
    }
}
