package ucux.entity.push.msg;

/**
 * Body of the LogOff push: the device the account logged in on, and when.
 */
public class ReLoginPushMsg {
    /**
     * Time is a String, not a Date, so no date parsing applies.
     */
    public String DevName;
    public String Time;

    public ReLoginPushMsg() {
    }
}
