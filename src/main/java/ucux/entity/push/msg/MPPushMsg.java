package ucux.entity.push.msg;

/**
 * Body of the new official account message push; the executors hand a list of them to
 * MPBiz.getAppSDListSync.
 */
public class MPPushMsg {
    /**
     * Carries only the account id; the messages are fetched by it.
     */
    public long MPActID;

    public MPPushMsg() {
    }
}
