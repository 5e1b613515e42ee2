package ucux.entity.push.msg;

/**
 * Body of the ShowTips push: the text to toast.
 */
public class ToastPushMsg {
    /**
     * Tips stays null when the body omits it.
     */
    public String Tips;

    public ToastPushMsg() {
    }
}
