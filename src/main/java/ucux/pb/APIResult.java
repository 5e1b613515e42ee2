package ucux.pb;

/**
 * The server's result wrapper without data: ret 0 is success, 3 a denied token, 6 server
 * maintenance; msg is the error text and infoMsg a note to show on success.
 */
public class APIResult {

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * errCode and seqId have no setter; only the constructor or the public field sets them.
     */
    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

    public long getSeqId() {
        return seqId;
    }

    public int ret;
    public int errCode;
    public String msg;
    public String infoMsg;
    public long seqId;

    public APIResult(int ret, int errCode, String msg) {
        this.ret = ret;
        this.errCode = errCode;
        this.msg = msg;
    }

    /**
     * Leaves ret at 0, which reads as success.
     */
    public APIResult() {
    }
}
