/*
 * Shows the photos of one group id and month, both read from intent extras, through the base
 * display, with the month as title and the bottom upload button hidden. Pages come from
 * AlbumApi.getMonthPhotosAsync. Image scanning passes the last page and a page loader, so the
 * viewer can fetch more pages of the same month. It registers with the event bus in onCreate and
 * unregisters in onDestroy.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import easy.utils.ListUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.tool.DateUtil;

import org.simple.eventbus.Subscriber;

import rx.Observable;

import ucux.app.pbcoms.PbComUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.pb.PageViewModel;

public class AlbumPhotoMonthActivity extends AlbumPhotoBaseDisplayActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {


    long mGid;
    Date mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
            ucux.frame.util.AppUtil.onActivityLoadError(this, e);
        }


    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void initViews() {
        // Runs from the base onCreate, so the extras are read here and not later in onCreate; mGid
        // is 0 when the extra is missing.
        mGid = getIntent().getLongExtra("extra_data1", 0);
        mData = (Date) getIntent().getSerializableExtra("extra_data2");

        super.initViews();

        // The title is set after super.initViews because navTitle is looked up there.
        navTitle.setText(DateUtil.toString(mData, "yyyy-MM"));
        lvAlbum.setLoading();
        btnAddBottom.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
    }

    @Override
    protected Observable<PageViewModel<AlbumPhoto>> getApiRequest(int index) {
        return AlbumApi.getMonthPhotosAsync(mGid, mData, index);
    }

    @Override
    public void scanAllImage(int firstPosition, String[] menus, List<? extends IImageScanItem> datas) {
        // The scan model gets the shown items as IImageScanItem, the last loaded page and a loader
        // for further pages of the same group and month.
        AlbumImageScanModel model = new AlbumImageScanModel(firstPosition, menus
                , ListUtil.changeToSuperList(IImageScanItem.class, datas)
                , mLastPageViewModel
                , new AlbumImageScanModel.OnAlbumImageScanPageListener() {
            @Override
            public Observable<PageViewModel<AlbumPhoto>> getPageObservable(int pageIndex) {
                return AlbumApi.getMonthPhotosAsync(mGid, mData, pageIndex);
            }
        });

        PbComUtil.runAlbumPhotoScan(this, model);
    }

    @Override
    protected List<MoreMenuAdapter.IMoreMenuAdapterItem> getMoreButtonMenus(boolean hasDisplayData, boolean isCurrentBigMode) {
        // The more button is shown only while the list has items; otherwise it is hidden and an
        // empty menu is returned.
        if (hasDisplayData) {
            navMore.setVisibility(View.VISIBLE);
            return AlbumUtil.getAlbumMoreMenusForTime(hasDisplayData, isCurrentBigMode);
        } else {
            navMore.setVisibility(View.GONE);
            return Collections.EMPTY_LIST;
        }
    }

    @Subscriber(tag = "ALBUM_DELETE_PHOTOS")
    public void onAlbumPhotosDelete(int deletePhotoModel) {
    }

    @Subscriber(tag = "ALBUM_ADD_PHOTOS")
    public void onAlbumPhotosAdd(List<AlbumPhoto> model) {
    }

    @Override
    protected void onMoreMenuClick(String name) {
        try {
            // Only the big-image and small-image view labels change the mode; any other name is
            // ignored.
            if ("大图浏览".equals(name)) {
                setBigScanMode();
            } else if ("小图浏览".equals(name)) {
                setSmallScanMode();
            }
        } catch (Exception e) {
            ucux.frame.util.AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

}
