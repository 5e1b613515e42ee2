// Stand-in for the unserved Qiniu Pili streaming SDK's StreamingSessionListener: a callback for the streaming session's events (never called: the stand-in opens no session).
package com.qiniu.pili.droid.streaming;

public interface StreamingSessionListener {
}
