/*
 * Shows the photos of one album passed in the intent, on top of AlbumPhotoBaseDisplayActivity,
 * which supplies the views, the list and grid adapters and the paging that calls getApiRequest and
 * onRequestCallBack. Background uploads for the album are tracked through AlbumImageUploadHelper,
 * and a bar shows either live progress or a tap-to-retry prompt for failed items. Event-bus
 * subscribers keep the screen in step with album edits, album deletion and photos added or removed
 * elsewhere. Every listener and subscriber filters by mAlbum.AlbumID, so mAlbum must be set in
 * initViews before any of them can act.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.frame.imagescan.IImageScanItem;

import org.simple.eventbus.Subscriber;

import rx.Observable;

import ucux.app.biz.ContactsBiz;
import ucux.app.pbcoms.PbComUtil;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.api.AlbumApi;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.pb.PageViewModel;

public class AlbumPhotoActivity extends AlbumPhotoBaseDisplayActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    /**
     * Set in initViews from the album's group. It decides whether the empty-state add button and
     * the bottom bar are shown, and it is passed to the more-menu builder.
     */
    private boolean isManagerOrTeacher = false;
    /**
     * Read from the "extra_data" intent extra in initViews. It is replaced whenever an
     * ALBUM_INFO_CHANGE event carries the same AlbumID.
     */
    AlbumDisplay mAlbum;

    /**
     * Registered in onCreate and removed in onDestroy. The helper reports on every album, so each
     * callback compares AlbumID before touching the views.
     */
    private AlbumImageUploadQueue.OnAlbumUploaderListener mUploadListener =
            new AlbumImageUploadQueue.OnAlbumUploaderListener() {
        @Override
        public void onAlbumUploadSuccess(AlbumImageItem item) {}

        @Override
        public void onAlbumUploadItemError(AlbumImageItem item) {}

        @Override
        public void onAlbumUploadFinished(AlbumImageItemWrapper wrapper) {
            if(wrapper.AlbumId == mAlbum.AlbumID){
                // Re-queries the helper instead of simply hiding the bar. If items failed during
                // the run, the bar then turns into the retry prompt.
                checkUploadStateView();
            }
        }

        @Override
        public void onAlbumUploadProcess(long possessAlbumID, int currentCount, int totalCount) {
            if(possessAlbumID == mAlbum.AlbumID){
                // Shows finished and total counts, for example "3/10".
                tvProgress.setText(String.format("%d/%d", currentCount, totalCount));
            }
        }
    };

    private AlbumUploader.OnAlbumUploaderListener listener = new AlbumUploader.OnAlbumUploaderListener() {
        @Override
        public void onAlbumUploadSuccess(ImageItem item) {}

        @Override
        public void onAlbumUploadItemError(ImageItem item) {}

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
            checkUploadStateView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including one in the base onCreate, goes to
        // onActivityLoadError.
        try{
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            AlbumImageUploadHelper.addAlbumUploaderListener(mUploadListener);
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
        // Mirrors the registration in onCreate, so the helper stops calling back into a destroyed
        // activity.
        AlbumImageUploadHelper.removeAlbumUploaderListener(mUploadListener);
    }

    @Override
    protected void initViews(){
        // A missing or wrongly typed extra fails here, or on the next line when GID is read from
        // null.
        mAlbum = (AlbumDisplay)getIntent().getSerializableExtra("extra_data");
        isManagerOrTeacher = ContactsBiz.isGroupManagerOrTeacher(mAlbum.GID);

        // Runs after mAlbum and isManagerOrTeacher are set, so base setup that calls back into
        // this class already sees them.
        super.initViews();
        navTitle.setText(mAlbum.Name);
        lvAlbum.setLoading();
        // A tap retries only when no task is running for this album and at least one unsuccessful
        // item exists. In every other case the tap does nothing.
        grpUploadState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    boolean hasTask = AlbumImageUploadHelper.isUploadTaskRunning(mAlbum.AlbumID);
                    if(!hasTask){
                        List<AlbumImageItem> items = AlbumImageUploadHelper.getUnSuccessAlbumImageItemsList(mAlbum.AlbumID);
                        if(items != null && items.size() > 0){
                            AlbumImageUploadHelper.startUpload(items);
                            checkUploadStateView();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    ucux.frame.util.AppUtil.showExceptionMsg(AlbumPhotoActivity.this, e);
                }
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Upload state can change while the screen is hidden, so the bar is rebuilt on every
        // resume.
        checkUploadStateView();
    }

    @Override
    public void scanAllImage(int position, String[] menus, List<? extends IImageScanItem> list){
        // The viewer gets the tapped position, the loaded items and mLastPageViewModel. Its page
        // callback lets it fetch further pages of the same album on its own.
        AlbumImageScanModel model = new AlbumImageScanModel(position, menus,
                ListUtil.changeToSuperList(IImageScanItem.class, list),
                mLastPageViewModel, new AlbumImageScanModel.OnAlbumImageScanPageListener(){
            @Override
            public Observable<PageViewModel<AlbumPhoto>> getPageObservable(int pageIndex) {
                return AlbumApi.getAlbumPhotosAsync(mAlbum.AlbumID, pageIndex);
            }
        });
        PbComUtil.runAlbumPhotoScan(this, model);
    }

    /**
     * Sets the bar to one of three states. A running task shows finished/total; no task but failed
     * items shows the formatted count with an empty progress text (for example, 2 failed items put
     * 2 into the label); otherwise the bar is hidden.
     */
    private void checkUploadStateView(){
        boolean hasTask = AlbumImageUploadHelper.isUploadTaskRunning(mAlbum.AlbumID);
        if(hasTask){
            grpUploadState.setVisibility(View.VISIBLE);
            tvProcessLabel.setText("正在上传照片");
            tvProgress.setText(String.format("%d/%d",
                    AlbumImageUploadHelper.getFinishedTaskCount(mAlbum.AlbumID),
                    AlbumImageUploadHelper.getTotalTaskCount(mAlbum.AlbumID)));
        }else{
            long count = AlbumImageUploadHelper.getUnSuccessAlbumImageItemsCount(mAlbum.AlbumID);
            if(count == 0){
                grpUploadState.setVisibility(View.GONE);
            }else{
                grpUploadState.setVisibility(View.VISIBLE);
                tvProcessLabel.setText(String.format("有%d张照片未上传成功，点击重传", count));
                tvProgress.setText("");
            }
        }
    }

    @Override
    protected void onUploadOrEmptyUploadClick(View v){
        PBIntentUtl.runAlbumAddPhotoActivity(this, mAlbum);
    }

    @Override
    protected List<MoreMenuAdapter.IMoreMenuAdapterItem> getMoreButtonMenus(boolean hasDisplayData, boolean isCurrentBigMode){
        return AlbumUtil.getAlbumMoreMenus(hasDisplayData, isCurrentBigMode, isManagerOrTeacher);
    }

    @Subscriber(tag = "ALBUM_INFO_CHANGE")
    public void onAlbumInfoChanged(AlbumDisplay model){
        try{
            // Only the album shown here is updated; events for other albums are ignored.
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
                // The album shown here no longer exists, so the screen closes.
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
                // each adapter gets its own copy of the id list
                List<Long> clone1 = new ArrayList<>(deletePhotoModel.IdList.size()),
                    clone2 = new ArrayList<>(deletePhotoModel.IdList.size());
                for(Long item : deletePhotoModel.IdList){
                    clone1.add(item);
                    clone2.add(item);
                }
                // The list and grid adapters hold the same photos, so both must drop the same ids.
                mListAdapter.deleteData(clone1);
                mGridApdater.deleteData(clone2);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Subscriber(tag = "ALBUM_ADD_PHOTOS")
    public void onAlbumPhotosAdd(List<AlbumPhoto> model){
        try{
            // Only the first photo's AlbumID is checked, so the whole batch is taken to belong to
            // one album.
            if(model != null && model.size() != 0 && model.get(0).AlbumID == mAlbum.AlbumID){
                if(model.size() > 1){
                    // A batch of more than one photo goes through the same path as a fetched page,
                    // which also refreshes the empty state.
                    onRequestCallBack(model);
                }else{
                    AlbumPhoto item = model.get(0);
                    // A single photo is added to both adapters, keeping the list and grid views
                    // equal.
                    mListAdapter.add(item);
                    mGridApdater.add(item);
                    checkAddPhotoViewState();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onMoreMenuClick(final String menu){
        try{
            // The menu name is matched against four fixed strings. Any other name falls through
            // and does nothing.
            if("\u7f16\u8f91\u76f8\u518c".equals(menu)){
                AlbumUtil.runEditAlbumActivity(this, mAlbum);
            }else if("\u7ba1\u7406\u7167\u7247".equals(menu)){
                AlbumUtil.runAlbumManagerActivity(this, mAlbum);
            }else if("\u5927\u56fe\u6d4f\u89c8".equals(menu)){
                setBigScanMode();
            }else if("\u5c0f\u56fe\u6d4f\u89c8".equals(menu)){
                setSmallScanMode();
            }
        }catch(Exception e){
            ucux.frame.util.AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected Observable<PageViewModel<AlbumPhoto>> getApiRequest(int pageIndex){
        // The base paging calls this with the page to fetch.
        return AlbumApi.getAlbumPhotosAsync(mAlbum.AlbumID, pageIndex);
    }

    @Override
    protected void onRequestStart(){
        super.onRequestStart();
        // Hides the empty view while a request is in flight, so it is not shown before results
        // arrive.
        vEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestCallBack(List<AlbumPhoto> datas){
        super.onRequestCallBack(datas);
        // Runs after the base class has added the page, so the count it checks includes the new
        // data.
        checkAddPhotoViewState();
    }

    private void checkAddPhotoViewState(){
        // The list adapter's count stands for both adapters, since both get the same adds and
        // deletes. With no photos, the empty view shows and only managers or teachers see its add
        // button; with photos, only they see the bottom bar.
        if(mListAdapter.getCount() == 0){
            vEmpty.setVisibility(View.VISIBLE);
            if(!isManagerOrTeacher){
                btnAddEmpty.setVisibility(View.GONE);
            }else{
                btnAddEmpty.setVisibility(View.VISIBLE);
            }
            grpBottom.setVisibility(View.GONE);
        }else{
            vEmpty.setVisibility(View.GONE);
            if(!isManagerOrTeacher){
                grpBottom.setVisibility(View.GONE);
            }else{
                grpBottom.setVisibility(View.VISIBLE);
            }
        }
    }
}
