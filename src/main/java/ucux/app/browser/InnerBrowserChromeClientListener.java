package ucux.app.browser;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * What InnerBrowserChromeClient hands to its screen: the page title and file-chooser requests.
 */
public interface InnerBrowserChromeClientListener {

    /**
     * May be called more than once for one page, each time the WebView reports a title.
     */
    void onReceiveTitle(String title);

    /** Android 5.0 and later. */
    void onReceiveFileChooseAboveL(ValueCallback<Uri[]> filePathCallback);

    /** Before Android 5.0. */
    void onReceiveFileChoose(ValueCallback<Uri> uploadMsg);
}
