// Stand-in for the unserved Qiniu Pili streaming SDK's MicrophoneStreamingSetting: microphone settings handed to MediaStreamingManager.prepare.
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
}
