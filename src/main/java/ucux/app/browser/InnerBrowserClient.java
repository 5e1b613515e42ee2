/*
 * Steers navigation inside an in-app WebView. URLs containing 'tel:' or ending in '.apk' go out
 * through IntentUtil, while http, ftp and bare www addresses load in place. URLs that UriResolver
 * maps to an app schema are answered either by a JavaScript callback or by the listener. Each page
 * start reads two lowercase query parameters to set the WebView cache mode and the listener's menu
 * type. Page lifecycle events go to the listener instead of the default handling when one is set,
 * and downloads are handed to the system as a VIEW intent.
 */
package ucux.app.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import ms.frame.network.MSApi;
import ms.tool.IntentUtil;
import ms.tool.StringUtil;

import rx.functions.Action1;
import rx.functions.Func1;

import ucux.app.managers.uri.UriBsHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.frame.manager.Encoder;
import ucux.frame.util.AppUtil;
import ucux.lib.LibApp;
import ucux.lib.config.UriConfig;

public class InnerBrowserClient extends WebViewClient implements DownloadListener
{
    final static String TAG = "InnerBrowserClient";
    /**
     * Query keys are matched against the lowercased URL, so these constants must stay lowercase.
     */
    final static String URL_TAG_REQUEST_CACHE_POLICY = "requestcachepolicy";//请求缓存
    final static String URL_TAG_BROWSER_MENU_TYPE="browsermenu";

    String schemaEncoded;
    String uxSchemaEncoded;
    /**
     * True by default; while false, page starts no longer push a menu type to the listener.
     */
    private boolean mIsCheckMenuTypeFlag=true;

    WebView mWebView;
    @Nullable
    InnerBrowserClientListener mListener;
    Activity mActivity;
    public InnerBrowserClient(Activity  activity, WebView webView, @Nullable InnerBrowserClientListener listener)
    {
        this.schemaEncoded=Encoder.Companion.urlEncode(UriConfig.SCHEMA);
        this.uxSchemaEncoded=Encoder.Companion.urlEncode("ucuc://");

        mWebView = webView;
        mActivity = activity;
        mListener = listener;
    }

    public void setIsCheckMenuType(boolean isCheck){
        mIsCheckMenuTypeFlag =isCheck;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        try {
            Log.d(TAG, "shouldOverrideUrlLoading:URL=" + url);
            // The lowercased copy is used only for the prefix and suffix tests; the original url
            // is what gets loaded or resolved.
            String lowerUrl = url.toLowerCase();

            // 'tel:' matches anywhere in the URL and '.apk' only at the end; both leave the
            // WebView and return true so it does not load them itself.
            if (lowerUrl.contains("tel:") || lowerUrl.endsWith(".apk")) {
                IntentUtil.openUrl(view.getContext(), url);
                return true;
            }


            // A non-empty result means the URL belongs to an app schema and is resolved as a
            // command rather than loaded.
            String schema=UriResolver.INSTANCE.trySwitch(url);
            if(StringUtil.isNullOrEmpty(schema)){
                if (lowerUrl.startsWith("http") || lowerUrl.startsWith("ftp")) {
                    view.loadUrl(url);
                } else if (lowerUrl.startsWith("www")) {
                    view.loadUrl("http://" + url);
                }
                else{
                    //未知内容
                    Log.i(TAG,"非浏览器处理内容："+url);
                }
            }
            else{
                preResolveSchemeUrl(view,url,schema);
            }
        } catch (Exception e) {
            // On any failure the URL is loaded directly, and false lets WebView proceed with it as
            // well.
            e.printStackTrace();
            view.loadUrl(url);
            return false;
        }

        return true;
    }

    private void shouldOverrideSchemaUrlLoadingWithSchema(WebView view, String url,String schema) throws UnsupportedEncodingException {
        int index = url.toLowerCase().indexOf(schema);
        String schemeUrl;
        if (index == 0) {
            schemeUrl = url;
        } else {
            schemeUrl = url.substring(index);
        }
        schemeUrl=UriConfig.SCHEMA+schemeUrl.substring(schema.length());

        preResolveSchemeUrl(view, url, schemeUrl);
    }
    /**
     * Same as above but for UriConfig.SCHEMA itself, which is kept as written; it is searched in
     * the lowercased URL, so it is found only if written in lowercase.
     */
    private void shouldOverrideSchemaUrlLoading(WebView view, String url) throws UnsupportedEncodingException {
        String lowerUrl=url.toLowerCase();
        int index = lowerUrl.indexOf(UriConfig.SCHEMA);
        String schemeUrl;
        if (index == 0) {
            schemeUrl = url;
        } else {
            schemeUrl = url.substring(index);
        }

        preResolveSchemeUrl(view, url, schemeUrl);
    }

    /**
     * Dispatches on the host of the schema URL. getappinfo is answered asynchronously after a
     * trust check, getpush synchronously, and every other host goes straight to the listener
     * because its value is null.
     */
    private void preResolveSchemeUrl(final WebView webView,final String url,final String scheme){
        final Uri uri=Uri.parse(scheme);
        String host=uri.getHost();
        if("getappinfo".equalsIgnoreCase(host)){
            // The trust check is on the page the WebView currently shows, not on the navigated
            // url; a null or empty page URL is checked as an empty string.
            String toCheckUrl=webView.getUrl();
            if(StringUtil.isNullOrEmpty(toCheckUrl)){
                toCheckUrl="";
            }

             BrowserBiz.isTrustUrlAsync( toCheckUrl)
                    .map(new Func1<Boolean, String>() {
                        @Override
                        public String call(Boolean aBoolean) {
                            String rtnValue = BrowserBiz.getAppInfo(LibApp.Companion.instance(),
                                    aBoolean!=null && aBoolean);
                            return rtnValue;
                        }
                    })
                    .compose(new MSApi.ApiSchedulers<String>())
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String rtnVal) {
                                       String callBack=uri.getQueryParameter("callback");
                                       checkResultForResolve(webView,scheme,callBack,rtnVal);
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // If the trust check fails, the untrusted app info is still
                                    // returned to the page.
                                    String rtnVal = BrowserBiz.getAppInfo(LibApp.Companion.instance(), false);
                                    String callBack=uri.getQueryParameter("callback");
                                    checkResultForResolve(webView,scheme,callBack,rtnVal);
                                }
                            });
        }
        else if("getpush".equalsIgnoreCase(host)){
            String rtnVal=BrowserBiz.getPush( uri);
            String callBack=uri.getQueryParameter("callback");
            checkResultForResolve(webView,scheme,callBack,rtnVal);
        }
        else{
            String callBack=uri.getQueryParameter("callback");
            checkResultForResolve(webView,scheme,callBack,null);
        }
    }

    private void checkResultForResolve(WebView webView,String scheme,String callBack,String rtnVal){
        // Both a callback name and a value are needed to answer the page directly. Otherwise the
        // raw schema string goes to the listener, even for getappinfo or getpush when the page
        // gave no callback.
        if(!StringUtil.isNullOrEmpty(callBack) && !StringUtil.isNullOrEmpty(rtnVal)){
            UriBsHelper.jsCallBack(webView,callBack,rtnVal);
        }
        else{
            //交由外层解析
            callListenerResolveMethod( webView,scheme);
        }
    }

    private void callListenerResolveMethod(WebView webView,String scheme){
        // With no listener, unresolved schema URLs are dropped.
        if(mListener!=null){
            //交由外层解析
            mListener.resolveJsMethod( webView,scheme);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        Log.d(TAG, "#onPageStarted");

        try {
            // Runs before the listener is told, so cache mode and menu type are already set. Its
            // errors are shown to the user but do not stop the event.
            preCheckOnPageStarted(url);

        } catch (Exception exp) {
            AppUtil.showExceptionMsg(mActivity, exp);
        }

        // With a listener, super is skipped and the listener takes over this callback.
        if (mListener != null) {
            mListener.onPageStarted( view,url,favicon);
            return;
        }
        else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (mListener != null) {
            mListener.onPageFinished(view, url);
            return;
        } else {
            super.onPageFinished(view, url);
        }
    }



    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Only a failing URL that contains '#' is handled. Without one nothing happens, and super
        // runs only when this handling throws.
        try {
            // 失败地址带片段时：加载去掉片段的地址，再后退两步
            if (failingUrl.contains("#")) {
                Log.d(TAG, "onReceivedError:failingUrl = " + failingUrl);
                String[] temp = failingUrl.split("#");
                if (temp != null && temp.length > 0) {
                    view.loadUrl(temp[0]);
                }

                try {
                    Thread.sleep(400);
                } catch (Exception iex) {
                    iex.printStackTrace();
                }
                view.goBack();
                view.goBack();
            }
        } catch (Exception e) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void preCheckOnPageStarted(String url) {
        Log.d(TAG, "#preCheckOnPageStarted:" + url);

        // Lowercasing the whole URL makes keys and values case-insensitive; for example,
        // '?RequestCachePolicy=1' still selects no-cache.
        String lowerUrl = url.toLowerCase();

        Uri uri=Uri.parse(lowerUrl);
        checkRequestCachePolicy(uri);
        checkMoreMenuType(uri);
    }

    private void checkRequestCachePolicy(Uri uri) {
        String key=URL_TAG_REQUEST_CACHE_POLICY;
        String policy = uri.getQueryParameter(key);
        setRequestCachePolicy(policy);
    }

    /**
     * Runs on every page start, so a page without the parameter resets the mode to LOAD_DEFAULT.
     * '2' selects cache-only and '1' selects no-cache; the mode stays on the WebView settings for
     * later loads.
     */
    private void setRequestCachePolicy(String policy) {
        if ("2".equalsIgnoreCase(policy)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            Log.d(TAG, "RequestCachePolicy:cache-only");
        } else if ("1".equalsIgnoreCase(policy)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            Log.d(TAG, "RequestCachePolicy:no-cache");
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            Log.d(TAG, "RequestCachePolicy:default");
        }
    }

    private void checkMoreMenuType(Uri uri){
        Log.d(TAG, "checkMoreMenuType: checkMenu="+ mIsCheckMenuTypeFlag);
        if(mIsCheckMenuTypeFlag && mListener!=null){
            String key=URL_TAG_BROWSER_MENU_TYPE;
            String menuType=uri.getQueryParameter(key);
            // A missing or empty parameter is sent as '2'.
            if(StringUtil.isNullOrEmpty(menuType)){
                menuType="2";
            }
            Log.d(TAG, "checkMoreMenuType: menuType="+menuType);
            mListener.setMoreMenuType(menuType);
        }
    }


    /**
     * Calls a public no-argument WebView method by name through reflection. A wrong name or a
     * failing call is printed and swallowed, and nothing happens while mWebView is null.
     */
    public void callHiddenWebViewMethod(String name){
        if(mWebView!=null){
            try {
                Method method=WebView.class.getMethod(name);
                method.invoke(mWebView);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try{
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }
        catch(Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity,e);
        }
    }

}
