/*
 * Opens the QR scanner for a web page and returns the scanned text to its JavaScript callback. run
 * needs setData first and starts the scanner with request code 38659. onActivityResult, forwarded
 * by the host activity, matches that code and then reads the "result" extra.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import ms.tool.StringUtil;

import ucux.app.utils.PBIntentUtl;
import ucux.frame.util.AppUtil;

public class JsGetQrCodeHelper {

    Activity mActivity;
    WebView mWebView;
    Uri mUri;
    public JsGetQrCodeHelper(Activity activity,WebView webView){
        mActivity = activity;
        mWebView = webView;
    }

    public void setData(Uri uri){
        mUri = uri;
    }

    public void run(){
        if(mUri == null){
            throw new IllegalArgumentException("参数不能为空");
        }

        PBIntentUtl.runQRCodeScanActy(mActivity, 38659);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 38659) {
                    // The Uri may have been cleared or never set, in which case the scan is
                    // dropped.
                    if(mUri == null) return;
                    String callback  = mUri.getQueryParameter("callback");
                    // Without a callback name the scan result is dropped silently.
                    if(StringUtil.isNullOrEmpty(callback))return;
                    String qrResult  = data.getStringExtra("result");
                    UriBsHelper.jsCallBack(mWebView, callback, qrResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

}
