/*
 * Shows the group's latest files as one page of up to 50, fetched from the server only when the
 * cabinet marks the recent list as stale. Taps go through the shared file-click handling of the
 * tab base class.
 */
package ucux.app.info.fileshare;

import android.view.View;
import android.widget.AdapterView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.pb.PageViewModel;

/**
 * The cabinet's "recent" tab: the group's latest files across all folders.
 */
public class FileRecentFragment extends FileTabBaseFragment {
    private static final int SEARCH_RANGE_ALL = 1;
    private static final int PAGE_SIZE = 50;

    private GroupFileListAdapter mAdapter;

    @Override
    protected void initList() {
        mAdapter = createFileAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadIfNeeded() {
        // The container's flag gates the request and is cleared only on success, so after an error
        // the next resume or show of the tab tries again.
        if (mContainer == null || !mContainer.shouldRefreshRecentFileList()) return;
        mEmptyView.setText("正在加载...");
        // Search range 1, page 1, size 50: only the first page is loaded, and no further pages are
        // requested.
        PublicApi.getRecentFileAsync(mContainer.getGid(), SEARCH_RANGE_ALL, PAGE_SIZE, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PageViewModel<GroupFile>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mEmptyView != null) mEmptyView.setText("加载失败");
                        AppUtil.showToast(getContext(), e);
                    }

                    @Override
                    public void onNext(PageViewModel<GroupFile> page) {
                        super.onNext(page);
                        if (mContainer != null) mContainer.shouldRefreshRecentFileList(false);
                        mEmptyView.setText("暂无文件");
                        // A null page clears the list, which then shows the empty-view text.
                        mAdapter.replaceAll(page == null ? null : page.getViewModelList());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onFileClick(mAdapter.getItem(position));
    }
}
