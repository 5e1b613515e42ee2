// Stand-in for the unserved Qiniu Pili streaming SDK's AudioSourceCallback: a callback for the microphone audio (never called: the stand-in records no audio).
package com.qiniu.pili.droid.streaming;

public interface AudioSourceCallback {
}
