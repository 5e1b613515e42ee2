// Stand-in for the unserved Qiniu Pili streaming SDK's AspectFrameLayout: the frame that holds the camera preview.
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    public enum SHOW_MODE {
        REAL
    }

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted; with no camera there is no preview size to fit. */
    public void setShowMode(SHOW_MODE mode) {
    }
}
