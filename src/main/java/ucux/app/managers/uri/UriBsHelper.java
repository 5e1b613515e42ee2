/*
 * Static helpers for the in-app browser. They build javascript: URLs that call page-supplied
 * function names on a WebView, parse shared page content from JSON, clear cookies and cache, start
 * a file chooser and schedule a refresh of function controls. A callback name taken from a URI or
 * a page is used only when it matches a dotted JavaScript identifier. String arguments are escaped
 * before they are placed inside single quotes, so each loaded URL stays a single call.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import ms.frame.network.MSApi;
import ms.tool.StringUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import ucux.entity.content.WebPageContent;
import ucux.frame.api.SnsApi;
import ucux.lib.util.JsonUtil;

public class UriBsHelper extends UriHelper {

    /**
     * Matches one identifier or a dotted path such as 'a.b_c.$d'. Brackets, parentheses and spaces
     * are rejected, so 'f();g()' fails.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isJsFunctionName(String name) {
        return name != null && JS_FUNCTION_NAME.matcher(name).matches();
    }

    /**
     * Escapes a value for a single-quoted JavaScript literal. Backslashes and quotes get a
     * backslash, CR and LF become escape sequences, and U+2028 and U+2029 are escaped because
     * older JavaScript treats them as line ends inside literals. '%' and '<' become hex escapes,
     * so the text cannot form a percent escape in the javascript: URL. Example: it's becomes
     * it\'s.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Calls callBackMethod with one string argument, and a null or empty value becomes ''. Nothing
     * is loaded when the name is empty or is not a plain dotted name. Example: ('app.done', 'ok')
     * loads javascript:app.done('ok').
     */
    public static void jsCallBack(WebView webView, String callBackMethod, String callBackValue) {
        if (!StringUtil.isNullOrEmpty(callBackMethod) && isJsFunctionName(callBackMethod)) {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append(callBackMethod);
            sb.append("('");
            sb.append(StringUtil.isNullOrEmpty(callBackValue) ? "" : escapeJsString(callBackValue));
            sb.append("')");
            String url = sb.toString();
            webView.loadUrl(url);
        }

    }

    /**
     * Returns null when the input is empty, starts with 'http' in any case, fails to parse, or
     * lacks a title or thumbnail image. Parse errors are printed, not thrown.
     */
    public static WebPageContent getWebPageFromWebBrowser(String json) {
        WebPageContent content = null;
        try {
            if (!StringUtil.isNullOrEmpty(json) && !json.toLowerCase().startsWith("http")) {
                content = JsonUtil.parseObject(json, WebPageContent.class);
            }
            if (content != null
                    && !StringUtil.isNullOrEmpty(content.getTitle())
                    && !StringUtil.isNullOrEmpty(content.getThumbImg())) {
                return content;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the function named by contentjscall, passing the literal text
     * 'insight.getPluginContent' as its argument, and does nothing for a missing or invalid name.
     */
    public static void jsGetContent(WebView webView, Uri uri) {
        String jsCall = uri.getQueryParameter("contentjscall");
        if (!StringUtil.isNullOrEmpty(jsCall) && isJsFunctionName(jsCall)) {
            String callBack = String.format("javascript:%s('%s')", jsCall, "insight.getPluginContent");
            webView.loadUrl(callBack);
        }
    }

    public static void jsShareWebContent(WebView webView, String jsShareMethod) {
        // String.valueOf turns a null page URL into the text "null" before escaping, so the
        // fallback call is always well formed.
        String fallback = "insight.ShareWebPageContent('" + escapeJsString(String.valueOf(webView.getUrl())) + "');";
        // Accepts a dotted name, or a dotted name followed by '()'. Example: 'page.getShare()' is
        // accepted and evaluated inside try, and if it throws, the current URL is shared instead.
        boolean validMethod = jsShareMethod != null && (isJsFunctionName(jsShareMethod)
                || (jsShareMethod.endsWith("()") && isJsFunctionName(jsShareMethod.substring(0, jsShareMethod.length() - 2))));
        if (validMethod) {
            webView.loadUrl("javascript:try{insight.ShareWebPageContent(" + jsShareMethod + ");}catch(e){" + fallback + "}");
        } else {
            webView.loadUrl("javascript:" + fallback);
        }
    }

    public static void jsFollowMp(Activity activity, WebView webView, Uri uri) {
        JsFollowMpHelper helper = new JsFollowMpHelper(activity, webView);
        helper.setData(uri);
        helper.run();
    }

    /**
     * Removes session cookies and then all cookies, and calls sync so the removal reaches storage.
     * clearCache(true) also deletes the cached files on disk.
     */
    public static void clearWebViewCache(Activity activity, WebView webView) {
        CookieSyncManager cookieSyncManager;
        cookieSyncManager = CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
        webView.clearCache(true);
    }

    /**
     * The chosen file arrives in the activity's onActivityResult under requestCode.
     * CATEGORY_OPENABLE limits the choices to content that can be opened as a stream.
     */
    public static void jsFileChoose(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }

    /**
     * Waits 'delay' milliseconds, taken from the URI, and then refreshes all function controls. A
     * missing or non-numeric delay stays 0. The result is ignored and errors are only printed.
     */
    public static void syncFuncControl(Context context, Uri uri) {
        String delayStr = uri.getQueryParameter("delay");
        long delay = 0;
        if (!StringUtil.isNullOrEmpty(delayStr)) {
            try {
                delay = Long.parseLong(delayStr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<?>>() {
                    @Override
                    public Observable<?> call(Long aLong) {
                        return SnsApi.updateAllFuncControlAsync();
                    }
                })
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
