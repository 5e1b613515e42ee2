package ucux.app.browser;

import android.webkit.JavascriptInterface;

/**
 * The "insight" object (JsConfig.INTERFACE_NAME) the browser puts into its pages. Calls arrive on a
 * WebView thread and are handed to the screen on its main thread.
 */
public class JsMethodInterface {

    /**
     * The page can call in at any time while this object stays in the WebView, so the screen must
     * cope with late calls.
     */
    private final BaseUriBsActivity mActivity;

    public JsMethodInterface(BaseUriBsActivity activity) {
        mActivity = activity;
    }

    /**
     * Called by a plugin page (contentjscall) with the chosen content as JSON; the screen returns it
     * to its caller.
     */
    @JavascriptInterface
    public void getPluginContent(final String json) {
        // The call is posted, so it returns to JavaScript before the screen handles it, and no
        // result reaches the page.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onPluginContentBack(json);
            }
        });
    }

    /**
     * Called with the page's share content as JSON, or with the page URL when the page has none.
     */
    @JavascriptInterface
    public void ShareWebPageContent(final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.shareWebPageContent(json);
            }
        });
    }
}
