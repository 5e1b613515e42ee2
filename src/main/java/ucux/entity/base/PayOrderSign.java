package ucux.entity.base;

/**
 * Signed pay order from PayOrder/GetPayOrderSign. PayType 1 is WeChat Pay, whose request
 * parameters are the JSON in Sign (see WxPayOrderSign); ReturnUrl is opened after a successful
 * payment when nobody listens for the result.
 */
public class PayOrderSign implements Cloneable {
    public long UxPayID;
    public int PayType;
    public String Sign;
    public String ReturnUrl;

    public PayOrderSign() {
    }

    /**
     * The clone is shallow. The fields are primitives and strings, so changing a field of a copy
     * leaves the original as it was.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
