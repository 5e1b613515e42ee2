// Stand-in for the unserved Qiniu Pili streaming SDK's AVCodecType: which encoders a streaming session asks for.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_WITH_HW_AUDIO_CODEC
}
