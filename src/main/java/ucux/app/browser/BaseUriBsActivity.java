package ucux.app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import ms.tool.StringUtil;

import ucux.app.managers.uri.JsCheckAppHelper;
import ucux.app.managers.uri.JsGetPhotoHelper;
import ucux.app.managers.uri.JsGetQrCodeHelper;
import ucux.app.managers.uri.UriBsHelper;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.WebPageContent;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.delegate.ShareConfig;
import ucux.lib.config.JsConfig;

/**
 * Base of the in-app browser: answers the app-schema links a page opens (the JS bridge), the
 * browser actions, file choosing and sharing. The subclass owns the WebView and its loading.
 */
public abstract class BaseUriBsActivity extends BaseActivityWithSkin implements InnerBrowserClientListener,
        InnerBrowserChromeClientListener, InnerBrowserActionListener {

    /**
     * This code separates file-chooser results from the photo and QR helpers' results in
     * onActivityResult.
     */
    static final int REQUEST_CODE_FILE_CHOOSE = 38660;
    /** JS expression evaluated for the page's share content (JSON); if it fails the URL is shared. */
    static final String JS_SHARE_CONTENT = "getShareContent()";

    private InnerBrowserActionHelper mActionHelper;
    private JsGetPhotoHelper mPhotoHelper;
    private JsGetQrCodeHelper mQrCodeHelper;
    private ValueCallback<Uri> mFileCallback;
    private ValueCallback<Uri[]> mFileCallbackAboveL;

    protected abstract WebView getWebView();

    protected abstract void loadUrl(String url);

    /** Share content of the first page, if the caller gave one. */
    protected abstract WebPageContent getFirstPageWebPageContent();

    /** The first page's own share content, as the page gave it. */
    protected abstract void onFirstPageWebPageContentBack(WebPageContent content);

    /**
     * Answers an app-schema link from a page: browser actions, page content, photos, QR scan,
     * installed-app check, MP follow and sharing here; anything else goes to UriResolver.
     */
    protected void jsWebViewAction(WebView webView, Uri uri) {
        String host = uri.getHost();
        // Hosts are matched case-insensitively; unmatched ones fall through to UriResolver.
        if (JsConfig.HOST_WEB_VIEW.equalsIgnoreCase(host)) {
            // The action helper is created once and reused for later actions.
            if (mActionHelper == null) mActionHelper = new InnerBrowserActionHelper(this, this);
            mActionHelper.run(uri, webView);
        } else if (JsConfig.HOST_GET_CONTENT.equalsIgnoreCase(host)) {
            UriBsHelper.jsGetContent(webView, uri);
        } else if (JsConfig.HOST_GET_PHOTO.equalsIgnoreCase(host)) {
            // A new helper is made per request and kept in a field, so activity results reach only
            // the latest one.
            mPhotoHelper = new JsGetPhotoHelper(this, webView);
            mPhotoHelper.setData(uri);
            mPhotoHelper.run();
        } else if ("getqrcode".equalsIgnoreCase(host) && !StringUtil.isNullOrEmpty(uri.getQueryParameter(JsConfig.PARAM_CALL_BACK))) {
            mQrCodeHelper = new JsGetQrCodeHelper(this, webView);
            mQrCodeHelper.setData(uri);
            mQrCodeHelper.run();
        } else if (JsConfig.HOST_FOLLOW_MP.equalsIgnoreCase(host)) {
            UriBsHelper.jsFollowMp(this, webView, uri);
        } else if (JsConfig.HOST_FORWORD.equalsIgnoreCase(host)) {
            doShareMenuAction(webView);
        } else if ("system".equalsIgnoreCase(host) && JsConfig.PATH_CHECK_APP.equalsIgnoreCase(uri.getPath())) {
            JsCheckAppHelper helper = new JsCheckAppHelper(this, webView);
            helper.setData(uri);
            helper.run();
        } else {
            UriResolver.INSTANCE.resolverAction(this, uri);
        }
    }

    @Override
    public void resolveJsMethod(WebView webView, String scheme) {
        try {
            // Parse and helper failures are shown to the user, not thrown into the WebView client.
            jsWebViewAction(webView, Uri.parse(scheme));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceiveTitle(String title) {
    }

    @Override
    public void setBrowserTitle(String title) {
    }

    @Override
    public void setHeaderVisible(boolean visible) {
    }

    @Override
    public void doShareMenuAction(WebView webView) {
        UriBsHelper.jsShareWebContent(webView, JS_SHARE_CONTENT);
    }

    /**
     * Shares the page: the content the page gave, else (on the first page) the caller's content,
     * else the page title and URL.
     */
    void shareWebPageContent(String json) {
        try {
            WebView webView = getWebView();
            // The first page is the one the WebView cannot go back from.
            boolean firstPage = webView != null && !webView.canGoBack();
            WebPageContent content = UriBsHelper.getWebPageFromWebBrowser(json);
            if (content != null) {
                // The page's own content is reported back only on the first page.
                if (firstPage) onFirstPageWebPageContentBack(content);
            } else {
                if (firstPage) content = getFirstPageWebPageContent();
                if (content == null) {
                    content = new WebPageContent();
                    content.setTitle(webView == null ? "" : webView.getTitle());
                    // Without a WebView, json is used as both description and URL.
                    content.setDesc(webView == null ? json : webView.getUrl());
                    content.setUrl(webView == null ? json : webView.getUrl());
                }
            }
            PBIntentUtl.shareContent(this, content, ShareConfig.ShareType.All);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * A plugin page's chosen content goes back to the caller (InfoSend) as "extra_data".
     */
    void onPluginContentBack(String json) {
        Intent it = new Intent();
        it.putExtra("extra_data", json);
        // The result is set before finish() so the caller receives it.
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onReceiveFileChooseAboveL(ValueCallback<Uri[]> filePathCallback) {
        // Only one callback is held; a new request replaces one not yet answered.
        mFileCallbackAboveL = filePathCallback;
        UriBsHelper.jsFileChoose(this, REQUEST_CODE_FILE_CHOOSE);
    }

    @Override
    public void onReceiveFileChoose(ValueCallback<Uri> uploadMsg) {
        mFileCallback = uploadMsg;
        UriBsHelper.jsFileChoose(this, REQUEST_CODE_FILE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSE) {
            // A cancel or empty result is still delivered as null, because the WebView waits for
            // an answer before it can open the chooser again.
            Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            if (mFileCallbackAboveL != null) {
                mFileCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                // Each callback is cleared after use, so it is answered exactly once.
                mFileCallbackAboveL = null;
            }
            if (mFileCallback != null) {
                mFileCallback.onReceiveValue(result);
                mFileCallback = null;
            }
            // Chooser results stop here and never reach the helpers.
            return;
        }
        // Any other result goes to both helpers, which act only on their own codes.
        if (mPhotoHelper != null) mPhotoHelper.onActivityResult(requestCode, resultCode, data);
        if (mQrCodeHelper != null) mQrCodeHelper.onActivityResult(requestCode, resultCode, data);
    }
}
