/*
 * Lets the user choose an album of a group as an upload target and returns it to the caller as
 * "extra_data" with RESULT_OK. It hosts AlbumListFragment for the group id read from its intent. A
 * nav button titled 新建 opens album creation for result with request code 100. A newly created
 * album comes back through onActivityResult and is returned the same way as a picked one.
 */
package ucux.app.activitys.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.frame.util.AppUtil;

public class AlbumListToChoiceActivity extends BaseReplaceToFragmentActivity implements AlbumListFragment.IAlbumListListener, View.OnClickListener {
    TextView navMore;
    long mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
        	// layoutId and mGid are set before super.onCreate so they are ready for whatever the
        	// base class does during creation; mGid defaults to 0 when the intent has no extra.
        	layoutId=R.layout.activity_replace_to_fragment2; 
            mGid = getIntent().getLongExtra("extra_data", 0);
            super.onCreate(savedInstanceState);
            this.applyThemeColorStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
   	public void onSkinChanged() {
   		this.applyThemeColorStatusBar();
   	}

    @Override
    protected void initViews() {
        navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText("新建");
        navMore.setOnClickListener(this);
        super.initViews();
    }

    @Override
    protected Fragment getContentFragment() {
        return AlbumListFragment.newInstance(mGid);
    }

    @Override
    protected String getNavigationTitle() {
        return "上传到";
    }

    @Override
    public void onAlbumItemClick(AlbumDisplay data) {
        // The chosen album is sent back under "extra_data" and the activity closes.
        Intent it = new Intent();
        it.putExtra("extra_data", data);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navMore) {
                AlbumUtil.runCreateAlbumForResultActivity(this, mGid, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only results for request 100 are handled; the created album is read back from
            // "extra_data" and returned like a picked album, and failures are shown to the user.
            if (requestCode == 100) {
                try {
                    AlbumDisplay result = (AlbumDisplay) data.getSerializableExtra("extra_data");
                    onAlbumItemClick(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }
    }
}
