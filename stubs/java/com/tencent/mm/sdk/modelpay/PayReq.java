// Stand-in for the unserved WeChat SDK's PayReq: a WeChat pay request that can be written to and read from a Bundle.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

/**
 * Unlike the WeChat SDK's PayReq, this stub does not extend BaseReq, so the bundle carries only
 * these seven fields.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_payreq_appid", appId);
        bundle.putString("_wxapi_payreq_partnerid", partnerId);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
        bundle.putString("_wxapi_payreq_packagevalue", packageValue);
        bundle.putString("_wxapi_payreq_noncestr", nonceStr);
        bundle.putString("_wxapi_payreq_timestamp", timeStamp);
        bundle.putString("_wxapi_payreq_sign", sign);
    }

    public void fromBundle(Bundle bundle) {
        appId = bundle.getString("_wxapi_payreq_appid");
        partnerId = bundle.getString("_wxapi_payreq_partnerid");
        prepayId = bundle.getString("_wxapi_payreq_prepayid");
        packageValue = bundle.getString("_wxapi_payreq_packagevalue");
        nonceStr = bundle.getString("_wxapi_payreq_noncestr");
        timeStamp = bundle.getString("_wxapi_payreq_timestamp");
        sign = bundle.getString("_wxapi_payreq_sign");
    }
}
