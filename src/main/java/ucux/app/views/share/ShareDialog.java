/*
 * Shows a bottom sheet for sharing the one piece of content held in a ShareConfig, either inside
 * the app (info, private message, circle, SMS) or to WXShareManger and QQShareManager targets.
 * onCreate sets the layout, widens the window and both scroll rows to screen width, then findViews
 * wires every icon to onClick and initViews picks the visible rows by share type. onClick
 * dispatches on the view id and passes owner, resolved in onAttachedToWindow, to the external
 * share calls. File and video content with no server id must be uploaded first, so those paths
 * open a confirmation dialog that starts the upload instead of sharing.
 */
package ucux.app.views.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ms.tool.IntentUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ForwordBiz;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.managers.QQShareManager;
import ucux.app.managers.WXShareManger;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.AlphaImageView;
import ucux.app.views.widgets.ShareContentView;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.VideoContent;
import ucux.enums.ContentType;
import ucux.frame.delegate.ShareConfig;

public class ShareDialog extends Dialog implements View.OnClickListener {


    /**
     * Context given at construction. It is used for toasts, intents and uploads, and is cast to
     * Activity where one is needed.
     */
    private Context mContext;
    private ShareConfig shareConfig;

    /**
     * Share icons. findViews sets this dialog as the click listener of each one.
     */
    AlphaImageView smsImg, chatImg, weiXinImg, circleImg,
            qqImg, qzoneImg, infoImg, pmImg, uxCircleImg;
    HorizontalScrollView shareScroll, handleScroll;
    TextView cancelText;
    LinearLayout shareUxLayout, shareSocialLayout, circleMenuLayout, shareContentRoot;

    ShareContentView shareContentView;

    /**
     * Time in milliseconds of the last ACTION_DOWN; onTouchEvent uses it to tell a quick tap from
     * a longer press.
     */
    long dTime = 0;

    public ShareDialog(Context context, ShareConfig config) {
        this(context, R.style.TranslucentDialog, config);
    }

    /**
     * config must be non-null and carry baseContent before onCreate runs, because initViews reads
     * shareType and baseContent without checks.
     */
    public ShareDialog(Context context, int theme, ShareConfig config) {
        super(context, theme);
        mContext = context;
        this.shareConfig = config;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * Replacing the config after the sheet is shown does not change the visible rows, since
     * initViews runs only once in onCreate. Later clicks do use the new config.
     */
    public void setShareConfig(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PushUpAnim);
        shareScroll = (HorizontalScrollView) findViewById(R.id.scroll_share);
        ViewGroup.LayoutParams lp = shareScroll.getLayoutParams();
        // Screen width in pixels. It is applied to the share row, the window and the handle row so
        // the sheet spans the full width whatever width the theme gives the window.
        int scWith = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.width = scWith;
        shareScroll.setLayoutParams(lp);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = scWith;
        // The window's attributes must be written back with setAttributes for the new width to
        // take effect.
        getWindow().setAttributes(wlp);
        handleScroll = (HorizontalScrollView) findViewById(R.id.handle_scroll);
        lp = handleScroll.getLayoutParams();
        lp.width = scWith;
        handleScroll.setLayoutParams(lp);
        // findViews must come before initViews, because initViews uses the layouts it looks up.
        findViews();
        initViews();
    }

    private void initViews() {
        // InnerUX shows only the in-app row, and for video also hides two item rows and the circle
        // item. OutUX shows only the social row. Info shows the in-app row without the circle
        // item. Any other type shows both rows.
        if (shareConfig.shareType == ShareConfig.ShareType.InnerUX) {
            shareUxLayout.setVisibility(View.VISIBLE);
            shareSocialLayout.setVisibility(View.GONE);
            if (shareConfig.baseContent.getType() == ContentType.Video) {
                findViewById(R.id.share_dialog_ll_1).setVisibility(View.GONE);
                findViewById(R.id.share_dialog_ll_2).setVisibility(View.GONE);
                circleMenuLayout.setVisibility(View.GONE);
            }
        } else if (shareConfig.shareType == ShareConfig.ShareType.OutUX) {
            shareUxLayout.setVisibility(View.GONE);
            shareSocialLayout.setVisibility(View.VISIBLE);
        } else if (shareConfig.shareType == ShareConfig.ShareType.Info) {
            circleMenuLayout.setVisibility(View.GONE);
            shareUxLayout.setVisibility(View.VISIBLE);
            shareSocialLayout.setVisibility(View.GONE);
        } else {
            shareUxLayout.setVisibility(View.VISIBLE);
            shareSocialLayout.setVisibility(View.VISIBLE);
        }
        // Fills the preview of the content being shared.
        shareContentView.setContent(shareConfig.baseContent);
    }

    /**
     * Touches no child view consumes reach here. An ACTION_UP above the top of shareContentRoot
     * closes the sheet only if it comes within the tap timeout of the last ACTION_DOWN. With a 100
     * ms timeout, a DOWN at t=1000 and an UP at t=1080 close it, while an UP at t=1200 does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() < shareContentRoot.getY() &&
                    (System.currentTimeMillis() - dTime) < ViewConfiguration.getTapTimeout()) {
                dismiss();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dTime = System.currentTimeMillis();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Activity passed to the external share managers. It stays null until the dialog is attached
     * to its window.
     */
    Activity owner = null;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The owner activity is preferred. Otherwise mContext is used when it is an Activity, and
        // owner stays null when it is neither.
        owner = getOwnerActivity();
        if (owner == null)
            owner = mContext instanceof Activity ? (Activity) mContext : null;
    }

    /**
     * Every id looked up here must exist in layout_share_dialog, because each icon is used at once
     * to set its listener.
     */
    private void findViews() {
        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);
        chatImg = (AlphaImageView) findViewById(R.id.share_chat_img);
        chatImg.setOnClickListener(this);
        weiXinImg = (AlphaImageView) findViewById(R.id.share_weixin_img);
        weiXinImg.setOnClickListener(this);
        circleImg = (AlphaImageView) findViewById(R.id.share_circlefriends_img);
        circleImg.setOnClickListener(this);
        qqImg = (AlphaImageView) findViewById(R.id.share_qq_img);
        qqImg.setOnClickListener(this);
        qzoneImg = (AlphaImageView) findViewById(R.id.share_qzone_img);
        qzoneImg.setOnClickListener(this);
        infoImg = (AlphaImageView) findViewById(R.id.share_info_img);
        infoImg.setOnClickListener(this);
        pmImg = (AlphaImageView) findViewById(R.id.share_pm_img);
        pmImg.setOnClickListener(this);
        uxCircleImg = (AlphaImageView) findViewById(R.id.share_circle_img);
        uxCircleImg.setOnClickListener(this);
        smsImg = (AlphaImageView) findViewById(R.id.share_sms_img);
        smsImg.setOnClickListener(this);

        shareUxLayout = (LinearLayout) findViewById(R.id.lot_share_ux);
        shareSocialLayout = (LinearLayout) findViewById(R.id.lot_share_social);

        shareContentView = (ShareContentView) findViewById(R.id.share_content_view);
        circleMenuLayout = (LinearLayout) findViewById(R.id.menu_item_circle);
        shareContentRoot = (LinearLayout) findViewById(R.id.lot_share_content_root);
    }

    /**
     * Each id maps to one share target. The two WXShareManger paths leave the sheet open. The QQ,
     * QZone, info and SMS paths close it after the call. The private-message and circle paths
     * close it inside their helpers. Any exception is shown to the user through
     * AppUtil.showExceptionMsg instead of being thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.cancel_text) {
                dismiss();
            } else if (vid == R.id.share_chat_img) {
            } else if (vid == R.id.share_weixin_img) {
                WXShareManger.shareToWx(owner, shareConfig, false);
            } else if (vid == R.id.share_circlefriends_img) {
                WXShareManger.shareToWx(owner, shareConfig, true);
            } else if (vid == R.id.share_qq_img) {
                QQShareManager.shareToQQ(owner, shareConfig);
                dismiss();
            } else if (vid == R.id.share_qzone_img) {
                QQShareManager.shareToQZone(owner, shareConfig);
                dismiss();
            } else if (vid == R.id.share_info_img) {
                shareToInfo();
                // The sheet closes even when shareToInfo only opened the upload prompt. That
                // prompt is a separate dialog and stays on screen.
                dismiss();
            } else if (vid == R.id.share_pm_img) {
                onSharePmClick();
            } else if (vid == R.id.share_circle_img) {
                shareToCircle();
            } else if (vid == R.id.share_sms_img) {
                // An empty recipient is passed, and the message body is the SMS text ForwordBiz
                // builds from the content.
                IntentUtil.sendSMS(mContext, "", ForwordBiz.GetUXForwardSMS(shareConfig.baseContent));
                dismiss();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getContext(), ex);
        }
    }

    /**
     * Distinct request codes. The two upload codes are passed to FileShareUtil.uploadFile together
     * with the Activity.
     */
    public static final int REQUEST_CODE_SHARE_TO_PM = 0xec01;
    public static final int REQUEST_CODE_UPLOAD_PM_FILE = 0xec02;
    public static final int REQUEST_CODE_UPLOAD_PM_VIDEO = 0xec03;


    /**
     * A file with no local path cannot be uploaded, so the user only gets a toast. Otherwise a
     * cancelable warning asks whether to upload. On confirm the local file is uploaded with
     * REQUEST_CODE_UPLOAD_PM_FILE, and the share sheet is closed only when mContext is an
     * Activity.
     */
    private void showUploadFileDialog(final FileContent fc) {
        final String localFilePath = fc.LocalFileUrl;
        if (TextUtils.isEmpty(localFilePath)) {
            ucux.frame.util.AppUtil.showToast(mContext, "文件尚未下载,无法分享.");
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText("文件还未上传到服务器,需要先上传才能分享,是否上传");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setConfirmText("上传").setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sd) {
                            // The confirmation dialog is closed before the upload starts.
                            sd.dismiss();
                            if (mContext instanceof Activity) {
                                FileShareUtil.uploadFile((Activity) mContext, localFilePath, REQUEST_CODE_UPLOAD_PM_FILE);
                                dismiss();
                            }
                        }
                    });
            dialog.setCancelText("取消");
            dialog.show();
        }
    }

    /**
     * Same flow as the file version but uses the video's local URL and
     * REQUEST_CODE_UPLOAD_PM_VIDEO. Here the share sheet closes on confirm whether or not an
     * upload was started.
     */
    private void showUploadFileDialog(final VideoContent vc) {
        if (TextUtils.isEmpty(vc.getLocalUrl())) {
            ucux.frame.util.AppUtil.showToast(mContext, "视频尚未下载,无法分享.");
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText("视频还未上传到服务器,需要先上传才能分享,是否上传");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setConfirmText("上传").setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sd) {
                            sd.dismiss();
                            if (mContext instanceof Activity) {
                                FileShareUtil.uploadFile((Activity) mContext, vc.getLocalUrl(), REQUEST_CODE_UPLOAD_PM_VIDEO);
                            }
                            dismiss();
                        }
                    });
            dialog.setCancelText("取消");
            dialog.show();
        }
    }

    /**
     * Only files and videos are checked for a server id. An id above zero means the content is
     * already on the server and is shared directly. For example, a FileContent with FID 0 opens
     * the upload prompt instead. Every other content type is shared directly.
     */
    private void shareToInfo() {
        final BaseContent bc = shareConfig.baseContent;
        if (bc.getType() == ContentType.File) {
            FileContent fc = (FileContent) bc;
            if (fc.FID > 0) {
                ShareUtil.shareToInfo(mContext, bc);
            } else {
                this.showUploadFileDialog(fc);
            }
        } else if (bc.getType() == ContentType.Video) {
            final VideoContent vc = (VideoContent) bc;
            if (vc.getFid() > 0) {
                ShareUtil.shareToInfo(mContext, bc);
            } else {
                this.showUploadFileDialog(vc);
            }
        } else {
            ShareUtil.shareToInfo(mContext, bc);
        }
    }

    /**
     * Only files need a server id here: a file with FID 0 gets the upload prompt and leaves the
     * sheet open. Any other content, videos included, is forwarded to the circle screen at once
     * and the sheet closes.
     */
    private void shareToCircle() {
        final BaseContent bc = shareConfig.baseContent;
        if (bc.getType() == ContentType.File) {
            FileContent fc = (FileContent) bc;
            if (fc.FID > 0) {
                ucux.app.utils.IntentUtil.runForwordToCircleActivity(mContext, ForwordBiz.getUXForwardInfoContent(shareConfig.baseContent, false));
                dismiss();
            } else {
                this.showUploadFileDialog(fc);
            }
        } else {
            ucux.app.utils.IntentUtil.runForwordToCircleActivity(mContext, ForwordBiz.getUXForwardInfoContent(shareConfig.baseContent, false));
            dismiss();
        }
    }

    /**
     * Opens the private-message forward screen for the content, then closes the sheet.
     */
    private void onSharePmClick() {
        PBIntentUtl.runForwordToPM(mContext, shareConfig.baseContent);
        dismiss();

    }


}
