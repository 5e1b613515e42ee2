package ucux.app.push2.excutor;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ms.tool.DeviceUtil;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.app.push2.PushCommand;
import ucux.app.push2.SingleCommand;
import ucux.app.push2.cmd.AddComm;
import ucux.app.push2.cmd.GetFBlogComment;
import ucux.app.push2.cmd.GetInfo;
import ucux.app.push2.cmd.GetMP;
import ucux.app.push2.cmd.GetRoomMainTopic;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

/**
 * Runs the stored push messages as commands, one run at a time on its own thread: first the batch
 * commands (notices, notice comments, MP messages, circle comments and new room topics), then each
 * other waiting message through the single command of the same name as its PushCmd
 * (ucux.app.push2.cmd.&lt;name&gt;). Messages waiting are those in Fail or Pending with fewer than
 * five errors; one whose command has no class is marked done.
 */
public class PushExecutor2 {

    private static final String TAG = "PushExecutor2";
    private static final int MAX_ERROR_COUNT = 5;
    private static final String CMD_PACKAGE = "ucux.app.push2.cmd.";

    /**
     * One thread, so runs never overlap and always run in submission order.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** True while a run is queued and not yet started, so repeated starts make one run. */
    private static final AtomicBoolean queued = new AtomicBoolean(false);

    public static void startPushExecutor() {
        // Only the first of repeated starts submits while a run waits; the rest return at once.
        if (queued.compareAndSet(false, true)) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the work starts, so a start during a run queues one more run,
                    // which picks up messages stored meanwhile.
                    queued.set(false);
                    try {
                        executeAll();
                    } catch (Exception e) {
                        Log.d(TAG, "推送处理失败：" + e);
                    }
                }
            });
        }
    }

    private static void executeAll() {
        // Logged out or offline: nothing runs and the messages stay waiting for a later start.
        if (!AppDataCache.instance().isLogin() || !DeviceUtil.isOnLine(UXApp.instance()))
            return;

        // These kinds are excluded from the single-message query below, so this array and the
        // notIn list must name the same commands.
        PushCommand[] batchCommands = {new GetInfo(), new AddComm(), new GetMP(), new GetFBlogComment(), new GetRoomMainTopic()};
        for (PushCommand command : batchCommands) {
            command.executeCmd();
        }

        List<BasePushMsg> pushMsgs = getSingleBasePushMsgs();
        if (pushMsgs == null)
            return;
        for (BasePushMsg pushMsg : pushMsgs) {
            PushCommand command = createSingleCommand(pushMsg);
            if (command != null) {
                command.executeCmd();
            } else {
                // Saved as Success so it is not fetched again on every run.
                pushMsg.setErrMsg("无对应命令，跳过执行");
                PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Success, 0);
            }
        }
    }

    private static PushCommand createSingleCommand(BasePushMsg pushMsg) {
        PushCmd cmd = PushCmd.fromInt(pushMsg.getCmd());
        try {
            // The class is found by the PushCmd constant's name, so renaming either side makes the
            // message count as having no command.
            Class<?> clazz = Class.forName(CMD_PACKAGE + cmd.name());
            // A class of that name that is not a SingleCommand also gives null, and its message is
            // marked done.
            if (!SingleCommand.class.isAssignableFrom(clazz))
                return null;
            Constructor<?> constructor = clazz.getConstructor(BasePushMsg.class);
            return (PushCommand) constructor.newInstance(pushMsg);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Waiting messages of the commands that are not run in batches, oldest first. */
    private static List<BasePushMsg> getSingleBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        // The where conditions are ANDed with (Fail or Pending), giving fewer than MAX_ERROR_COUNT
        // errors, not a batch kind, and waiting. PID ascending means oldest first.
        return dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(MAX_ERROR_COUNT),
                        BasePushMsgDao.Properties.Cmd.notIn(PushCmd.GetInfo.getValue(), PushCmd.AddComm.getValue(),
                                PushCmd.GetMP.getValue(), PushCmd.GetFBlogComment.getValue(), PushCmd.GetRoomMainTopic.getValue()))
                .whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID)
                .list();
    }

    /** Puts the messages of a failed batch back to Pending, to be tried on the next run. */
    public static void taskFailed(List<BasePushMsg> pushMsgs) {
        // Null or empty: nothing to update.
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;
        for (BasePushMsg basePushMsg : pushMsgs) {
            // ErrCount is left as it is, so a failed batch here does not move its messages toward
            // MAX_ERROR_COUNT.
            basePushMsg.setState(SendState.Pending.getValue());
            basePushMsg.setErrMsg("批量拉取失败");
        }
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        dao.updateInTx(pushMsgs);
    }
}
