/*
 * Its fields carry the same names as the JSON keys, so the parser fills it by name. getRet, getMsg
 * and getData implement MSApi.IApiResult; the remaining fields are read only through this class.
 */
package ucux.frame.network;

import ms.frame.network.MSApi;

/**
 * The server's result wrapper ({"ret":..,"errCode":..,"msg":..,"infoMsg":..,"seqId":..,"data":..}):
 * ret 0 is success, 3 a denied token, 6 server maintenance.
 */
public class ApiResult<T> implements MSApi.IApiResult<T> {

    private int ret;
    private int errCode;
    private String msg;
    private String infoMsg;
    private long seqId;
    /**
     * The payload, whose type is fixed per call by T.
     */
    private T data;

    @Override
    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    @Override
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

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
