// Stand-in for the unserved Qiniu Pili streaming SDK's StreamingStateChangedListener: told when the streaming state changes.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {

    void onStateChanged(StreamingState state, Object extra);
}
