/*
 * Forwards framework-level requests (image scan, image picking, in-app browser, sharing, payment,
 * QR handling, API token and maintenance events) from shared frame code to delegate
 * implementations supplied by the app. A lazily created singleton holds the two delegates. Each
 * public method first fills in the delegate it needs from FrameApp, then passes its arguments
 * through unchanged and returns the delegate's result.
 */
package ucux.frame.delegate;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import ucux.entity.base.PayOrderSign;
import ucux.entity.content.BaseContent;
import ucux.frame.FrameApp;
import ucux.frame.bean.ImageItem;
import ucux.frame.bean.ScanEntity;
import ucux.frame.network.ApiResult;

/**
 * 适用于frame-common代理调用
 */
public class DelegateManager {
    /**
     * Fetched from FrameApp on first use and kept after that; once non-null it is never re-read,
     * so a delegate set on FrameApp later is not picked up here.
     */
    IUxDelegate uxDelegate;
    /**
     * Only clearApi uses this delegate.
     */
    IUxLiveDelegate liveDelegate;

    private DelegateManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single instance, the
     * first time instance() reads _instance.
     */
    private static final class Holder
    {
        private static final DelegateManager _instance = new DelegateManager();
    }

    public static DelegateManager instance() {
        return Holder._instance;
    }

    /**
     * Must run before every uxDelegate call, since the field starts null and is filled only here.
     */
    private void checkUxDelegate() {
        if (uxDelegate == null)
            uxDelegate = FrameApp.Companion.instance().getUxDelegate();
    }

    private void checkLiveDelegate() {
        if (liveDelegate == null)
            liveDelegate = FrameApp.Companion.instance().getUxLiveDelegate();
    }

    public void runImageScan(Context context, ScanEntity scanEntity) {
        checkUxDelegate();
        uxDelegate.runImageScan(context, scanEntity);
    }

    public void runSelectMultImg(Activity activity, int requestCode, int maxCnt) {
        checkUxDelegate();
        uxDelegate.runSelectMultImg(activity, requestCode, maxCnt);
    }

    public void runSelectMultImg(Activity activity, int requestCode, int maxCnt, ArrayList<ImageItem> selectedImages) {
        checkUxDelegate();
        uxDelegate.runSelectMultImg(activity, requestCode, maxCnt, selectedImages);
    }

    public void runInnerBrowser(Context context, String url) {
        checkUxDelegate();
        uxDelegate.runInnerBrowser(context, url);
    }

    public void runInnerBrowser(Activity context, String url, int requestCode) {
        checkUxDelegate();
        uxDelegate.runInnerBrowser(context, url, requestCode);
    }

    public void shareContent(Context context, BaseContent content, ShareConfig.ShareType shareType) {
        checkUxDelegate();
        uxDelegate.shareContent(context, content, shareType);
    }

    public void shareContent(Context context, BaseContent content, ShareConfig.ShareType shareType, String uxUrl) {
        checkUxDelegate();
        uxDelegate.shareContent(context, content, shareType, uxUrl);
    }

    /**
     * Resolves both delegates before clearing either, then clears the ux delegate's API service
     * before the live one.
     */
    public void clearApi() {
        checkUxDelegate();
        checkLiveDelegate();
        uxDelegate.clearApiService();
        liveDelegate.clearApiService();
    }

    /**
     * Passes the failed result to onApiTokenInvalidate, which IUxDelegate inherits from
     * IApiTokenInvalidateListener.
     */
    public void onTokenInvalidate(ApiResult result) {
        checkUxDelegate();
        uxDelegate.onApiTokenInvalidate(result);
    }

    public void onServerMaintain(ApiResult result) {
        checkUxDelegate();
        uxDelegate.onServerMaintain(result);
    }

    public String getExceptionMessage(Throwable e) {
        checkUxDelegate();
        return uxDelegate.getExceptionMessage(e);
    }

    /**
     * Nothing is cached here; each call returns whatever chat-room manager the delegate builds for
     * room rid.
     */
    public ILiveChatRoomManager genLiveDmHelper(String rid, ILiveChatRoomListener roomListener) {
        checkUxDelegate();
        return uxDelegate.genLiveDmHelper(rid, roomListener);
    }

    public void onLinkTextUrlClick(Context context, String url) {
        checkUxDelegate();
        uxDelegate.onLinkTextUrlClick(context, url);
    }

    /**
     * The boolean is the delegate's own result, passed back untouched.
     */
    public boolean uxPay(Context context, PayOrderSign orderSign, WxPayCallbackListener listener) {
        checkUxDelegate();
        return uxDelegate.uxPay(context, orderSign, listener);
    }

    public void handleQRResult(Context context, String result) {
        checkUxDelegate();
        uxDelegate.handleQRResult(context, result);
    }
}
