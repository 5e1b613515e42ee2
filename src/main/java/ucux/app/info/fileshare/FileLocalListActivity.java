/*
 * Lists the shared-file records saved on this device whose local copy still exists, and lets the
 * user open one or, in select mode, toggle it in the selection. onCreate builds the list once from
 * FileShareBiz.queryAll, so files downloaded later appear only when the screen is opened again.
 * The adapter reads the selection through this activity as its select host. update runs after each
 * selection change and redraws the rows so their check boxes follow it.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ucux.app.R;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.GroupFile;

/**
 * The shared files already on this device (downloaded or uploaded ones recorded by FileShareBiz
 * whose local copy still exists). In select mode a tap toggles the file in the selection, which
 * goes back on finish; otherwise it opens the file's download screen.
 */
public class FileLocalListActivity extends FileSupportSelectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Observer {

    /**
     * Packs the mode flag, the current selection as a JSON string and the selection limit under
     * the extra keys defined by the parent class.
     */
    public static Intent newIntent(Context context, boolean isSelectMode, List<GroupFile> selectedFiles, int maxCount) {
        Intent intent = new Intent(context, FileLocalListActivity.class);
        intent.putExtra(EXTRA_USE_SELECT_MODE, isSelectMode);
        intent.putExtra(EXTRA_FILES_SELECTED, JSON.toJSONString(selectedFiles));
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxCount);
        return intent;
    }

    private GroupFileListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_local_list);
        applyThemeColorStatusBar();
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("本地文件");
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_view));
        mAdapter = new GroupFileListAdapter(this);
        mAdapter.setSelectHost(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Registers this activity so update runs whenever the selection changes.
        registerSelectedFilesObserver(this);

        List<GroupFile> files = new ArrayList<>();
        List<FileEntity> entities = FileShareBiz.queryAll();
        // A null result from the query leaves the list empty rather than failing.
        if (entities != null) {
            for (FileEntity entity : entities) {
                // Records with no local path, or whose file no longer exists, are skipped, so each
                // row points to a file that was on disk at load time.
                if (!TextUtils.isEmpty(entity.getLocalUrl()) && new File(entity.getLocalUrl()).exists()) {
                    files.add(entity.convertToGroupFile());
                }
            }
        }
        mAdapter.replaceAll(files);
    }

    @Override
    public void update(Observable o, Object arg) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupFile file = mAdapter.getItem(position);
        if (isSelectMode()) {
            // Files are matched by gFid and fid rather than by instance, because the selection may
            // hold objects from another screen; the stored instance is the one removed.
            GroupFile selected = GroupFileListAdapter.findSelected(this, file);
            if (selected != null) removeSelectedItem(selected);
            else addSelectedItem(file);
        } else {
            startActivity(FileDownloadActivity.newIntent(this, file));
        }
    }
}
