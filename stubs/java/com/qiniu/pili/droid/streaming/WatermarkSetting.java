// Stand-in for the unserved Qiniu Pili streaming SDK's WatermarkSetting: watermark settings for a stream, accepted but not drawn (no camera here).
package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Setters store nothing here; the SDK's setters keep each value.
 */
public class WatermarkSetting {

    public enum WATERMARK_SIZE {
        SMALL
    }

    public enum WATERMARK_LOCATION {
        NORTH_EAST
    }

    public WatermarkSetting(Context context) {
    }

    public WatermarkSetting setResourceId(int resourceId) {
        return this;
    }

    public WatermarkSetting setInJustDecodeBoundsEnabled(boolean enabled) {
        return this;
    }

    public WatermarkSetting setSize(WATERMARK_SIZE size) {
        return this;
    }

    /** 0 (transparent) to 255 (opaque). */
    public WatermarkSetting setAlpha(int alpha) {
        return this;
    }

    public WatermarkSetting setLocation(WATERMARK_LOCATION location) {
        return this;
    }

    /** Position as fractions of the picture's width and height. */
    public WatermarkSetting setCustomPosition(float x, float y) {
        return this;
    }
}
