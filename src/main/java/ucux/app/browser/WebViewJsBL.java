/*
 * Turns an app-schema URL issued by a page into a WebViewJsBridge holding the method name,
 * callback name and parameters. Both public entry points run the same parsing and then fill in a
 * callback value for two methods. getappinfo gets its value after an asynchronous trust check on
 * the current page URL, and getpush gets it at once. getJsMethod returns the bridge directly, so
 * an asynchronously set value may not be on it yet, while getJsMethodAsync hands the bridge to
 * finishNotify once the value is set.
 */
package ucux.app.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import ms.frame.network.MSApi;

import rx.functions.Action1;

import ucux.app.biz.PBBiz;
import ucux.entity.base.WebViewJsBridge;
import ucux.lib.LibApp;
import ucux.lib.config.UriConfig;

@SuppressLint("DefaultLocale")
public class WebViewJsBL {

    public static WebViewJsBridge getJsMethod(Context context,
                                                           String oriUrl, String currentUrl) {

        String jsUrl = oriUrl;
        // 参数中的http地址先用占位符替换，避免被拆分
        String Http_Replace_Str = "Http_Replace_Str";
        String httpUrlValue = "";
        int httpPos =oriUrl.toLowerCase().indexOf("=http://");
        if(httpPos<0){
            httpPos =oriUrl.toLowerCase().indexOf("=https://");
        }
        if (httpPos >= 0) {
            jsUrl = oriUrl.substring(0, httpPos) + "=" + Http_Replace_Str;
            httpUrlValue = oriUrl.substring(httpPos + 1);
        }

        WebViewJsBridge jsMethod = new WebViewJsBridge(oriUrl);
        // Method and callback start empty and stay empty for a URL that does not begin with
        // UriConfig.SCHEMA, compared without case.
        jsMethod.setMethod("");
        jsMethod.setCallBack("");
        if (!TextUtils.isEmpty(jsUrl) && jsUrl.toLowerCase().startsWith(UriConfig.SCHEMA.toLowerCase())) {
            int methodEndIndex = jsUrl.indexOf("?");
            // Without a '?', everything after the schema is the method name and there are no
            // parameters.
            if (methodEndIndex > 0) {
                jsMethod.setMethod(jsUrl.substring(UriConfig.SCHEMA.length(), methodEndIndex));

                String[] temp = jsUrl.substring(methodEndIndex + 1).split("&");
                for (String string : temp) {
                    int index = string.indexOf("=");
                    // Pieces with no key, meaning no '=' or one at the start, are skipped. The
                    // exception is a bare 'callback', which is stored as a parameter with an empty
                    // value rather than as the callback.
                    if (index > 0) {
                        String key = string.substring(0, index);
                        String value = string.substring(index + 1);
                        // The callback key matches in any case and is never added to the
                        // parameters.
                        if (!"callback".equalsIgnoreCase(key)) {
                            if (Http_Replace_Str.equalsIgnoreCase(value) && !TextUtils.isEmpty(httpUrlValue)) {
                                value = httpUrlValue;
                            }

                            jsMethod.addParams(key, value);
                        } else {
                            jsMethod.setCallBack(value);
                        }
                    }
                    else if (!TextUtils.isEmpty(string) && "callback".equalsIgnoreCase(string)) {
                        jsMethod.addParams(string, "");
                    }
                }
            } else {
                jsMethod.setMethod(jsUrl.substring(UriConfig.SCHEMA.length()));
            }
        }

        return checkRtnValue(context, jsMethod, oriUrl, currentUrl);
    }

    private static WebViewJsBridge checkRtnValue(Context context, final WebViewJsBridge jsMethod, String url, final String sourceUrl) {
        // Only getappinfo and getpush get a callback value; other methods are returned as parsed.
        if ("getappinfo".equalsIgnoreCase(jsMethod.getMethod())) {
            // The value is set inside the subscription, so it is on the returned bridge only if
            // the subscription has already run when getJsMethod returns. A null trust result or an
            // error gives the untrusted app info.
            BrowserBiz.isTrustUrlAsync(sourceUrl).compose(
                    new MSApi.ApiSchedulers<Boolean>()).subscribe(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if(aBoolean!=null && aBoolean){
                                String rtnValue=BrowserBiz.getAppInfo( LibApp.Companion.instance(),true);

                                jsMethod.setCallBackJsonValue(rtnValue);
                            }
                            else{
                                String rtnValue=BrowserBiz.getAppInfo( LibApp.Companion.instance(),false);

                                jsMethod.setCallBackJsonValue(rtnValue);
                            }
                        }},
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            String rtnValue = BrowserBiz.getAppInfo(LibApp.Companion.instance(), false);
                            jsMethod.setCallBackJsonValue(rtnValue);
                        }
                    });
        }
        else if ("getpush".equalsIgnoreCase(jsMethod.getMethod())) {
            // getpush reads the parsed bridge itself and sets its value before returning.
            String rtnValue = BrowserBiz.getPush( jsMethod);

            jsMethod.setCallBackJsonValue(rtnValue);
        }

        return jsMethod;
    }

    /**
     * 解析完成后通过finishNotify回调结果
     */
    public static void getJsMethodAsync(Context context,
                                         String oriUrl, String currentUrl, final PBBiz.OnFinishNotify finishNotify) {

        // Parses exactly as getJsMethod does; the two copies must agree for both entry points to
        // read a URL the same way.
        String jsUrl = oriUrl;
        // 参数中的http地址先用占位符替换，避免被拆分
        String Http_Replace_Str = "Http_Replace_Str";
        String httpUrlValue = "";
        int httpPos =oriUrl.toLowerCase().indexOf("=http://");
        if(httpPos<0){
            httpPos =oriUrl.toLowerCase().indexOf("=https://");
        }
        if (httpPos >= 0) {
            jsUrl = oriUrl.substring(0, httpPos) + "=" + Http_Replace_Str;
            httpUrlValue = oriUrl.substring(httpPos + 1);
        }

        final WebViewJsBridge jsMothod = new WebViewJsBridge( oriUrl);
        jsMothod.setMethod("");
        jsMothod.setCallBack("");
        if (!TextUtils.isEmpty(jsUrl) && jsUrl.toLowerCase().startsWith(UriConfig.SCHEMA.toLowerCase())) {
            int methodEndIndex = jsUrl.indexOf("?");
            if (methodEndIndex > 0) {
                jsMothod.setMethod(jsUrl.substring(UriConfig.SCHEMA.length(), methodEndIndex));

                String paramStr = jsUrl.substring(methodEndIndex + 1);
                String[] temp = paramStr.split("&");
                for (String string : temp) {
                    int index = string.indexOf("=");
                    if (index > 0) {
                        String key = string.substring(0, index);
                        String value = string.substring(index + 1);
                        if (!"callback".equalsIgnoreCase(key)) {
                            if (Http_Replace_Str.equalsIgnoreCase(value) && !TextUtils.isEmpty(httpUrlValue)) {
                                value = httpUrlValue;
                            }

                            jsMothod.addParams(key, value);
                        } else {
                            jsMothod.setCallBack(value);
                        }
                    }
                    else if (!TextUtils.isEmpty(string) && "callback".equalsIgnoreCase(string)) {
                        jsMothod.addParams(string, "");
                    }
                }
            } else {
                jsMothod.setMethod(jsUrl.substring(UriConfig.SCHEMA.length()));
            }
        }

        checkRtnValue(context, jsMothod, oriUrl, currentUrl,finishNotify);
    }

    /**
     * Calls finishNotify.onFinish once on each branch, after any value is set, so finishNotify
     * must not be null. For getappinfo the call is made from inside the subscription.
     */
    private static WebViewJsBridge checkRtnValue(Context context, final WebViewJsBridge jsMothod, String url, final String sourceUrl,final PBBiz.OnFinishNotify finishNotify) {

        if ("getappinfo".equalsIgnoreCase(jsMothod.getMethod())) {
            BrowserBiz.isTrustUrlAsync(sourceUrl).compose(
                    new MSApi.ApiSchedulers<Boolean>()).subscribe(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean!=null && aBoolean) {
                                String rtnValue = BrowserBiz.getAppInfo( LibApp.Companion.instance(),true);

                                jsMothod.setCallBackJsonValue(rtnValue);
                            }
                            else{
                                String rtnValue = BrowserBiz.getAppInfo(LibApp.Companion.instance(),false);

                                jsMothod.setCallBackJsonValue(rtnValue);
                            }
                            finishNotify.onFinish(jsMothod);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            String rtnValue = BrowserBiz.getAppInfo(LibApp.Companion.instance(),false);

                            jsMothod.setCallBackJsonValue(rtnValue);
                            finishNotify.onFinish(jsMothod);
                        }
                    });
        } else if ("getpush".equalsIgnoreCase(jsMothod.getMethod())) {
            String rtnValue = BrowserBiz.getPush(jsMothod);

            jsMothod.setCallBackJsonValue(rtnValue);
            finishNotify.onFinish(jsMothod);
        }
        else{
            // Methods with no value to fetch are reported immediately with the parsed bridge.
            finishNotify.onFinish(jsMothod);
        }

        return jsMothod;
    }


}
