/*
 * Hosts the file cabinet screen for one group id and keeps the navigation state its fragment
 * reads. The group id comes from a gid query parameter on a deep-link URI, or otherwise from the
 * extra_data extra. On first creation it adds a FileCabinetFragment and then records any starting
 * folder that was passed in. The fragment calls back through IFileCabinetContainer to switch tabs,
 * read the current folder and check whether the folder and recent lists should be refreshed.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ucux.app.R;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.mgr.cache.AppDataCache;

public class FileCabinetActivity extends FileSupportSelectActivity implements IFileCabinetContainer {
    private static final String EXTRA_FOLDER         = "extra_folder";

    /**
     * Opens the cabinet with a custom title and no folder, so the fragment starts on the recent
     * tab.
     */
    public static Intent newIntent(Context context, String title, long gid) {
        Intent intent = new Intent(context, FileCabinetActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_data", gid);
        return intent;
    }

    /**
     * Opens straight into a folder. No title is passed, so a group cabinet falls back to the
     * generic cabinet title.
     */
    public static Intent newIntent(Context context, long gid, Folder folder) {
        Intent intent = new Intent(context, FileCabinetActivity.class);
        intent.putExtra("extra_data", gid);
        intent.putExtra(EXTRA_FOLDER, folder);
        return intent;
    }
    /**
     * Opens in selection mode. The already selected files travel as a JSON string, and maxCount is
     * handed on as the selection limit.
     */
    public static Intent newIntent(Context context, String title, long gid, boolean isChoiceMode,
                                   List<GroupFile> selectedFiles, int maxCount) {
        Intent intent = new Intent(context, FileCabinetActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_data", gid);
        intent.putExtra("extra_use_select_mode", isChoiceMode);
        intent.putExtra("extra_files_selected", JSON.toJSONString(selectedFiles));
        intent.putExtra("extra_max_select_count", maxCount);
        return intent;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    private Folder mCurrentFolder;
    private long mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_to_fragment3);
        applyThemeColorStatusBar();

        // A deep link takes precedence over the extra. A missing or non-numeric gid parameter
        // makes parseLong throw, which leaves mGid at 0, and initView treats 0 as the personal
        // cabinet.
        Uri dataUri = getIntent().getData();
        if(dataUri != null){
            try {
                mGid = Long.parseLong(dataUri.getQueryParameter("gid"));
            }catch (Exception ex){
                mGid= 0;
            }
        }else {
            mGid = getIntent().getLongExtra("extra_data", 0);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment contentFrag = fm.findFragmentById(R.id.grp_content);
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty. Executing pending transactions right away puts
        // the fragment in place before onCreate continues.
        if (contentFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.grp_content, FileCabinetFragment.newInstance());
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        initView();

        // A null folder leaves no current folder, which makes the fragment open the recent tab.
        Folder folder = getIntent().getParcelableExtra(EXTRA_FOLDER);
        setCurrentFolder(folder);
    }

    private void initView(){
        TextView tvNavTitle = (TextView) findViewById(R.id.navTitle);
        ImageView ivNavMore = (ImageView) findViewById(R.id.navMore);
        View back = findViewById(R.id.navBack);

        if(back != null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileCabinetActivity.this.finish();
                }
            });
        }
        if(tvNavTitle!=null){
            String title = getIntent().getStringExtra("extra_title");
            long uid = AppDataCache.instance().getUID();
            // A gid of 0, or the signed-in user's own id, means the personal cabinet, and any
            // passed title is ignored.
            if (mGid ==uid || mGid ==0){
                tvNavTitle.setText(getString(R.string.file_nav_title_cabinet_personal));
            }else {
                if(TextUtils.isEmpty(title)){
                    title = getString(R.string.file_nav_title_cabinet);
                }
                tvNavTitle.setText(title);
            }
        }
        if (ivNavMore!=null){
            ivNavMore.setImageResource(R.drawable.menu_search);
            ivNavMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Search receives the gid and the current selection state, and request code
                    // 1000 tags its result.
                    startActivityForResult(FileSearchActivity.newIntent(FileCabinetActivity.this, getGid(),isSelectMode(), getSelectedList(),getSelectMaxCount()),1000);
                }
            });
        }
    }

    protected FileCabinetFragment getContentFragment() {
        return (FileCabinetFragment) getSupportFragmentManager().findFragmentById(R.id.grp_content);
    }

    @Override
    public void selectRecentFragment() {
        getContentFragment().selectRecentFragment();
    }

    /**
     * Clears the folder first so the second tab shows the folder list rather than one folder's
     * files.
     */
    @Override
    public void selectFolderFragment() {
        mCurrentFolder = null;
        getContentFragment().selectFolderFragment();
    }

    /**
     * Stores the folder before switching, because the fragment throws when asked for a file list
     * with no current folder.
     */
    @Override
    public void selectFileListFragment(Folder folder) {
        mCurrentFolder = folder;
        getContentFragment().selectFileListFragment();
    }

    @Override
    public long getGid() {
        return mGid;
    }

    @Override
    public void setCurrentFolder(Folder folder) {
        mCurrentFolder = folder;
    }

    @Override
    public Folder getCurrentFolder() {
        return mCurrentFolder;
    }

    /**
     * Both refresh flags start true. This class only stores and returns them.
     */
    private boolean mShouldRefreshFolderList = true;
    @Override
    public void shouldRefreshFolderList(boolean shouldRefresh) {
        mShouldRefreshFolderList = shouldRefresh;
    }

    @Override
    public boolean shouldRefreshFolderList() {
        return mShouldRefreshFolderList;
    }

    private boolean mShouldRefreshRecentFileList = true;

    @Override
    public void shouldRefreshRecentFileList(boolean shouldRefresh) {
        mShouldRefreshRecentFileList = shouldRefresh;
    }

    @Override
    public boolean shouldRefreshRecentFileList() {
        return mShouldRefreshRecentFileList;
    }
}
