/*
 * Carries out browser commands encoded as links whose host is webview, choosing the command from
 * the action query parameter. Navigation, reload, link copy, cache clearing and opening in the
 * system browser act directly on the given WebView or activity. Title, menu level, sharing and
 * header visibility are handed to the listener given at construction. genAction builds the link
 * strings that run interprets, so action names must match between the two.
 */
package ucux.app.browser;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import ms.tool.IntentUtil;
import ms.tool.StringUtil;

import ucux.app.managers.uri.UriBsHelper;
import ucux.frame.util.AppUtil;
import ucux.lib.config.JsConfig;

public class InnerBrowserActionHelper {
    /**
     * Used to finish, copy to the clipboard, show toasts and open external links. Unlike the
     * callback, it is not null-checked.
     */
    Activity mActivity;
    /**
     * Optional; each delegated action is skipped silently when it is null.
     */
    InnerBrowserActionListener mCallBack;

    /**
     * Action names are compared ignoring case, so close and CLOSE both match.
     */
    public final static String ACTION_CLOSE = "close";
    public final static String ACTION_BACK = "back";
    public final static String ACTION_AHEAD = "ahead";
    public final static String ACTION_REFRESH = "refresh";
    public final static String ACTION_COPY_LINK = "copylink";
    public final static String ACTION_CLEAR_CACHE = "clearcache";
    public final static String ACTION_SET_TITLE = "setTitle";
    public final static String ACTION_SET_MENU = "setMenu";
    public final static String ACTION_FORWARD = "forward";//转发/分享
    //外部浏览器打开当前页面
    public final static String ACTION_OPEN_SYS_WEB_BROWSER = "sysBrowser";
    public final static String ACTION_HEADER_VISIBILITY = "header";

    public final static String MENU_BACK = "后退";
    public final static String MENU_AHEAD = "前进";
    public final static String MENU_REFRESH = "刷新";
    public final static String MENU_COPY = "复制";
    public final static String MENU_CLEAR_CACHE = "清除缓存";
    public final static String MENU_FORWORD = "转发/分享";
    public final static String MENU_SYS_BROWSER = "浏览器打开";

    public InnerBrowserActionHelper(Activity activity, InnerBrowserActionListener callBack) {
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    public void run(Uri uri, WebView webView) {
        String host = uri.getHost();
        // A link without a host does nothing.
        if (StringUtil.isNullOrEmpty(host))
            return;

        // Links for any other host return without effect.
        if (!"webview".equalsIgnoreCase(host))
            return;

        // A missing or unknown action matches no branch and does nothing.
        String action = uri.getQueryParameter("action");
        if (ACTION_CLOSE.equalsIgnoreCase(action)) {
            mActivity.finish();
        } else if (ACTION_BACK.equalsIgnoreCase(action)) {
            // History moves are guarded, so an empty back or forward history does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (ACTION_AHEAD.equalsIgnoreCase(action)) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (ACTION_REFRESH.equalsIgnoreCase(action)) {
            webView.reload();
        } else if (ACTION_COPY_LINK.equalsIgnoreCase(action)) {
            IntentUtil.copyToClipboard(mActivity, webView.getUrl());

            AppUtil.showToast(mActivity, "已复制.");
        } else if (ACTION_CLEAR_CACHE.equalsIgnoreCase(action)) {
            UriBsHelper.clearWebViewCache(mActivity, webView);

            AppUtil.showToast(mActivity, "已清除.");
        }
        else if(ACTION_SET_TITLE.equalsIgnoreCase(action))  {
            // A missing title reaches the callback as null.
            String title = uri.getQueryParameter("title");
            if(mCallBack != null){
                mCallBack.setBrowserTitle(title);
            }
        }
        else if(ACTION_SET_MENU.equalsIgnoreCase(action)){
            // The parameter name is Level with a capital L. Query lookup is case-sensitive, so
            // level=... is not read and the menu type is left unchanged.
            String level = uri.getQueryParameter("Level");
            if(!StringUtil.isNullOrEmpty(level)){
                if(mCallBack != null){
                    mCallBack.setMoreMenuType(level);
                }
            }
        }
        else if(ACTION_FORWARD.equalsIgnoreCase(action)) {
            if(mCallBack != null){
                mCallBack.doShareMenuAction(webView);
            }
        }
        else if (ACTION_OPEN_SYS_WEB_BROWSER.equalsIgnoreCase(action)) {
            IntentUtil.openUrl(mActivity, webView.getUrl());
        }
        else if (ACTION_HEADER_VISIBILITY.equalsIgnoreCase(action)) {
            String hide = uri.getQueryParameter("hide");
            if (mCallBack != null) {
                // Only hide=1 hides the header. hide=0, hide=true or no hide parameter all give
                // visible=true.
                boolean visible = StringUtil.isNullOrEmpty(hide)
                        || (!"1".equals(hide));
                mCallBack.setHeaderVisible(visible);
            }
        }
    }

    /**
     * 生成 webview 动作链接
     * @param action
     * @return
     */
    public static String genAction(String action) {
        // Example: genAction("refresh") yields JsConfig.SCHEMA followed by webview?action=refresh.
        return JsConfig.SCHEMA + "webview" + "?action=" + action;
    }
}
