/*
 * Sets up camera push streaming with software video and audio encoding on top of
 * BaseLivePushActivity. After the base onCreate, it sets the preview to real-size mode and builds
 * a small top-right watermark. It then creates the MediaStreamingManager over the inherited
 * preview views and prepares it with the inherited camera, microphone and profile settings. Every
 * streaming callback is routed to this activity.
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

/**
 * 软解推流视频
 */
public class SWCodecCameraStreamingActivity extends BaseLivePushActivity {
    private static final String TAG = "SWCodecCameraStreaming";

    /**
     * Only the publish record is passed, and unlike LivePushPlayActivity no codec extra is set.
     */
    public static Intent newIntent(Context context, CourseSectionPublish item) {
        Intent intent = new Intent(context, SWCodecCameraStreamingActivity.class);
        intent.putExtra("extra_data", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Must run first, because grpAspect, cameraSurfaceView and the streaming settings used
            // below are inherited fields.
            super.onCreate(savedInstanceState);
            grpAspect.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
            cameraSurfaceView.setListener(this);

            WatermarkSetting watermarkSetting = new WatermarkSetting(this);
            watermarkSetting.setLocation(WatermarkSetting.WATERMARK_LOCATION.NORTH_EAST);
            // The watermark image is drawn small, at alpha 180.
            watermarkSetting.setResourceId(R.drawable.app_cource_water_mark).setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                    .setInJustDecodeBoundsEnabled(false).setAlpha(180);

            mMediaStreamingManager = new MediaStreamingManager(this, grpAspect, cameraSurfaceView
                    , AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            // The mute state from the inherited mIsNeedMuteFlag is applied before prepare.
            mMediaStreamingManager.mute(mIsNeedMuteFlag);
            mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, watermarkSetting, mProfile);
            // All five listener calls pass this activity, so the class hierarchy must implement
            // each of these callback interfaces.
            mMediaStreamingManager.setStreamingStateListener(this);
            mMediaStreamingManager.setSurfaceTextureCallback(this);
            mMediaStreamingManager.setStreamingSessionListener(this);
            mMediaStreamingManager.setStreamStatusCallback(this);
            mMediaStreamingManager.setAudioSourceCallback(this);
            //设置手动对焦区域的指示器
            setFocusAreaIndicator();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure goes to the shared load-error handler.
            AppUtil.onActivityLoadError(this, e);
        }
    }
}
