package ucux.entity.push.msg;

/**
 * Body of the GetAD push: the advertisement to fetch.
 */
public class ADPushMsg {
    /**
     * A primitive long, so a missing ADID reads as 0.
     */
    public long ADID;

    public ADPushMsg() {
    }
}
