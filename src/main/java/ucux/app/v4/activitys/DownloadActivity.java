/*
 * Update screen that shows the latest app version and downloads and installs its APK. onCreate
 * reads the title and auto-download flag, then init asks for storage permission and either fetches
 * the version from the server or takes the cached one. The outcome is shown in a MultiStateView as
 * a loading, error or ContentView page. A tap on the download area runs prepareDownloadApk, which
 * installs an already finished download or, after network checks and an optional confirmation,
 * calls startDownloadTask. The DownloadTask reports progress to ContentView, and the activity
 * forwards onResume, onPause and onDestroy to the current task.
 */
package ucux.app.v4.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.RxPermissions;

import easy.app.download.DownloadTask;
import easy.app.download.Downloader;
import easy.app.page.EasyErrorView;
import easy.app.page.EasyLoadingView;
import easy.app.page.EasyPageView;
import easy.app.page.MultiStateView;

import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;
import ms.tool.IntentUtil;
import ms.tool.ManifestUtil;
import ms.tool.StringUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.v4.com.PermissionException;
import ucux.entity.base.UpdateVer;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.lib.UxException;
import ucux.lib.config.AppConfig;
import ucux.lib.config.BaseConfig;
import ucux.mgr.cache.AppDataCache;
import ucux.lib.util.VersionUtil;

public class DownloadActivity extends BaseActivityWithSkin implements View.OnClickListener {

    static final String TAG = DownloadActivity.class.getSimpleName();
    /**
     * APKs are stored in this folder under the app root, each named after its version, so every
     * version gets its own file path.
     */
    private static final String DOWNLOAD_FOLDER_NAME = BaseConfig.DIR_ROOT + "/APK";

    //自动下载
    boolean mAutoDownloadFlag = false;

    RxPermissions mPermissions;

    MultiStateView mStateView;
    /**
     * Anonymous Rx subscribers and dialog listeners use this field to reach the activity, because
     * `this` inside them is the inner object.
     */
    DownloadActivity mActivity = this;
    EasyLoadingView mLoadingView;
    EasyErrorView mErrorView;
    ContentView mContentView;

    /**
     * Holds the one running download; startDownloadTask replaces it, and the lifecycle methods
     * skip it while it is still null.
     */
    DownloadTask mDownloadTask;
    /**
     * Stays null until onNext receives version data; prepareDownloadApk and startDownloadTask rely
     * on it being set by then.
     */
    DownloadTask.DownloadRequestParams mTaskParams;

    /**
     * The extra keys must match what onCreate reads; autoDownload true makes init query the server
     * instead of using the cached version.
     */
    public static Intent genIntent(Context context, boolean autoDownload, String title) {
        Intent it = new Intent(context, DownloadActivity.class);
        it.putExtra("extra_boolean", autoDownload);
        it.putExtra("extra_title", title);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        applyThemeColorStatusBar();

        mAutoDownloadFlag = getIntent().getBooleanExtra("extra_boolean", false);
        String title = getIntent().getStringExtra("extra_title");
        mStateView = (MultiStateView) findViewById(R.id.stateView);

        TextView navTitle = (TextView) findViewById(R.id.navTitle);
        // A null or empty title falls back to "版本更新".
        if (StringUtil.isNullOrEmpty(title)) {
            title = "版本更新";
        }
        navTitle.setText(title);
        findViewById(R.id.navBack).setOnClickListener(this);

        init();
    }

    @Override
    public void onSkinChanged() {

        applyThemeColorStatusBar();
    }

    private void init() {

        mPermissions = new RxPermissions(this);
        // A denied permission throws PermissionException inside flatMap; RxJava routes it to
        // onError, which tells it apart from network and other failures by type.
        mPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .flatMap(new Func1<Boolean, Observable<UpdateVer>>() {
                    @Override
                    public Observable<UpdateVer> call(Boolean granted) {

                        if (!granted) {
                            throw new PermissionException("权限不可用");
                        }

                        // Auto mode fetches from the server; otherwise the cached UpdateVer is
                        // emitted once through Observable.just.
                        return mAutoDownloadFlag ? BaseApi.getUpdateVersAsync()
                                : Observable.just(AppDataCache.instance().getUpdateVer());
                    }
                })
                .compose(new MSApi.ApiSchedulers<UpdateVer>())
                .subscribe(new Subscriber<UpdateVer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when subscribing, before any value arrives, so the loading
                        // page shows while permission and version data are pending.
                        mLoadingView = new EasyLoadingView(mActivity);

                        mStateView.addPageView(mLoadingView);
                        mStateView.showPageViewView(mLoadingView.getPageViewType(), true);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e(TAG, String.valueOf(e.getMessage()));

                        if (e instanceof PermissionException) {

                            //权限异常
                            onPermissionDeny();
                        } else {

                            //其他异常
                            mErrorView = new EasyErrorView(mActivity,
                                    R.drawable.easy_ic_error, ExceptionUtil.getMessage(e));
                            mStateView.addPageView(mErrorView);
                            mStateView.showPageViewView(mErrorView.getPageViewType(), true);
                        }
                    }

                    @Override
                    public void onNext(UpdateVer updateVer) {

                        // The task params are built before the ContentView exists, so by the time
                        // its download area gets a click listener, mTaskParams is already set.
                        mTaskParams = genDownloadTaskParams(updateVer);
                        AppDataCache.instance().setUpdateVer(updateVer, true);

                        mContentView = new ContentView(mActivity, updateVer);
                        mStateView.addPageView(mContentView);
                        mStateView.showPageViewView(mContentView.getPageViewType(), true);
                    }
                });
    }

    private void onPermissionDeny() {
    }

    @Override
    public void onClick(View v) {

        // Exceptions from prepareDownloadApk, such as the UxException for no network, end here and
        // are shown to the user instead of crashing the click.
        try {
            if (v.getId() == R.id.navBack) {

                finish();
            } else if (v.getId() == R.id.downloadWrapper) {

                prepareDownloadApk();
            } else if (v.getId() == R.id.appStoreDownload) {

                IntentUtil.openUrl(this, "http://www.appsite.example/d/android.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }


    private DownloadTask.DownloadRequestParams genDownloadTaskParams(UpdateVer ver) {

        DownloadTask.DownloadRequestParams params = new DownloadTask.DownloadRequestParams();
        params.mUrl = ver.getUrl();
        // The file name is the new version plus ".apk"; for example, version "4.2.0" gives
        // "4.2.0.apk" inside DOWNLOAD_FOLDER_NAME.
        params.mFileName = ver.getCurAppVer() + ".apk";
        params.mDir = DOWNLOAD_FOLDER_NAME;
        params.mTipTitle = "Apk下载";
        params.mDesc = "正在下载...";
        return params;
    }

    private void prepareDownloadApk() throws UxException {

        // When Downloader reports that the task for these params already finished, the APK is
        // installed directly instead of downloaded again.
        boolean isSuccess = Downloader.isDownTaskSuccess(mActivity, mTaskParams);
        if (isSuccess) {

            mContentView.downloadText.setText("立即安装");
            DownloadTask.installApk(mActivity, mTaskParams.getFilePath());

        } else {

            //检测网络链接可用性
            if (!DeviceUtil.isOnLine(this)) {
                throw new UxException("当前无网络链接。");
            } else {

                // 3 表示 Wifi 网络
                int type = DeviceUtil.getNetWorkType(this);
                if (type != 3) {

                    // On a non-Wifi network the user must confirm; confirming starts the task with
                    // onlyWifi false so mobile data may be used, and cancelling just closes the
                    // dialog. On Wifi the task starts at once with onlyWifi true.
                    new SweetAlertDialog(this, 3)
                            .setContentText("当前处于非Wifi网络下，是否继续下载？")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {

                                        sweetAlertDialog.dismiss();
                                        startDownloadTask(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtil.showExceptionMsg(mActivity, e);
                                    }
                                }
                            })
                            .setCancelText("取消")
                            .show();
                } else {

                    startDownloadTask(true);
                }
            }
        }
    }

    private void startDownloadTask(boolean onlyWifi) {

        // The Wifi restriction is written into the shared params so the new task picks it up.
        mTaskParams.mOnlyWifi = onlyWifi;
        // Any earlier task is torn down first, so its receivers do not stay registered and only
        // one task reports to ContentView.
        if (mDownloadTask != null) {

            mDownloadTask.onDestroy(mActivity);
            mDownloadTask = null;
        }

        // ContentView is passed as the progress listener; the completion receiver and content
        // resolver registrations give the task its progress and finish events.
        mDownloadTask = Downloader.startRequest(mActivity, mTaskParams, mContentView);
        mDownloadTask.registerCompleteReceiver(this);
        mDownloadTask.registerContentResolver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mDownloadTask != null) {
            mDownloadTask.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mDownloadTask != null) {
            mDownloadTask.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDownloadTask != null) {
            mDownloadTask.onDestroy(this);
        }
    }

    /**
     * Page with the version details and the download button; it looks up and fills its views
     * lazily on first show, and implements the download listener to mirror task progress.
     */
    private class ContentView extends EasyPageView implements DownloadTask.OnDownloadListener {

        boolean mInitViews = false;
        UpdateVer mVer;

        public FrameLayout downloadLayout;
        public ProgressBar progressBar;
        public TextView downloadText;

        public ImageView appLogoImage;
        public TextView funcInfoText;
        public TextView appVersionText;
        public TextView appNameText;
        public TextView appSizeText;
        public TextView publishDateText;

        public TextView appStoreDownload;

        public ContentView(Context context, UpdateVer ver) {
            super(context, R.layout.download_activity_content_layout, false, 0);
            this.mVer = ver;
        }

        @Override
        public void showPageView() {
            super.showPageView();

            // The flag makes view lookup, click listener setup and filling happen once, even if
            // the page is shown again.
            if (!mInitViews) {

                mInitViews = true;
                initViews();
                setViewValues();
            }
        }

        private void initViews() {

            // mContentView is the activity field, set to this instance in onNext before the page
            // is shown, so these lookups search this page's own layout.
            downloadLayout = (FrameLayout) mContentView.findViewById(R.id.downloadWrapper);
            downloadLayout.setOnClickListener(mActivity);
            progressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar);
            downloadText = (TextView) mContentView.findViewById(R.id.downloadText);

            appLogoImage = (ImageView) mContentView.findViewById(R.id.appLogoImage);
            funcInfoText = (TextView) mContentView.findViewById(R.id.funcInfoText);
            appVersionText = (TextView) mContentView.findViewById(R.id.appVersionText);
            appNameText = (TextView) mContentView.findViewById(R.id.appNameText);
            appSizeText = (TextView) mContentView.findViewById(R.id.appSizeText);
            publishDateText = (TextView) mContentView.findViewById(R.id.publishDateText);
            appStoreDownload = (TextView) mContentView.findViewById(R.id.appStoreDownload);
            appStoreDownload.setOnClickListener(mActivity);
        }

        private void setViewValues() {

            appLogoImage.setImageResource(R.drawable.logo_about);
            funcInfoText.setText(mVer.getCurVerWords());
            appVersionText.setText("最新版本号：" + mVer.getCurAppVer());
            appNameText.setText(AppConfig.APP_NAME);

            String newVerStr = mVer.getCurAppVer();
            String minVerStr = mVer.getMinAppVer();
            String curVersionName = ManifestUtil.getAppVersionName(appNameText.getContext());

            // Compares the installed versionName with the server version; a negative result means
            // the installed one is older. For example, "4.1.0" against "4.2.0" enables
            // downloading, while an equal or newer installed version disables it and shows
            // "当前已是最新版本".
            int compareValue = VersionUtil.compare(curVersionName, newVerStr);
            if (compareValue < 0) {

                downloadLayout.setEnabled(true);
            } else {

                downloadLayout.setEnabled(false);
                downloadText.setText("当前已是最新版本");
            }
        }

        @Override
        public void onDownloadChanged(@DownloadTask.TaskStatus int status, int total, int downloaded) {

            // The button is disabled while downloading so a second tap cannot start another task;
            // the progress bar uses total as its max and downloaded as its position, and the text
            // shows both sizes and a percentage formatted by DownloadTask.
            downloadLayout.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(total);
            progressBar.setProgress(downloaded);
            downloadText.setText(String.format("正在更新 %s/%s(%s)",
                    DownloadTask.getFormatSize(downloaded),
                    DownloadTask.getFormatSize(total),
                    DownloadTask.getFormatPercent(downloaded, total)));
        }

        @Override
        public void onDownloadSuccess(String filePath) {

            // On success the bar is hidden and reset and the button is enabled again; the next tap
            // reaches prepareDownloadApk, where the finished task is detected and the APK
            // installed.
            progressBar.setVisibility(View.GONE);
            progressBar.setMax(0);
            progressBar.setProgress(0);
            downloadLayout.setEnabled(true);
            downloadText.setText("立即安装");
        }
    }
}
