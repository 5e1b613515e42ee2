/*
 * A self-contained album photo screen that inflates its own layout and keeps two adapters, a list
 * for big mode and a grid for small mode, fed with identical data. Photos are paged in on pull-up.
 * Upload progress comes from the AlbumUploader that AlbumUploaderHelper holds for the album. A
 * more-menu popup switches the display mode, and event-bus subscribers mirror album edits,
 * deletion and photo changes. onCreate must read mAlbum before initViews, because initViews sets
 * the title from mAlbum.Name.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import easy.utils.ListUtil;

import java.util.List;

import ms.frame.network.MSApi;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.AlbumApi;
import ucux.frame.view.RTPopWinUtil;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbumPhotoItem;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.pb.PageViewModel;

public class AlbumPhotoActivity3 extends BaseActivityWithSkin
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

    TextView navBack;
    TextView navTitle;
    ImageView navMore;

    AlbumDisplay mAlbum;
    LinearLayout grpBottom;
    View vEmpty;

    PullToRefreshListView lvAlbum;
    /**
     * Both adapters always get the same items, so a display-mode change only swaps which one the
     * list uses.
     */
    AlbumDetailAdapter mListAdapter, mGridApdater;
    Button btnAddBottom, btnAddEmpty;
    boolean resetDataList = true;

    RelativeLayout grpUploadState;
    TextView tvProgress;

    /**
     * Attached to the album's uploader in checkUploadStateView. A finished upload hides the bar,
     * and progress updates fill in the counts.
     */
    private AlbumUploader.OnAlbumUploaderListener listener = new AlbumUploader.OnAlbumUploaderListener() {
        @Override
        public void onAlbumUploadSuccess(ImageItem item) {

        }

        @Override
        public void onAlbumUploadItemError(ImageItem item) {

        }

        @Override
        public void onAlbumUploadFinished() {
            grpUploadState.setVisibility(View.GONE);
        }

        @Override
        public void onAlbumUploadProcess(int currentCount, int totalCount) {
            tvProgress.setText(String.format("%d/%d", currentCount, totalCount));
        }

        @Override
        public void onAlbumUploadErrorItems(List<ImageItem> imageItems, String desc, AlbumDisplay albumDisplay) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // The layout must be set before initViews looks up its views.
            setContentView(R.layout.activity_albume_detail);
            applyThemeColorStatusBar();
            mAlbum = (AlbumDisplay)getIntent().getSerializableExtra("extra_data");
            initViews();
            // Registered last, so no event can reach the subscribers before mAlbum and the views
            // exist.
            AppUtil.registEventBus(this);
        }catch(Exception e){
            e.printStackTrace();
            ucux.frame.util.AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void initViews(){
        navBack = (TextView)findViewById(R.id.navBack);
        navTitle = (TextView)findViewById(R.id.navTitle);
        navMore = (ImageView)findViewById(R.id.navMore);
        grpBottom = (LinearLayout)findViewById(R.id.grp_bottom);
        vEmpty = findViewById(R.id.grp_empty);
        lvAlbum = (PullToRefreshListView)findViewById(R.id.lv_album);
        // Only pulling from the end is enabled, so the list pages forward through
        // onPullUpToRefresh.
        lvAlbum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvAlbum.setOnRefreshListener(this);
        navTitle.setText(mAlbum.Name);
        btnAddBottom = (Button)findViewById(R.id.btn_upload);
        btnAddBottom.setOnClickListener(this);
        btnAddEmpty = (Button)findViewById(R.id.btn_upload_empty);
        btnAddEmpty.setOnClickListener(this);
        navBack.setOnClickListener(this);
        navMore.setOnClickListener(this);

        mListAdapter = new AlbumDetailListAdapter(this);
        mGridApdater = new AlbumDetailGridAdapter(this);
        // Both bars start hidden until data or upload state says otherwise.
        vEmpty.setVisibility(View.GONE);
        grpBottom.setVisibility(View.GONE);
        // The display mode is stored per user id. It is read here and written back in
        // onMoreMenuClick.
        isCurrentBigMode = UserCache.isAlbumScanBigMode(AppDataCache.instance().getUID());
        if(isCurrentBigMode){
            lvAlbum.setAdapter(mListAdapter);
        }else{
            lvAlbum.setAdapter(mGridApdater);
        }
        grpUploadState = (RelativeLayout)findViewById(R.id.grp_upload_state);
        tvProgress = (TextView)findViewById(R.id.tv_process);
        grpUploadState.setVisibility(View.GONE);
        // Shows the refresh indicator, then calls the pull-down handler directly.
        lvAlbum.setRefreshing(true);
        onPullDownToRefresh(lvAlbum);
    }

    @Override
    protected void onResume(){
        super.onResume();
        checkUploadStateView();
    }

    private void checkUploadStateView(){
        AlbumUploader uploader = AlbumUploaderHelper.instance().getAlbumUploaderByAlbum(mAlbum);
        // A null uploader means no upload exists for this album, so the bar is hidden.
        if(uploader == null){
            grpUploadState.setVisibility(View.GONE);
        }else{
            // The listener is re-attached on every check, so an uploader started while the screen
            // was away reports to it.
            uploader.setOnAlbumUploaderListener(listener);
            grpUploadState.setVisibility(View.VISIBLE);
            // Shows the uploader's current finished and total counts right away, before the next
            // progress callback.
            tvProgress.setText(String.format("%d/%d",
                    uploader.getFinishedTaskCount(),
                    uploader.getTotalTaskCount()));
        }
    }

    @Override
    public void onClick(View v){
        try{
            // Clicks are told apart by view id. Both upload buttons open the same add-photo
            // screen.
            if(v.getId() == R.id.navBack){
                finish();
            }else if(v.getId() == R.id.navMore){
                onMoreClick();
            }else if(v.getId() == R.id.btn_upload || v.getId() == R.id.btn_upload_empty){
                PBIntentUtl.runAlbumAddPhotoActivity(this, mAlbum);
            }
        }catch(Exception e){
            e.printStackTrace();
            ucux.frame.util.AppUtil.showExceptionMsg(this, e);
        }
    }

    RTPopWinUtil popWinUtil;
    private void onMoreClick(){
        // The popup is built once and reused. Its width is 40% of the screen, for example 432 px
        // on a 1080 px wide display.
        if(popWinUtil == null){
            popWinUtil = new RTPopWinUtil(this);
            int width = (int)(0.4 * getResources().getDisplayMetrics().widthPixels);
            popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                    11, width, lvAlbum.getHeight());
            popWinUtil.getListView().setOnItemClickListener(moreMenuItemClickListener);
        }
        // The menus are rebuilt on each open, because the items depend on whether photos are
        // loaded and on the current mode.
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = AlbumUtil.getAlbumMoreMenus(
                mListAdapter.getCount() > 0, isCurrentBigMode, true);
        // The adapter is created on first open; later opens only replace its items.
        if(popAdapter == null){
            popAdapter = new MoreMenuAdapter(this, menus);
            popWinUtil.getListView().setAdapter(popAdapter);
        }else{
            popAdapter.changeBeans(menus);
        }
        popWinUtil.update();
        popWinUtil.showAsDropDown(navMore, -2, 2);
    }

    MoreMenuAdapter popAdapter;
    private AdapterView.OnItemClickListener moreMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem)popAdapter.getItem(position);
                onMoreMenuClick(item.getName());
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // In finally, so the popup closes even when the chosen action throws.
                popWinUtil.hide();
            }
        }
    };

    @Subscriber(tag = "ALBUM_INFO_CHANGE")
    public void onAlbumInfoChanged(AlbumDisplay model){
        try{
            if(model.AlbumID == mAlbum.AlbumID){
                mAlbum = model;
                navTitle.setText(mAlbum.Name);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Subscriber(tag = "ALBUM_DELETE")
    public void onAlbumDelete(AlbumDisplay model){
        try{
            if(model.AlbumID == mAlbum.AlbumID){
                finish();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Subscriber(tag = "ALBUM_DELETE_PHOTOS")
    public void onAlbumPhotosDelete(AlbumDeletePhotoModel deletePhotoModel){
        try{
            if(deletePhotoModel.AlbumId == mAlbum.AlbumID){
                // The same id list goes to both adapters.
                mListAdapter.deleteData(deletePhotoModel.IdList);
                mGridApdater.deleteData(deletePhotoModel.IdList);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Subscriber(tag = "ALBUM_ADD_PHOTOS")
    public void onAlbumPhotosAdd(List<AlbumPhoto> model){
        try{
            // Only the first photo's AlbumID is checked; a single photo is added directly, and a
            // larger batch goes through addAlbumPhotos.
            if(model != null  && model.size() != 0 && model.get(0).AlbumID == mAlbum.AlbumID){
                if(model.size() > 1){
                    addAlbumPhotos(model);
                }else{
                    mListAdapter.add(model.get(0));
                    mGridApdater.add(model.get(0));
                    checkAddPhotoViewState();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void onMoreMenuClick(final String menu){
        try{
            if("\u7f16\u8f91\u76f8\u518c".equals(menu)){
                AlbumUtil.runEditAlbumActivity(this, mAlbum);
            }else if("\u7ba1\u7406\u7167\u7247".equals(menu)){
                AlbumUtil.runAlbumManagerActivity(this, mAlbum);
            }else if("\u5927\u56fe\u6d4f\u89c8".equals(menu)){
                // Big mode uses the list adapter; the choice is saved so the next visit opens in
                // the same mode.
                lvAlbum.setAdapter(mListAdapter);
                isCurrentBigMode = true;
                UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
            }else if("\u5c0f\u56fe\u6d4f\u89c8".equals(menu)){
                // Small mode uses the grid adapter and is saved the same way.
                isCurrentBigMode = false;
                lvAlbum.setAdapter(mGridApdater);
                UserCache.setAlbumScanMode(AppDataCache.instance().getUID(), isCurrentBigMode);
            }
        }catch(Exception e){
            ucux.frame.util.AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Set by onMoreMenuClick and initViews; it is passed to the menu builder so the menu can offer
     * the other mode.
     */
    boolean isCurrentBigMode = false;
    /**
     * Holds the last page index the server returned. It starts at 0, so the first pull-up asks for
     * page 1.
     */
    int index = 0;
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        AlbumApi.getAlbumPhotosAsync(mAlbum.AlbumID, index + 1)
                .compose(new MSApi.ApiSchedulers<PageViewModel<AlbumPhoto>>())
                .subscribe(new rx.Subscriber<PageViewModel<AlbumPhoto>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        vEmpty.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        // Stops the pull indicator once the stream ends.
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also stop the indicator; nothing else is shown.
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<AlbumPhoto> pageData) {
                        // Taken from the response rather than incremented, so the next request
                        // follows the server's own page numbering.
                        index = pageData.getPageIndex();
                        addAlbumPhotos(pageData.getViewModelList());
                    }
                });
    }

    private void addAlbumPhotos(List<AlbumPhoto> datas){
        // A null or empty page adds nothing but still rechecks the view state, so an album with no
        // photos shows the empty view.
        if(datas != null && datas.size() > 0){
            // One converted list is shared by both adapters, keeping their contents the same.
            List<IAlbumPhotoItem> items = ListUtil.changeToSuperList(IAlbumPhotoItem.class, datas);
            mListAdapter.addAll(items);
            mGridApdater.addAll(items);
        }
        checkAddPhotoViewState();
    }

    private void checkAddPhotoViewState(){
        // The list adapter's count decides both bars, because the grid adapter holds the same
        // items.
        if(mListAdapter.getCount() == 0){
            vEmpty.setVisibility(View.VISIBLE);
            grpBottom.setVisibility(View.GONE);
        }else{
            vEmpty.setVisibility(View.GONE);
            grpBottom.setVisibility(View.VISIBLE);
        }
    }
}
