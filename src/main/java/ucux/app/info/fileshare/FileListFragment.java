/*
 * Loads the first page of files of the folder the host currently has selected and shows it beneath
 * a header row that leads back to the folder list. mLoadedFolderId remembers which folder's files
 * were requested, so loadIfNeeded does nothing until the host's current folder changes. A failed
 * load resets it, so the next call tries again.
 */
package ucux.app.info.fileshare;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.pb.PageViewModel;

/**
 * The files of the host's current folder, under a header row that leads back to the folders. The
 * list is reloaded whenever the current folder changed while the tab was hidden.
 */
public class FileListFragment extends FileTabBaseFragment {
    private static final int PAGE_SIZE = 100;

    private GroupFileListAdapter mAdapter;
    private TextView mFolderText;
    /**
     * -1 means no folder's files have been requested.
     */
    private long mLoadedFolderId = -1;

    @Override
    protected void initList() {
        mFolderText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.header_file_list_folder, mListView, false);
        mListView.addHeaderView(mFolderText);
        mAdapter = createFileAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadIfNeeded() {
        if (mContainer == null) return;
        Folder folder = mContainer.getCurrentFolder();
        if (folder == null || folder.getFolderID() == mLoadedFolderId) return;
        // The id is set before the request, so a second call for the same folder while the first
        // is still running sends no new request.
        mLoadedFolderId = folder.getFolderID();
        mFolderText.setText("< " + folder.getName());
        // The previous folder's files are cleared at once, so they never appear under the new
        // folder's name.
        mAdapter.clear();
        mEmptyView.setText("正在加载...");
        // Only page 1, with up to PAGE_SIZE (100) files, is fetched; this class requests no later
        // page.
        PublicApi.getGroupFiles(mContainer.getGid(), folder.getFolderID(), PAGE_SIZE, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PageViewModel<GroupFile>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mLoadedFolderId = -1;
                        if (mEmptyView != null) mEmptyView.setText("加载失败");
                        AppUtil.showToast(getContext(), e);
                    }

                    @Override
                    public void onNext(PageViewModel<GroupFile> page) {
                        super.onNext(page);
                        mEmptyView.setText("暂无文件");
                        mAdapter.replaceAll(page == null ? null : page.getViewModelList());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the single header row, position 0 gives index -1 and returns to the folder list,
        // and position 1 is the first file.
        int index = position - mListView.getHeaderViewsCount();
        if (index < 0) {
            if (mContainer != null) mContainer.selectFolderFragment();
            return;
        }
        onFileClick(mAdapter.getItem(index));
    }
}
