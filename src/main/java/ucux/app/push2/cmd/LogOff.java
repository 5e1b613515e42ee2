/*
 * Turns a forced-logout push into a token-denied event, with a message for the user that gives as
 * much detail as the payload holds.
 */
package ucux.app.push2.cmd;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.ReLoginPushMsg;
import ucux.frame.manager.EventCenter;

public class LogOff extends SingleCommand {

    public LogOff(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        // An empty payload gets the generic text, which names no device.
        if (TextUtils.isEmpty(pushMsg.getMsg())) {
            EventCenter.OtherEvent.postTokenDeny2("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。");
        }else {
            ReLoginPushMsg msg = JSON.parseObject(pushMsg.getMsg(), ReLoginPushMsg.class);
            // Without a device name the time is not used either, and the generic text is posted.
            if (TextUtils.isEmpty(msg.DevName)) {
                EventCenter.OtherEvent.postTokenDeny2("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。");
            }else {
                // With a device name but no time, only the device is named. With both, Time fills
                // the first %s and DevName the second.
                if (TextUtils.isEmpty(msg.Time)) {
                    EventCenter.OtherEvent.postTokenDeny2(
                            String.format("当前账号已在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。", msg.DevName));
                }else {
                    EventCenter.OtherEvent.postTokenDeny2(
                            String.format("当前账号已于%s在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。", msg.Time, msg.DevName));
                }
            }
        }
    }

}
