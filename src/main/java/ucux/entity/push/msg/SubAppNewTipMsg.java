package ucux.entity.push.msg;

/**
 * Body of the ShowSubAppTipNew and GetSubAppDetlInfo pushes: the sub app id.
 */
public class SubAppNewTipMsg {
    public long SubAppID;

    public SubAppNewTipMsg() {
    }

    public long getSubAppID() {
        return SubAppID;
    }

    /**
     * The parameter starts lower case but writes the public SubAppID field.
     */
    public void setSubAppID(long subAppID) {
        this.SubAppID = subAppID;
    }
}
