/*
 * Runs the lecturer's live camera screen: onCreate keeps the screen on, binds the views, reads the
 * publish info, creates empty camera, microphone and profile settings and adds the LiveController
 * overlay with its chat started. Streaming begins in onResume and on the retry button, always on a
 * background thread, with the outcome posted back to the UI thread. Subclasses must assign
 * mMediaStreamingManager, since startStreaming does nothing while it is null. Taps go to the
 * controller first and otherwise move the focus indicator once setFocusAreaIndicator has enabled
 * it.
 */
package ucux.live.activity.livepush;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.livepush.view.CameraPreviewFrameView;
import ucux.live.activity.livepush.view.FocusIndicatorRotateLayout;
import ucux.live.activity.livepush.view.ILiveController;
import ucux.live.activity.livepush.view.LiveController;
import ucux.live.activity.livepush.view.LiveStateView;
import ucux.live.bean.temp.CourseSectionPublish;

/**
 * 推流界面基类: the lecturer's camera screen. It reads the section's publish info ("extra_data"),
 * makes the camera, microphone and profile settings, shows the live controller (close, chat, mute,
 * rotate) and receives every streaming callback. Subclasses create mMediaStreamingManager with their
 * codec in onCreate; streaming starts on resume.
 */
public abstract class BaseLivePushActivity extends AppCompatActivity implements ILiveController,
        CameraPreviewFrameView.Listener, StreamingStateChangedListener, SurfaceTextureCallback,
        StreamingSessionListener, StreamStatusCallback, AudioSourceCallback {

    @BindView(R.id.grp_content_root)
    RelativeLayout grpRoot;
    @BindView(R.id.cameraPreview_afl)
    AspectFrameLayout grpAspect;
    @BindView(R.id.cameraPreview_surfaceView)
    CameraPreviewFrameView cameraSurfaceView;
    @BindView(R.id.focus_indicator_rotate_layout)
    FocusIndicatorRotateLayout mRotateLayout;
    @BindView(R.id.focus_indicator)
    View vFocusIndicator;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.v_overlay)
    View vOverlay;
    @BindView(R.id.v_state)
    LiveStateView vPhState;

    /**
     * Left null here; startStreaming returns early while it is null, and the mute button calls it
     * directly.
     */
    protected MediaStreamingManager mMediaStreamingManager;
    /**
     * Created in onCreate with no options set here, for subclasses to configure.
     */
    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    protected StreamingProfile mProfile;
    /**
     * Current mute state; it picks the mute icon through getMuteDrawable and the toast text after
     * each toggle.
     */
    protected boolean mIsNeedMuteFlag = false;
    /**
     * Read from the intent in onCreate and used there for the chat room, so the intent has to
     * carry it.
     */
    protected CourseSectionPublish mPublish;

    LiveController mLiveController;
    /**
     * Kept from getMidControllerMenus so the mute toggle can swap its icon.
     */
    ImageButton btnMute;
    /**
     * Stays false until setFocusAreaIndicator runs; until then taps never show the focus
     * indicator.
     */
    boolean mIsFocusIndicatorEnabled = false;
    /**
     * Runs the delayed indicator hide on the main thread; onDestroy removes everything pending on
     * it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_base_live_push);
        // Binding has to come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        mPublish = (CourseSectionPublish) getIntent().getSerializableExtra("extra_data");

        mCameraStreamingSetting = new CameraStreamingSetting();
        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        mProfile = new StreamingProfile();

        vPhState.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole start sequence, including the preparing state.
                startStreaming();
            }
        });

        mLiveController = new LiveController(this, this);
        grpRoot.addView(mLiveController.mRootView);
        // Starts the controller's chat with the room id and ChatST from the publish info.
        mLiveController.initDmManager(mPublish.ChatRoomID, mPublish.ChatST);
    }

    /**
     * 设置手动对焦区域的指示器: a tap on the preview then shows the indicator there.
     */
    protected void setFocusAreaIndicator() {
        // The indicator stays hidden until the first tap places it.
        mRotateLayout.setVisibility(View.INVISIBLE);
        mIsFocusIndicatorEnabled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startStreaming();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending indicator hide so it cannot run after the activity is gone, then
        // leaves the chat.
        mHandler.removeCallbacksAndMessages(null);
        if (mLiveController != null)
            mLiveController.exitDm();
    }

    /**
     * Starts pushing off the main thread; a failed start shows a retry, with the state listener's
     * message when it reported one.
     */
    protected void startStreaming() {
        if (mMediaStreamingManager == null)
            return;
        // This exact text marks the preparing state; the failure branch below compares against it.
        tvState.setText("准备中...");
        vOverlay.setVisibility(View.VISIBLE);
        vPhState.showContentWithLoading("准备中...");
        // The start call runs on a new thread so it stays off the main thread; each result is
        // posted back with runOnUiThread because only the main thread may touch the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean started = mMediaStreamingManager.startStreaming();
                if (started) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvState.setText("直播中");
                            vOverlay.setVisibility(View.GONE);
                            vPhState.hide();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure the state listener already showed (e.g. the camera's)
                            // keeps its own message; only a screen still preparing gets this one.
                            if (!"准备中...".contentEquals(tvState.getText()))
                                return;
                            // Example: if the camera fails to open, onStateChanged sets 摄像头打开失败
                            // first, the comparison above no longer matches, and that camera
                            // message stays on screen.
                            tvState.setText("推流失败");
                            vOverlay.setVisibility(View.VISIBLE);
                            vPhState.showContentWithRetry("推流失败,请重试.");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onStateChanged(final StreamingState state, Object extra) {
        // Views are changed only through runOnUiThread here as well; every state other than
        // OPEN_CAMERA_FAIL is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case OPEN_CAMERA_FAIL:
                        tvState.setText("摄像头打开失败");
                        vOverlay.setVisibility(View.VISIBLE);
                        vPhState.showContentWithRetry("摄像头打开失败,请检查摄像头权限.");
                        break;
                }
            }
        });
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The controller gets the tap first; when onSpaceClick returns true the tap is consumed
        // and the indicator does not move.
        if (mLiveController.onSpaceClick())
            return true;
        if (!mIsFocusIndicatorEnabled)
            return false;
        // Centres the indicator on the tap: a tap at (300, 500) with a 100 by 100 layout places it
        // at (250, 450).
        mRotateLayout.setX(e.getX() - mRotateLayout.getWidth() / 2f);
        mRotateLayout.setY(e.getY() - mRotateLayout.getHeight() / 2f);
        mRotateLayout.setVisibility(View.VISIBLE);
        // Rescheduling the hide means repeated taps keep the indicator visible until 1000 ms after
        // the last one.
        mHandler.removeCallbacks(mHideFocusRunnable);
        mHandler.postDelayed(mHideFocusRunnable, 1000);
        return true;
    }

    private Runnable mHideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            mRotateLayout.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity also go to the controller first; only unhandled ones
        // fall through to the default handling.
        boolean handle = mLiveController.onSpaceClick();
        return handle || super.onTouchEvent(event);
    }

    @Override
    public void onCloseButtonClick() {
        new SweetAlertDialog(this, 3)
                .setContentText("确定要结束直播吗?")
                .setConfirmText("结束")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Confirming closes the activity; cancelling leaves the stream running.
                        finish();
                    }
                }).show();
    }

    @Override
    public void onRightButtonClick(View view) {
        //切换屏幕
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public List<ImageButton> getMidControllerMenus() {
        // The controller gets two buttons in this order: message, then mute.
        List<ImageButton> menus = new ArrayList<>(2);
        //消息
        ImageButton btnMsg = LiveController.createControllerMenu(this, R.id.mc_live_msg, R.drawable.ic_live_menu_msg);
        btnMsg.setOnClickListener(menuClickListener);
        //静音
        btnMute = LiveController.createControllerMenu(this, R.id.mc_live_mute, getMuteDrawable());
        btnMute.setOnClickListener(menuClickListener);
        menus.add(btnMsg);
        menus.add(btnMute);
        return menus;
    }

    private int getMuteDrawable() {
        // Muted shows the silent-mode icon, unmuted the silent-mode-off icon.
        return mIsNeedMuteFlag ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off;
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.mc_live_msg) {
                    mLiveController.onMsgButtonClick();
                } else if (id == R.id.mc_live_mute) {
                    // The flag flips first and then drives the streaming manager, the icon and the
                    // toast; any exception is caught and shown as a toast.
                    mIsNeedMuteFlag = !mIsNeedMuteFlag;
                    mMediaStreamingManager.mute(mIsNeedMuteFlag);
                    btnMute.setImageResource(getMuteDrawable());
                    AppUtil.showToast(v.getContext(), mIsNeedMuteFlag ? "已静音" : "已取消静音");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showToast(v.getContext(), e);
            }
        }
    };
}
