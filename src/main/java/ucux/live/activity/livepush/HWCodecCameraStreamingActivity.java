/*
 * Starts camera streaming with hardware video and audio encoding, on top of the shared live push
 * base activity. onCreate lets the base class set up first, then builds a streaming manager over
 * the preview layout and surface. It applies the mute flag, prepares the manager with camera,
 * microphone, watermark and profile settings, and registers this activity for state, surface
 * texture, session and status callbacks. Any failure during setup goes to the app's load-error
 * handler.
 */
package ucux.live.activity.livepush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.bean.temp.CourseSectionPublish;

public class HWCodecCameraStreamingActivity extends BaseLivePushActivity {
    private static final String TAG = "HWCodecCameraStreaming";

    /**
     * Callers pass the course section to publish, and it travels under the extra_data key.
     */
    public static Intent newIntent(Context context, CourseSectionPublish info) {
        Intent it = new Intent(context, HWCodecCameraStreamingActivity.class);
        it.putExtra("extra_data", info);
        return it;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            grpAspect.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
            cameraSurfaceView.setListener(this);
            WatermarkSetting watermarksetting = new WatermarkSetting(this);
            // The watermark must be fully configured before it is handed to prepare below.
            watermarksetting.setResourceId(R.drawable.app_cource_water_mark)
                    .setInJustDecodeBoundsEnabled(false)
                    .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                    .setAlpha(180)
                    .setCustomPosition(0.5f, 0.01f);
            mMediaStreamingManager = new MediaStreamingManager(this, grpAspect, cameraSurfaceView,
                    AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC);
            mMediaStreamingManager.mute(mIsNeedMuteFlag);
            // The mute state is applied before prepare, and the callbacks are registered after it.
            mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, watermarksetting, mProfile);
            mMediaStreamingManager.setStreamingStateListener(this);
            mMediaStreamingManager.setSurfaceTextureCallback(this);
            mMediaStreamingManager.setStreamingSessionListener(this);
            mMediaStreamingManager.setStreamStatusCallback(this);
            setFocusAreaIndicator();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }
}
