// Stand-in for the unserved Qiniu Pili streaming SDK's SurfaceTextureCallback: a callback for the preview surface texture (never called: the stand-in has no camera preview).
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
}
