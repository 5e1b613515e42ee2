// Stand-in for the unserved Qiniu Pili streaming SDK's StreamingState: the states a streaming session reports.
package com.qiniu.pili.droid.streaming;

/**
 * The SDK's StreamingState has many more states than this one.
 */
public enum StreamingState {
    /** The camera could not be opened; the stand-in has no camera, so streaming always ends here. */
    OPEN_CAMERA_FAIL
}
