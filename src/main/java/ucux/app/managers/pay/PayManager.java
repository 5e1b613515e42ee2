/*
 * Starts WeChat payments and routes their result back to the caller. wxPay turns the server-signed
 * order into a PayReq, points the SDK callback at the package's WXPayEntryActivity and sends it.
 * Only a successful send stores the listener and a clone of the order in static fields.
 * activeWxCallBackListener consumes that stored pair once and then clears it, so only one payment
 * can be pending and a new one overwrites the old.
 */
package ucux.app.managers.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import ucux.app.utils.PBIntentUtl;
import ucux.app.wxapi.WXPayEntryActivity;
import ucux.entity.base.PayOrderSign;
import ucux.entity.base.WxPayOrderSign;
import ucux.frame.delegate.WxPayCallbackListener;
import ucux.frame.util.AppUtil;
import ucux.lib.util.JsonUtil;

public class PayManager {

    /**
     * Shared between wxPay and the later callback; both are null when no payment is pending.
     */
    static WxPayCallbackListener mListener;
    static PayOrderSign mPaySign;
    public static void attachWxCallBackListener(WxPayCallbackListener listener, PayOrderSign paySign) {
        mListener = listener;
        // Cloned so later changes to the caller's order object do not affect the stored copy.
        mPaySign = (PayOrderSign)paySign.clone();
    }

    /**
     * With a listener, the code goes to it unchanged. Otherwise a toast shows the result: 0 is
     * success and opens ReturnUrl if set, -2 is cancel, and any other code is failure. If both
     * fields are null nothing is shown, and the state is cleared either way.
     */
    public static void activeWxCallBackListener(Context context, int errorCode) {

        if (mListener != null) {
            mListener.onWxPayCallBack(errorCode, mPaySign);
        } else if(mPaySign != null) {
            if (errorCode == 0) {
                AppUtil.showToast(context, "支付成功.");
                if (!TextUtils.isEmpty(mPaySign.ReturnUrl)) {
                    PBIntentUtl.runInnerBrowser(context, mPaySign.ReturnUrl);
                }
            } else if (errorCode == -2){
                AppUtil.showToast(context, "取消支付.");
            } else {
                AppUtil.showToast(context, "支付失败:"+errorCode);
            }
        }

        clearWxCallBackListener();
    }

    private static void clearWxCallBackListener() {
        mListener = null;
        mPaySign =null;
    }

    public static boolean wxPay(Context context, PayOrderSign paySign, WxPayCallbackListener listener) {

        WxPayOrderSign wxPayOrderSign = JsonUtil.parseObject(paySign.Sign, WxPayOrderSign.class);

        PayReq req = genWxPayReq(wxPayOrderSign);

        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        String callbackClassName;
        String pkgName = context.getPackageName();
        // Other packages get a class name built from their own name, e.g. "com.x" becomes
        // "com.x.wxapi.WXPayEntryActivity".
        if (pkgName.equals("UCUX.APP")) {
            callbackClassName = WXPayEntryActivity.class.getName();
        } else {
            callbackClassName = pkgName + ".wxapi.WXPayEntryActivity";
        }
        bundle.putString("_wxapi_payoptions_callback_classname", callbackClassName);
        req.fromBundle(bundle);

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        // 将该app注册到微信
        msgApi.registerApp(wxPayOrderSign.WxAppID);
        // These checks only show a toast; sendReq still runs, and its return value decides the
        // outcome.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(context, "手机未安装微信", Toast.LENGTH_SHORT).show();
        } else if(!msgApi.isWXAppSupportAPI()) {
            Toast.makeText(context, "微信版本不支持.", Toast.LENGTH_SHORT).show();
        }

        boolean isPaySuccess = msgApi.sendReq(req);
        AppUtil.startActivityAnim(context);

        if (isPaySuccess) {
            attachWxCallBackListener(listener, paySign);
        }

        if (!isPaySuccess)
            Toast.makeText(context, "无法进行支付,请检查是否安装微信或已登陆微信.", Toast.LENGTH_SHORT).show();
        return isPaySuccess;

    }
    public static PayReq genWxPayReq(WxPayOrderSign wxPayOrderSign){
        PayReq req = new PayReq();
        req.appId		    = wxPayOrderSign.WxAppID;
        req.partnerId		= wxPayOrderSign.WxMchID;
        req.prepayId		= wxPayOrderSign.WxPrePayID;
        req.packageValue	= wxPayOrderSign.WxPackage;
        req.nonceStr		= wxPayOrderSign.WxNonceStr;
        req.timeStamp		= wxPayOrderSign.TimeStamp;
        req.sign			= wxPayOrderSign.WxSign;
        return req;
    }
}
