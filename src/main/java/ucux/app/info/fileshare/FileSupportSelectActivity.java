/*
 * Keeps, in select mode, the set of chosen GroupFile items shared by a chain of picker screens.
 * Launch extras turn select mode on, set the limit and seed the set from JSON; onSaveInstanceState
 * writes the same keys back for restore. Fragments and subclasses change the set through the
 * ISupportFileSelect methods, and SelectedListObservable reports changes to registered observers.
 * In select mode, finish puts the set into the result as JSON with RESULT_CODE_FILES_SELECTED. A
 * parent that receives that code for REQUEST_CODE_FILES_SELECTED replaces its own set, so the
 * edits travel back up the chain.
 */
package ucux.app.info.fileshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;
import java.util.Observer;

import ms.tool.ListUtil;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.util.JsonUtil;

/**
 * 被跳转的activity finish，需要传递的数据在finish方法中处理
 */

public class FileSupportSelectActivity extends BaseActivityWithSkin implements ISupportFileSelect {

    protected static final String EXTRA_FILES_SELECTED = "extra_files_selected";
    protected static final String EXTRA_MAX_SELECT_COUNT = "extra_max_select_count";
    protected static final String EXTRA_USE_SELECT_MODE = "extra_use_select_mode";
    /**
     * FileSelectWayFragment uses this request code when it launches pickers; onActivityResult only
     * accepts results for it.
     */
    protected static final int REQUEST_CODE_FILES_SELECTED = 1000;
    /**
     * This custom code is distinct from RESULT_OK, so only results built by finish below are
     * treated as a returned selection.
     */
    protected static final int RESULT_CODE_FILES_SELECTED = 2000;

    /**
     * The observable is null when not in select mode and after onDestroy; every method that
     * touches it checks for null and does nothing then.
     */
    private SelectedListObservable<GroupFile> mSelectedFilesObservable;
    private boolean isSelectMode;
    private int mSelectMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSelectMode = getIntent().getBooleanExtra(EXTRA_USE_SELECT_MODE, false);
        if (isSelectMode) {
            mSelectedFilesObservable = new SelectedListObservable<>();
            // When the extra is missing the limit defaults to Integer.MAX_VALUE, which means no
            // limit in practice.
            mSelectMaxCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, Integer.MAX_VALUE);

            String filesStr = getIntent().getStringExtra(EXTRA_FILES_SELECTED);
            // An absent or empty JSON string leaves the selection empty instead of being parsed.
            if (!TextUtils.isEmpty(filesStr)) {
                List<GroupFile> groupFiles = JsonUtil.parseArray(filesStr, GroupFile.class);
                if (!ListUtil.isNullOrEmpty(groupFiles))
                    mSelectedFilesObservable.addAll(groupFiles);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (isSelectMode) {
            // These keys are the same as the launch extras, so onRestoreInstanceState can read the
            // values back under the same names.
            outState.putBoolean(EXTRA_USE_SELECT_MODE, true);
            outState.putInt(EXTRA_MAX_SELECT_COUNT, mSelectMaxCount);
            outState.putString(EXTRA_FILES_SELECTED,
                    JsonUtil.toJson(mSelectedFilesObservable.getSelectedList()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            isSelectMode = savedInstanceState.getBoolean(EXTRA_USE_SELECT_MODE, false);

            if (isSelectMode) {
                mSelectMaxCount = savedInstanceState.getInt(EXTRA_MAX_SELECT_COUNT, Integer.MAX_VALUE);

                // The observable was already refilled in onCreate from the launch intent, so these
                // saved files replace its contents.
                List<GroupFile> groupFiles = JsonUtil
                        .parseArray(savedInstanceState.getString(EXTRA_FILES_SELECTED), GroupFile.class);
                if (groupFiles != null)
                    mSelectedFilesObservable.replace(groupFiles);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy, getSelectedList returns null and containsItem returns false.
        mSelectedFilesObservable = null;
    }

    @Override
    public boolean isSelectMode() {
        return isSelectMode;
    }

    @Override
    public int getSelectMaxCount() {
        return mSelectMaxCount;
    }

    @Override
    public void addSelectedItem(GroupFile item) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.add(item);
            // The item is added first and the size is checked afterwards. For example, with a
            // limit of 3 and 3 files already chosen, adding a fourth makes the size 4, which is
            // more than 3, so that item alone is removed and the toast shows 3.
            if (mSelectedFilesObservable.getSelectedList().size() > getSelectMaxCount()) {

                mSelectedFilesObservable.remove(item);//不影响其它被选择的文件

                String alert = String.format(getString(R.string.file_select_max_count), getSelectMaxCount());
                Toast.makeText(this, alert, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 不影响原来的对象
     * @param list
     */
    @Override
    public void addSelectedList(List<GroupFile> list) {
        if (mSelectedFilesObservable != null) {
            // This path does not check the limit.
            mSelectedFilesObservable.addAll(list);
        }
    }

    /**
     * 清空原来的对象，添加新的数据
     * @param list
     */
    @Override
    public void replaceSelectedList(List<GroupFile> list) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.replace(list);
        }
    }

    @Override
    public List<GroupFile> getSelectedList() {
        // Returns null outside select mode, so callers that pass this on must handle null.
        return mSelectedFilesObservable != null ? mSelectedFilesObservable.getSelectedList() : null;
    }

    @Override
    public boolean containsItem(GroupFile item) {
        return mSelectedFilesObservable != null && mSelectedFilesObservable.contains(item);
    }

    @Override
    public void removeSelectedItems(List<GroupFile> list) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.remove(list);
        }
    }

    @Override
    public void removeSelectedItem(GroupFile file) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.remove(file);
        }
    }

    @Override
    public void registerSelectedFilesObserver(Observer observer) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.addObserver(observer);
        }
    }

    @Override
    public void unregisterSelectedFilesObserver(Observer observer) {
        if (mSelectedFilesObservable != null) {
            mSelectedFilesObservable.deleteObserver(observer);
        }
    }

    /**
     * Subclasses return false to finish without attaching the selection, leaving any result they
     * set themselves in place.
     */
    protected boolean carryBackSelectedFiles() {
        return true;
    }

    @Override
    public void finish() {
        // setResult must run before super.finish, or the caller will not receive the result.
        if (isSelectMode() && carryBackSelectedFiles()) {//选择模式下携带已选文件返回
            Intent result = new Intent();
            result.putExtra(EXTRA_FILES_SELECTED, JsonUtil.toJson(getSelectedList()));
            setResult(RESULT_CODE_FILES_SELECTED, result);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must match, and the activity must be in select
        // mode, before the returned data is read.
        if (isSelectMode() && resultCode == RESULT_CODE_FILES_SELECTED
                && requestCode == REQUEST_CODE_FILES_SELECTED) {

            String selectedFilesJson = data.getStringExtra(EXTRA_FILES_SELECTED);
            List<GroupFile> groupFiles = JsonUtil.parseArray(selectedFilesJson, GroupFile.class);
            // The child was launched with the current selection and returns its full edited set,
            // so that set replaces this one rather than being merged into it.
            replaceSelectedList(groupFiles);
        }
    }
}
