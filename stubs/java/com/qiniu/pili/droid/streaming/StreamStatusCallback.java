// Stand-in for the unserved Qiniu Pili streaming SDK's StreamStatusCallback: a callback for the stream's send status (never called: the stand-in sends nothing).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
}
