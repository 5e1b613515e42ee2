// Stand-in for the unserved Tencent QQ open SDK's Tencent: QQ and QZone sharing, which always fails here (no QQ service).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(unavailable());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(unavailable());
    }

    private static UiError unavailable() {
        return new UiError(-1, "QQ不可用", "this build has no QQ service");
    }
}
