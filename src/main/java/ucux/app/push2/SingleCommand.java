/*
 * Base class for push commands that handle one BasePushMsg. executeCmd requires a logged-in user
 * and a message that either targets the current UID or has UID 0. It skips the work if the local
 * copy is already marked Success; otherwise it records Sending, runs the subclass's execute, and
 * records Success. Any exception records Fail. The last save argument is 0 for Volley
 * no-connection, server and timeout errors, and 1 otherwise. Subclasses only implement execute.
 */
package ucux.app.push2;

import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;

import java.util.concurrent.TimeoutException;

import ucux.app.biz.PushBiz;
import ucux.entity.common.BasePushMsg;
import ucux.enums.SendState;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

public abstract class SingleCommand implements PushCommand {

    public SingleCommand(BasePushMsg basePushMsg) {
        pushMsg = basePushMsg;
    }

    protected BasePushMsg pushMsg;

    @Override
    public void executeCmd() {
        try {
            if (!AppDataCache.instance().isLogin()) {
                // Guard failures are thrown rather than returned, so they go through onExecuteFail
                // and are stored as Fail with the message and argument 1.
                throw new UxException("用户未登录");
            }

            // UID 0 is accepted for any user. Any other value must match the logged-in UID.
            if (pushMsg.getUID() != 0 && pushMsg.getUID() != AppDataCache.instance().getUID()) {
                throw new UxException("非当前用户Push");
            }

            BasePushMsg existBasePushMsg = PushBiz.getBasePushMsgLocal(pushMsg.getPID());
            // An already-successful message is not executed again. It still reaches
            // onExecuteSuccess below and is saved as Success with the skip message.
            if (existBasePushMsg != null && existBasePushMsg.getState() == SendState.Success.getValue()) {
                pushMsg.setErrMsg("已处理成功，跳过执行");
            } else {
                onExecuteStart();
                execute();
            }
            onExecuteSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
            onExecuteFail(ex);
        }
    }

    /**
     * 执行命令
     *
     * @throws Exception
     */
    public abstract void execute() throws Exception;

    /**
     * 开始执行
     */
    private void onExecuteStart() {
        pushMsg.setErrMsg("开始执行");
        PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Sending, 0);
    }

    /**
     * 执行成功
     */
    private void onExecuteSuccess() {
        // Keeps any message already set, such as the skip note or one set by execute, and fills in
        // the default only when the message is blank.
        if (TextUtils.isEmpty(pushMsg.getErrMsg()))
            pushMsg.setErrMsg("处理成功");
        PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Success, 0);
    }

    /**
     * 执行出错
     *
     * @param ex 异常
     */
    private void onExecuteFail(Exception ex) {
        try {
            // Volley connection and server errors and timeouts get a fixed message and save
            // argument 0. All other exceptions save their own message with argument 1.
            if (ex instanceof NoConnectionError || ex instanceof TimeoutException || ex instanceof ServerError) {
                pushMsg.setErrMsg("网络错误");
                PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Fail, 0);
            } else {
                // Long messages are cut to 500 characters, so an 800-character message keeps its
                // first 500. A null message is stored as null.
                if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().length() >= 500) {
                    pushMsg.setErrMsg(ex.getMessage().substring(0, 500));
                } else {
                    pushMsg.setErrMsg(ex.getMessage());
                }
                PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Fail, 1);
            }
            ex.printStackTrace();
        } catch (Exception innerEx) {
            innerEx.printStackTrace();
        }
    }
}
