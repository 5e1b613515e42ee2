/*
 * Plays a camera stream for a group, with the camera and group ids read from the intent's data
 * URI. The camera details are fetched asynchronously, and playback starts once they arrive; on
 * network type 2 it waits until the user confirms a dialog. When the group has a function-control
 * record for id 13, a timer bounds viewing: it runs for the server's remaining minutes minus
 * locally cached unsent minutes, then pauses playback and offers payment. A network receiver,
 * registered only once a live URL exists, feeds mNetHandler to pause or resume on network changes.
 * On destroy, elapsed viewing time is rounded up to minutes, cached and uploaded.
 */
package ucux.live.activity.monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.concurrent.TimeUnit;

import ms.frame.content.NetChangedReceiver;
import ms.frame.network.MSApi;
import ms.tool.DeviceUtil;
import ms.tool.StringUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.common.FuncControl;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.biz.SnsBiz;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.lib.NoAlertException;
import ucux.lib.UxException;
import ucux.live.R;
import ucux.live.activity.monitor.view.MonitorView;
import ucux.live.api.LiveApi;
import ucux.live.bean.CameraDetail;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class MonitorActivity extends BaseActivityWithSkin {
    private static final String TAG = "MonitorActivity";

    /**
     * Builds the URI from UriBiz's base plus gid and cid query parameters, which onCreate parses
     * back. For example, cID 5 and gID 9 append ?gid=9&cid=5.
     */
    public static Intent newIntent(long cID, long gID) {
        StringBuilder uri = UriBiz.genUriString("nvr", "/detail");
        uri.append("?").append("gid").append("=").append(gID);
        uri.append("&").append("cid").append("=").append(cID);
        Intent intent = UriBiz.genUxIntent(Uri.parse(uri.toString()));
        return intent;
    }

    private CameraDetail mCameraDetail;
    Monitor.HeaderManager mHeaderManager;
    Monitor.ActionManager mActionManager;
    VoidController mVoidController;
    FrameLayout mRootView;
    /**
     * Lets anonymous listeners and the handler pass the activity without qualifying this.
     */
    Activity mActivity = this;
    private long mCid;
    private long mGid;
    private boolean isLiveState = true;

    /**
     * Stays Long.MAX_VALUE until initByData records when playback began; savePlayTimeAsync
     * measures elapsed time from this value.
     */
    private long mPlayedStartTime = Long.MAX_VALUE;
    /**
     * Free-viewing timer from prepareForStart; onDestroy unsubscribes it so the dialog cannot fire
     * after the activity is gone.
     */
    Subscription mRemainSubs;

    private boolean mIsFuncControl = false;
    /**
     * Server-reported remaining minutes minus minutes cached locally but not yet accepted by the
     * server.
     */
    private int mRemainMinutes = 0;

    /**
     * The network confirm dialog currently shown, or null; handleNetMessage dismisses it before
     * reacting to a new message.
     */
    SweetAlertDialog mNetAlert;

    NetChangedReceiver mNetReceiver;
    boolean isRegisterNetReceiver = false;
    /**
     * Seeded in onNext and compared in handleNetMessage, so repeated messages with the same type
     * are ignored.
     */
    int lastNetType;
    /**
     * Receives messages from NetChangedReceiver; msg.obj is unboxed from Integer, so a null obj
     * throws and is reported through showExceptionMsg.
     */
    private Handler mNetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                handleNetMessage(msg.what, (Integer) msg.obj);
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, ex);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Uri uri = getIntent().getData();
            // The exception thrown here is caught below and handed to onActivityLoadError.
            if (uri == null) {
                throw new RuntimeException("参数错误。");
            }

            // A parse failure is only printed, leaving the id at 0 for all later lookups.
            try {
                mGid = Long.parseLong(uri.getQueryParameter("gid"));
                mCid = Long.parseLong(uri.getQueryParameter("cid"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only the presence of a record matters; it switches on the viewing-time limit in
            // prepareForStart.
            FuncControl func = SnsBiz.getFuncControlDb(mGid, 13L);
            mIsFuncControl = (func != null);

            // Must precede initViews, which looks up views from this layout.
            setContentView(R.layout.activity_monitor);
            initViews();
            initDataAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    private MonitorController mMonitorCtr;
    private MonitorView mMonitorView;

    private boolean isPrdVersion = false;
    /**
     * isPrdVersion is false as declared and no shown code sets it, so only the header manager and
     * monitor view are set up here; the guarded branches would also wire the controller, action
     * manager and VoidController to monitorListener.
     */
    private void initViews() {
        mRootView = (FrameLayout) findViewById(R.id.grp_root);
        if (isPrdVersion) {
            mMonitorCtr.setOnHiddenListener(monitorListener);
            mMonitorCtr.setOnShownListener(monitorListener);
        }

        View decorView = getWindow().getDecorView();

        mHeaderManager = new Monitor.HeaderManager(decorView, monitorListener);
        if (isPrdVersion) {
            mActionManager = new Monitor.ActionManager(decorView, monitorListener);
        }

        mMonitorView = (MonitorView) findViewById(R.id.monitor_view);

        if (isPrdVersion) {
            mMonitorView.setMediaController(mMonitorCtr);
            mVoidController = new VoidController(decorView, mMonitorView.getPlayView());
            mVoidController.setOnVoidMediaPlayerListener(monitorListener);
            mVoidController.setOnTimerBarToucheListener(monitorListener);
        }
    }

    private void initDataAsync() {
        // The loading dialog opened in onStart is closed in onError, or at the end of onNext
        // whether or not playback started.
        LiveApi.getCameraDetailAsync(mCid, mGid).compose(new MSApi.ApiSchedulers<CameraDetail>()).subscribe(new Subscriber<CameraDetail>() {

            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在获取数据，请稍后...");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                AppUtil.showExceptionMsg(mActivity, e);
            }

            @Override
            public void onNext(final CameraDetail cameraDetail) {
                try {
                    lastNetType = DeviceUtil.getNetWorkType(mActivity);
                    if (lastNetType == 2) {

                        // initByData is deferred until the user confirms; the cancel button
                        // finishes the activity instead.
                        mNetAlert = showMobileNetAlert(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    sweetAlertDialog.dismiss();
                                    mNetAlert = null;
                                    initByData(cameraDetail);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    AppUtil.showExceptionMsg(mActivity, ex);
                                }
                            }
                        });
                    } else {
                        initByData(cameraDetail);
                    }
                } catch (Exception ex) {
                    // Covers NoAlertException from prepareForStart, whose own dialog has already
                    // been shown, so it is only printed here.
                    ex.printStackTrace();
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside touch. Cancel finishes the
     * activity; confirm runs okListener, which must dismiss the dialog itself. The dialog is
     * returned so callers can keep it in mNetAlert.
     */
    private SweetAlertDialog showMobileNetAlert(SweetAlertDialog.OnSweetClickListener okListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, 3);
        dialog.setTitleText("温馨提示")
                .setContentText("当前处于非Wifi环境下，播放会消耗大量流量，是否继续？")
                .setCancelText("退出")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setConfirmText("继续")
                .setConfirmClickListener(okListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Any open network dialog is dismissed first, and only a change of network type goes further.
     * For message 100, type 2 pauses and asks before resuming, while any other type resumes at
     * once. For example, with lastNetType 1, a message (100, 2) pauses and shows the dialog; a
     * second (100, 2) only dismisses that dialog, because the type is unchanged.
     */
    private void handleNetMessage(int what, int netType) {

        if (mNetAlert != null && mNetAlert.isShowing()) {
            mNetAlert.dismiss();
            mNetAlert = null;
        }

        if (lastNetType != netType) {
            lastNetType = netType;

            switch (what) {
                case 100:
                    if (netType == 2) {
                        mMonitorView.onPause();
                        mNetAlert = showMobileNetAlert(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                mNetAlert.dismiss();
                                mNetAlert = null;
                                try {
                                    mMonitorView.onResume();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        mMonitorView.onResume();
                    }
                    break;
            }
        }
    }

    /**
     * prepareForStart runs first, so its NoAlertException stops here before any detail, start time
     * or playback is set. Live playback and receiver registration happen only when LiveUrl is
     * non-empty.
     */
    private void initByData(CameraDetail cameraDetail) throws NoAlertException {
        prepareForStart(cameraDetail);

        mCameraDetail = cameraDetail;
        mHeaderManager.setCloseText(cameraDetail.Postion);
        if (isPrdVersion) {
            mVoidController.setData(cameraDetail);
        }

        mPlayedStartTime = System.currentTimeMillis();

        if (!StringUtil.isNullOrEmpty(mCameraDetail.LiveUrl)) {
            setLiveState(true);

            // The flag keeps the receiver from being registered more than once.
            if (!isRegisterNetReceiver) {
                mNetReceiver = NetChangedReceiver.registerReceiver(MonitorActivity.this, mNetHandler);
                isRegisterNetReceiver = true;
            }
        }
    }

    /**
     * Subtracts locally cached minutes from the server's remaining minutes. For example, 30
     * remaining and 12 cached starts an 18-minute timer that ends in showFuncControlDialog; 0 or
     * less calls checkFuncControl immediately. Without a function-control record there is no
     * timer. If AllowPlay is false, an exit-only dialog is shown and the method throws.
     */
    private void prepareForStart(CameraDetail cameraDetail) throws NoAlertException {

        mRemainMinutes = cameraDetail.RemainMinutes;
        int minusPlayed = UserCache.getLastPlayedMinutes(AppDataCache.instance().getUID(), mGid);

        mRemainMinutes -= minusPlayed;

        if (mIsFuncControl && mRemainMinutes <= 0) {
            AppUtil.checkFuncControl(mActivity, mGid, 13L, true);
        } else if (mIsFuncControl) {
            mRemainSubs = Observable.timer(mRemainMinutes, TimeUnit.MINUTES).compose(new MSApi.ApiSchedulers<Long>()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object aLong) {
                    showFuncControlDialog();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    // A timer error also ends the activity, so viewing never continues without a
                    // limit.
                    mActivity.finish();
                }
            });
        }

        if (!cameraDetail.AllowPlay) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText("温馨提示")
                    .setContentText("当前时间未开放监控查看")
                    .setConfirmText("退出")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mActivity.finish();
                        }
                    })
                    .showCancelButton(false)
                    .setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Thrown after the dialog is shown, so initByData aborts and playback never starts.
            throw new NoAlertException("当前时间未开放监控查看");
        }
    }

    /**
     * Pauses playback behind a dialog that cannot be cancelled by back or outside touch. Confirm
     * reloads the function-control record, opens its custom URL if non-empty (otherwise the system
     * URL) in the inner browser, and then finishes the activity even when no record is found.
     */
    private void showFuncControlDialog() {

        mMonitorView.onPause();

        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText("温馨提示")
                .setContentText("您的免费试看时间已结束，请缴费继续使用！")
                .setCancelText("退出")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setConfirmText("立即缴费")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            sweetAlertDialog.dismiss();
                            FuncControl func = SnsBiz.getFuncControlDb(mGid, 13L);
                            if (func != null) {
                                String url = func.getSysUrl();
                                if (!StringUtil.isNullOrEmpty(func.getCustomUrl())) {
                                    url = func.getCustomUrl();
                                }

                                DelegateManager.instance().runInnerBrowser(mActivity, url);
                            }
                            mActivity.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Caught so that lifecycle calls do not crash when onCreate failed before the views were
        // assigned.
        try {
            mMonitorView.onResume();
            mHeaderManager.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mMonitorView.onPause();
            mHeaderManager.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs first so the viewing time counts up to destruction, even if releasing the
            // player below throws.
            savePlayTimeAsync();
            mMonitorView.onDestroy();
            mHeaderManager.onDestroy();

            if (isPrdVersion) {
                mVoidController.onDestroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mRemainSubs != null && !mRemainSubs.isUnsubscribed()) {
                mRemainSubs.unsubscribe();
            }

            if (mNetReceiver != null) {
                NetChangedReceiver.unregisterReceiver(this, mNetReceiver);
            }
        }
    }

    /**
     * Nothing is saved for runs under 6 seconds. Example: 130 seconds becomes ceil(130/60) = 3
     * minutes; with 2 cached, 5 is stored and uploaded. Success resets the cache to 0; on failure
     * the 5 remain for prepareForStart to subtract next time.
     */
    private void savePlayTimeAsync() {
        try {
            int played = (int) ((System.currentTimeMillis() - mPlayedStartTime) / 1000);
            if (played >= (6)) {
                int playedMinutes = (int) Math.ceil(played * 1.0 / 60);
                int minusPlayed = UserCache.getLastPlayedMinutes(AppDataCache.instance().getUID(), mGid);

                playedMinutes += minusPlayed;

                UserCache.setLastPlayedMinutes(AppDataCache.instance().getUID(), mGid, playedMinutes);

                LiveApi.savePlayedMinutesAsync(mGid, playedMinutes).compose(new MSApi.ApiSchedulers<Object>()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object aBoolean) {
                        UserCache.setLastPlayedMinutes(AppDataCache.instance().getUID(), mGid, 0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives callbacks from the header, action and VoidController components; several act only
     * when isPrdVersion is true.
     */
    private Monitor.Listener monitorListener = new Monitor.Listener() {

        @Override
        public void onShown() {
            if (isPrdVersion) {
                if (!isLiveState)
                    mVoidController.setMonitorControllerShowFlag(true);
            }
        }

        @Override
        public void onHidden() {
            if (isPrdVersion) {
                if (!isLiveState)
                    mVoidController.setMonitorControllerShowFlag(false);
            }
        }

        @Override
        public void onTimerBarTouchDown() {
            if (isPrdVersion) {
                // Keeps the controller visible for an hour while the timer bar is held; touch-up
                // returns to the default show.
                mMonitorCtr.show(60 * 60 * 1000);
            }
        }

        @Override
        public void onTimerBarTouchUp() {
            if (isPrdVersion) {
                mMonitorCtr.show();
            }
        }

        @Override
        public void onVoidStartPlay(String tokenUrl, long startTimeInMs, boolean isLivePlay) {
            // For a live request, setLiveState also starts the live URL before tokenUrl is started
            // below at startTimeInMs.
            setLiveState(isLivePlay);
            isLiveState = isLivePlay;
            mMonitorView.startPlay(tokenUrl, isLiveState, startTimeInMs);
        }

        @Override
        public void onVoidPlayInvalidate() {
            //重新开始直播状态
            switchToLivePlay(true);

        }

        @Override
        public void switchToLivePlay(boolean flage) {
            //切换直播状态
            setLiveState(flage);

        }

        @Override
        public void onCloseClick() {
            mActivity.finish();
        }

        // Mute sets both channel volumes to 0 and unmute sets them to 1; the method always returns
        // true.
        @Override
        public boolean setPlayVoice(boolean isMute) {
            if (isMute) {
                mMonitorView.getPlayView().setVolume(0, 0);
            } else {
                mMonitorView.getPlayView().setVolume(1, 1);
            }
            return true;
        }

        // Scales the capture so its longer side is at most 800 pixels; for example, 1920x1080
        // gives rate 2.4 and 800x450. It throws below API 14 and returns null when there is no
        // player, no texture view, or the texture is not yet available.
        @Override
        public Bitmap getCaptureScreenBitmap() throws UxException {
            Bitmap bitmap = null;
            PLVideoTextureView video = mMonitorView.getPlayView();
            if (video != null) {
                TextureView textureView = video.getTextureView();
                if (textureView != null) {
                    int tgW = textureView.getWidth();
                    int tgH = textureView.getHeight();
                    int wdh = tgW;
                    int hgt = tgH;

                    if (tgW > 800 || tgH > 800) {
                        double rate = Math.max(tgW, tgH) * 1.0 / 800;
                        wdh = (int) (tgW / rate);
                        hgt = (int) (tgH / rate);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        throw new UxException("抱歉，您的设备不支持此功能。");
                    } else {
                        if (textureView.isAvailable()) {
                            bitmap = textureView.getBitmap(wdh, hgt);
                        }
                    }
                }
            }
            return bitmap;
        }
    };

    /**
     * Both states update the header, and the action button too when isPrdVersion. Only true
     * restarts playback from LiveUrl at offset 0; false leaves the player to the caller. A true
     * value needs mCameraDetail set, which initByData does before calling here.
     */
    private void setLiveState(boolean isLiveState) {
        Log.i(TAG, "切换播放器状态：islive＝" + isLiveState);
        this.isLiveState = isLiveState;
        mHeaderManager.setPlayType(this.isLiveState);
        if (isPrdVersion) {
            mActionManager.setSwitchButtonBg(this.isLiveState);
        }
        if (isLiveState) {
            this.isLiveState = true;
            if (isPrdVersion) {
                mVoidController.updateForSwitchToLive();
            }
            mMonitorView.startPlay(mCameraDetail.LiveUrl, this.isLiveState, 0);
        }

    }
}
