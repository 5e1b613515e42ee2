/*
 * Shows the screen where the user chooses where to pick files from, with the file selection state
 * inherited from FileSupportSelectActivity. The newIntent factories always switch select mode on
 * and pass the current selection as JSON. onCreate installs FileSelectWayFragment, which starts
 * child picker activities through this activity, so their results reach the inherited
 * onActivityResult and replace the selection here. A later intent that carries selected files
 * makes onNewIntent return that JSON under "extra_result_data" with RESULT_OK and close the
 * screen.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;
import ucux.lib.util.JsonUtil;

public class FileSelectWayActivity extends FileSupportSelectActivity {
    /**
     * maxCount is stored as given; the base class enforces it when items are added one at a time.
     */
    public static Intent newIntent(Context context, List<GroupFile> files, int maxCount) {
        Intent intent = new Intent(context, FileSelectWayActivity.class);
        intent.putExtra(EXTRA_FILES_SELECTED, JsonUtil.toJson(files));
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxCount);
        intent.putExtra(EXTRA_USE_SELECT_MODE, true);
        return intent;
    }

    /**
     * Without the max-count extra, the base onCreate falls back to Integer.MAX_VALUE, so there is
     * no limit in practice.
     */
    public static Intent newIntent(Context context, List<GroupFile> files) {
        Intent intent = new Intent(context, FileSelectWayActivity.class);
        intent.putExtra(EXTRA_FILES_SELECTED, JsonUtil.toJson(files));
        intent.putExtra(EXTRA_USE_SELECT_MODE, true);
        return intent;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_to_fragment);
        applyThemeColorStatusBar();

        FragmentManager fm = getSupportFragmentManager();
        Fragment contentFrag = fm.findFragmentById(R.id.grp_content);
        // After recreation the fragment manager has already restored the fragment into
        // grp_content, so adding only when none is found avoids a second copy.
        if (contentFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.grp_content, FileSelectWayFragment.newInstance());
            ft.commit();
        }

        initView();
    }

    private void initView() {
        TextView tvNavTitle = (TextView) findViewById(R.id.navTitle);
        if (tvNavTitle != null) {
            tvNavTitle.setText(getString(R.string.file_nav_title_choice_way));
        }
        View back = findViewById(R.id.navBack);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The JSON string is passed through unparsed, and no result is set when the extra is
        // absent.
        if (isSelectMode() && intent != null && intent.hasExtra(EXTRA_FILES_SELECTED)) {
            Intent result = new Intent();
            result.putExtra("extra_result_data", intent.getStringExtra(EXTRA_FILES_SELECTED));
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected boolean carryBackSelectedFiles() {// 作为中介，不需要携带数据
        // Returning false stops the base finish from replacing the RESULT_OK result set in
        // onNewIntent with RESULT_CODE_FILES_SELECTED.
        return false;
    }
}
