/*
 * Receives server push messages, either through the XG channel or by pulling the server's confirm
 * list, stores each in the local BasePushMsg table as Pending, and starts PushExecutor;
 * processPushMsg then carries out one stored message according to its command. doPushTask pulls
 * pages of 200 through doPushTaskAsync, which chains a further request whenever a page is full and
 * keeps the singleton's isDoing flag set so the outer listener only buffers until the last page
 * arrives. The largest PID seen is saved so the next pull resumes after it, and the table is
 * trimmed to the 500 highest PIDs. It also builds the bind and unbind URLs and arms or cancels the
 * repeating alarm that runs PushScheduleService.
 */
package ucux.app.biz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import ms.frame.network.MSApi;
import ms.tool.ApkUtil;
import ms.tool.DeviceUtil;
import ms.tool.FileUtil;
import ms.tool.ManifestUtil;

import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.contact.addmanager.GroupReloadHelper;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.hxchat.XgConversation;
import ucux.app.managers.UnreadHelper;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APIRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.PageSyncRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.push.PushExecutor;
import ucux.app.push.PushScheduleService;
import ucux.app.push.XGPushBindService;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.sys.ClearCacheActivity;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.biz.GroupsBiz;
import ucux.entity.base.UpdateVer;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.ADPushMsg;
import ucux.entity.push.msg.AppLogMsg;
import ucux.entity.push.msg.GroupPushMsg;
import ucux.entity.push.msg.GrpSubAppMsg;
import ucux.entity.push.msg.InfoPushMsg;
import ucux.entity.push.msg.MPAccountMsg;
import ucux.entity.push.msg.MemberPushMsg;
import ucux.entity.push.msg.PMSMemberListPushMsg;
import ucux.entity.push.msg.ReLoginPushMsg;
import ucux.entity.push.msg.RoomPushMsg;
import ucux.entity.push.msg.SubAppNewTipMsg;
import ucux.entity.push.msg.ToastPushMsg;
import ucux.entity.push.msg.UserFriendPushMsg;
import ucux.entity.push.msg.UserRequestMsg;
import ucux.entity.push.msg.XGPushMsg;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.session.sd.AppSD;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.frame.api.OtherApi;
import ucux.frame.api.SnsApi;
import ucux.frame.biz.PluginBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.LogFileUploader;
import ucux.frame.manager.LogManager;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.PathUtil;
import ucux.lib.UxException;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.pb.APIResult;
import ucux.pb.PageViewModel;
import ucux.lib.util.VersionUtil;

/**
 * Used as a single object through instance(), so the pull state in isDoing and
 * lastGetPushConfirmTime is shared by every caller.
 */
public class PushBiz implements Response.Listener<List<BasePushMsg>> {

    /**
     * Holds the single instance, which is created the first time instance() touches Holder rather
     * than when PushBiz itself loads.
     */
    private static class Holder {
        public static PushBiz instance = new PushBiz();
    }

    private PushBiz() {
    }

    public static PushBiz instance() {
        return Holder.instance;
    }

    /**
     * Log tag shared by the pull and scheduling logs.
     */
    public static final String TAG = "XG_PUSH";

    /**
     * Builds the pull URL from the last stored max PID, the first-pull flag and the page size; for
     * example 120, true and 200 give
     * /Common/GetPushConfirmList?lastMaxID=120&firstGet=true&cnt=200 before PBBiz adds the base
     * address.
     */
    public static String getPushTaskUrl(long lastMaxPushId, boolean isFirstGet, int pageSize) {
        String relateUrl = String.format("/Common/GetPushConfirmList?lastMaxID=%d&firstGet=%b&cnt=%d", lastMaxPushId, isFirstGet, pageSize);
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }

    /**
     * Pulls every pending push from the server and queues it locally. Without a network or a
     * logged-in user, the callback gets onPushTaskCancel. When atOnce is false, a call within 15
     * minutes of the last pull is also cancelled. The callback may be null. On success it receives
     * the message with the lowest PID in the batch, or null when nothing came.
     */
    public void doPushTask(boolean atOnce, final OnPushTaskComplete callback) {

        if (!DeviceUtil.isOnLine(UXApp.instance())) {
            Log.d(TAG, "doPushConfirm-无网络连接返回");
            if (callback != null)
                callback.onPushTaskCancel();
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

        // Example: last pull at 10:00 and a call at 10:10 with atOnce false gives 600000 ms, which
        // is below 900000, so the call is cancelled; at 10:16 it proceeds.
        if (!atOnce && now - lastGetPushConfirmTime < 15 * 60 * 1000) { //15min
            if (callback != null) {
                callback.onPushTaskCancel();
            }
            return;
        }

        // The time is stamped before the request is sent, so a pull that fails still holds off the
        // next throttled call for 15 minutes.
        lastGetPushConfirmTime = now;
        // Resumes after the largest PID stored by an earlier pull; 0 and true are the defaults
        // when nothing is stored yet.
        long lastMaxId = UserSettingBiz.getLastPushMaxIdValue(0);
        boolean isFirstGet = UserSettingBiz.getIsFirstGetPushValue(true);
        // Buffer shared by every page of this pull: the anonymous listener below is called once
        // per page, and only the call for the last page processes the whole buffer.
        final List<BasePushMsg> pushMsgs = new ArrayList<BasePushMsg>();
        doPushTaskAsync(lastMaxId, isFirstGet
                , new Response.Listener<List<BasePushMsg>>() {
                    @Override
                    public void onResponse(List<BasePushMsg> response) {
                        try {
                            // isDoing is still true when doPushTaskAsync has already chained
                            // another page request, so this page is only buffered; response is
                            // non-null here because only a full page keeps the flag set.
                            if (isDoing) {
                                pushMsgs.addAll(response);
                            } else {

                                if (response != null && response.size() > 0) {
                                    pushMsgs.addAll(response);
                                }

                                // Cleared after the first completed pull, even an empty one, so
                                // later pulls send firstGet=false.
                                UserSettingBiz.setIsFirstGetPushValue(false);
                                long maxId;

                                // With an empty result there is nothing to save and no max PID to
                                // advance, but the executor is still started so stored Pending
                                // messages get another run.
                                if (pushMsgs.size() == 0) {
                                    if (callback != null) {
                                        callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                                    }
                                    PushExecutor.startPushExecutor();
                                    return;
                                }

                                // Sorted ascending by PID, so the last element holds the new max
                                // and get(0), handed to the callback, is the oldest message.
                                // Example: PIDs 7, 3, 9 become 3, 7, 9, giving maxId 9.
                                if (pushMsgs.size() > 1) {
                                    Collections.sort(pushMsgs, new BasePushMsgComparator());
                                    maxId = pushMsgs.get(pushMsgs.size() - 1).getPID();

                                } else {
                                    maxId = pushMsgs.get(0).getPID();
                                }

                                // Logging failures are caught here so they never stop the save and
                                // processing steps below.
                                try {
                                    if (UXApp.isLogEnable()) {
                                        String content = JsonUtil.toJson(pushMsgs);
                                        LogManager.writePushContent("Content From Pull \r\n", content);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The max PID is stored before the batch is queued, so the next
                                // pull starts after maxId whatever happens in the steps below.
                                UserSettingBiz.setLastPushMaxIdValue(maxId);
                                // Writes the batch as Pending rows, skipping PIDs already stored,
                                // and then starts PushExecutor.
                                processPushConfirmList(pushMsgs, 1/*Pull*/);

                                if (callback != null) {
                                    callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from storing or processing goes to onPushTaskError
                            // instead of escaping into Volley.
                            if (callback != null) {
                                callback.onPushTaskError(e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error on any page, including a later chained page, reaches the
                        // callback here; messages buffered from earlier pages are not processed on
                        // this path.
                        if (callback != null)
                            callback.onPushTaskError(error);
                    }
                });
    }


    /**
     * True while a chained pull still has pages to fetch; doPushTaskAsync sets it and the outer
     * listener in doPushTask reads it to tell a middle page from the last one.
     */
    private boolean isDoing = false;

    /**
     * Fetches one page of up to 200 messages after lastMaxPushId. A full page means more may
     * follow, so the request for the next page is sent before this page is handed to listener; it
     * starts after this page's largest PID and uses firstGet false. Example: page one returns 200
     * messages with PIDs 1 to 200, a request for lastMaxID=200 goes out, isDoing stays true, and
     * the outer listener only buffers page one.
     */
    private void doPushTaskAsync(
            long lastMaxPushId, boolean isFirstGet,
            final Response.Listener<List<BasePushMsg>> listener, final Response.ErrorListener errorListener) {
        // Set before sending so that, until the response decides otherwise, a pull counts as in
        // progress.
        isDoing = true;
        String url = getPushTaskUrl(lastMaxPushId, isFirstGet, 200);
        APIListTRequest<BasePushMsg> request = new APIListTRequest<>(
                url,
                null,
                BasePushMsg.class,
                new Response.Listener<List<BasePushMsg>>() {
                    @Override
                    public void onResponse(List<BasePushMsg> response) {
                        // A page shorter than 200, or a null response, is treated as the last one.
                        if (response != null && response.size() >= 200) {
                            BasePushMsgComparator comparator = new BasePushMsgComparator();
                            // max is taken before the sort; both give the same element, and it
                            // sets where the next page starts.
                            BasePushMsg maxMsg = Collections.max(response, comparator);
                            // Sorting in place means each page reaches the listener in ascending
                            // PID order.
                            Collections.sort(response, comparator);
                            doPushTaskAsync(maxMsg.getPID(), false, listener, errorListener);
                            // Set again after the recursive call, which has already set it to
                            // true; the flag only goes false when a short page or an error
                            // arrives.
                            isDoing = true;
                        } else {
                            isDoing = false;
                        }
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag lets the next doPushTask start fresh after a failed page.
                isDoing = false;
                errorListener.onErrorResponse(error);
            }
        });
        VolleyUtil.start(UXApp.instance(), request);
    }


    /**
     * Callback of doPushTask: cancel when the pull is skipped, success with the first message of
     * the batch, and error for a network failure or for an exception while storing.
     */
    public interface OnPushTaskComplete {
        public void onPushTaskSuccess(BasePushMsg firstMsg);

        public void onPushTaskError(Throwable error);

        public void onPushTaskCancel();
    }

    /**
     * Orders by PID ascending. It compares rather than subtracting, so large long PIDs cannot
     * overflow the int result.
     */
    public static class BasePushMsgComparator implements Comparator<BasePushMsg> {

        @Override
        public int compare(BasePushMsg lhs, BasePushMsg rhs) {
            return lhs.getPID() < rhs.getPID() ? -1 :
                    (lhs.getPID() == rhs.getPID() ? 0 : 1);
        }
    }

    /**
     * Upserts a message by PID with the given state. An existing row is deleted and the passed
     * object is inserted with the summed error count; for example, a stored errCount of 2 and an
     * addErrCount of 1 give 3. A new row starts at addErrCount. The state is set on the passed
     * object itself, so the caller sees it changed.
     */
    public static void saveBasePushMsgLocal(BasePushMsg basePushMsg, SendState state, int addErrCount) {

        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        basePushMsg.setState(state.getValue());

        List<BasePushMsg> pushMsgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.PID.eq(basePushMsg.getPID()))
                .list();
        BasePushMsg existBasePushMsgs = null;
        // Only the first match is used; saveBasePushMsgListLocal never inserts a second row for a
        // PID that is already stored.
        if (pushMsgs != null && pushMsgs.size() > 0) {
            existBasePushMsgs = pushMsgs.get(0);
        }

        if (existBasePushMsgs != null) {
            basePushMsg.setErrCount(existBasePushMsgs.getErrCount() + addErrCount);
            // Delete then insert replaces the row with the caller's object, so fields of the
            // stored row other than errCount are not kept.
            dao.delete(existBasePushMsgs);
            dao.insert(basePushMsg);

        } else {
            basePushMsg.setErrCount(addErrCount);
            dao.insert(basePushMsg);
        }
    }

    /**
     * Returns the stored message with this PID, or null when none is stored.
     */
    public static BasePushMsg getBasePushMsgLocal(long pid) {

        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> msgs = dao.queryBuilder()
                .where(BasePushMsgDao.Properties.PID.eq(pid))
                .orderDesc(BasePushMsgDao.Properties.PID)
                .limit(1).list();
        return (msgs == null || msgs.size() == 0) ? null : msgs.get(0);
    }

    /**
     * True only when a row with this PID is already in the Success state.
     */
    public static boolean exitsSuccessBasePushMsgLocal(long pid) {

        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        return dao.queryBuilder().where(
                BasePushMsgDao.Properties.PID.eq(pid),
                BasePushMsgDao.Properties.State.eq(SendState.Success.getValue())).count() > 0;
    }

    /**
     * 根据XG PUSH->BasePushMsg(实际Msg)
     **/
    private static String getJsonFromPushMsg(String pushMsg) {
        // With no except keys, the result is one flat object of all pairs, and the MSG retain key
        // is never applied.
        return getJsonFromPushMsg(pushMsg, "MSG");
    }

    /**
     * 根据XG PUSH->BasePushMsg(实际Msg)
     **/
    private static String getJsonFromPushMsg(String pushMsg, String retainKey) {
        // Passes no except keys, so retainKey has no effect and the result is the flat object.
        return getJsonFromPushMsg(pushMsg, retainKey, null);
    }

    /**
     * 根据XG PUSH->BasePushMsg(实际Msg)
     **/
    private static String getJsonFromPushMsg(String pushMsg, String retainKey, List<String> exceptKeys) {

        // Turns a pipe-separated list of key^value pairs into JSON. Keys in exceptKeys stay at the
        // top level, and every other pair is nested as an escaped JSON string under retainKey.
        // Example: PID^5|CMD^3|A^x with except keys PID and CMD and retain key MSG gives
        // {"PID":"5","CMD":"3","MSG":"{\"A\":\"x\"}"}, with the key order following HashMap
        // iteration.
        String json = "";
        HashMap<String, String> dicIn = new HashMap<String, String>();
        HashMap<String, String> dicOut = new HashMap<String, String>();

        String[] dicProperties = pushMsg.split("\\|");
        if (dicProperties.length > 0) {
            String[] proKeyValue;
            for (String s : dicProperties) {
                proKeyValue = s.split("\\^");
                // Segments that do not split into exactly two parts are dropped, such as K^ with
                // an empty value or a value that itself holds a ^; a repeated key keeps its last
                // value.
                if (proKeyValue.length == 2) {
                    if (exceptKeys != null && exceptKeys.contains(proKeyValue[0]))
                        dicOut.put(proKeyValue[0], proKeyValue[1]);
                    else
                        dicIn.put(proKeyValue[0], proKeyValue[1]);
                }
            }

            String jsonIn = getJsonFromDictionary(dicIn);

            // With no except keys, the flat object is returned and retainKey is ignored.
            if (exceptKeys != null && exceptKeys.size() > 0) {
                dicOut.put(retainKey, jsonIn);
                json = getJsonFromDictionary(dicOut);
            } else
                json = jsonIn;
        }

        return json;
    }

    /**
     * Writes every value as a JSON string, escaping double quotes and CRLF while other characters
     * pass through unchanged; an empty map gives {}.
     */
    private static String getJsonFromDictionary(HashMap<String, String> dic) {

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        Set<String> keySet = dic.keySet();
        for (String string : keySet) {
            // The length check puts a comma before every entry except the first, since until then
            // the builder holds only the opening brace.
            if (sb.length() > 1) sb.append(",");
            String value = dic.get(string);
            value = value.replace("\"", "\\\"");//将 替换成\\"
            value = value.replace("\r\n", "\\r\\n");//将 替换成\\r\\n
            sb.append(String.format("\"%s\":\"%s\"", string, value));
        }
        sb.append("}");

        return sb.toString();
    }

    /**
     * Parses a raw XG message: PID, UID and CMD stay at the top level, and every other pair is
     * nested under MSG before fastjson maps the result onto XGPushMsg.
     */
    public static XGPushMsg getXGPushMsg(String xgMsg) {

        List<String> temps = new ArrayList<String>();
        temps.add("PID");
        temps.add("UID");
        temps.add("CMD");

        XGPushMsg xgPush = JSON.parseObject(getJsonFromPushMsg(xgMsg, "MSG", temps), XGPushMsg.class);
        return xgPush;
    }


    /**
     * Handles one push given as full BasePushMsg JSON. A None command means the push only signals
     * that there is new data, so an immediate pull runs instead of queuing it; any other command
     * is stored and executed. A null parse result still reaches processPushConfirmList, which then
     * stores nothing but starts the executor. A call with a single string binds to this method
     * rather than to the varargs overload.
     */
    public void processXGPush(int pushSource, String XGMsg) {
        try {

            BasePushMsg basePushMsg = JsonUtil.parseObject(XGMsg, BasePushMsg.class);
            if (basePushMsg != null) {
                boolean isDo = true;
                isDo = basePushMsg.getCmd() == PushCmd.None.getValue();
                if (isDo)
                    doPushTask(true, null);
                else
                    processPushConfirmList(basePushMsg, pushSource);
            } else
                processPushConfirmList(basePushMsg, pushSource);
        } catch (Exception ex) {
            // Parse and storage errors are only logged, and the push is dropped.
            Log.d("tag", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }

    /**
     * Handles raw XG pipe-format messages. Each one becomes a Pending BasePushMsg with an empty
     * title. If any of them has the None command, the whole batch is dropped in favour of one
     * immediate pull; otherwise all are queued. A CMD that is not an integer makes parseInt throw,
     * and the catch below then drops the whole batch.
     */
    public void processXGPush(int pushSource, String... lstXGMsg) {

        try {
            List<BasePushMsg> lstBasePushMsg = new ArrayList<BasePushMsg>();
            if (lstXGMsg != null && lstXGMsg.length > 0) {
                for (String xgMsg : lstXGMsg) {
                    XGPushMsg xgPush = PushBiz.getXGPushMsg(xgMsg);

                    if (xgPush != null) {
                        BasePushMsg basePushMsg = new BasePushMsg();
                        basePushMsg.setPID(xgPush.PID);
                        basePushMsg.setUID(xgPush.UID);
                        basePushMsg.setCmd(Integer.parseInt(xgPush.Cmd));
                        basePushMsg.setMsg(xgPush.Msg);
                        basePushMsg.setTitle("");
                        basePushMsg.setSource(pushSource);
                        basePushMsg.setState(SendState.Pending.getValue());
                        lstBasePushMsg.add(basePushMsg);
                    }
                }
            }

            if (lstBasePushMsg.size() > 0) {
                boolean isDo = false;
                for (BasePushMsg basePushMsg : lstBasePushMsg) {
                    if (basePushMsg.getCmd() == PushCmd.None.getValue()) {
                        isDo = true;
                        break;
                    }
                }

                if (isDo) {
                    doPushTask(true, null);
                } else {
                    processPushConfirmList(lstBasePushMsg, pushSource);
                }
            } else {
                // An empty batch still starts the executor, so earlier Pending rows run.
                processPushConfirmList(lstBasePushMsg, pushSource);
            }

        } catch (Exception ex) {
            Log.d("tag", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }

    /**
     * Stores first and then starts PushExecutor, so the new rows are already in the table when it
     * starts.
     */
    public void processPushConfirmList(List<BasePushMsg> lstPush, int pushSource) {

        //写入本地数据库队列
        PushBiz.saveBasePushMsgListLocal(lstPush, pushSource);
        //执行
        PushExecutor.startPushExecutor();
    }

    /**
     * Single-message form; a null message stores nothing but still starts the executor.
     */
    public void processPushConfirmList(BasePushMsg lstPush, int pushSource) {
        //写入本地数据库队列
        PushBiz.saveBasePushMsgListLocal(lstPush, pushSource);
        //执行
        PushExecutor.startPushExecutor();
    }

    /**
     * Keeps the 500 highest PIDs. The subquery picks the PID at offset 499 in descending order,
     * which is the 500th largest, and removes every row below it. Example: with 510 rows, the 10
     * lowest PIDs are deleted.
     */
    private static final String DELETE_SQL = String.format(
            "DELETE FROM %s WHERE %s < (SELECT %s FROM %s ORDER BY %s DESC LIMIT %d,1)",
            "BASE_PUSH_MSG", BasePushMsgDao.Properties.PID.columnName,
            BasePushMsgDao.Properties.PID.columnName, "BASE_PUSH_MSG",
            BasePushMsgDao.Properties.PID.columnName, 499);

    /**
     * Inserts each message whose PID is not stored yet, as Pending with the given source. PIDs
     * that are already stored keep their row and state unchanged. A null or empty list returns
     * without touching the table.
     */
    public static void saveBasePushMsgListLocal(List<BasePushMsg> lstBasePushMsg, int source) {
        if (lstBasePushMsg == null || lstBasePushMsg.size() == 0)
            return;
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();

        for (BasePushMsg basePushMsg : lstBasePushMsg) {
            List<BasePushMsg> msgs = dao.queryBuilder()
                    .where(BasePushMsgDao.Properties.PID.eq(basePushMsg.getPID())).limit(1).list();

            if (msgs == null || msgs.size() == 0) {
                // State and source are set on the caller's objects as well.
                basePushMsg.setState(SendState.Pending.getValue());
                basePushMsg.setSource(source);
                dao.insert(basePushMsg);
            }
        }

        // Trimming only when the count is over 500 avoids running the delete on every save.
        if (dao.count() > 500L) {
            dao.getDatabase().execSQL(DELETE_SQL);
        }
    }

    /**
     * Same as the list form, for a single message; null does nothing.
     */
    public static void saveBasePushMsgListLocal(BasePushMsg lstBasePushMsg, int source) {
        if (lstBasePushMsg != null) {
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();

            List<BasePushMsg> msgs = dao.queryBuilder()
                    .where(BasePushMsgDao.Properties.PID.eq(lstBasePushMsg.getPID())).limit(1).list();

            if (msgs == null || msgs.size() == 0) {
                lstBasePushMsg.setState(SendState.Pending.getValue());
                lstBasePushMsg.setSource(source);
                dao.insert(lstBasePushMsg);
            }

            if (dao.count() > 500L) {
                dao.getDatabase().execSQL(DELETE_SQL);
            }
        }
    }

    @Override
    public void onResponse(List<BasePushMsg> response) {

    }

    /**
     * Time of the last pull attempt in milliseconds. The initial int literal widens to a negative
     * long, so the first throttled doPushTask passes the 15-minute check.
     */
    private long lastGetPushConfirmTime = 0x80000000;

    /**
     * Builds the bind URL; for example, false and a token T give
     * /Common/PushBind?isBind=false&pushUID=T before PBBiz adds the base address.
     */
    public static String getPushBindUrl(boolean isBind, String pushUID) {
        String url = String.format("/Common/PushBind?isBind=%b&pushUID=%s", isBind, pushUID);
        return PBBiz.getBaseCompleteUrl(url, true);
    }

    public static void unbindAsync(final Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Asks the server to unbind this device's current XG token; the result is only logged and
        // is not retried.
        String url = getPushBindUrl(false, XGPushConfig.getToken(context));
        APIRequest apiRequest = new APIRequest
                (url, "", new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult response) {
                        Log.d("unbindAsync", "success");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("unbindAsync", "error");
                    }
                });
        VolleyUtil.start(context, apiRequest);
    }

    public static void registXGPush(Context context) {
        // Binding is left to XGPushBindService, which is started with a plain intent.
        Intent it = new Intent(context, XGPushBindService.class);
        context.startService(it);
    }

    public static void logoutPush(Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Stops polling in both ways: the running service and the repeating alarm that would start
        // it again.
        stopPushScheduleService(context);
        stopPushScheduleTask(context);
    }

    public static void startPushScheduleTask(Context context, int radio) {

        // Replaces any running poll with a repeating RTC_WAKEUP alarm that first fires one second
        // from now. The period is 15 minutes times radio, with values below 1 treated as 1: radio
        // 0 gives 15 minutes and radio 3 gives 45.
        stopPushScheduleService(context);
        Intent intent = new Intent(context, PushScheduleService.class);
        intent.setAction("repeating");

        // Request code 0 and no extra flags. The cancel in stopPushScheduleTask builds its intent
        // with the same action, so it matches this PendingIntent.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 1000 * 60 * 15 * (Math.max(radio, 1)), sender);

        Log.d(TAG, "开始运行推送轮询服务");
    }


    public static void stopPushScheduleTask(Context context) {
        // Cancels the alarm set by startPushScheduleTask. AlarmManager matches by an equal
        // PendingIntent, so the component, action and request code here must stay the same as
        // there.
        Intent intent = new Intent(context, PushScheduleService.class);
        intent.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        Log.d(TAG, "取消定时任务");
    }

    public static void stopPushScheduleService(Context context) {
        // Stops the service only when it is found running.
        if (ApkUtil.isServiceRunning(context, PushScheduleService.class.getName())) {
            Intent it = new Intent(context, PushScheduleService.class);
            context.stopService(it);
            Log.d(TAG, "PushScheduleService正在运行，已执行停止请求。");
        }
    }

    /**
     * Runs one stored push according to its command. It throws UxException when no user is logged
     * in, or when the push is for another user; UID 0 is accepted for any user. Network failures
     * from the blocking calls escape as ExecutionException, and the caller decides how to record
     * the outcome. A push already stored as Success is not run again; only its error message is
     * set to say it was skipped. Several branches block the calling thread until their request
     * finishes.
     */
    public static void processPushMsg(BasePushMsg pushMsg) throws UxException, InterruptedException, ExecutionException {

        if (!AppDataCache.instance().isLogin()) {
            throw new UxException("用户未登录");
        }

        if (pushMsg.getUID() != 0 && pushMsg.getUID() != AppDataCache.instance().getUID()) {
            throw new UxException("非当前用户Push");
        }

        BasePushMsg existBasePushMsg = PushBiz.getBasePushMsgLocal(pushMsg.getPID());
        if (existBasePushMsg != null && existBasePushMsg.getState() == SendState.Success.getValue()) {
            pushMsg.setErrMsg("已处理成功，跳过执行");
        } else {
            int cmd = pushMsg.getCmd();

            // None only triggers pulls in processXGPush, so there is nothing to run here.
            if (cmd == PushCmd.None.getValue()) {
            } else if (cmd == PushCmd.NewFriendNotify.getValue()) {
                ContactBookBiz.getUserBookMatchedSync();
            } else if (cmd == PushCmd.GetUserFriend.getValue()) {
                // Fetches and stores the friend named by FUID and posts a contact update; the PID
                // and UID set on the parsed message are not read afterwards.
                UserFriendPushMsg userFriendPushMsg = JSON.parseObject(pushMsg.getMsg(), UserFriendPushMsg.class);
                userFriendPushMsg.setPID(pushMsg.getPID());
                userFriendPushMsg.setUID(pushMsg.getUID());
                pushGetUserFriend(userFriendPushMsg.FUID);
            } else if (cmd == PushCmd.BeFriend.getValue()) {
                // Same friend refresh as GetUserFriend, plus a session entry for the follow
                // notice.
                UserFriendPushMsg userFriendPushMsg = JSON.parseObject(pushMsg.getMsg(), UserFriendPushMsg.class);
                userFriendPushMsg.setPID(pushMsg.getPID());
                userFriendPushMsg.setUID(pushMsg.getUID());
                pushGetUserFriend(userFriendPushMsg.FUID);
                //关注通知
                SessionBiz.instance().updateSessionByFriendRequest(pushMsg, 1);
            } else if (cmd == PushCmd.SysMsg.getValue()) {
                SessionBiz.updateSessionBySysMsg(pushMsg, 1);
            } else if (cmd == PushCmd.LogOff.getValue()) {

                // Picks the most specific logout text: no body or no device name gives the generic
                // text, a device name without a time names the device, and both together give the
                // device and the time.
                if (TextUtils.isEmpty(pushMsg.getMsg())) {
                    EventCenter.OtherEvent.postTokenDeny2("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。");
                } else {

                    ReLoginPushMsg msg = JSON.parseObject(pushMsg.getMsg(), ReLoginPushMsg.class);

                    if (TextUtils.isEmpty(msg.DevName)) {
                        EventCenter.OtherEvent.postTokenDeny2("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。");
                    } else {
                        if (TextUtils.isEmpty(msg.Time)) {
                            EventCenter.OtherEvent.postTokenDeny2(String.format("当前账号已在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。", msg.DevName));
                        } else {
                            EventCenter.OtherEvent.postTokenDeny2(String.format("当前账号已于%s在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。", msg.Time, msg.DevName));
                        }
                    }
                }

            } else if (cmd == PushCmd.GetUpdateVers.getValue()) {
                String url = PBBiz.getBaseCompleteUrl("/Auth/GetUpdateVers?devType=3", true);
                Class c = UpdateVer.class;
                RequestFuture<UpdateVer> future = RequestFuture.newFuture();
                APITRequest<UpdateVer> request = new APITRequest(url, null, c, future, future);
                VolleyUtil.addToQueue(UXApp.instance(), request);
                // Blocks until the version info arrives; a failed request throws
                // ExecutionException out of processPushMsg.
                UpdateVer ver = future.get();//阻塞

                AppDataCache.instance().setUpdateVer(ver, true);

                String newVerStr = ver.getCurAppVer();
                String minVerStr = ver.getMinAppVer();
                String curVersionName = ManifestUtil.getAppVersionName(UXApp.instance());
                // Versions are compared part by part numerically, so "1.10" sorts after "1.9".
                int compareValue = VersionUtil.compare(curVersionName, newVerStr);

                /***
                 * >  1
                 * <  -1
                 * = 0
                 **/
                if (compareValue < 0) {  //当前APP 小于最新版本需要升级
                    // The current version is older than the newest: below the minimum, an update
                    // is forced, otherwise one is suggested. Example: current 1.9, newest 1.10 and
                    // minimum 1.9 give -1 and then 0, so a suggestion is posted.
                    int compareMinValue = VersionUtil.compare(curVersionName, minVerStr);
                    if (compareMinValue < 0) {
                        EventCenter.OtherEvent.postForceVersion(ver);
                    } else {
                        EventCenter.OtherEvent.postSuggestVersion(ver);
                    }

                }
            } else if (cmd == PushCmd.ShowTips.getValue()) {
                final ToastPushMsg toastMsg = JSON.parseObject(pushMsg.getMsg(), ToastPushMsg.class);
                // The toast is posted to the app handler rather than shown on the calling thread,
                // and any failure inside it is ignored.
                UXApp.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtil.showTostMsg(UXApp.instance(), toastMsg.Tips);
                        } catch (Exception ex) {

                        }
                    }
                });
            } else if (cmd == PushCmd.ClearPM.getValue()) {
                EMChatManager.getInstance().deleteAllConversation();
            } else if (cmd == PushCmd.ClearMP.getValue()) {
                XgConversation.deleteAllMsg();
            } else if (cmd == PushCmd.ClearImg.getValue()) {
                // Clears the image loader's caches and then deletes the image directory on disk.
                ImageLoader.clearAllCache(UXApp.instance());
                String imgDir = PathUtil.getImageDir(UXApp.instance());
                FileUtil.deleteDirectory(new File(imgDir));
            } else if (cmd == PushCmd.ClearAll.getValue()) {
                ClearCacheActivity.clearAllData();
                // After all data is wiped, the user is sent to log in again.
                EventCenter.OtherEvent.postRelogin();
            } else if (cmd == PushCmd.GotoUpdate.getValue()) {
                EventCenter.OtherEvent.postGoUpdateActivity();
            } else if (cmd == PushCmd.ReLogin.getValue()) {
                EventCenter.OtherEvent.postRelogin();
            } else if (cmd == PushCmd.RefreshContact.getValue()) {
                // The contact reload runs through ReloadContactDataRunnalbe; none of the listener
                // callbacks act, so its result does not change the outcome of this push.
                ReloadContactDataRunnalbe.instance().startRequest(new ReloadContactDataRunnalbe.OnContactRelaodListener() {
                    @Override
                    public void onContactReloadBegin() {

                    }

                    @Override
                    public void onContactReloadRunning(String msg) {

                    }

                    @Override
                    public void onConactReloadSuccessed() {

                    }

                    @Override
                    public void onConactReloadFailed(String erroMsg) {

                    }
                });
            } else if (cmd == PushCmd.GetCustomSD.getValue()) {
                // The map step saves the fetched list and returns null. The subscriber ignores
                // values and only prints errors, so this command returns before the fetch
                // completes.
                OtherApi.getCustomAppSdListAsync().map(new Func1<List<AppSD>, List<AppSD>>() {
                    @Override
                    public List<AppSD> call(List<AppSD> appSDs) {
                        SessionBiz.saveCustomAppSdsByPush(appSDs, true);
                        return null;
                    }
                }).compose(new MSApi.ApiSchedulers<List<AppSD>>()).subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

            } else if (cmd == PushCmd.SetAppLogStatus.getValue()) {
                AppLogMsg logMsg = JSON.parseObject(pushMsg.getMsg(), AppLogMsg.class);
                UXApp.setLogEnable(logMsg);
            } else if (cmd == PushCmd.UploadAppLog.getValue()) {
                // Skipped while an upload is already running.
                if (!LogManager.isLogUploading) {
                    LogFileUploader logFileUploader = new LogFileUploader(
                            LogManager.getHxRelateDirPath(EMChatConfig.getInstance().APPKEY), null, null, null, "system");
                    logFileUploader.startUploadAndRequest(logFileUploader.uploadAll());
                }
            } else if (cmd == PushCmd.GetGroup.getValue()) {
                GroupPushMsg groupPushMsg = JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
                groupPushMsg.setPID(pushMsg.getPID());
                groupPushMsg.setUID(pushMsg.getUID());
                // Blocks on a single group fetch.
                pushGetGroupAsync(groupPushMsg.getGID(), false);
            } else if (cmd == PushCmd.GetGroups.getValue()) {
                GroupPushMsg groupPushMsg = JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
                groupPushMsg.setPID(pushMsg.getPID());
                groupPushMsg.setUID(pushMsg.getUID());
                pushGetGroupsAsync(groupPushMsg);
            } else if (cmd == PushCmd.GetMember.getValue()) {
                MemberPushMsg memberPushMsg = JSON.parseObject(pushMsg.getMsg(), MemberPushMsg.class);
                memberPushMsg.setPID(pushMsg.getPID());
                memberPushMsg.setUID(pushMsg.getUID());
                pushGetMemberAsync(memberPushMsg);
            } else if (cmd == PushCmd.GetMembers.getValue()) {
                GroupPushMsg groupAndMembersPushMsg = JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
                groupAndMembersPushMsg.setPID(pushMsg.getPID());
                groupAndMembersPushMsg.setUID(pushMsg.getUID());
                // Refreshes the group and then all of its members.
                pushGetMembersAsync(groupAndMembersPushMsg.getGID(), false);
            } else if (cmd == PushCmd.UserMemberChg.getValue()) {
                MemberPushMsg mPushMsg = JSON.parseObject(pushMsg.getMsg(), MemberPushMsg.class);
                mPushMsg.setPID(pushMsg.getPID());
                mPushMsg.setUID(pushMsg.getUID());
                // Reloads the user's groups through GroupReloadHelper, which records this push as
                // Success or Fail itself; the fetches of custom sessions and function controls
                // below are not waited on.
                pushUserMemberChangeSync(mPushMsg.GID, true, pushMsg, false);

                //群变动后同步自定义会话和功能权限
                OtherApi.getCustomAppSdListAsync().map(new Func1<List<AppSD>, List<AppSD>>() {
                    @Override
                    public List<AppSD> call(List<AppSD> appSDs) {
                        SessionBiz.saveCustomAppSdsByPush(appSDs, true);
                        return null;
                    }
                }).compose(new MSApi.ApiSchedulers<List<AppSD>>()).subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
                SnsApi.updateAllFuncControlAsync().compose(new MSApi.ApiSchedulers<>())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            } else if (cmd == PushCmd.UserInfoPerChg.getValue()) {
                OtherBiz.getGroupPermissionSync();
            } else if (cmd == PushCmd.GrpRequestPass.getValue()) {
                UserRequestMsg grpPushMsg = JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
                // The request's BID is the group to reload; true also adds a group-request session
                // entry when the push has a title.
                pushUserMemberChangeSync(grpPushMsg.BID, true, pushMsg, true);
            } else if (cmd == PushCmd.GetGroupFuncs.getValue()) {
                SnsApi.updateAllFuncControlAsync().compose(new MSApi.ApiSchedulers<>())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            } else if (cmd == PushCmd.GetUserSubApps.getValue()) {
                SubAppBiz.syncUserSavedSubApps(true);
            } else if (cmd == PushCmd.GetGrpSubApps.getValue()) {
                SubAppBiz.syncGrpSavedSubApps(0, true);
            } else if (cmd == PushCmd.GetFoundSubApps.getValue()) {
                SubAppBiz.syncFoundSubApps(true);
            } else if (cmd == PushCmd.GetExtPlugins.getValue()) {
                // Blocks on the plugin sync and takes its first value, or null if it emits none.
                PluginBiz.syncAllSceneAndPlugins().compose(new MSApi.ApiSchedulers<>())
                        .toBlocking().firstOrDefault(null);
            } else if (cmd == PushCmd.ShowSubAppTipNew.getValue()) {
                //有子应用更新
                SubAppNewTipMsg newMsg = JSON.parseObject(pushMsg.getMsg(), SubAppNewTipMsg.class);
                SubAppBiz.showSubAppNewTip(newMsg.getSubAppID());
            } else if (cmd == PushCmd.GetGrpSubAppsByGID.getValue()) {
                //更新已关注子应用
                GrpSubAppMsg grpAppMsg = JSON.parseObject(pushMsg.getMsg(), GrpSubAppMsg.class);
                SubAppBiz.syncGrpSavedSubApps(grpAppMsg.GID, true);
            } else if (cmd == PushCmd.GetAllSubApps.getValue()) {
                SubAppBiz.synAllSubAppAndUpdateUnread();
            } else if (cmd == PushCmd.GetSubAppDetlInfo.getValue()) {
                //根据子应用ID获取子应用详细信息
                SubAppNewTipMsg newMsg = JSON.parseObject(pushMsg.getMsg(), SubAppNewTipMsg.class);
                SubAppBiz.syncSubAppDetailInfo(newMsg.getSubAppID(), true);
            } else if (cmd == PushCmd.RefreshAD.getValue()) {
                OtherBiz.refreshAdsSync();
            } else if (cmd == PushCmd.GetAD.getValue()) {
                //根据广告ID获取广告详细信息
                ADPushMsg adMsg = JSON.parseObject(pushMsg.getMsg(), ADPushMsg.class);
                // Only positive ad IDs are fetched.
                if (adMsg.ADID > 0) {
                    OtherBiz.getADSync(adMsg.ADID, true);
                }
            } else if (cmd == PushCmd.DelInfo.getValue()) {
                InfoPushMsg iMsg = JSON.parseObject(pushMsg.getMsg(), InfoPushMsg.class);
                InfoBiz.deleteInfo(iMsg.GID, iMsg.InfoID, true);
            } else if (cmd == PushCmd.DelComm.getValue()) {
            } else if (cmd == PushCmd.GetRoom.getValue()) {
                //根据群落ID获取群落详细信息
                RoomPushMsg uMsg = JSON.parseObject(pushMsg.getMsg(), RoomPushMsg.class);
                FBlogBiz.getRoomSync(uMsg.RoomID, true);
            } else if (cmd == PushCmd.RoomApplyPass.getValue()) {
                //群落请求通过
                UserRequestMsg uMsg = JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
                FBlogBiz.getRoomSync(uMsg.BID, true);
                String title = pushMsg.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    // A temporary message carrying only the title and the GetUserRequests command
                    // drives the group-request session update, and the original push is left
                    // unchanged.
                    BasePushMsg temPushMsg = new BasePushMsg();
                    temPushMsg.setTitle(title);
                    temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                    SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
                }
            } else if (cmd == PushCmd.GetPMSession.getValue()) {
                //有PMSession群聊信息更新
                PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    // Only sessions already known locally are refreshed.
                    if (PMBiz.getPMSessionResultByPMSID(memberListPushMsg.PMSID) != null) {
                        PMBiz.notifyChatAttributeData(memberListPushMsg.PMSID);
                    }
                }
            } else if (cmd == PushCmd.GetPMSMembers.getValue()) {
                //根据PMSession群聊ID获取群里成员列表，完成后刷新聊天界面
                PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    PMBiz.NumListJsonNumListJson(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
                }
            } else if (cmd == PushCmd.RemovePMSMembers.getValue()) {
                //根据PMSession群聊ID和新增的群里成员列表，完成后刷新聊天界面
                PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    PMBiz.deleteGroupNum(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
                }
            } else if (cmd == PushCmd.RemovePMSession.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null) {
                    // Deletes the session and its app entry for that ID with the 2L argument,
                    // refreshes unread counts, and posts a chat-deletion event with the
                    // dissolved-group text.
                    PMBiz.deletePMSession(memberListPushMsg.PMSID);
                    SDBiz.deleteAPPSDbyUID(memberListPushMsg.PMSID, 2L);
                    UnreadHelper.instance().postUpdateAllAppSD();
                    EventCenter.MPorPM.deleteMPChat("当前群聊已解散");
                    //删除群通知
                    //销毁当前聊天窗体
                }
            } else if (cmd == PushCmd.PMSApplyPass.getValue()) {
                //PMSession群聊申请通过
                UserRequestMsg memberListPushMsg = JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
                if (memberListPushMsg != null) {
                    if (PMBiz.getPMSessionResultByPMSID(memberListPushMsg.BID) != null) {
                        // Uses the synchronous refresh, unlike the GetPMSession branch.
                        PMBiz.notifyChatAttributeDataSync(memberListPushMsg.BID);
                    }
                }
                String title = pushMsg.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    BasePushMsg temPushMsg = new BasePushMsg();
                    temPushMsg.setTitle(title);
                    temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                    SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
                }
            } else if (cmd == PushCmd.GetMPAccount.getValue()) {
                MPAccountMsg mpAccountMsg = JSON.parseObject(pushMsg.getMsg(), MPAccountMsg.class);
                if (mpAccountMsg != null) {//推送过来拿到公众号ID调用Get单个接口
                    ChatUtilBiz.GetMPAccountByPush(mpAccountMsg.MPActID);
                }
            } else if (cmd == PushCmd.GetMPAccountSD.getValue()) {
                MPAccountMsg mpAccountMsg = JSON.parseObject(pushMsg.getMsg(), MPAccountMsg.class);
                if (mpAccountMsg != null) {
                    // The ID is wrapped in brackets to form a one-element JSON array.
                    MPBiz.getAppSDList("[" + mpAccountMsg.MPActID + "]", UXApp.mInstance);
                }
            }
        }
    }

    /**
     * Fetches one friend and blocks until it arrives, then stores it and posts a contact event; a
     * failed request throws ExecutionException before anything is saved.
     */
    public static void pushGetUserFriend(long fuid) throws InterruptedException, ExecutionException {
        String url = ContactsBiz.getUserFriendUrl(fuid);

        Class c = UserFriend.class;
        RequestFuture<UserFriend> future = RequestFuture.newFuture();
        APITRequest<UserFriend> request = new APITRequest<UserFriend>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        UserFriend fri = future.get();//阻塞
        ContactsBiz.saveUserFriend(fri);
        EventCenter.ContactEvent.updateUserFriendEvent();
    }

    /**
     * Blocks on the request despite the Async name. A null group from the server is taken as a
     * removal, and the local group and its members are deleted. In both cases a contact update
     * event is posted.
     */
    public static void pushGetGroupAsync(long gid, boolean containOtherGroups) throws InterruptedException, ExecutionException {
        String url = GroupBiz.getGroupUrl(gid);
        Class c = Groups.class;
        RequestFuture<Groups> gFuture = RequestFuture.newFuture();

        APITRequest<Groups> gRequest = new APITRequest(url, null, c, gFuture, gFuture);

        VolleyUtil.addToQueue(UXApp.instance(), gRequest);
        Groups groups = gFuture.get();//阻塞
        if (groups != null) {
            GroupBiz.saveGroup(groups);
        } else {
            GroupBiz.deleteGroups(gid, false);
            MemberBiz.deleteMember(gid);
        }
        EventCenter.ContactEvent.updateContactEvent();
    }

    /**
     * Fetches all members of a group page by page, 500 per page starting at page 1, and returns
     * them as one list.
     */
    private static List<Member> getGroupMembersSync(final long gid, final boolean containOtherGroups) throws InterruptedException, ExecutionException {

        List<Member> members = new PageSyncRequest<Member>(
                new PageSyncRequest.PageRequestListener() {
                    @Override
                    public String getPageUrl(int pageSize, int pageIndex) {
                        return MemberBiz.getMembersUrl(gid, pageSize, pageIndex, containOtherGroups);
                    }
                },
                new TypeReference<PageViewModel<Member>>() {
                }
        )
                .getPagesSync(500, 1);

        return members;
    }

    /**
     * Fetches the subgroups of the push's group and stores them, blocking until they arrive.
     */
    public static void pushGetGroupsAsync(GroupPushMsg gMsg) throws InterruptedException, ExecutionException {
        String url = GroupBiz.getSubGroupsUrl(gMsg.getGID());
        Class c = Groups.class;
        RequestFuture<List<Groups>> gFuture = RequestFuture.newFuture();

        APIListTRequest<Groups> request = new APIListTRequest<Groups>(url, null, c, gFuture, gFuture);

        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<Groups> groups = gFuture.get();//阻塞
        GroupBiz.saveGroupsLocal(groups);
        EventCenter.ContactEvent.updateContactEvent();
    }

    /**
     * Blocks on one member. A returned member is saved only when its group is stored locally, so
     * members of unknown groups are not added; a null result deletes the local member. The member
     * event fires on a delete and on a save, but not when the group is missing.
     */
    public static void pushGetMemberAsync(MemberPushMsg mMsg) throws InterruptedException, ExecutionException {
        String url = MemberBiz.getMemberUrl(mMsg.GID, mMsg.MID);
        Class c = Member.class;
        RequestFuture<Member> future = RequestFuture.newFuture();

        APITRequest<Member> request = new APITRequest(url, null, c, future, future);

        VolleyUtil.addToQueue(UXApp.instance(), request);
        Member member = future.get();//阻塞
        if (member != null) {
            Groups grp = GroupsBiz.queryGroups(member.getGID());
            if (grp != null) {
                MemberBiz.saveMember(member);
                EventCenter.ContactEvent.updateMemberEvent(mMsg.GID);
            }
        } else {
            MemberBiz.deleteMember(mMsg.GID, mMsg.MID);
            EventCenter.ContactEvent.updateMemberEvent(mMsg.GID);
        }
    }

    /**
     * Refreshes a group and, only when it still exists on the server, all of its members; a null
     * group leaves local data untouched and posts no event.
     */
    public static void pushGetMembersAsync(long gid, boolean containOtherGroups) throws InterruptedException, ExecutionException {
        String url = GroupBiz.getGroupUrl(gid);
        Class c = Groups.class;
        RequestFuture<Groups> gFuture = RequestFuture.newFuture();

        APITRequest<Groups> request = new APITRequest(url, null, c, gFuture, gFuture);

        VolleyUtil.addToQueue(UXApp.instance(), request);
        Groups group = gFuture.get();//阻塞
        if (group != null) {
            GroupBiz.saveGroup(group);

            List<Member> members = getGroupMembersSync(gid, containOtherGroups);
            MemberBiz.saveMembersOneByOne(members);

            EventCenter.ContactEvent.updateContactEvent();
        }
    }

    /**
     * 用户对应的群集合发生异动
     */
    public static void pushUserMemberChangeSync(long gid, boolean containOtherGroups, final BasePushMsg basePushMsg, boolean changeGroupRequestSd) {
        // The group-request session entry is added before the reload starts, so it appears
        // whatever the outcome of the reload.
        if (changeGroupRequestSd) {
            String title = basePushMsg.getTitle();
            if (!TextUtils.isEmpty(title)) {
                BasePushMsg temPushMsg = new BasePushMsg();
                temPushMsg.setTitle(basePushMsg.getTitle());
                temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
            }
        }
        // GroupReloadHelper reports back through this listener. Success marks the push Success
        // without adding errors, while failure marks it Fail and adds 1 to its errCount, both
        // through saveBasePushMsgLocal.
        GroupReloadHelper groupReloadHelper = new GroupReloadHelper(gid);
        groupReloadHelper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
            @Override
            public void onSuccess() {
                saveBasePushMsgLocal(basePushMsg, SendState.Success, 0);
            }

            @Override
            public void onMembersLoading() {

            }

            @Override
            public void onGroupsLoading() {

            }

            @Override
            public void onError(Exception e) {

                saveBasePushMsgLocal(basePushMsg, SendState.Fail, 1);
            }
        });
        groupReloadHelper.reload();
        return;
    }
}
