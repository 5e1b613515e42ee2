/*
 * Tells a web page whether an Android package is installed. setData must supply the request Uri
 * before run. run reads the "pkg" parameter and answers the Uri's "callback" function with "-1"
 * when pkg is missing or empty, "1" when the package is installed, and "0" otherwise.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import ms.tool.StringUtil;

public class JsCheckAppHelper {

    Activity mActivity;
    WebView mWebView;
    Uri mUri;

    public JsCheckAppHelper(Activity activity,WebView webView){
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

        String pkg = mUri.getQueryParameter("pkg");
        if(StringUtil.isNullOrEmpty(pkg)){
            callBackResult("-1");
            return;
        }

        boolean isinstalled = isPkgInstalled(pkg);
        if(isinstalled){
            callBackResult("1");
        }else{
            callBackResult("0");
        }
    }

    /**
     * Any package the PackageManager cannot find counts as not installed; the lookup error is only
     * printed.
     */
    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * The callback name is read from the Uri each time, so a missing "callback" parameter is
     * passed on as null.
     */
    void callBackResult(String result){
        String callback  = mUri.getQueryParameter("callback");
        UriBsHelper.jsCallBack(mWebView, callback, result);
    }
}
