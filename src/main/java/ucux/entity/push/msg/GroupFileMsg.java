package ucux.entity.push.msg;

/**
 * Body of the UploadGroupFiles push: the group that got new files.
 */
public class GroupFileMsg {
    /**
     * GID stays 0 unless the body sets it.
     */
    public long GID;

    public GroupFileMsg() {
    }
}
