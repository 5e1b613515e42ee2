package ucux.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ucux.app.managers.pay.PayManager;

/**
 * The screen WeChat opens with the result of a payment (named in the pay request as the callback
 * class). It hands the result code (0 paid, -2 cancelled, other values failed) to PayManager, which
 * tells the waiting WxPayCallbackListener, and closes.
 */
public class WXPayEntryActivity extends Activity {

    /** The WeChat SDK's bundle key of a response's error code. */
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newest intent is stored so getIntent() matches the result being handled when the
        // activity is reused.
        setIntent(intent);
        handleResult(intent);
    }

    private void handleResult(Intent intent) {
        // A missing intent or code becomes -1, which counts as failed.
        int errCode = intent == null ? -1 : intent.getIntExtra(EXTRA_ERR_CODE, -1);
        PayManager.activeWxCallBackListener(this, errCode);
        // There is no content view, so the activity closes once the result is passed on.
        finish();
    }
}
