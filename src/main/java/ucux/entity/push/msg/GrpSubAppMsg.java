package ucux.entity.push.msg;

/**
 * Body of the GetGrpSubAppsByGID push: the group whose sub apps changed.
 */
public class GrpSubAppMsg {
    public long GID;

    /**
     * The argument-free constructor lets the message exist before its fields are set.
     */
    public GrpSubAppMsg() {
    }
}
