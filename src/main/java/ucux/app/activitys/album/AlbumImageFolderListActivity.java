/*
 * Serves the picker's folder data and choice state from this activity through
 * IImageFolderActivity. The folder list is queried once and cached, and the chosen items stay in
 * mChoiceItems across folder switches. Tapping a folder swaps the content to a grid fragment on
 * the back stack, reused for later folders, and back returns to the list. Choices are capped at
 * MAX_CHOICE, and the done button shows the count against that cap.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.pbcoms.imageprovider.IImageFolderActivity;
import ucux.app.pbcoms.imageprovider.ImageFolder;
import ucux.app.pbcoms.imageprovider.ImageFolderListFragment;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.pbcoms.imageprovider.ImageItemGridFragment;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Picks local images for an album upload: the image folders first (latest images on top), then the
 * grid of the tapped folder. "完成" returns the chosen paths as an ArrayList&lt;String&gt; in
 * "extra_data" (started by AlbumUtil.runAlbumImageProviderActivity).
 */
public class AlbumImageFolderListActivity extends BaseActivityWithSkin
        implements IImageFolderActivity, View.OnClickListener {

    /**
     * The cap is enforced in switchChoiceItem and shown in the done label, e.g. "完成(3/9)".
     */
    static final int MAX_CHOICE = 9;
    static final int LATEST_COUNT = 100;

    TextView navTitle;
    TextView navMore;
    List<ImageFolder> mFolders;
    final List<ImageItem> mChoiceItems = new ArrayList<>();
    ImageItemGridFragment mGridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album_image_folder_list);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            navTitle = (TextView) findViewById(R.id.navTitle);
            navMore = (TextView) findViewById(R.id.navMore);
            navMore.setOnClickListener(this);
            navTitle.setText("选择照片");
            refreshChoiceCount();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, ImageFolderListFragment.newInstance())
                    .commit();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void refreshChoiceCount() {
        navMore.setText(String.format("完成(%d/%d)", mChoiceItems.size(), MAX_CHOICE));
        navMore.setEnabled(mChoiceItems.size() > 0);
    }

    @Override
    public List<ImageFolder> getImageFolders(Context context) {
        // Queried on first use only; a null result becomes an empty list, so callers can size and
        // index it without a null check.
        if (mFolders == null) {
            mFolders = ImageFolder.queryAll(context, LATEST_COUNT, "最近照片");
            if (mFolders == null) mFolders = new ArrayList<>();
        }
        return mFolders;
    }

    @Override
    public List<ImageItem> getImageItemsByFolderPosition(int position) {
        List<ImageFolder> folders = getImageFolders(this);
        // Out-of-range positions, including every position when no folders exist, yield an empty
        // list.
        if (position < 0 || position >= folders.size()) return new ArrayList<>();
        return folders.get(position).getImageItems();
    }

    @Override
    public void onFolderClick(int position) {
        navTitle.setText(getImageFolders(this).get(position).Name);
        // The grid fragment is made once; later folder taps tell the existing instance to load the
        // new folder's images.
        if (mGridFragment == null) {
            mGridFragment = ImageItemGridFragment.newInstance(position);
        } else {
            mGridFragment.loadImageListByFolderPotion(position);
        }
        // Added to the back stack so that back pops the grid and shows the folder list again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mGridFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public int containsChoiceItem(ImageItem data) {
        for (int i = 0; i < mChoiceItems.size(); i++) {
            // Items are matched by Path, so an equal path counts as chosen even when it comes from
            // a different ImageItem instance.
            if (mChoiceItems.get(i).Path.equals(data.Path)) return i;
        }
        return -1;
    }

    @Override
    public int switchChoiceItem(ImageItem data) throws Exception {
        int index = containsChoiceItem(data);
        if (index >= 0) {
            mChoiceItems.remove(index);
            refreshChoiceCount();
            return -1;
        }
        if (mChoiceItems.size() >= MAX_CHOICE) {
            throw new Exception(String.format("最多只能选择%d张照片。", MAX_CHOICE));
        }
        mChoiceItems.add(data);
        refreshChoiceCount();
        return mChoiceItems.size() - 1;
    }

    @Override
    public void onBackPressed() {
        // A back-stack entry means the grid is showing, so the title goes back to the list title
        // before the pop.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            navTitle.setText("选择照片");
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navBack) {
            // The nav back button goes through onBackPressed, so the title reset applies there
            // too.
            onBackPressed();
        } else if (vid == R.id.navMore) {
            // Paths are returned in the order they were chosen.
            ArrayList<String> paths = new ArrayList<>(mChoiceItems.size());
            for (ImageItem item : mChoiceItems) {
                paths.add(item.Path);
            }
            Intent it = new Intent();
            it.putStringArrayListExtra("extra_data", paths);
            setResult(RESULT_OK, it);
            finish();
        }
    }
}
