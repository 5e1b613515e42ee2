/*
 * Runs as a started service that registers the device with XG push, retrying up to three times
 * with growing delays. On SDK success it caches the token and POSTs a bind URL to the server. If
 * that POST succeeds, it stops any running PushScheduleService and starts the schedule task with
 * value 2. If the POST fails, it starts the task with value 1. After the third failed registration
 * it also falls back to value 1. The Handler-driven retries and the SDK callbacks share bindedCnt,
 * curTime and isSuccess, and stopSelf ends the cycle through onDestroy.
 */
package ucux.app.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import ms.tool.ApkUtil;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.pb.APIResult;

public class XGPushBindService extends Service implements XGIOperateCallback {

    Runnable mRunnable;
    Handler mHandler;
    private long curTime = 0L;
    /**
     * Caps registerPush calls per service instance. onFail only acts once this count is reached.
     */
    private static final int MAX_BIND_CNT = 3;
    /**
     * This is the step added to the delay after each attempt, so successive delays grow linearly
     * rather than stay fixed.
     */
    private static final int BIND_INTERVAL = 30000;//30s

    private int bindedCnt = 0;//已绑定次数
    private boolean isBinding = false;//是否在绑定中
    private boolean isSuccess = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The access ID and key must be set before bind() calls registerPush. They come from the
        // cached app data.
        XGPushConfig.setAccessId(getApplicationContext(), AppDataCache.instance().getPushID());
        XGPushConfig.setAccessKey(getApplicationContext(), AppDataCache.instance().getPushKey());
        XGPushConfig.enableDebug(getApplicationContext(), false);
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                bind();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recreates the handler and runnable if they are missing, so a start request can still
        // schedule binding.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    bind();
                }
            };
        }
        // Posts the bind runnable unless isBinding is set. bind() then keeps rescheduling itself.
        if (!isBinding) {
            mHandler.post(mRunnable);
            Log.d("XG_PUSH", "还未开始执行绑定任务，执行");
        } else {
            Log.d("XG_PUSH", "已经在执行绑定任务");
        }
        // Returns the base Service result instead of choosing an explicit restart mode.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("XG_PUSH", "onDestroy,移除handler所有回调");
        // Resets the counters and removes pending callbacks, so no queued bind() runs after
        // stopSelf or a system stop.
        bindedCnt = 0;
        curTime = 0;
        mHandler.removeCallbacks(mRunnable);
        isBinding = false;
    }


    private void bind() {
        // Each run registers and then schedules the next run with a cumulative delay. curTime goes
        // 30000, 60000, 90000, so attempts happen at 0 s, 30 s and 90 s. A final run at 180 s
        // finds bindedCnt equal to 3 and does nothing. The chain continues after a success unless
        // stopSelf triggers onDestroy.
        if (bindedCnt < MAX_BIND_CNT) {
            ++bindedCnt;
            XGPushManager.registerPush(getApplicationContext(), this);
            Log.d("XG_PUSH", String.format("当前第%d次执行信鸽绑定。", bindedCnt));
            curTime += BIND_INTERVAL;
            Log.d("XG_PUSH", String.format("下一次执行绑定时间:%d", curTime));
            mHandler.postDelayed(mRunnable, curTime);
        }
    }

    @Override
    public void onFail(Object arg0, int errCode, String msg) {
        Log.e("XG_PUSH", "绑定失败:errCode:" + errCode + "  msg:" + msg);
        // Failures before the third attempt are only logged, because the next retry is already
        // queued. After the third failure without a success, it falls back to polling and stops.
        if (bindedCnt >= MAX_BIND_CNT && !isSuccess) {
            Log.d("XG_PUSH", String.format("当前绑定次数%d已经达到最多绑定请求的发送次数，停止绑定，启动推送轮询服务", bindedCnt, MAX_BIND_CNT));
            PushBiz.startPushScheduleTask(this, 1);//启动推送轮询服务
            stopSelf();
        }
    }


    @Override
    public void onSuccess(Object arg0, int errorCode) {
        try {
            Log.d("XG_PUSH", String.format("信鸽绑定成功，停止绑定服务。\n arg0:%s\narg1:%d", arg0 != null ? arg0.toString() : "", errorCode));
            // Only errorCode 0 is treated as success. In that case arg0 is cast to String and used
            // as the push token.
            if (errorCode == 0) {
                isSuccess = true;
                String pushToken = (String) arg0;
                PBCache.setPushToken(pushToken);
                String bindUrl = PushBiz.getPushBindUrl(true, pushToken);
                // The POST carries an empty body. The token is passed only through the URL built
                // by getPushBindUrl.
                APIRequest netRequest = new APIRequest(Request.Method.POST, bindUrl, "", new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult apiResult) {
                        Log.d("bindAsync", "success");
                        // Stops any polling service that is already running before the schedule
                        // task is restarted with value 2.
                        if (ApkUtil.isServiceRunning(XGPushBindService.this, PushScheduleService.class.getName())) {
                            Intent stopIntent = new Intent(XGPushBindService.this, PushScheduleService.class);
                            stopService(stopIntent);
                        }
                        PushBiz.startPushScheduleTask(XGPushBindService.this, 2);
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("bindAsync", "error");
                        // A server bind failure falls back to value 1, the same value used after
                        // exhausting registration attempts.
                        PushBiz.startPushScheduleTask(XGPushBindService.this, 1);
                        stopSelf();
                    }
                });

                VolleyUtil.start(UXApp.instance(), netRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
