/*
 * Lets the user search one group's shared files by name and either open a result or, in select
 * mode, toggle it in the selection. The search button trims the input and starts an asynchronous
 * request whose result replaces the whole list. The empty view doubles as a status line for the
 * searching, failure and no-match texts. Row check boxes follow the selection because this
 * activity is both the adapter's select host and an observer of the selection.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.pb.PageViewModel;

/**
 * Finds a group's shared files by name (File/GetGroupFilesBySearch). In select mode a tap toggles
 * the file in the selection, which goes back to the cabinet on finish; otherwise it opens the
 * file's download screen.
 */
public class FileSearchActivity extends FileSupportSelectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Observer {

    /**
     * The group id goes under "extra_data", which onCreate reads back; the mode, the selection
     * JSON and the limit use the parent class's keys.
     */
    public static Intent newIntent(Context context, long gid, boolean isSelectMode, List<GroupFile> selectedFiles, int maxCount) {
        Intent intent = new Intent(context, FileSearchActivity.class);
        intent.putExtra("extra_data", gid);
        intent.putExtra(EXTRA_USE_SELECT_MODE, isSelectMode);
        intent.putExtra(EXTRA_FILES_SELECTED, JSON.toJSONString(selectedFiles));
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxCount);
        return intent;
    }

    private long mGid;
    private EditText mSearchEdit;
    private TextView mEmptyView;
    private GroupFileListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_search);
        applyThemeColorStatusBar();
        // A missing id defaults to 0, which is then sent with every search.
        mGid = getIntent().getLongExtra("extra_data", 0);
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("搜索文件");
        findViewById(R.id.search_btn).setOnClickListener(this);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(mEmptyView);
        mAdapter = new GroupFileListAdapter(this);
        mAdapter.setSelectHost(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        registerSelectedFilesObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        mAdapter.notifyDataSetChanged();
    }

    private void search(String fileName) {
        mEmptyView.setText("正在搜索...");
        // The select-mode flag is sent along with the group id and the name. The request runs on
        // the io scheduler and its callbacks on the main thread, so they can touch the views.
        Subscription subscription = PublicApi.getSearchFileAsync(mGid, fileName, isSelectMode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PageViewModel<GroupFile>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mEmptyView.setText("搜索失败");
                        AppUtil.showToast(FileSearchActivity.this, e);
                    }

                    @Override
                    public void onNext(PageViewModel<GroupFile> page) {
                        super.onNext(page);
                        mEmptyView.setText("没有找到相关文件");
                        // Each search replaces the previous results entirely; a null page empties
                        // the list so the no-match text shows.
                        mAdapter.replaceAll(page == null ? null : page.getViewModelList());
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        } else if (v.getId() == R.id.search_btn) {
            String fileName = mSearchEdit.getText().toString().trim();
            // Blank or whitespace-only input shows a toast and sends no request; for example, "  "
            // trims to an empty string.
            if (TextUtils.isEmpty(fileName)) {
                AppUtil.showToast(this, "请输入文件名");
                return;
            }
            search(fileName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupFile file = mAdapter.getItem(position);
        if (isSelectMode()) {
            // Files are matched by gFid and fid, so a result that equals an already selected file
            // is deselected even when it is a different object.
            GroupFile selected = GroupFileListAdapter.findSelected(this, file);
            if (selected != null) removeSelectedItem(selected);
            else addSelectedItem(file);
        } else {
            startActivity(FileDownloadActivity.newIntent(this, file));
        }
    }
}
