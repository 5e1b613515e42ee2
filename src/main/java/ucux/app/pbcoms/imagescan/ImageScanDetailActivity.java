/*
 * Reads the shared IImageScanModel once and drives a ViewPager of zoomable photos from it. The
 * model stays the only source of count, items and deletion, so the pager is rebuilt from it after
 * each delete. Page changes redraw the n/total indicator, title and description through
 * showPageInfo. The more button opens an action sheet of the model's menus, of which only the save
 * entry acts here, downloading a remote image into the app's image folder. Tapping a photo closes
 * the screen.
 */
package ucux.app.pbcoms.imagescan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

import ms.frame.imagescan.HackyViewPager;
import ms.frame.imagescan.IImageScanItem;
import ms.frame.imagescan.IImageScanModel;
import ms.frame.imagescan.ImageScanSingleInstance;
import ms.tool.BitmapUtil;
import ms.tool.ExStorageUtil;
import ms.view.alert.ActionSheet;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.ImageScanActivity;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.imageloader.ImageLoaderBitmapListener;
import ucux.frame.manager.imageloader.ImageLoaderListener;
import ucux.frame.util.PathUtil;
import ucux.lib.util.DateFormater;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image viewer over the model handed through ImageScanSingleInstance (set by
 * PbComUtil.runAlbumPhotoScan): pages through the model's items, shows title and description, the
 * model's more-button menus (saving the image) and, when the model allows it, deletion.
 */
public class ImageScanDetailActivity extends BaseActivityWithSkin implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ActionSheet.ActionSheetListener {

    HackyViewPager mPager;
    TextView indiText;
    TextView tvTitle;
    TextView tvDesc;
    IImageScanModel mModel;
    ScanPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including a missing model, goes to screenLoadError instead of
        // crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_scan_detail);
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    private void initViews() throws Exception {
        // The model comes from a shared holder, so it must be set before this activity starts; a
        // null model aborts setup with the thrown message.
        mModel = ImageScanSingleInstance.getSession();
        if (mModel == null) {
            throw new Exception("没有可浏览的图片。");
        }
        mPager = (HackyViewPager) findViewById(R.id.view_pager);
        mPager.setOnPageChangeListener(this);
        indiText = (TextView) findViewById(R.id.indic_text);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        // Buttons are wired and shown only when they can act: delete when the model allows it,
        // more only when there is at least one menu entry.
        if (mModel.canDeleteItem()) {
            ImageButton delBtn = (ImageButton) findViewById(R.id.del_btn);
            delBtn.setOnClickListener(this);
            delBtn.setVisibility(View.VISIBLE);
        }
        String[] menus = mModel.getScanMoreButtonMenus();
        if (mModel.showMoreButton() && menus != null && menus.length > 0) {
            ImageButton moreBtn = (ImageButton) findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(this);
            moreBtn.setVisibility(View.VISIBLE);
        }

        adapter = new ScanPagerAdapter(mModel);
        mPager.setAdapter(adapter);
        // Clamps the model's start index into 0 to count-1: start 7 with 5 items opens page 4,
        // start -1 opens page 0, and an empty model yields 0.
        int first = Math.max(0, Math.min(mModel.getScanFirstPosition(), adapter.getCount() - 1));
        mPager.setCurrentItem(first);
        // Called directly because setting the pager to the page it already holds, such as 0, fires
        // no onPageSelected.
        showPageInfo(first);
    }

    private void showPageInfo(int position) {
        // Shows a 1-based index, so position 0 of 5 reads 1/5; a null item blanks the title and
        // description.
        indiText.setText(String.format("%d/%d", position + 1, adapter.getCount()));
        IImageScanItem item = mModel.getScanItem(position);
        tvTitle.setText(item == null ? "" : item.getImageScanTitle());
        tvDesc.setText(item == null ? "" : item.getImageScanDesc());
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.del_btn) {
                onDelClick();
            } else if (vid == R.id.more_btn) {
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(mModel.getScanMoreButtonMenus())
                        .setCancelableOnTouchOutside(true).setListener(this).show();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onDelClick() {
        new SweetAlertDialog(this, 3)
                .setContentText("确定删除当前图片？")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            // The pager is refreshed only when the model reports the delete
                            // worked. Because getItemPosition returns POSITION_NONE,
                            // notifyDataSetChanged rebuilds every page, so the pages after the
                            // deleted one shift left.
                            if (mModel.deleteScanItem(mPager.getCurrentItem())) {
                                adapter.notifyDataSetChanged();
                                // The screen closes when the last image is gone; otherwise the
                                // info is redrawn for whichever page the pager now holds, since
                                // the delete is not a page selection.
                                if (adapter.getCount() <= 0) {
                                    finish();
                                } else {
                                    showPageInfo(mPager.getCurrentItem());
                                }
                            }
                        } catch (Exception ex) {
                            AppUtil.showExceptionMsg(ImageScanDetailActivity.this, ex);
                        } finally {
                            // Dismissed whether the delete succeeded, returned false or threw.
                            sweetAlertDialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            // The tapped index refers back into the same menus array that filled the sheet; only
            // the entry equal to IMAGE_SCAN_SAVE has an action, and other entries are ignored.
            if (ImageScanActivity.IMAGE_SCAN_SAVE.equals(mModel.getScanMoreButtonMenus()[index])) {
                saveCurrentImage();
            }
        } catch (Exception ex) {
            AppUtil.showTostMsg(this, ex);
        }
    }

    private void saveCurrentImage() {
        IImageScanItem item = mModel.getScanItem(mPager.getCurrentItem());
        if (item == null) return;
        // The large image URL is preferred, with the thumbnail as fallback when it is empty.
        String url = TextUtils.isEmpty(item.getLargeImageUrl()) ? item.getThumbImageUrl() : item.getLargeImageUrl();
        // A URL not starting with http is not downloaded; the user is shown that URL as the place
        // the image already sits.
        if (url == null || !url.startsWith("http")) {
            AppUtil.showTostMsg(this, String.format("图片保存在%s路径下", url));
            return;
        }
        View currView = mPager;
        // The bitmap is requested at the pager's current size and written to disk in the callback.
        ImageLoader.saveBitmapToFile(this, url, currView.getWidth(), currView.getHeight(), new ImageLoaderBitmapListener() {
            @Override
            public void onImageFileLoadSuccess(Bitmap bitmap) {
                try {
                    // A null bitmap is treated as a download still in progress, and nothing is
                    // written.
                    if (bitmap == null) {
                        AppUtil.showTostMsg(ImageScanDetailActivity.this, "图片还未下载完成，无法保存.");
                        return;
                    }
                    // The name is the current time to the second in yyyyMMddHHmmss form, so two
                    // saves within one second target the same path.
                    String filePath = PathUtil.getImageDir(ImageScanDetailActivity.this) + File.separator
                            + DateFormater.toString(new Date(), "yyyyMMddHHmmss") + ".jpg";
                    // The path is passed to ExStorageUtil.scan and the toast shown only when
                    // saveToFile reports success; a false result shows nothing.
                    if (BitmapUtil.saveToFile(bitmap, filePath, true)) {
                        ExStorageUtil.scan(ImageScanDetailActivity.this, filePath);
                        AppUtil.showTostMsg(ImageScanDetailActivity.this, String.format("图片已保存在%s路径下", filePath));
                    }
                } catch (Exception e) {
                    AppUtil.showTostMsg(ImageScanDetailActivity.this, e);
                }
            }

            @Override
            public void onImageFileLoadFailed(Exception ex) {
                AppUtil.showTostMsg(ImageScanDetailActivity.this, "图片保存失败");
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showPageInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static, so it holds no reference to the activity; it reads the model on every call, so count
     * and items follow the model's current state.
     */
    static class ScanPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

        private final IImageScanModel model;

        ScanPagerAdapter(IImageScanModel model) {
            this.model = model;
        }

        @Override
        public int getCount() {
            return model.getScanCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh view with nothing recycled, which fits POSITION_NONE, as
            // every refresh recreates the pages.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_image_scan_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_content);
            photoView.setOnPhotoTapListener(this);
            final FrameLayout loadingLayout = (FrameLayout) view.findViewById(R.id.lot_loading);
            container.addView(view);
            // The loading overlay shows until the loader reports finish; for a null item no load
            // starts, so it stays visible.
            loadingLayout.setVisibility(View.VISIBLE);
            // The model may load later pages on demand; an item not loaded yet shows the placeholder.
            IImageScanItem item = model.getScanItem(position);
            if (item != null) {
                ImageLoader.load(item.getThumbImageUrl(), item.getLargeImageUrl(), photoView, R.drawable.ph_img_loading, new ImageLoaderListener() {
                    @Override
                    public void onMSImageLoadFinish() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which the
            // delete path relies on to show the shifted items.
            return POSITION_NONE;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap on the photo closes the viewer when the page's context is an activity.
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
        }
    }
}
