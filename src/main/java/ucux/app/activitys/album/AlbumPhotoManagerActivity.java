/*
 * Lets the user choose photos of one album and delete them; the album is an AlbumDisplay passed
 * under "extra_data". Photos load page by page into an editable grid adapter through pull-up
 * refresh, which asks for index+1. The delete button confirms the number of chosen photos in a
 * dialog, maps the chosen items to their ids and calls the delete API. On success it posts an
 * AlbumEvent and then either closes the activity, when the album reports no photos left, or
 * removes the chosen items from the grid.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhoto;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.AlbumApi;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbumPhotoItem;
import ucux.pb.PageViewModel;

public class AlbumPhotoManagerActivity extends BaseActivityWithSkin
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    TextView navBack;
    TextView navTitle;
    PullToRefreshListView lvAlbum;
    AlbumDetailEditGridAdapter mGridApdater;
    Button btnDelete;
    AlbumDisplay mAlbumModel;
    Activity mActivity = this;
    /**
     * Ids sent in the latest delete request; set in the map step of deletePhotos and read in
     * onNext to post the delete event.
     */
    List<Long> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any failure during setup, including a missing album extra, goes to onActivityLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_albume_manager);
            applyThemeColorStatusBar();

            mAlbumModel = (AlbumDisplay) getIntent().getSerializableExtra("extra_data");
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }


    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        navBack = (TextView) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        navTitle = (TextView) findViewById(R.id.navTitle);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);

        navTitle.setText("管理相册");

        lvAlbum = (PullToRefreshListView) findViewById(R.id.lv_album);
        // Only pulling from the end is enabled, so each refresh loads the next page.
        lvAlbum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvAlbum.setOnRefreshListener(this);
        mGridApdater = new AlbumDetailEditGridAdapter(null, this);
        lvAlbum.setAdapter(mGridApdater);
        // Shows the refresh indicator, then asks for the first page directly without waiting for a
        // pull.
        lvAlbum.setRefreshing(true);
        onPullUpToRefresh(lvAlbum);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                this.finish();
            } else if (v.getId() == R.id.btn_delete) {
                onDeleteClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onDeleteClick() {
        List<IAlbumPhotoItem> choiceDatas = mGridApdater.getChoiceDataList();

        // A null or empty selection shows an alert and opens no dialog.
        if (choiceDatas == null || choiceDatas.size() == 0) {
            AppUtil.showAlertMsg(this, "请选择要删除的照片");
            return;
        }

        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("删除提示")
                .setContentText(String.format("确认删除%d张图片?", choiceDatas.size()))
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The same dialog is passed on so deletePhotos can turn it into a progress
                        // view and later dismiss it or show the error on it.
                        deletePhotos(sweetAlertDialog);
                    }
                })
                .setCancelText("取消");

        dialog.show();

    }

    private void deletePhotos(final SweetAlertDialog dialog) {
        // The selection is read again at confirm time, not taken from the list whose size appeared
        // in the dialog text.
        Observable.just(mGridApdater.getChoiceDataList())
                .map(new Func1<List<IAlbumPhotoItem>, List<Long>>() {
                    @Override
                    public List<Long> call(List<IAlbumPhotoItem> choiceItems) {
                        // idList is replaced on each delete and keeps the ids in selection order.
                        idList = new ArrayList<>(choiceItems.size());
                        for (IAlbumPhotoItem item : choiceItems) {
                            idList.add(item.getPrimaryId());
                        }
                        return idList;
                    }
                })
                .flatMap(new Func1<List<Long>, Observable<AlbumDisplay>>() {
                    @Override
                    public Observable<AlbumDisplay> call(List<Long> longs) {
                        return AlbumApi.deleteAlbumPhotosAsync(mAlbumModel.AlbumID, longs);
                    }
                })
                .compose(new MSApi.ApiSchedulers<AlbumDisplay>())
                .subscribe(new Subscriber<AlbumDisplay>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog switches to progress in onStart, before the request runs.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setContentText("正在删除照片...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are shown through the dialog; the selection and the grid stay as
                        // they were.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(AlbumDisplay albumDisplay) {
                        dialog.dismiss();
                        AppUtil.showToast(mActivity, "删除成功");
                        AlbumEvent.postAlbumDeletePhotos(mAlbumModel.AlbumID, idList);
                        // Cnt is the photo count of the album the server returns; at 0 the manager
                        // closes, otherwise only the chosen items are removed locally, with no
                        // reload.
                        if (albumDisplay.Cnt == 0) {
                            mActivity.finish();
                        } else {
                            mGridApdater.deleteChoiceDataList();
                        }
                    }
                });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Page index the server last returned, 0 before the first page.
     */
    int index = 0;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {


        AlbumApi.getAlbumPhotosAsync(mAlbumModel.AlbumID, index + 1)
                .compose(new MSApi.ApiSchedulers<PageViewModel<AlbumPhoto>>())
                .subscribe(new Subscriber<PageViewModel<AlbumPhoto>>() {


                    @Override
                    public void onCompleted() {
                        // Both completion and error end the refresh indicator; after an error,
                        // index is unchanged, so the next pull asks for the same page again.
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        lvAlbum.onRefreshComplete();
                    }

                    @Override
                    public void onNext(PageViewModel<AlbumPhoto> pageData) {
                        index = pageData.getPageIndex();

                        // A null or empty page still updates index but adds nothing to the grid.
                        if (pageData.getViewModelList() != null && pageData.getViewModelList().size() > 0) {
                            List<IAlbumPhotoItem> items = ListUtil.changeToSuperList(IAlbumPhotoItem.class, pageData.getViewModelList());
                            mGridApdater.addAll(items);
                        }
                    }
                });
    }

}
