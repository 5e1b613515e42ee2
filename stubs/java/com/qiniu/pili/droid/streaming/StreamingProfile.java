// Stand-in for the unserved Qiniu Pili streaming SDK's StreamingProfile: the stream profile handed to MediaStreamingManager.prepare.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
}
