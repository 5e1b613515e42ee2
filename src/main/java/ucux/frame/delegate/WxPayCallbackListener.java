package ucux.frame.delegate;

import ucux.entity.base.PayOrderSign;

/**
 * Told the result of a WeChat payment: errorCode 0 is success, -2 is cancelled, anything else a failure.
 */
public interface WxPayCallbackListener {
    /**
     * Only 0 means paid. Treat any code but 0 and -2 as a failure.
     */
    void onWxPayCallBack(int errorCode, PayOrderSign sign);
}
