/*
 * Processes the stored new-topic pushes for rooms as one batch. Each push is parsed and its newest
 * topic text and date are copied onto the matching local room. Every push state is then written
 * back in one transaction, and an unread notification is posted. A failure on one message does not
 * stop the others, and a failure of the whole batch is logged.
 */
package ucux.app.push2.cmd;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.FBlogBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.push2.BatchCommand;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.RoomNewTopicMsg;
import ucux.entity.session.blog.Room;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

public class GetRoomMainTopic extends BatchCommand {

    @Override
    public void execute() throws Exception{
        excuteFBlogNewRoomTopicPushMsgs();
    }

    private void excuteFBlogNewRoomTopicPushMsgs() {
        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFBlogMainTopicPushMsgs();
            // Only a non-empty list goes on; a null or empty list returns with nothing saved or
            // posted.
            if (basePushMsgs != null && basePushMsgs.size() != 0) {
                for (BasePushMsg basePushMsg : basePushMsgs) {
                    // 指示已处理，下面是否真的有处理由业务层决定，但不影响最终结果
                    basePushMsg.setState(SendState.Sending.getValue());
                    try {
                        RoomNewTopicMsg temPushMsg = JSON.parseObject(basePushMsg.getMsg(), RoomNewTopicMsg.class);

                        Room room = FBlogBiz.getRoom(temPushMsg.RoomID);

                        // Only a room that exists locally and is followed gets updated, and its
                        // push keeps the Sending state.
                        if (room != null && room.getIsFollowed()) {
                            room.setNewTopicDesc(temPushMsg.NewTopicDesc);
                            room.setNewTopicDate(temPushMsg.NewTopicDate);

                            FBlogBiz.saveRoom(room);
                        }else {
                            // 非本地圈子（已关注）则直接丢弃该消息，成功标识表明如此
                            basePushMsg.setState(SendState.Success.getValue());
                        }
                    } catch (Exception e) {
                    }
                }
                // 作为一个整体批量处理
                BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();

                // The whole list is written in one call, so every message's final state is stored.
                // This includes messages whose parse failed in the loop, which keep Sending
                // because it was set before the try.
                dao.updateInTx(basePushMsgs);

                UnreadHelper.instance().postFblogMainTopicNotify();
            }
        } catch (Exception e) {
            Log.e("推送处理异常", e.getMessage());
        }
    }

}
