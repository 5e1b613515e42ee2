/*
 * Full-screen pager over the images of a ScanEntity taken from the intent, with an "n/total"
 * indicator, an optional delete button and an optional action sheet whose only handled action
 * saves the current image. ScanPagerAdapter owns the page views and works directly on the entity's
 * item list, so a delete there shrinks the list the activity reads too. Each delete is announced
 * on EventBus under "IMAGE_DELETE" with the removed item's small data. Tapping any photo closes
 * the screen.
 */
package ucux.app.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import ms.tool.BitmapUtil;
import ms.tool.ExStorageUtil;
import ms.view.alert.ActionSheet;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.imageloader.ImageLoaderBitmapListener;
import ucux.frame.manager.imageloader.ImageLoaderListener;
import ucux.frame.util.PathUtil;
import ucux.lib.util.DateFormater;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageScanActivity extends BaseActivityWithSkin implements View.OnClickListener
        , ViewPager.OnPageChangeListener, ActionSheet.ActionSheetListener {

    /**
     * The label onOtherButtonClick compares against; only an action with exactly this text
     * triggers saving.
     */
    @Deprecated
    public static final String IMAGE_SCAN_SAVE = "保存图片到本地";

    HackyViewPager mPager;
    ScanEntity entity;
    TextView indiText;
    ScanPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_scaner);
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    private void initViews() {
        mPager = (HackyViewPager) findViewById(R.id.view_pager);
        mPager.setOnPageChangeListener(this);
        indiText = (TextView) findViewById(R.id.indic_text);
        entity = getIntent().getParcelableExtra("extra_data");
        // The delete and more buttons stay hidden unless the entity allows deletion or supplies at
        // least one action.
        if (entity.isCanDel()) {
            ImageButton delBtn = (ImageButton) findViewById(R.id.del_btn);
            delBtn.setOnClickListener(this);
            delBtn.setVisibility(View.VISIBLE);
        }
        if (entity.getActions() != null && entity.getActions().size() > 0) {
            ImageButton moreBtn = (ImageButton) findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(this);
            moreBtn.setVisibility(View.VISIBLE);
        }

        adapter = new ScanPagerAdapter(entity);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(entity.getFirstPosition());

        // Moving the pager to a non-zero first page fires onPageSelected, which sets the
        // indicator. Page 0 is already current, so no callback comes and the text must be set
        // here.
        if (entity.getFirstPosition() == 0) {
            setIndicatorText(entity.getFirstPosition());
        }
    }

    private void setIndicatorText(int positon) {
        // Shows a one-based position, e.g. position 2 in a five-image set gives "3/5".
        indiText.setText(String.format("%d/%d", positon + 1, adapter.getCount()));
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.del_btn) {
                onDelClick();
            } else if (vid == R.id.more_btn) {
                onMoreClick();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onMoreClick() {
        // The sheet style is applied as the activity theme before the sheet is built. Sheet button
        // indices match positions in the actions list, which onOtherButtonClick relies on.
        setTheme(R.style.ActionSheetStyleiOS7);

        String[] strArr = new String[entity.getActions().size()];
        entity.getActions().toArray(strArr);

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(strArr)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    private void onDelClick() {
        new SweetAlertDialog(this, 3)
                .setContentText("确定移除当前图片？")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        try {
                            // Removes the current page; with nothing left the screen closes.
                            // Otherwise the indicator is refreshed after a 100 ms delay rather
                            // than at once, giving the pager time to apply the rebuild that
                            // notifyDataSetChanged triggers. The dialog is dismissed in every
                            // case, including on error.
                            int position = mPager.getCurrentItem();
                            adapter.delItem(position);
                            if (adapter.getCount() <= 0) {
                                finish();
                            } else {
                                if(mhander == null)
                                    mhander = new Handler();
                                mhander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setIndicatorText(mPager.getCurrentItem());
                                    }
                                }, 100);
                            }
                        } catch (Exception ex) {
                            AppUtil.showExceptionMsg(ImageScanActivity.this, ex);
                        } finally {
                            sweetAlertDialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Created on the first delete that leaves images behind, then reused.
     */
    Handler mhander;
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setIndicatorText(position);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
        try {
            // Other actions are ignored here. The large URL is used when present, otherwise the
            // small one.
            if (entity.getActions().get(index).equals(IMAGE_SCAN_SAVE)) {
                final View currView = adapter.getCurView();

                final int position = mPager.getCurrentItem();
                final ScanItem data = adapter.getItem(position);
                String url = data.getSmallData();
                if (!TextUtils.isEmpty(data.getLargeData())) {
                    url = data.getLargeData();
                }
                // A remote image is fetched again at the current view's size and written to the
                // app image directory under a yyyyMMddHHmmss timestamp name ending in .jpg. The
                // file is then passed to the media scanner. A null bitmap means the image isn't
                // ready, so nothing is written.
                if (url.startsWith("http")) {
                    ImageLoader.saveBitmapToFile(this, url, currView.getWidth(), currView.getHeight(), new ImageLoaderBitmapListener() {
                        @Override
                        public void onImageFileLoadSuccess(Bitmap bitmap) {
                            try {
                                if (bitmap != null) {
                                    String dirPath = PathUtil.getImageDir(ImageScanActivity.this);
                                    String filePath = String.format("%s%s%s%s"
                                            , dirPath, File.separator
                                            , DateFormater.toString(new Date(), "yyyyMMddHHmmss")
                                            , ".jpg");
                                    boolean isSucc = BitmapUtil.saveToFile(bitmap, filePath, true);
                                    if (isSucc) {
                                        ExStorageUtil.scan(ImageScanActivity.this, filePath);
                                        AppUtil.showTostMsg(ImageScanActivity.this, String.format("图片已保存在%s路径下", filePath));
                                    }
                                } else {
                                    AppUtil.showTostMsg(ImageScanActivity.this, "图片还未下载完成，无法保存.");
                                }
                            } catch (Exception e) {
                                AppUtil.showTostMsg(ImageScanActivity.this,e);
                            }
                        }

                        @Override
                        public void onImageFileLoadFailed(Exception ex) {
                            AppUtil.showTostMsg(ImageScanActivity.this, String.format("图片保存失败:%s", ExceptionUtil.getMessage(ex)));
                        }
                    });
                } else {
                    AppUtil.showTostMsg(this, String.format("图片保存在%s路径下", url));
                }
            }
        } catch (Exception ex) {
            AppUtil.showTostMsg(this,ex);
        }
    }

    /**
     * Keeps the caller's entity and reads its item list on every call, so counts and pages follow
     * deletions immediately.
     */
    static class ScanPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

        private ScanEntity scanEntity;

        private PhotoView curView;

        public ScanPagerAdapter(ScanEntity scanEntity) {
            this.scanEntity = scanEntity;
        }

        @Override
        public int getCount() {
            return scanEntity.getItems().size();
        }

        public void delItem(int position) {
            // Out-of-range positions are ignored. The event is posted before removal because the
            // item can no longer be read afterwards.
            if (position < 0 || position > scanEntity.getItems().size() - 1)
                return;
            EventBus.getDefault().post(scanEntity.getItems().get(position).getSmallData(),"IMAGE_DELETE");
            scanEntity.getItems().remove(position);
            notifyDataSetChanged();
        }

        public ScanItem getItem(int position) {
            return scanEntity.getItems().get(position);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page shows a loading overlay until the image loader reports it has finished.
            // Both the small and the large source are handed to the loader, and the page position
            // is tagged on the photo view.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_image_scan_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_content);
            photoView.setOnPhotoTapListener(this);
            final FrameLayout loadingLayout = (FrameLayout) view.findViewById(R.id.lot_loading);
            container.addView(view);
            loadingLayout.setVisibility(View.VISIBLE);
            ScanItem item = scanEntity.getItems().get(position);
            ImageLoader.load(item.getSmallData(), item.getLargeData(), photoView, R.drawable.ph_img_loading, new ImageLoaderListener() {
                @Override
                public void onMSImageLoadFinish() {
                    loadingLayout.setVisibility(View.GONE);
                }
            });
            photoView.setTag(R.id.tag_data, position);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Refreshed each time the pager reports a primary page, by looking up a PhotoView by
            // id inside the container; the save action sizes its download from this view.
            curView = (PhotoView) container.findViewById(R.id.pv_content);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page root itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        public PhotoView getCurView() {
            return curView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so after a
            // delete no page keeps showing a removed image.
            return POSITION_NONE;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A single tap on a photo closes the hosting activity; failures are sent through
            // uploadError instead of being shown.
            try {
                if (view.getContext() instanceof Activity) {
                    ((Activity) view.getContext()).finish();
                }
            } catch (Exception ex) {
                AppUtil.uploadError(view.getContext(), ex);
            }
        }
    }
}
