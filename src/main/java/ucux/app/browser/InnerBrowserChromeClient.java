/*
 * Routes WebView chrome events to the hosting activity. Page titles and file-chooser callbacks go
 * to the listener. Pop-up window requests get a fresh child WebView. HTML5 fullscreen video is
 * shown by hiding the WebView and adding the page's custom view to the activity's R.id.wvContainer
 * layout. The nested helper is created lazily on the first fullscreen request and then reused, so
 * it keeps the shown view and its callback between the show and hide calls. Each show or hide
 * handled by the helper also toggles the requested screen orientation.
 */
package ucux.app.browser;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ucux.app.R;

public class InnerBrowserChromeClient extends WebChromeClient
{
    WebView mWebView;
    Activity mContext;
    /**
     * Created on first use by either onShowCustomView overload or by fullScreen, and null until
     * then, which is why onHideCustomView checks it before use.
     */
    VideoFullscreenHelper mVideoFullHelper;

    InnerBrowserChromeClientListener mListener;

    public InnerBrowserChromeClient(Activity context, WebView webView, InnerBrowserChromeClientListener listener)
    {
        mListener = listener;
        mContext = context;
        mWebView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Starts true and turns false only if building or delivering the child view throws;
        // returning true tells WebView that a window is being created.
        boolean rtnValue=true;
        try {
            WebView childView = new WebView(mContext);
            WebSettings webSettings = childView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            // The child reuses this client, so its titles, file choosers and fullscreen video
            // reach the same listener and helper.
            childView.setWebChromeClient(this);
            // WebView supplies a WebViewTransport in resultMsg.obj; the new view must be set on it
            // and the message sent back, or the pop-up is never attached.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
        }
        catch(Exception e){
            e.printStackTrace();
            rtnValue=false;
        }

        return rtnValue;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Listener failures are printed and swallowed so that super still runs.
        try{
            if(mListener!=null)
                mListener.onReceiveTitle(title);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        super.onReceivedTitle(view, title);
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if(mListener!=null)
            mListener.onReceiveFileChooseAboveL(filePathCallback);

        // Returns true even when there is no listener, which tells WebView that this client has
        // taken over filePathCallback.
        return true;
    }

    /**
     * These three signatures are not overrides; each forwards the single-Uri callback to
     * onReceiveFileChoose and ignores the accept type and capture hints.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if(mListener!=null)
            mListener.onReceiveFileChoose(uploadMsg);
    }
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if(mListener!=null)
            mListener.onReceiveFileChoose(uploadMsg);
    }
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if(mListener!=null)
            mListener.onReceiveFileChoose(uploadMsg);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if(mVideoFullHelper==null){
            mVideoFullHelper=new VideoFullscreenHelper(mContext, mWebView);
        }
        mVideoFullHelper.onShowCustomView(view,callback );

        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if(mVideoFullHelper==null){
            mVideoFullHelper=new VideoFullscreenHelper(mContext, mWebView);
        }
        mVideoFullHelper.onShowCustomView(view,callback );
        // Applied after the helper has toggled orientation, so the orientation the page asked for
        // is the one that stands.
        mContext.setRequestedOrientation(requestedOrientation);

        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        if(mVideoFullHelper!=null)
            mVideoFullHelper.hideCustomView();

        super.onHideCustomView();
    }

    public void fullScreen(){
        if(mVideoFullHelper==null){
            mVideoFullHelper=new VideoFullscreenHelper(mContext, mWebView);
        }

        mVideoFullHelper.fullScreen();
    }


    /**
     * Holds at most one custom view and its callback at a time; mCustomView and mCallback are set
     * together on show and cleared on hide.
     */
    private static class VideoFullscreenHelper {

        Activity mActivity;
        ViewGroup mVideoParent;
        WebView mWebView;
        private View mCustomView = null;
        private WebChromeClient.CustomViewCallback mCallback = null;

        public VideoFullscreenHelper(Activity activity, WebView webView) {
            mActivity = activity;
            mWebView=webView;
            // The container is looked up once here and used for every add and remove, so the
            // activity's layout must already be set when the helper is built.
            mVideoParent=(ViewGroup)activity.findViewById(R.id.wvContainer);
        }

        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(mActivity);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }


        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            // If a view is already shown, this call only tells the old callback it was hidden,
            // clears it and returns; the new view is not added on this call.
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
                return;
            }


            // Toggles orientation here; hideCustomView toggles it again.
            fullScreen();

            mWebView.setVisibility(View.GONE);

            mVideoParent.addView(view);

            mCallback = callback;
            mCustomView = view;
        }

        public void hideCustomView() {
            fullScreen();

            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            }

            mWebView.setVisibility(View.VISIBLE);

            mVideoParent.removeView(mCustomView);
            mCustomView = null;
        }


        /**
         * Reads the current configuration orientation and requests the other one: portrait gives
         * landscape, anything else gives portrait.
         */
        public void fullScreen(){
            if (mActivity.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        }
    }
}
