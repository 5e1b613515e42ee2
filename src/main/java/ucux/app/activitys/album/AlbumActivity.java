/*
 * Hosts two tab fragments for one group id read from the launching Uri. Checking a radio button
 * creates that tab's fragment on first use, keeps it in a field and swaps it into the content
 * area, so each tab keeps one instance across switches. While the activity lives it is registered
 * on the event bus, and every album event, whatever its payload, calls tryRefreshData on whichever
 * fragments have been created.
 */
package ucux.app.activitys.album;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * A group's albums, opened by the implicit intent ucux://album?gid= (PBIntentUtl.runAlbumActivity):
 * tab "相册" shows AlbumGridFragment, tab "时间轴" AlbumTimeListFragment. Album changes posted through
 * AlbumEvent make both tabs reload.
 */
public class AlbumActivity extends BaseActivityWithSkin implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Group id from the gid query parameter; stays 0 when the Uri or the parameter is missing or
     * is not a number, e.g. "gid=abc" gives 0.
     */
    long mGid;
    AlbumGridFragment mGridFrag;
    AlbumTimeListFragment mTimeFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_album);
            applyThemeColorStatusBar();
            // Registered here and unregistered in onDestroy, so the @Subscriber methods below fire
            // only while the activity exists.
            AppUtil.registEventBus(this);

            Uri uri = getIntent().getData();
            try {
                mGid = Long.parseLong(uri.getQueryParameter("gid"));
            } catch (Exception e) {
                mGid = 0;
            }

            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("相册");

            RadioGroup rg = (RadioGroup) findViewById(R.id.rg_album_tab);
            // The listener is set before check, so checking the grid button runs onCheckedChanged
            // and shows the first tab.
            rg.setOnCheckedChangeListener(this);
            rg.check(R.id.rb_album_grid);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // After a skin switch the status bar takes the new theme color.
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.rb_album_grid) {
                if (mGridFrag == null) {
                    mGridFrag = AlbumGridFragment.newInstance(mGid);
                }
                showFragment(mGridFrag);
            } else if (checkedId == R.id.rb_album_time) {
                if (mTimeFrag == null) {
                    mTimeFrag = AlbumTimeListFragment.newInstance(mGid);
                }
                showFragment(mTimeFrag);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * replace, so a tab shown again resumes and loads there if it was marked stale while hidden.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.lot_content, fragment);
        ft.commit();
    }

    private void refreshFragments() {
        // A tab never opened has no fragment yet and is skipped; it loads fresh when it is first
        // created.
        if (mGridFrag != null) mGridFrag.tryRefreshData();
        if (mTimeFrag != null) mTimeFrag.tryRefreshData();
    }

    @Subscriber(tag = AlbumEvent.TAG_ALBUM_CREATE)
    public void onAlbumCreate(AlbumDisplay album) {
        refreshFragments();
    }

    @Subscriber(tag = AlbumEvent.TAG_ALBUM_INFO_CHANGE)
    public void onAlbumInfoChange(AlbumDisplay album) {
        refreshFragments();
    }

    @Subscriber(tag = AlbumEvent.TAG_ALBUM_DELETE)
    public void onAlbumDelete(AlbumDisplay album) {
        refreshFragments();
    }

    @Subscriber(tag = AlbumEvent.TAG_ALBUM_DELETE_PHOTOS)
    public void onAlbumPhotosDelete(AlbumDeletePhotoModel model) {
        refreshFragments();
    }
}
