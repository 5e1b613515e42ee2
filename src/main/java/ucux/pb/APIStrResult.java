/*
 * Carries a string payload next to the return code, error code and message held by APIResult. The
 * full constructor also records an info message through setInfoMsg.
 */
package ucux.pb;

public class APIStrResult extends APIResult {

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String data;

    public APIStrResult(int ret, int errCode, String msg, String data, String infoMsg) {
        super(ret, errCode, msg);
        this.data = data;
        setInfoMsg(infoMsg);
    }

    public APIStrResult(String data) {
        this.data = data;
    }
    public APIStrResult(){}
}
