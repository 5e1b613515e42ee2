package ucux.app.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What InnerBrowserClient hands to its screen: page start and finish, the more-menu level read from
 * the URL, and app-schema links it does not answer itself.
 */
public interface InnerBrowserClientListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Same levels as InnerBrowserActionListener.setMoreMenuType. The menu adapter treats only "1"
     * as the short menu.
     */
    void setMoreMenuType(String menuType);

    /**
     * @param scheme the link in the app's schema (UriConfig.SCHEMA)
     */
    void resolveJsMethod(WebView webView, String scheme);
}
