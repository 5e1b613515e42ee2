/*
 * Implements the frame's IUxDelegate by forwarding each call to an app-level helper. PBIntentUtl
 * handles image screens, the inner browser and sharing, UriResolver handles link and QR text,
 * PayManager handles payment, and EventCenter posts token and maintenance events. The class keeps
 * no fields, so each instance created by UXApp.getUxDelegate behaves the same.
 */
package ucux.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import ucux.app.managers.chatroom.LiveChatRoomHelper;
import ucux.app.managers.pay.PayManager;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.PayOrderSign;
import ucux.entity.content.BaseContent;
import ucux.frame.api.BaseApi;
import ucux.frame.api.CommentApi;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.InfoApi;
import ucux.frame.api.MpApi;
import ucux.frame.api.OtherApi;
import ucux.frame.api.PmApi;
import ucux.frame.api.PublicApi;
import ucux.frame.api.SessionApi;
import ucux.frame.api.SnsApi;
import ucux.frame.api.SubAppApi;
import ucux.frame.api.UserApi;
import ucux.frame.bean.ImageItem;
import ucux.frame.bean.ScanEntity;
import ucux.frame.delegate.ILiveChatRoomListener;
import ucux.frame.delegate.ILiveChatRoomManager;
import ucux.frame.delegate.IUxDelegate;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.delegate.WxPayCallbackListener;
import ucux.frame.manager.EventCenter;
import ucux.frame.network.ApiResult;

public class UxDelegate implements IUxDelegate {

    @Override
    public void runImageScan(Context ctx, ScanEntity scan) {
        PBIntentUtl.runImageScan(ctx, scan);
    }

    @Override
    public void runSelectMultImg(Activity ctx, int requestCode, int maxCnt) {
        PBIntentUtl.runSelectMultImg(ctx, requestCode, maxCnt);
    }

    @Override
    public void runSelectMultImg(Activity ctx, int requestCode, int maxCnt, ArrayList<ImageItem> items) {
        PBIntentUtl.runSelectMultImg(ctx, requestCode, maxCnt, items);
    }

    @Override
    public void runInnerBrowser(Context ctx, String url) {
        PBIntentUtl.runInnerBrowser(ctx, url);
    }

    @Override
    public void runInnerBrowser(Activity ctx, String url, int requestCode) {
        PBIntentUtl.runInnerBrowser(ctx, url, requestCode);
    }

    @Override
    public void shareContent(Context ctx, BaseContent item, ShareConfig.ShareType shareType) {
        PBIntentUtl.shareContent(ctx, item, shareType);
    }

    @Override
    public void shareContent(Context ctx, BaseContent item, ShareConfig.ShareType shareType, String targetUrl) {
        PBIntentUtl.shareContent(ctx, item, shareType, targetUrl);
    }

    @Override
    public void onApiTokenInvalidate(ApiResult apiResult) {
        // If the API result carries no message, a default text asking the user to log in again is
        // posted with the token-deny event instead.
        EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(apiResult.getMsg()) ? "凭证失效，请重新登陆。" : apiResult.getMsg());
    }

    @Override
    public void onServerMaintain(ApiResult apiResult) {
        // The whole ApiResult is posted, so subscribers can read both its info message and its
        // plain message.
        EventCenter.OtherEvent.postServerMaintain(apiResult);
    }

    @Override
    public String getExceptionMessage(Throwable ex) {
        return ExceptionUtil.getMessage(ex);
    }

    @Override
    public ILiveChatRoomManager genLiveDmHelper(String roomId, ILiveChatRoomListener listener) {
        // Returns a new chat room helper for each call, bound to the given room id and listener.
        return new LiveChatRoomHelper(roomId, listener);
    }

    @Override
    public void onLinkTextUrlClick(Context context, String url) {
        // Null or empty URLs are ignored; any other text goes to UriResolver.
        if(!TextUtils.isEmpty(url)){
            UriResolver.INSTANCE.resolver(context, url);
        }
    }

    @Override
    public boolean uxPay(Context context, PayOrderSign orderSign, WxPayCallbackListener listener) {
        // Returns whatever PayManager.wxPay reports for starting the payment.
        return PayManager.wxPay(context, orderSign, listener);
    }

    @Override
    public void handleQRResult(Context context, String qrcontian) {
        // QR content is passed to the same resolver as link clicks, but without the empty check.
        UriResolver.INSTANCE.resolver(context, qrcontian);
    }

    @Override
    public void clearApiService() {
        // Sets the static service reference of each of the twelve API classes to null. Any new API
        // class with a static service field needs its own line here.
        BaseApi.service = null;
        CommentApi.service = null;
        FBlogApi.service = null;
        InfoApi.service = null;
        MpApi.service = null;
        OtherApi.service = null;
        PmApi.service = null;
        PublicApi.service = null;
        SessionApi.service = null;
        SnsApi.service = null;
        SubAppApi.service = null;
        UserApi.service = null;
    }

}
