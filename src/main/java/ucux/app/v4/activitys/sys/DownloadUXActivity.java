/*
 * Shows the newest app version's details and lets the user download and install its APK through
 * the system DownloadManager. On create it either fetches version info from the server, falling
 * back to the cached copy on error or null, or, in auto-download mode, uses the cached copy at
 * once. init then fills the views, runs matchVersion and, when a newer version exists, sets up the
 * download components. Progress from the DownloadManager content observer and the completion
 * broadcast flows into updateDataAndStaus, which posts a message to MyHandler to redraw the
 * progress bar and tip text. The download id is kept in a field and persisted in PBCache, and the
 * observer is registered in onResume and dropped in onPause.
 */
package ucux.app.v4.activitys.sys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import easy.utils.ListUtil;

import java.io.File;
import java.text.DecimalFormat;

import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;
import ms.tool.ManifestUtil;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.managers.MTAManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.activitys.ImageAdapter;
import ucux.app.v4.mgr.DownloadManagerPro;
import ucux.entity.base.UpdateVer;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.lib.UxException;
import ucux.lib.config.AppConfig;
import ucux.lib.config.BaseConfig;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.lib.util.VersionUtil;

public class DownloadUXActivity extends BaseActivityWithSkin implements View.OnClickListener {

    public static final String TAG = "DownloadUXActivity";

    /**
     * Relative folder name: matchVersion puts it under the public Download directory to build
     * filePath, and downloadApk uses the same relative path as the DownloadManager destination.
     */
    private static final String DOWNLOAD_FOLDER_NAME = BaseConfig.DIR_ROOT + "/APK";
    /**
     * Set in init from the new version string, so it stays empty until version info is available.
     */
    private String DOWNLOAD_FILE_NAME = "";
    private String APK_URL = "";

    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;

    /**
     * Posted as the status when no download id is recorded; it matches none of the DownloadManager
     * status codes, so MyHandler shows the ready state with "立即更新".
     */
    public static final int STATUS_DOWNLOAD = -404;

    /**
     * Set by matchVersion; gates initDownloadComs, observer registration and the install-directly
     * branch of onDownClick.
     */
    boolean hasNewVersion = false;
    /**
     * Whether filePath existed when matchVersion ran; CompleteReceiver sets it after a successful
     * download so the next click installs instead of downloading again.
     */
    boolean isFileExist = false;
    String filePath = "";

    static final int NO_UPDATE = 0;
    static final int FORCE_UPDATE = 1; //强制更新
    static final int SUGGEST_UPDATE = 2; //建议更新
    /**
     * Stays NO_UPDATE when the installed version is equal or newer; FORCE_UPDATE makes the back
     * button ask for confirmation before leaving.
     */
    int updateType = NO_UPDATE;

    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;
    private DownloadChangeObserver downloadObserver;
    private CompleteReceiver completeReceiver;
    /**
     * Id of the DownloadManager task being tracked; -1 means none, which updateDataAndStaus
     * reports as STATUS_DOWNLOAD.
     */
    private long downloadId = 0;
    /**
     * Created in initDownloadComs before the observer, because DownloadChangeObserver passes it to
     * its superclass; stays null when there is no new version.
     */
    private MyHandler handler;

    FrameLayout downLayout;
    TextView tipText;
    ProgressBar progressBar;
    TextView tvFuncDesc;
    TextView tvVersion;
    TextView tvName;
    private TextView tvDate;
    private TextView tvSize;
    private RecyclerView mRecycleImgList;
    private ImageAdapter mImageAdapter;
    Button btnDownOther;

    //更新信息
    UpdateVer ver;

    private boolean isAutoDownLoad = false; //是否自动下载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_download_version);
            applyThemeColorStatusBar();
            findViews();

            // The boolean extra selects auto-download mode: skip the network request, use the
            // cached version info, and let init press the download button itself.
            isAutoDownLoad = getIntent().getBooleanExtra("extra_boolean", false);
            if (!isAutoDownLoad) {
                getUpdateVerAsync();
            } else
                initByLocalVer();

        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        downLayout = (FrameLayout) findViewById(R.id.download_layout);
        downLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("版本更新");
        tipText = (TextView) findViewById(R.id.tip_text);
        findViewById(R.id.navBack).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tvFuncDesc = (TextView) findViewById(R.id.tv_function_des);
        tvVersion = (TextView) findViewById(R.id.version_text);
        tvName = (TextView) findViewById(R.id.name_text);
        tvDate = (TextView) findViewById(R.id.push_date_text);
        tvSize = (TextView) findViewById(R.id.size_text);
        mRecycleImgList = (RecyclerView) findViewById(R.id.recycle_img_list);
        mRecycleImgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new ImageAdapter(this);
        mRecycleImgList.setAdapter(mImageAdapter);
        btnDownOther = (Button) findViewById(R.id.btn_download_other);
        btnDownOther.setOnClickListener(this);
    }

    private void getUpdateVerAsync() {
        BaseApi.getUpdateVersAsync().compose(new MSApi.ApiSchedulers<UpdateVer>())
                .subscribe(new Subscriber<UpdateVer>() {

                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();

                        // The loading dialog is created here, before any result arrives, so
                        // onCompleted and onError can close or reuse it.
                        dialog = AppUtil.showLoading(mActivity, "正在获取版本信息，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //如果没有获取到在线版本信息, 使用本地的旧版信息
                        AppUtil.toError(dialog, e);
                        initByLocalVer();
                    }

                    @Override
                    public void onNext(UpdateVer updateVer) {
                        if (updateVer != null) {
                            // Caches the fresh info so auto-download mode and the initByLocalVer
                            // fallback can read it later.
                            AppDataCache.instance().setUpdateVer(updateVer, true);
                            ver = updateVer;
                            init();
                        } else
                            initByLocalVer();
                    }
                });
    }

    /**
     * Every close, including onBackPressed, goes through here to play the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after initDownloadComs ran; unregistering can still throw, so
        // failures are reported instead of crashing teardown.
        try {
            if (completeReceiver != null)
                unregisterReceiver(completeReceiver);
        } catch (Exception e) {
            MTAManager.reportMsg(this, "DownloadUXActivity#onDestroy异常", e);
        }
    }

    /**
     * Requires ver to be non-null; both callers ensure this before calling.
     */
    private void init() {
        // getName keeps only the last path segment, so a version such as "4.3.0" gives
        // "4.3.0.apk".
        DOWNLOAD_FILE_NAME = new File(ver.getCurAppVer() + ".apk").getName();
        APK_URL = ver.getUrl();
        tvFuncDesc.setText(ver.getCurVerWords());
        tvVersion.setText("最新版本号：" + ver.getCurAppVer());
        tvName.setText(AppConfig.APP_NAME);
        tvDate.setText(String.format("发布日期：%s", ver.getDate()));
        tvSize.setText(String.format("大小：%s", ver.getSize()));
        // Must run before the branch below because it sets hasNewVersion, isFileExist, filePath
        // and updateType.
        matchVersion();
        if (hasNewVersion) {
            initDownloadComs();
        } else {
            downLayout.setEnabled(false);
            tipText.setText("当前已是最新版本");
        }

        if (ListUtil.isNullOrEmpty(ver.getImgList())) {
            mRecycleImgList.setVisibility(View.GONE);
        } else {
            mRecycleImgList.setVisibility(View.VISIBLE);
            mImageAdapter.setImgList(ver.getImgList());
        }

        // Clicks only when a newer version left the layout enabled; with no update the
        // auto-download request does nothing.
        if (isAutoDownLoad && downLayout.isEnabled()) {
            downLayout.performClick();
        }
    }

    /**
     * If nothing is cached, the screen stays unfilled and no download components are created.
     */
    private void initByLocalVer() {
        ver = AppDataCache.instance().getUpdateVer();
        if (ver != null)
            init();
    }

    private void matchVersion() {
        // Example: with DOWNLOAD_FILE_NAME "4.3.0.apk" the path ends in Download, then
        // DOWNLOAD_FOLDER_NAME, then 4.3.0.apk, matching the destination downloadApk gives
        // DownloadManager.
        filePath = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append(File.separator)
                .append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();

        File file = new File(filePath);
        // Parent folders are created so the existence check and a later download have a directory
        // to use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        isFileExist = file.exists();

        String newVerStr = ver.getCurAppVer();
        String minVerStr = ver.getMinAppVer();
        String curVersionName = ManifestUtil.getAppVersionName(this);
        // A negative result is treated as the installed version being older; a positive result
        // changes neither flag, leaving the defaults false and NO_UPDATE.
        int compareValue = VersionUtil.compare(curVersionName, newVerStr);
        if (compareValue < 0) {
            //当前版本 < web版本
            Log.d(TAG, "当前版本 < web版本");
            hasNewVersion = true;
            // Example: installed 4.2.0, newest 4.3.0, minimum 4.2.5: the installed version is
            // below the minimum, so the update is forced; with minimum 4.1.0 it is only suggested.
            int compareMinValue = VersionUtil.compare(curVersionName, minVerStr);
            if (compareMinValue < 0) {
                updateType = FORCE_UPDATE;
            } else
                updateType = SUGGEST_UPDATE;
        } else if (compareValue == 0) {
            updateType = NO_UPDATE;
            hasNewVersion = false;
            Log.d(TAG, "当前版本 = web版本");
        }
    }

    private void initDownloadComs() {
        handler = new MyHandler();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        downloadObserver = new DownloadChangeObserver();
        // 注册广播监听系统的下载完成事件。
        completeReceiver = new CompleteReceiver();

        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Reads the id saved by an earlier downloadApk, so this screen can follow a download
        // started before it was last closed.
        downloadId = PBCache.getDownloadApkId();
        //不需要更新或apk文件不存在时, 移除已记录的下载任务
        if ((!hasNewVersion || !isFileExist) && downloadId != -1) {
            downloadManager.remove(downloadId);
            PBCache.setDownloadApkId(-1);
            downloadId = -1;
        }
        // Registers here as well because onResume may have run before the async version info
        // arrived and skipped registration then.
        registerUpdateObserverAndUpdateImmediately();
    }

    /**
     * Prevents registering the same observer twice across onResume and the init path.
     */
    private boolean hasRegisterUpdateObserver = false;

    @Override
    protected void onResume() {
        super.onResume();
        registerUpdateObserverAndUpdateImmediately();
    }

    private void registerUpdateObserverAndUpdateImmediately() {
        if (!hasRegisterUpdateObserver) {
            try {
                // Before initDownloadComs runs, downloadObserver is null, so calls from onResume
                // do nothing.
                if (hasNewVersion && downloadObserver != null) {
                    getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
                    hasRegisterUpdateObserver = true;
                    // Pushes the current state at once instead of waiting for the first change
                    // notification.
                    updateDataAndStaus();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                hasRegisterUpdateObserver = false;
            }
        }
    }

    private void unregisterUpdateObserver() {
        if (hasRegisterUpdateObserver && hasNewVersion && downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            hasRegisterUpdateObserver = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterUpdateObserver();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                onBackClick();
            } else if (v.getId() == R.id.download_layout) {
                onDownClick();
            } else if (v.getId() == R.id.btn_download_other) {
                // Offers the app-store route as an alternative to the direct APK download.
                PBIntentUtl.installApkFromMarket(this, getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only a forced update asks for confirmation; confirming finishes in auto-download mode,
     * otherwise logs the user out through UXApp, and a failure there still finishes the screen.
     */
    private void onBackClick() {
        //强制更新
        if (updateType == FORCE_UPDATE) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText("由于您使用的版本过低，不更新程序将导致您无法正常使用软件，你确定不升级？");
            dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        if (isAutoDownLoad) {
                            dialog.dismiss();
                            finish();
                        } else {
                            UXApp.instance().logout(DownloadUXActivity.this, dialog, true, true);
                        }
                    } catch (Exception ex) {
                        finish();
                    }
                }
            }).setCancelText("取消");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void onDownClick() throws UxException {
        // An already downloaded APK for the newer version is installed without touching the
        // network.
        if (hasNewVersion && isFileExist) {
            //当apk存在时, 直接安装
            install(this, filePath);
        } else {
            //下载操作
            if (!DeviceUtil.isOnLine(this)) {
                // Thrown to onClick, which shows the message to the user.
                throw new UxException("当前无网络链接。");
            }
            // 3 表示 WIFI 网络
            if (DeviceUtil.getNetWorkType(this) != 3) {
                // Off WiFi the user must confirm; confirming downloads with mobile data and
                // roaming allowed, while on WiFi the request is limited to WiFi.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setContentText("当前处于非Wifi网络下，是否继续下载？")
                        .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            sweetAlertDialog.dismiss();
                            downloadApk(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ucux.frame.util.AppUtil.showExceptionMsg(DownloadUXActivity.this, e);
                        }
                    }
                }).setCancelText("取消").show();
            } else
                downloadApk(true);
        }
    }

    @SuppressLint("NewApi")
    private void downloadApk(boolean onlyWifi) {
        File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
        // Android 10+ takes only a standard public directory here: the APK folder goes below Download
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME);
        request.setTitle(AppConfig.APP_NAME);
        request.setDescription("正在下载...");

        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        //设置仅wifi/移动网络下载
        if (onlyWifi)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
        }

        // 搜索类文件
        request.allowScanningByMediaScanner();

        //设置文件类型，可以在下载结束后自动打开该文件
        request.setMimeType("application/cn.trinea.download.file");

        // The returned id is kept in the field for the receiver and observer to match, and in
        // PBCache so it outlives this activity.
        downloadId = downloadManager.enqueue(request);
        PBCache.setDownloadApkId(downloadId);
        // Refreshes the UI right away so the button is disabled before the first change
        // notification.
        updateDataAndStaus();
    }

    /**
     * DownloadManager broadcasts completion for every download on the device, so only the tracked
     * id is handled; on success it refreshes the UI and starts the installer for filePath.
     */
    class CompleteReceiver extends BroadcastReceiver {
        /**
         * 监听下载完成事件
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (completeDownloadId == downloadId) {
                updateDataAndStaus();
                int status = downloadManagerPro.getStatusById(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    install(context, filePath);
                    isFileExist = true;
                }
            }
        }
    }

    /**
     * 处理通知栏更新消息
     */
    private class MyHandler extends Handler {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // obj carries the status; arg1 and arg2 are read as progress and maximum
                        // for the bar.
                        int status = (Integer) msg.obj;
                        if (isDownloading(status)) {
                            // Disabled while running, paused or pending, so a second click cannot
                            // enqueue another download.
                            downLayout.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);
                            // A maximum of 0 or less means the size is not known yet, so the bar
                            // stays empty at 0%; e.g. arg1 512, arg2 2048 shows 25%.
                            if (msg.arg2 > 0) {
                                progressBar.setMax(msg.arg2);
                                progressBar.setProgress(msg.arg1);
                                tipText.setText(String.format("正在更新 (%s)  ", getNotiPercent(msg.arg1, msg.arg2)));
                            } else {
                                progressBar.setMax(0);
                                progressBar.setProgress(0);
                                tipText.setText("正在更新 (0%)");
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            progressBar.setMax(0);
                            progressBar.setProgress(0);
                            // Re-enabled for any finished or unknown state so the user can retry,
                            // install or start the download.
                            downLayout.setEnabled(true);
                            if (status == DownloadManager.STATUS_FAILED) {
                                tipText.setText("下载失败，点击重新下载");
                            } else if (status
                                    == DownloadManager.STATUS_SUCCESSFUL) {
                                tipText.setText("立即安装");
                            } else
                                tipText.setText("立即更新");
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                Log.d(TAG, "handleMessage-exception:" + e.getMessage());
            }
        }
    }

    /**
     * 监听数据库通知 获取进行
     */
    class DownloadChangeObserver extends ContentObserver {

        /**
         * The handler field must already be set, since it is passed to the superclass to deliver
         * onChange.
         */
        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateDataAndStaus();
        }
    }

    /**
     * Always posts message type 0 to MyHandler; with a tracked id the three values from
     * getBytesAndStatus go into arg1, arg2 and obj, so the view update runs through the handler.
     */
    public void updateDataAndStaus() {
        if (downloadId == -1) {
            //ID不存在
            handler.sendMessage(handler.obtainMessage(0, 0, 0, STATUS_DOWNLOAD));
        } else {
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
        }
    }

    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file == null) || (!file.exists() || file.length() <= 0)
                || !file.isFile()) {
            return false;
        }

        i.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /**
     * "0.##" prints at most two decimals and drops trailing zeros, e.g. 1.5 rather than 1.50.
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * Example: 1572864 bytes gives "1.5M", 1536 gives "1.5K", 500 gives "500B", and 0 or a
     * negative size gives "0M".
     */
    public static CharSequence getAppSize(long size) {
        try {
            if (size > 0) {

                if (size >= MB_2_BYTE) {
                    return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
                } else if (size >= KB_2_BYTE) {
                    return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
                } else {
                    return size + "B";
                }

            } else {
                return "0M";
            }
        } catch (Exception e) {

        }
        return "0M";
    }

    /**
     * Truncated integer percentage: 512 of 2048 gives "25%", 999 of 1000 gives "99%", progress
     * above max is capped at "100%", and zero or negative inputs give "0%".
     */
    public static String getNotiPercent(long progress, long max) {
        int rate = 0;
        if (progress > 0 && max > 0) {
            if (progress > max)
                rate = 100;
            else
                rate = (int) (((double) progress / max) * Integer.valueOf(100).intValue());
        }
        try {
            return new StringBuilder(16).append(rate).append("%").toString();
        } catch (Exception e) {
            return "0%";
        }
    }

    /**
     * Running, paused and pending count as in progress; failed, successful and any other value,
     * such as STATUS_DOWNLOAD, do not.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }
}
