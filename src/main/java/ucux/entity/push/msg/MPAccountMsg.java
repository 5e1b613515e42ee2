package ucux.entity.push.msg;

/**
 * Body of the GetMPAccount and GetMPAccountSD pushes: the official account id.
 */
public class MPAccountMsg {
    /**
     * MPActID defaults to 0 when the push body leaves it out.
     */
    public long MPActID;

    public MPAccountMsg() {
    }
}
