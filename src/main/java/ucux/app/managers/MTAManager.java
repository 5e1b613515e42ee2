/*
 * Wraps the Tencent MTA statistics SDK behind static methods that do nothing until activeMTA
 * succeeds. activeMTA starts the service once and sets the shared MTAEnabled flag, and every
 * tracking and reporting method checks that flag first. The post*Event helpers map app objects to
 * fixed event IDs and key/value parameters, then pass them to the array overload of postCKVEvent,
 * which drops empty pairs before sending.
 */
package ucux.app.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Arrays;
import java.util.Properties;

import ms.tool.StringUtil;

import ucux.entity.common.AD;
import ucux.entity.common.SubApp;
import ucux.lib.config.EnvConfig;
import ucux.mgr.cache.AppDataCache;

/**
 * 腾讯MTA管理类
 */
public class MTAManager {

    /**
     * 标签
     */
    public static final String TAG = "MTAManager";

    /**
     * 是否启用MTA
     */
    private static boolean MTAEnabled = false;

    /**
     * Page IDs, sent as-is to trackBeginPage and trackEndPage.
     */
    public static final String PAGE_FBLOG_VCARD = "3001";//飞博名片
    public static final String PAGE_FBLOG = "3002";//飞博

    public static final String PAGE_SZY = "4001";//数字园
    public static final String PAGE_HDZX = "4002";//活动中心
    public static final String PAGE_YXYG = "4003";//优校优器

    public static final String PAGE_SEARCH_MP = "2016";//搜索成员
    public static final String PAGE_JOIN_GROUP_FROM_ADD = "2014";//加入群组
    public static final String PAGE_CREATE_GROUP_FROM_ADD = "2013";//创建群组
    public static final String PAGE_GROUP_REQUEST_FROM_ADD = "2012";//群组匹配搜索
    public static final String PAGE_FRIEND_REQUEST_FROM_ADD = "2011";//个人匹配搜索
    public static final String PAGE_ADD = "2010";//首页

    public static final String PAGE_INVITE_MEMBER = "2020";//邀请成员
    public static final String PAGE_GROUP_DETAIL = "2019";//普通群名片
    public static final String PAGE_SEND_PM_FROM_DETAIL = "2018";//单聊消息名片
    public static final String PAGE_ADD_FRIEND_FROM_DETAIL = "2017";//加为好友名片

    public static final String PAGE_INVITE_JOIN_FROM_ADD = "2015";//邀请加入
    public static final String PAGE_ADD_MEMBER = "2021";//添加成员
    public static final String PAGE_SHARE_PM_CARD = "2022";//邀请单聊名片
    public static final String PAGE_SHARE_MP_CARD = "2023";//邀请个人名片
    public static final String PAGE_SHARE_GROUP_CARD = "2024";//邀请群组名片


    /**
     * Custom event IDs used by the post*Event helpers below; EVENT_ID_REGISTER has no helper in
     * this class.
     */
    public static final String EVENT_ID_LOGIN = "101";//登录
    public static final String EVENT_ID_REGISTER = "102";//注册
    public static final String EVENT_ID_FORGET_PWD = "103";//忘记密码
    public static final String EVENT_ID_FOUND_APP = "104";//应用中心
    public static final String EVENT_ID_AD = "105";//活动中心
    public static final String EVENT_ID_SUB_APP = "106";//应用中心-子应用

    /**
     * Parameter keys; different helpers fill the "area" key with different values.
     */
    public static final String EVENT_PARAMS_NAME = "name";
    public static final String EVENT_PARAMS_AREA = "area";

    /**
     * Sends name, area and school, and a null or empty argument just omits that key. Any exception
     * is printed and swallowed, so a tracking failure does not reach the caller.
     */
    public static void postLoginEvent(Context context,String loginName,String area,String schoolName){
        try {
            if(MTAEnabled) {
                MTAManager.postCKVEvent(context, MTAManager.EVENT_ID_LOGIN,
                        new String[]{MTAManager.EVENT_PARAMS_NAME, MTAManager.EVENT_PARAMS_AREA,"school"},
                        new String[]{loginName, area,schoolName});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void postForgetPwdEvent(Context context,String tel){
        try {
            if(MTAEnabled) {
                MTAManager.postCKVEvent(context, MTAManager.EVENT_ID_FORGET_PWD, new String[]{"tel"}, new String[]{tel});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The area value is the current user's RName from AppDataCache. If getUser returns null, the
     * resulting NullPointerException is caught below.
     */
    public static void postFoundAppEvent(Context context,SubApp subApp){
        try {
            if(MTAEnabled) {
                MTAManager.postCKVEvent(context, MTAManager.EVENT_ID_FOUND_APP,
                        new String[]{MTAManager.EVENT_PARAMS_NAME, MTAManager.EVENT_PARAMS_AREA},
                        new String[]{subApp.getName(), AppDataCache.instance().getUser().getRName()});
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same parameter shape as postFoundAppEvent, with the ad title as the name.
     */
    public static void postADEvent(Context context,AD ad){
        try {
            if(MTAEnabled) {
                MTAManager.postCKVEvent(context, MTAManager.EVENT_ID_AD,
                        new String[]{MTAManager.EVENT_PARAMS_NAME, MTAManager.EVENT_PARAMS_AREA},
                        new String[]{ad.getTitle(), AppDataCache.instance().getUser().getRName()});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void postSubAppEvent(Context context,SubApp subApp){
        try {
            if(MTAEnabled) {
                MTAManager.postCKVEvent(context, MTAManager.EVENT_ID_SUB_APP, new String[]{MTAManager.EVENT_PARAMS_NAME}, new String[]{subApp.getName()});
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * After a success, a second call only logs. A MtaSDkException leaves tracking disabled, while
     * other runtime exceptions from the SDK are not caught and propagate. The service is started
     * with the application context, but the onCreate event is tracked with the passed context.
     */
    public static void activeMTA(Context activity) {
        if(MTAEnabled){
            Log.d(TAG,"MTA已激活，不执行激活方法");
        }else{
            try {
                StatService.startStatService(activity.getApplicationContext(), EnvConfig.MTA_KEY, "3.0.1");
                // 是否开启debug，开启后会在logcat输出很多信息，正式发布时必须修改为false
                StatConfig.setDebugEnable(false);
                Log.d(TAG,"MTA是否开启调试模式：false");
                StatService.trackCustomEvent(activity, "onCreate", "");
                // Set only after the start and the onCreate event have both succeeded, so a
                // failure partway through keeps every helper a no-op.
                MTAEnabled = true;
                Log.d(TAG,"MTA激活成功");
            } catch (MtaSDkException e) {
                Log.d(TAG,"MTA激活失败，禁用所有MTA功能");
                MTAEnabled = false;
            }
        }

    }


    public static void reportEx(Context context, Exception ex){
        if(MTAEnabled) {
            //上报异常
            StatService.reportException(context, ex);
        }
    }

    /**
     * Flattens tag, message and stack trace into one error string. Arrays.toString renders the
     * frames as a bracketed, comma-separated list.
     */
    public static void reportMsg(Context context,String tag, Exception ex){

        if(MTAEnabled) {
            //上报异常
            StatService.reportError(context,String.format("%s：\nMessage:%s\nStackTrace:%s",tag,ex.getMessage(),Arrays.toString(ex.getStackTrace())));
        }
    }

    public static void reportMsg(Context context,String msg){

        if(MTAEnabled) {
            //上报异常
            StatService.reportError(context,msg);
        }
    }

    /**
     * Null or empty page IDs are ignored; pair each call with trackEndPage using the same ID.
     */
    public static void trackBeginPage(Context context,String pageId){
        if(MTAEnabled && !TextUtils.isEmpty(pageId)) {
            StatService.trackBeginPage(context, pageId);
        }
    }

    public static void trackEndPage(Context context,String pageId){
        if (MTAEnabled && !TextUtils.isEmpty(pageId)) {
            StatService.trackEndPage(context, pageId);
        }
    }

    /**
     * Sends a single parameter, always under the "name" key, and does not filter out an empty
     * value.
     */
    public static void postCKVEvent(Context context,String eventId,String paramName){
        if(MTAEnabled) {
            Properties prop = new Properties();
            prop.setProperty(MTAManager.EVENT_PARAMS_NAME, paramName);
            StatService.trackCustomKVEvent(context, eventId, prop);
        }
    }

    /**
     * paramsValues must be at least as long as paramsNames, or the loop throws
     * ArrayIndexOutOfBoundsException; extra values are ignored. Example: names {name, area,
     * school} with values {"u", "", "s"} sends only name=u and school=s. The event is still sent,
     * with empty properties, when every pair is dropped.
     */
    public static void postCKVEvent(Context context,String eventId,String[] paramsNames,String[] paramsValues){
        if(MTAEnabled) {
            Properties prop = new Properties();
            for (int i = 0; i < paramsNames.length; i++) {
                String key = paramsNames[i];
                String value = paramsValues[i];
                if (!StringUtil.isNullOrEmpty(key) && !StringUtil.isNullOrEmpty(value)) {
                    prop.setProperty(paramsNames[i], paramsValues[i]);
                }
            }
            StatService.trackCustomKVEvent(context, eventId, prop);
        }
    }
}
