package ucux.entity.base;

/**
 * WeChat Pay request parameters, parsed from PayOrderSign.Sign.
 */
public class WxPayOrderSign {
    public String WxAppID;
    public String WxMchID;
    public String WxPrePayID;
    public String WxPackage;
    public String WxNonceStr;
    /**
     * TimeStamp is a string like the other fields, not a number.
     */
    public String TimeStamp;
    public String WxSign;

    public WxPayOrderSign() {
    }
}
