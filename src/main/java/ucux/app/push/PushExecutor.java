/*
 * Base for the push executors: it holds a request queue, a three-thread pool and a counter of
 * running tasks, and it throttles how often subclass runnables are scheduled. enqueueTask offers
 * an item and calls startTask. startTask either submits a fresh getTask runnable or, when a
 * counted runnable started under two seconds ago, leaves the item for that runnable's loop.
 * taskFailed resets rows to Pending for both subclasses.
 */
package ucux.app.push;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

/**
 * 推送执行类
 */
public abstract class PushExecutor<T> {

    public static final String TAG = "PushExecutor";
    // 最大错误次数
    public static final int MAX_ERROR_COUNT = 5;

    /**
     * Number of runnables submitted and not yet finished; changed only under lockRequestCount.
     */
    protected volatile int requestCount = 0;
    protected long lastExcuteTime = 0;

    //任务执行控制
    protected boolean isDoTask = true;

    protected Object lockObj = new Object();
    protected Object lockRequestCount = new Object();

    //任务线程池
    protected ExecutorService pool;
    //任务队列
    protected Queue<T> mRequestQueue;

    protected PushExecutor() {
        //初始化线程池
        pool = Executors.newFixedThreadPool(3);
        mRequestQueue = new LinkedList<>();
    }


    /**
     * 添加任务到执行队列里面
     *
     * @param dt
     */
    public void enqueueTask(T dt) {
        synchronized (lockObj) {
            // startTask runs while lockObj is held, so the lock order here is lockObj, then
            // lockRequestCount.
            mRequestQueue.offer(dt);
            startTask();
        }
    }

    /**
     * 开始执行任务
     */
    public void startTask() {
        isDoTask = true;
        // 如果请求上一次执行时间小于2s并且已经有自动触发事件，则表示不在执行推送
        synchronized (lockRequestCount) {
            // Example: a runnable started at t=0 is still counted; an enqueue at t=1500 ms returns
            // here and the item waits in the queue, while one at t=2500 ms submits another
            // runnable. Once every runnable has finished, the count is 0 and the next call always
            // submits.
            if (requestCount > 0 && (System.currentTimeMillis() - lastExcuteTime <= 2000))
                return;
            requestCount++;
            lastExcuteTime = System.currentTimeMillis();
        }

        Runnable runnable = getTask();

        //执行任务
        pool.execute(runnable);
    }

    /**
     * 停止任务执行
     */
    public void stopTasks() {
        isDoTask = false;
        //终止线程池
        pool.shutdownNow();
    }

    /**
     * 获取任务
     */
    protected abstract Runnable getTask();

    /**
     * 任务处理失败
     *
     * @param pushMsgs
     */
    protected static void taskFailed(List<BasePushMsg> pushMsgs) {
        if (pushMsgs == null || pushMsgs.size() == 0)
            return;

        // 处理状态
        for (BasePushMsg basePushMsg : pushMsgs) {
            // State goes back to Pending without touching ErrCount, so both selection queries pick
            // these rows up again.
            basePushMsg.setState(SendState.Pending.getValue());
            basePushMsg.setErrMsg("\u6279\u91cf\u62c9\u53d6\u5931\u8d25");
        }
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        dao.updateInTx(pushMsgs);
    }

    /**
     * 获取需要执行的消息数据
     * @return
     */
    protected abstract List<BasePushMsg> getExecuteBasePushMsgs();


    /**
     * 推送执行统一入口
     */
    public static void startPushExecutor() {
        // 触发自动拉取线程
        BatchPushExecutor.getInstance().enqueueTask(new Date());
        // 执行CMD消息的方式
        ((SinglePushExecutor) SinglePushExecutor.getInstance()).enqueueTask();
    }
}
