/*
 * Collects local image paths from the picker screen and turns them into upload items for the album
 * passed in the intent. After every change the count label and the enabled state of the upload
 * button are recomputed from mPaths. Uploading builds one waiting item per path, hands the items
 * to the upload helper and closes the screen at once, without waiting for any result.
 */
package ucux.app.activitys.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Adds photos to an album (PBIntentUtl.runAlbumAddPhotoActivity, "extra_data" = AlbumDisplay): local
 * images picked in AlbumImageFolderListActivity; "上传" hands them to AlbumImageUploadHelper, which
 * uploads in the background (the album screen shows the progress and retries failures).
 */
public class AlbumAddPhotoActivity extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognize the picker's answer.
     */
    static final int REQUEST_CODE_CHOICE = 1;

    AlbumDisplay mAlbum;
    TextView tvCount;
    TextView navMore;
    final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album_add_photo);
            applyThemeColorStatusBar();
            mAlbum = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
            // Without an album there is nothing to upload to, so the exception goes to
            // screenLoadError.
            if (mAlbum == null) {
                throw new Exception("相册不存在。");
            }

            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(mAlbum.Name);
            navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("上传");
            navMore.setOnClickListener(this);
            tvCount = (TextView) findViewById(R.id.tv_count);
            findViewById(R.id.btn_choice).setOnClickListener(this);
            refreshCount();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void refreshCount() {
        tvCount.setText(String.format("已选择%d张照片", mPaths.size()));
        // With zero paths the upload button is disabled, e.g. after a picker result with an empty
        // list.
        navMore.setEnabled(mPaths.size() > 0);
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.btn_choice) {
                AlbumUtil.runAlbumImageProviderActivity(this, REQUEST_CODE_CHOICE);
            } else if (vid == R.id.navMore) {
                onUploadClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onUploadClick() throws Exception {
        // Stays as a guard even though the button is disabled at zero; onClick's catch shows the
        // message.
        if (mPaths.isEmpty()) {
            throw new Exception("请选择要上传的照片。");
        }
        List<AlbumImageItem> items = new ArrayList<>(mPaths.size());
        for (String path : mPaths) {
            // Every new item starts in STATE_WAIT and carries the album id, so the helper can
            // group items by album.
            items.add(new AlbumImageItem(null, mAlbum.AlbumID, path, AlbumImageUploadHelper.STATE_WAIT));
        }
        AlbumImageUploadHelper.startUpload(items);
        AppUtil.showTostMsg(this, "照片正在后台上传");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOICE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("extra_data");
            if (paths != null) {
                // Each picker result replaces the previous selection rather than adding to it:
                // picking 3 photos and then 2 leaves 2 paths.
                mPaths.clear();
                mPaths.addAll(paths);
                refreshCount();
            }
        }
    }
}
