// Stand-in for the unserved Qiniu Pili streaming SDK's MediaStreamingManager: accepts the streaming settings and listeners; with no camera, starting a stream reports OPEN_CAMERA_FAIL.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.view.View;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/**
 * Every setting and callback passed in is dropped here, while the SDK keeps and uses them.
 */
public class MediaStreamingManager {

    private StreamingStateChangedListener stateListener;

    /** preview is the view the camera picture would be drawn on. */
    public MediaStreamingManager(Context context, AspectFrameLayout frame, View preview, AVCodecType codecType) {
    }

    public void mute(boolean mute) {
    }

    public void prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                        WatermarkSetting watermarkSetting, StreamingProfile profile) {
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    /** Always false: there is no camera, which the state listener is told. */
    public boolean startStreaming() {
        if (stateListener != null)
            stateListener.onStateChanged(StreamingState.OPEN_CAMERA_FAIL, null);
        return false;
    }
}
