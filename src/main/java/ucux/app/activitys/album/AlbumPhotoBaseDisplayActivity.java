/*
 * Base activity that shows an album's photos in one paging list, which switches between a
 * big-image list adapter and a small-image grid adapter. initViews binds the views, picks the
 * adapter from the per-user mode saved in UserCache, and attaches the list's load listener. Each
 * load asks the subclass's getApiRequest for page index+1, stores the page index and page model
 * the server returns, and passes the photos to both adapters, so switching modes keeps the same
 * data. Subclasses supply the request, the more-menu items and the menu handling; the upload,
 * refresh and request hooks do nothing by default.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import easy.utils.ListUtil;

import java.util.List;

import ms.frame.imagescan.IImageScanItem;
import ms.frame.network.MSApi;
import ms.view.LoadListView;

import rx.Observable;
import rx.Subscriber;

import ucux.app.R;
import ucux.app.pbcoms.PbComUtil;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbumPhotoItem;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.pb.PageViewModel;

/**
 * ===============================AlbumPhotoBaseDisplayActivity===============================
 * 相册基本显示界面
 */
public abstract class AlbumPhotoBaseDisplayActivity extends BaseActivityWithSkin
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    protected TextView navBack;
    protected TextView navTitle;
    protected ImageView navMore;
    protected View vEmpty;
    protected LoadListView lvAlbum;
    protected AlbumDetailAdapter mListAdapter;
    protected AlbumDetailAdapter mGridApdater;
    protected Button btnAddBottom;
    protected Button btnAddEmpty;
    protected LinearLayout grpBottom;
    protected RelativeLayout grpUploadState;
    protected TextView tvProgress;
    protected TextView tvProcessLabel;
    /**
     * True while the list adapter is shown and false for the grid; it is loaded from and saved to
     * UserCache under the current user id.
     */
    boolean isCurrentBigMode = false;
    /**
     * Last page received by the load listener; null until the first page arrives, and read by
     * subclasses when they start image scanning.
     */
    protected PageViewModel<AlbumPhoto> mLastPageViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albume_detail);
        // initViews has to run after setContentView because it looks up views in that layout;
        // overrides must call super before they use any of the view fields.
        this.initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {

        navBack = (TextView) findViewById(R.id.navBack);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navMore = (ImageView) findViewById(R.id.navMore);
        grpBottom = (LinearLayout) findViewById(R.id.grp_bottom);
        vEmpty = findViewById(R.id.grp_empty);
        lvAlbum = (LoadListView) findViewById(R.id.lv_album);
        // From here on, every load the list asks for goes through the listener below and so
        // through getApiRequest.
        lvAlbum.setInterface(listener);
        btnAddBottom = (Button) findViewById(R.id.btn_upload);
        btnAddBottom.setOnClickListener(this);
        btnAddEmpty = (Button) findViewById(R.id.btn_upload_empty);
        btnAddEmpty.setOnClickListener(this);

        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);

        // Both adapters are built up front and both receive every page in onRequestCallBack, so a
        // mode switch only swaps which adapter the list shows.
        mListAdapter = new AlbumDetailListAdapter(this);
        mGridApdater = new AlbumDetailGridAdapter(this);

        // The empty view and the bottom bar start hidden; subclasses decide whether to show them.
        vEmpty.setVisibility(View.GONE);
        grpBottom.setVisibility(View.GONE);

        // The saved mode for this user picks the first adapter, so the screen reopens in the mode
        // chosen last time.
        isCurrentBigMode = UserCache.isAlbumScanBigMode(AppDataCache.instance().getUID());

        if (isCurrentBigMode) {
            lvAlbum.setAdapter(mListAdapter);
        } else {
            lvAlbum.setAdapter(mGridApdater);
        }

        grpUploadState = (RelativeLayout) findViewById(R.id.grp_upload_state);
        tvProgress = (TextView) findViewById(R.id.tv_process);
        tvProcessLabel = (TextView) findViewById(R.id.tv_process_label);

        grpUploadState.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Exceptions from any click path, including subclass hooks, are printed and shown as a
        // message instead of ending the activity.
        try {
            if (v.getId() == R.id.navBack) {
                this.finish();
            } else if (v.getId() == R.id.navMore) {
                onMoreClick();
            } else if (v.getId() == R.id.btn_upload || v.getId() == R.id.btn_upload_empty) {
                onUploadOrEmptyUploadClick(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    protected void onUploadOrEmptyUploadClick(View v) {

    }

    /**
     * The popup and its adapter are created on the first more-button tap and reused afterwards.
     */
    RTPopWinUtil popWinUtil;
    MoreMenuAdapter popAdapter;

    protected void onMoreClick() {
        if (popWinUtil == null) {
            popWinUtil = new RTPopWinUtil(this);
            // The popup is 40% of the screen width; for example, a 1080 px wide screen gives 432
            // px.
            int width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.4);
            popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT, 11, width, lvAlbum.getHeight());
            popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
        }


        // hasDisplayData is taken from the list adapter's count, which matches the grid because
        // both get the same items. The menus are rebuilt on every open so they match the current
        // mode.
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = getMoreButtonMenus(mListAdapter.getCount() > 0, isCurrentBigMode);

        if (popAdapter == null) {

            popAdapter = new MoreMenuAdapter(this, menus);
            popWinUtil.getListView().setAdapter(popAdapter);

        } else {
            // Later opens replace the items in the existing adapter instead of making a new one.
            popAdapter.changeBeans(menus);
        }

        popWinUtil.update();
        popWinUtil.showAsDropDown(navMore, -2, 2);
    }

    protected abstract List<MoreMenuAdapter.IMoreMenuAdapterItem> getMoreButtonMenus(boolean hasDisplayData, boolean isCurrentBigMode);

    /**
     * Maps the tapped row to its item name and hands that to onMoreMenuClick. Exceptions are only
     * printed, and the finally block hides the popup whether the handler succeeds or throws.
     */
    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
                onMoreMenuClick(item.getName());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                popWinUtil.hide();
            }
        }
    };

    protected abstract void onMoreMenuClick(String name);

    /**
     * Swaps in the list adapter and saves the choice, so the next initViews starts in big mode.
     */
    protected void setBigScanMode() {
        lvAlbum.setAdapter(mListAdapter);
        isCurrentBigMode = true;

        UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
    }

    protected void setSmallScanMode() {
        lvAlbum.setAdapter(mGridApdater);
        isCurrentBigMode = false;
        UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    public void scanAllImage(int firstPosition, String[] menus, List<? extends IImageScanItem> datas) {
        PbComUtil.runAlbumPhotoScan(this, firstPosition, menus, datas);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Page index the server last returned, 0 before any page; the next request asks for index+1,
     * so after page 2 it asks for page 3.
     */
    int index = 0;

    private LoadListView.ILoadListener listener = new LoadListView.ILoadListener() {
        @Override
        public void onLoad() {
            getApiRequest(index + 1)
                    .compose(new MSApi.ApiSchedulers<>())
                    .subscribe(new Subscriber<PageViewModel<AlbumPhoto>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onRequestStart();
                        }

                        @Override
                        public void onCompleted() {
                            onRequestComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Ends the list's loading state so it can load again; index is
                            // unchanged, so the next load asks for the same page.
                            lvAlbum.loadCompleted();
                            onRequestError(e);
                        }

                        @Override
                        public void onNext(PageViewModel<AlbumPhoto> pageData) {
                            // The index comes from the response, not from local counting.
                            index = pageData.getPageIndex();

                            mLastPageViewModel = pageData;

                            onRequestCallBack(pageData.getViewModelList());

                            // When the returned page index equals the page count, the list shows
                            // its end-of-data message; otherwise it just ends loading so more
                            // pages can be requested.
                            if (pageData.getPageIndex() == pageData.getPages()) {
                                lvAlbum.loadEmptyResult("没有相片咯~");
                            } else {
                                lvAlbum.loadCompleted();
                            }
                        }
                    });


        }
    };

    /**
     * Requested page numbers start at 1, because index starts at 0 and the listener asks for
     * index+1.
     */
    protected abstract Observable<PageViewModel<AlbumPhoto>> getApiRequest(int index);

    protected void onRequestStart() {

    }

    protected void onRequestError(Throwable e) {

    }

    protected void onRequestComplete() {

    }

    /**
     * Appends a non-empty page to both adapters; a null or empty list adds nothing. An override
     * that skips super leaves both adapters unchanged.
     */
    protected void onRequestCallBack(List<AlbumPhoto> datas) {

        if (datas != null && datas.size() > 0) {
            List<IAlbumPhotoItem> items = ListUtil.changeToSuperList(IAlbumPhotoItem.class, datas);
            mListAdapter.addAll(items);
            mGridApdater.addAll(items);
        }
    }
}
