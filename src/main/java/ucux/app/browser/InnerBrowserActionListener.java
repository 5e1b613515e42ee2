package ucux.app.browser;

import android.webkit.WebView;

/**
 * Browser actions of InnerBrowserActionHelper ("webview" host) that change the screen.
 */
public interface InnerBrowserActionListener {

    void setBrowserTitle(String title);

    /** "0" hides the more button, "1" and "2" show it with fewer or all entries. */
    void setMoreMenuType(String menuType);

    /**
     * Receives the WebView whose current page is to be shared.
     */
    void doShareMenuAction(WebView webView);

    void setHeaderVisible(boolean visible);
}
