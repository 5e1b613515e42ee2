/*
 * Fetches groups the user was added to, with their members. Callers queue List<Group> batches into
 * the shared PushExecutor singleton. The task from getTask drains that queue and calls
 * PushBiz.pushGetMembersAsync for each group ID.
 */
package ucux.app.push;

import android.util.Log;

import java.util.List;

import ms.tool.DeviceUtil;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.relation.group.Group;
import ucux.mgr.cache.AppDataCache;

/**
 * 群组拉取执行：加群后拉取群组及其成员
 */
public class GroupExecutor extends PushExecutor<List<Group>> {

    private GroupExecutor() {
    }

    /**
     * The nested holder is loaded only when getInstance first reads it, so class initialization
     * builds the single instance lazily and once.
     */
    private static class SingleHolder {
        private static PushExecutor<List<Group>> instance = new GroupExecutor();
    }

    /**
     * 获取线程安全的单实例对象
     *
     * @return
     */
    public static PushExecutor<List<Group>> getInstance() {
        return SingleHolder.instance;
    }

    @Override
    protected Runnable getTask() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Loops until the queue looks empty or isDoTask is cleared. Each batch is
                    // polled under lockObj. A batch that is null, or polled while logged out or
                    // offline, is dropped rather than requeued.
                    while (isDoTask && mRequestQueue.size() > 0) {
                        List<Group> groups;
                        synchronized (lockObj) {
                            groups = mRequestQueue.poll();
                        }
                        if (groups == null || !AppDataCache.instance().isLogin() || !DeviceUtil.isOnLine(UXApp.instance())) {
                            continue;
                        }
                        for (Group group : groups) {
                            // Each group is tried on its own, so one failure leaves the rest of
                            // the batch running.
                            try {
                                // 拉取群组及成员
                                PushBiz.pushGetMembersAsync(group.GID, false);
                            } catch (Exception groupEx) {
                                // 失败的先忽略处理
                                Log.d(TAG, "群组拉取失败：" + group.GID + " " + groupEx.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "群组拉取失败：" + e.getMessage());
                } finally {
                    // Runs on every exit, including after an exception, so requestCount drops by
                    // one for each finished task.
                    synchronized (lockRequestCount) {
                        requestCount--;
                    }
                }
            }
        };
        return runnable;
    }

    /**
     * 群组拉取不读取推送表
     */
    @Override
    protected List<BasePushMsg> getExecuteBasePushMsgs() {
        return null;
    }
}
