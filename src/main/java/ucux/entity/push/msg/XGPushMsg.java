package ucux.entity.push.msg;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A Tencent XG push text ("KEY^value|KEY^value") turned into JSON by PushBiz.getXGPushMsg: PID,
 * UID and CMD at the top, every other key packed as a JSON string into MSG.
 */
public class XGPushMsg {
    public long PID;
    public long UID;
    /**
     * JSONField maps the upper-case keys CMD and MSG onto Cmd and Msg; Msg stays JSON text.
     */
    @JSONField(name = "CMD")
    public String Cmd;
    @JSONField(name = "MSG")
    public String Msg;

    public XGPushMsg() {
    }
}
