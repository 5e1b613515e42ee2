/*
 * Shows the Tips text from a push payload as a toast.
 */
package ucux.app.push2.cmd;

import com.alibaba.fastjson.JSON;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.app.utils.AppUtil;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.ToastPushMsg;

public class ShowTips extends SingleCommand {

    public ShowTips(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        final ToastPushMsg toastMsg = JSON.parseObject(pushMsg.getMsg(), ToastPushMsg.class);
        // The toast is shown from a Runnable posted to the application's handler, not on the
        // calling thread. toastMsg is final so that the Runnable can capture it.
        UXApp.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A failure to show the toast is swallowed, so it never escapes on the handler's
                // thread.
                try {
                    AppUtil.showTostMsg(UXApp.instance(), toastMsg.Tips);
                } catch (Exception e) {
                }
            }
        });
    }

}
