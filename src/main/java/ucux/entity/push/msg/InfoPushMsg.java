package ucux.entity.push.msg;

/**
 * Body of the GetInfo and DelInfo pushes; a list of them is posted to
 * Info/LoadInfoListByPushMsg to fetch the notices.
 */
public class InfoPushMsg {
    /**
     * Both ids are carried, so the pair names one notice.
     */
    public long GID;
    public long InfoID;

    public InfoPushMsg() {
    }
}
