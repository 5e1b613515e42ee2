/*
 * Singleton that pulls the push confirmation list from the server and hands the messages to local
 * storage and PushExecutor2. doPushTask first checks network, then login, then a 15-minute
 * throttle. It then fetches every page on an IO thread and delivers results on the main thread. On
 * each result it clears the first-fetch flag and stores the highest PID, which becomes the cursor
 * for the next pull. processXGPush either triggers that pull or processes a single incoming
 * message directly.
 */
package ucux.app.push2;

import android.util.Log;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ms.tool.DeviceUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.app.push.PushExecutor;
import ucux.app.push2.excutor.PushExecutor2;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.relation.user.UserSetting;
import ucux.enums.PushCmd;
import ucux.frame.api.BaseApi;
import ucux.frame.manager.LogManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;

public class PushCommandBiz {

    private UserSetting lastMaxIdSetting;
    private UserSetting isFirstSetting;
    /**
     * Starting at Integer.MIN_VALUE makes now minus this value far exceed 900000, so the first
     * non-forced call is never throttled.
     */
    private long lastGetPushConfirmTime = Integer.MIN_VALUE;

    private static final String TAG = "PushCommandBiz";

    public static PushCommandBiz instance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first instance() call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        public static PushCommandBiz instance = new PushCommandBiz();
    }


    /**
     * 执行Push确认列表的命令
     *
     * @param atOnce   是否立即执行，否则有时间间隔限制
     * @param callback 回调
     */
    public void doPushTask(boolean atOnce, final PushBiz.OnPushTaskComplete callback) {
        if (!DeviceUtil.isOnLine(UXApp.instance())) {
            Log.d(TAG, "doPushConfirm-无网络连接返回");
            // Every early exit reports onPushTaskCancel, so callers can tell a skipped run apart
            // from an error.
            if (callback != null) {
                callback.onPushTaskCancel();
            }
            return;
        }

        if (!AppDataCache.instance().isLogin()) {
            Log.d(TAG, "doPushConfirm-用户未登陆");
            if (callback != null) {
                callback.onPushTaskCancel();
            }
            return;
        }

        long now = new Date().getTime();
        // 900000 ms is 15 minutes. atOnce bypasses the limit, and a throttled call reports cancel.
        if (!atOnce && (now - lastGetPushConfirmTime) < 900000L) {
            if (callback != null) {
                callback.onPushTaskCancel();
            }
        } else {
            // The timestamp is set before the fetch, so even a failed fetch blocks non-forced
            // retries for the next 15 minutes.
            lastGetPushConfirmTime = now;
            long lastPushId = getLastMaxId();
            boolean _isFirstGet = isFirstGet();
            getPushMsgListTask(lastPushId, _isFirstGet)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<List<BasePushMsg>>() {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (callback != null) {
                                callback.onPushTaskError(e);
                            }
                        }

                        @Override
                        public void onNext(List<BasePushMsg> pushMsgs) {
                            super.onNext(pushMsgs);
                            // The first-fetch flag is cleared on any successful response, even an
                            // empty one.
                            saveIsFirstGet();//保存第一次拉取
                            if (ListUtil.isNullOrEmpty(pushMsgs)) {
                                if (callback != null) {
                                    callback.onPushTaskSuccess(null);
                                }
                                // When nothing new arrives, the callback gets null and the older
                                // PushExecutor is started instead of PushExecutor2.
                                PushExecutor.startPushExecutor();
                            } else {
                                // The new cursor is the maximum by BasePushMsgComparator, so the
                                // next pull starts after this batch.
                                long lastPushId = Collections.max(pushMsgs, new PushBiz.BasePushMsgComparator()).getPID();

                                try {
                                    if (UXApp.isLogEnable()) {
                                        String content = JsonUtil.toJson(pushMsgs);
                                        LogManager.writePushContent("Content From Pull \r\n", content);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The cursor is saved before the messages are handed to
                                // processPushConfirmList.
                                saveLastMaxId(lastPushId);//保存服务器最大Pushid

                                processPushConfirmList(pushMsgs, 1);
                                if (callback != null) {
                                    // This branch always has at least one item. After the sort in
                                    // getPushMsgListTask, the first element is the smallest by the
                                    // comparator.
                                    callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                                }
                            }
                        }
                    });
        }
    }

    // 获取推送消息的Observable
    private Observable<List<BasePushMsg>> getPushMsgListTask(final long lastPushId, final boolean isFirstGet) {

        Observable<List<BasePushMsg>> observable = Observable.create(new Observable.OnSubscribe<List<BasePushMsg>>() {
            @Override
            public void call(Subscriber<? super List<BasePushMsg>> subscriber) {
                PushBiz.BasePushMsgComparator basepushmsgcomparetor = new PushBiz.BasePushMsgComparator();
                List<BasePushMsg> resultList = new ArrayList<>();
                // A blocking network call inside OnSubscribe. It is only safe because doPushTask
                // subscribes on Schedulers.io().
                List<BasePushMsg> pushConfirmList = BaseApi.getPushConfirmListAsync(lastPushId, isFirstGet, 200).toBlocking().first();
                resultList.addAll(pushConfirmList);

                // A full page of 200 means more may follow, so the next page is requested from the
                // page's maximum PID with isFirstGet false. For 450 pending messages, pages come
                // back as 200, 200 and 50, and the loop stops at 50. With exactly 200, the next
                // page is empty and the loop breaks.
                while (pushConfirmList != null && pushConfirmList.size() >= 200) {
                    BasePushMsg maxPushMsg = Collections.max(pushConfirmList, basepushmsgcomparetor);
                    pushConfirmList = BaseApi.getPushConfirmListAsync(maxPushMsg.getPID(), false, 200).toBlocking().first();
                    if (ListUtil.isNullOrEmpty(pushConfirmList)) {
                        break;
                    } else {
                        resultList.addAll(pushConfirmList);
                    }
                }
                //按pid排序
                Collections.sort(resultList, basepushmsgcomparetor);
                subscriber.onNext(resultList);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * 处理Push确认列表
     *
     * @param lstPush    返回的BasePushMsg列表
     * @param pushSource 调用来源，0信鸽push，1pull
     */
    public void processPushConfirmList(List<BasePushMsg> lstPush, int pushSource) {
        // Messages are saved before the executor starts, so the executor can pick them up from the
        // database.
        PushBiz.saveBasePushMsgListLocal(lstPush, pushSource);//保存到数据库
        PushExecutor2.startPushExecutor();//启动入口
    }

    /**
     * 处理单挑Push程序
     *
     * @param lstPush    返回的Push消息
     * @param pushSource 调用来源，0信鸽push，1pull
     */
    public void processPushConfirmList(BasePushMsg lstPush, int pushSource) {
        PushBiz.saveBasePushMsgListLocal(lstPush, pushSource);//保存到数据库
        PushExecutor2.startPushExecutor();//启动入口
    }


    //region initialize

    private long getLastMaxId() {
        // The cursor defaults to 0 when no max ID has been stored.
        return UserSettingBiz.getLastPushMaxIdValue(0L);
    }

    private void saveLastMaxId(long lastId) {
        UserSettingBiz.setLastPushMaxIdValue(lastId);
    }

    private boolean isFirstGet() {
        // Defaults to true until saveIsFirstGet runs after the first successful pull.
        return UserSettingBiz.getIsFirstGetPushValue(true);
    }

    private void saveIsFirstGet() {
        UserSettingBiz.setIsFirstGetPushValue(false);
    }
    //endregion

    //region XGPush

    /**
     * 处理信鸽推送消息
     *
     * @param pushSource 来源
     * @param xgMsg      推送消息内容
     */
    public void processXGPush(int pushSource, String xgMsg) {
        boolean isDo = true;
        try {
            BasePushMsg basePushMsg = JsonUtil.parseObject(xgMsg, BasePushMsg.class);
            if (basePushMsg != null) {
                // isDo is true only when the command equals PushCmd.None.
                isDo = basePushMsg.getCmd() == PushCmd.None.getValue();

                // 无命令时拉取确认列表，否则直接处理该条Push
                if (isDo) {
                    // Forces a pull that bypasses the 15-minute throttle, with no callback.
                    doPushTask(true, null);
                } else {
                    processPushConfirmList(basePushMsg, pushSource);
                }
            } else {
                // A null parse result is passed on as-is. Its declared BasePushMsg type selects
                // the single-message overload.
                processPushConfirmList(basePushMsg, pushSource);
            }
        } catch (Exception ex) {
            // Log.d rejects a null message, so the message goes through String.valueOf.
            Log.d("tag", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }
    //endregion
}
