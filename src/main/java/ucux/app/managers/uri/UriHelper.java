/*
 * Turns app-scheme URIs and a web bridge call into screen launches, chats, payments and server
 * commands. Most public methods handle one command: they read that command's query parameters from
 * the Uri, then start an activity, show a toast or dialog, or subscribe to an RxJava Observable.
 * The class keeps no state of its own; cached data comes from AppDataCache, FBlogBiz and SDBiz.
 * The asynchronous handlers open a loading dialog in onStart and turn it into a success or error
 * display in later callbacks. The Uri and bridge overloads of wxPay check their input and then
 * hand the pay id to the long overload.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import easy.utils.ListUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.StringUtil;

import rx.Observable;
import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.QRResultHandlerActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.SDBiz;
import ucux.app.contact.addmanager.JoinMPActivity;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.entity.QRResult;
import ucux.app.hxchat.ChatScene;
import ucux.app.managers.pay.PayManager;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.PayOrderSign;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.content.BaseContent;
import ucux.entity.session.blog.Room;
import ucux.entity.session.sd.AppSD;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.OtherApi;
import ucux.frame.api.PublicApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.network.ApiResult;
import ucux.frame.util.AppUtil;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.res.StringProvider;

/**
 * 处理UriBiz对uri的调度
 */
public class UriHelper {

    /**
     * 无法识别的命令动作
     */
    public static void unrecognizedAction(final Context context, Uri uri) {
        // The uri argument is never read, so the same upgrade prompt appears for any unknown
        // command. This is why alertToUpdateApp can pass null.
        final SweetAlertDialog suspendDlg = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        suspendDlg.setTitleText("")
                .setContentText("当前版本过低,请升级.")
                .setConfirmText("立即更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog is dismissed only if launching the APK download screen
                        // returns normally. If that launch throws, the trace is printed and the
                        // dialog stays open.
                        try {
                            IntentUtil.runDownloadApkActy(context, true);
                            sweetAlertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setCancelText("以后再说")
                .setCancelable(true);
        // The cancel button, the back key and a touch outside all just close the prompt without
        // downloading.
        suspendDlg.setCanceledOnTouchOutside(true);
        suspendDlg.show();
    }

    public static void alertToUpdateApp(final Context context) {
        // Passing null is harmless here because unrecognizedAction ignores its uri.
        unrecognizedAction(context, null);
    }

    public static void showQrResultText(Context context, QRResult qrResult) {
        // Opens the screen that shows the scan result, then plays the app's activity transition.
        Intent it = QRResultHandlerActivity.newIntent(context, qrResult);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void showVCard(Context context, Uri uri) {
        // Chooses a detail screen by type, and each type reads its own id parameter. For example,
        // type=group reads gid and type=fblog reads roomid. An unknown or missing type does
        // nothing. A missing or non-numeric id makes Long.parseLong throw NumberFormatException,
        // which propagates to the caller.
        final String type = uri.getQueryParameter("type");
        if ("contact".equals(type)) {
            long uid = Long.parseLong(uri.getQueryParameter("uid"));
            ContactDetailMgr.runUserDetailActy(context, uid);
        } else if ("group".equals(type)) {
            long gno = Long.parseLong(uri.getQueryParameter("gid"));
            ContactDetailMgr.runGroupCardDetailActy(context, gno);
        } else if ("mp".equals(type)) {
            long mpid = Long.parseLong(uri.getQueryParameter("mpid"));
            IntentUtil.runSubscriAttribute(context, mpid, null);
        } else if ("pmgroup".equals(type)) {
            long pmsid = Long.parseLong(uri.getQueryParameter("pmsid"));
            IntentUtil.runGroupAtributeActy(context, pmsid, 1);
        } else if ("fblog".equals(type)) {
            long roomId = Long.parseLong(uri.getQueryParameter("roomid"));
            IntentUtil.runRoomDetailActy(context, roomId);
        }

    }

    public static void onEventHandle(Context context, Uri uri) {
        // The match ignores case, so action=GoToUpdate also posts the update event. Any other
        // value only shows a toast, and a missing action appears in it as "null".
        String type = uri.getQueryParameter("action");
        if ("gotoupdate".equalsIgnoreCase(type)) {
            EventCenter.OtherEvent.postGoUpdateActivity();
        } else AppUtil.showToast(context, "未能识别事件操作:" + type);
    }

    public static void showBrowser(Context context, Uri uri) {
        try {
            // An empty or missing href does nothing. An exception from opening the inner browser
            // is reduced to a toast.
            String url = uri.getQueryParameter("href");
            if (!StringUtil.isNullOrEmpty(url)) {
                PBIntentUtl.runInnerBrowser(context, url);
            }
        } catch (Exception e) {
            ucux.app.utils.AppUtil.showTostMsg(context, "处理扫描到的信息错误");
        }
    }

    /**
     * query.getQueryParameter("scheme") 打开应用scheme uri
     * 1. 处理scheme goabcgo:// 可能包含{token}{uid}需要替换
     * 2. 打开引用scheme
     * query.getQueryParameter("url") 打开失败时，用内置浏览器打开该url
     * Uri: ucux://openapp/?scheme=xx&url=xx
     */
    public static void openApp(Context context, Uri uri) {
        try {
            String scheme = uri.getQueryParameter("scheme");
            // Without a scheme there is nothing to launch, and the url fallback is not tried on
            // this path.
            if (StringUtil.isNullOrEmpty(scheme)) {
                AppUtil.showToast(context, "打开应用失败：" + uri.toString());
            } else {
                // getQueryParameter has already decoded the value once, and this decodes it a
                // second time. A doubly-encoded scheme therefore ends up as plain text.
                scheme = URLDecoder.decode(scheme, "utf-8");
                if (scheme.startsWith("goabcgo://")) {
                    if (scheme.contains("{token}")) scheme = scheme.replace("{token}", AppDataCache.instance().getToken());
                    if (scheme.contains("{uid}")) scheme = scheme.replace("{uid}", AppDataCache.instance().getUID() + "");
                }
                Uri schemeUri = Uri.parse(scheme);
                Intent it = new Intent(Intent.ACTION_VIEW, schemeUri);
                // NEW_TASK is needed so the launch also works when context is not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app handles the scheme, startActivity throws
                // ActivityNotFoundException. Control then falls into the catch below, which tries
                // the url fallback.
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("UriHelper", "打开引用失败：" + uri.toString());
            String url = uri.getQueryParameter("url");
            if (StringUtil.isNullOrEmpty(url)) AppUtil.showToast(context, "加载地址失败：地址不存在");
            else {
                try {
                    // If decoding fails, the still-encoded url is opened anyway.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                PBIntentUtl.runInnerBrowser(context, url);
            }
        }
    }

    /**
     * ucux://sendinfo/?infotype=3&gid=10000
     */
    public static void sendInfo(Context context, Uri uri) {
        // infotype is required; a missing or non-numeric value throws before any permission check.
        // The list holds the destinations allowed to send this type.
        int type = Integer.parseInt(uri.getQueryParameter("infotype"));
        String gidStr = uri.getQueryParameter("gid");
        List<AppSD> appSDs = SDBiz.getAppSdListCanSend(type);

        // With a gid, the gid must equal the BID of an allowed destination. The first match opens
        // the send screen and returns. If none matches, the no-permission toast is shown, using
        // the NoAuthToSendHomeWork message when type is 11.
        if (!StringUtil.isNullOrEmpty(gidStr)) {
            long gid = Long.parseLong(gidStr);
            for (AppSD appSD : appSDs) {
                if (appSD.getBID() == gid) {
                    IntentUtil.runSendInfoActy(context, gid, type);
                    return;
                }
            }

            if (type == 11) {
                AppUtil.showToast(context, StringProvider.NoAuthToSendHomeWork());
            } else {
                AppUtil.showToast(context, StringProvider.NoAuthToSendInfo());
            }
        } else {
            // Without a gid there are three cases. No allowed destination gives the same toast;
            // exactly one opens the send screen for its BID; several open the screen without a
            // preset gid.
            if (ListUtil.isNullOrEmpty(appSDs)) {
                if (type == 11) {
                    AppUtil.showToast(context, StringProvider.NoAuthToSendHomeWork());
                } else {
                    AppUtil.showToast(context, StringProvider.NoAuthToSendInfo());
                }
            } else if (appSDs.size() == 1) {
                IntentUtil.runSendInfoActy(context, appSDs.get(0).getBID(), type);
            } else {
                IntentUtil.runSendInfoNoGidActy(context, type);
            }
        }
    }

    /**
     * ucux://sendblog/?roomid=8080
     */
    public static void sendBlog(Context context, Uri uri) {
        String roomIdStr = uri.getQueryParameter("roomid");

        // A non-numeric roomid falls back to the circle picker, just as a missing roomid does.
        if (!StringUtil.isNullOrEmpty(roomIdStr)) {
            try {
                long roomID = Long.parseLong(roomIdStr);
                IntentUtil.runSendCircleActy(context, roomID);
            } catch (Exception e) {
                e.printStackTrace();
                IntentUtil.runSelectToSendCircleActivity(context);
            }
        } else {
            IntentUtil.runSelectToSendCircleActivity(context);
        }
    }

    /**
     * ucux://sendpm/?dstuid=1234&frmsid=11&dstsid=11&msg=this is a msg
     */
    public static void sendPm(Context context, Uri uri) {
        try {
            String dstuid = uri.getQueryParameter("dstuid");

            // A missing, negative or non-numeric dstuid opens the multi-select picker through
            // raiseChat. Any exception while building or starting the chat does the same. A dstuid
            // of 0 passes the check.
            if (StringUtil.isNullOrEmpty(dstuid)) raiseChat(context);
            else {
                long uid = Long.parseLong(dstuid);
                if (uid < 0) raiseChat(context);
                else {
                    String frmsid = uri.getQueryParameter("frmsid");
                    String dstsid = uri.getQueryParameter("dstsid");
                    String msg = uri.getQueryParameter("msg");
                    ChatScene scene = ChatScene.createChatScene(uid, 1, msg, false, frmsid, dstsid);
                    IntentUtil.startChat(context, scene, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            raiseChat(context);
        }
    }

    public static void forwardToPm(Context context, BaseContent baseContent) {
        // Opens a single-select contact picker of scene type AllButGroup, with previous selections
        // cleared. The content travels to the picker as JSON in the extra object, so the picker
        // can forward it once a contact is chosen.
        ContactScene scene = new ContactScene();
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setSceneType(ContactSceneDataType.AllButGroup);
        scene.setMultiSelection(false);
        scene.setActionType(ContactSceneActionType.ForwordToPM);
        scene.setExtraObject(JsonUtil.toJson(baseContent));
        PBIntentUtl.runSelectContact(context, scene);
    }

    public static void doSystemCmd(final Context context, Uri uri) {
        String action = uri.getQueryParameter("action");
        // A missing action or params becomes an empty string, so the API call never receives null.
        if (action == null) action = "";

        String param = uri.getQueryParameter("params");
        if (param == null) param = "";

        int type = 0;
        // A missing or non-numeric bkgrd leaves type at 0, and 0 means a loading dialog is shown.
        // Any nonzero value runs the command with no visible feedback.
        try {
            String typeStr = uri.getQueryParameter("bkgrd");
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final boolean showDialog = type == 0;
        // A dialog needs an Activity window, so a non-Activity context also runs silently even
        // when bkgrd is 0.
        final boolean isActivity = context instanceof Activity;

        OtherApi.doSystemCommandAsync(action, param).compose(new MSApi.ApiSchedulers<ApiResult>()).subscribe(new Subscriber<ApiResult>() {
            SweetAlertDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created only here. The later callbacks touch it only under the
                // same condition, so they never use a null dialog.
                if (showDialog && isActivity)
                    dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (showDialog && isActivity)
                    AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(ApiResult apiResult) {
                String msg = apiResult.getMsg();
                // A null message is normalized to an empty string before it is shown.
                if (TextUtils.isEmpty(msg)) msg = "";
                if (showDialog && isActivity) {
                    // A Ret of 0 counts as success; any other Ret shows the server message as an
                    // error.
                    if (apiResult.getRet() == 0)
                        AppUtil.toSuccess(dialog, msg);
                    else AppUtil.toError(dialog, msg);
                }
            }
        });
    }

    public static void raiseChat(final Context context) {
        // Opens a multi-select contact picker with previous selections cleared. It serves as the
        // fallback when sendPm cannot resolve a chat target.
        ContactScene scene = new ContactScene();
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setSceneType(ContactSceneDataType.AllButGroup);
        scene.setMultiSelection(true);
        scene.setActionType(ContactSceneActionType.RaiseChat);
        PBIntentUtl.runSelectContact(context, scene);
    }

    /**
     * ucux://sendgroupchat/?pmsid=123&frmsid=11
     */
    public static void sendGroupChat(Context context, Uri uri) {
        // gid takes priority over pmsid. A positive gid starts a chat of kind 3, otherwise a
        // positive pmsid starts kind 2, otherwise a toast is shown. For example, gid=0&pmsid=123
        // takes the pmsid path. A non-numeric gid or pmsid throws.
        String gidStr = uri.getQueryParameter("gid");//群Id
        String frmsid = uri.getQueryParameter("frmsid");
        String dstsid = uri.getQueryParameter("dstsid");
        String msg = uri.getQueryParameter("msg");

        long gid = 0;
        if (!StringUtil.isNullOrEmpty(gidStr)) {
            gid = Long.parseLong(gidStr);
        }
        if (gid <= 0) {
            String pmsidStr = uri.getQueryParameter("pmsid");//自定义群chatId

            long pmsid = 0;
            if (!StringUtil.isNullOrEmpty(pmsidStr)) {
                pmsid = Long.parseLong(pmsidStr);
            }
            if (pmsid <= 0)
                AppUtil.showToast(context, "未查找到该群聊信息。");
            else {
                ChatScene scene = ChatScene.createChatScene(pmsid, 2, msg, false, frmsid, dstsid);
                // gExtType is optional and applied only when present; a non-numeric value throws.
                if (!StringUtil.isNullOrEmpty(uri.getQueryParameter("gExtType")))
                    scene.GExtType = Integer.parseInt(uri.getQueryParameter("gExtType"));
                IntentUtil.startChat(context, scene, false);
            }
        } else {
            //发起临时群会话
            ChatScene scene = ChatScene.createChatScene(gid, 3, msg, false, frmsid, dstsid);
            scene.FrMsid = frmsid;
            scene.DstSid = dstsid;
            if (!StringUtil.isNullOrEmpty(uri.getQueryParameter("gExtType")))
                scene.GExtType = Integer.parseInt(uri.getQueryParameter("gExtType"));
            IntentUtil.startChat(context, scene, false);
        }
    }

    /**
     * ucux://viewfblog/?roomid=08&gid=0800
     */
    public static void viewFBlog(Context context, Uri uri) {
        String roomIdStr = uri.getQueryParameter("roomid");
        String gidStr = uri.getQueryParameter("gid");
        // A bad roomid is swallowed and leaves roomId at 0, whereas a non-numeric gid throws.
        long roomId = 0, gid = 0;

        try {
            if (!StringUtil.isNullOrEmpty(roomIdStr)) {
                roomId = Long.parseLong(roomIdStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtil.isNullOrEmpty(gidStr)) {
            gid = Long.parseLong(gidStr);
        }
        // With neither id available, the user picks a circle instead.
        if (gid == 0 && roomId == 0) {
            IntentUtil.runSelectToSendCircleActivity(context);
            return;
        }

        // When roomId is set it wins: the room is looked up in the cache by id, then in the cache
        // by gid, and only then fetched from the server by room id. With only a gid, the cache is
        // tried by gid before the server is asked by gid.
        if (roomId != 0) {
            Room room = FBlogBiz.getRoom(roomId);
            if (room == null && gid != 0) room = FBlogBiz.getRoomByGid(gid);
            if (room == null) getRoomAsyncToSend(context, FBlogApi.getRoomAsync(roomId));
            else IntentUtil.runCircleListActy(context, room);
        } else {
            Room room = FBlogBiz.getRoomByGid(gid);
            if (room == null) getRoomAsyncToSend(context, FBlogApi.getRoomByGrpAsync(gid));
            else IntentUtil.runCircleListActy(context, room);
        }
    }

    private static void getRoomAsyncToSend(final Context context, Observable<Room> observable) {
        // The fetch shows a loading dialog. A non-null room is saved through FBlogBiz before its
        // list opens, so the next call finds it in the cache. A null room only produces a toast.
        observable.compose(new MSApi.ApiSchedulers<Room>()).subscribe(new Subscriber<Room>() {
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(context, "正在获取圈子信息，请稍后...");
            }

            @Override
            public void onCompleted() {
                // On success onCompleted closes the dialog, while on failure onError passes the
                // dialog to toError instead.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(Room room) {
                if (room != null) {
                    FBlogBiz.saveRoom(room);
                    IntentUtil.runCircleListActy(context, room);
                } else {
                    String errMsg = "圈子信息获取失败。";
                    AppUtil.showToast(context, errMsg);
                }
            }
        });
    }

    /**
     * ucux://adduserfriend
     */
    public static void addUserFriend(Context context, Uri uri) {
        IntentUtil.runAddFriendActy(context);
    }

    /**
     * ucux://opendraftbox
     */
    public static void openDraftBox(Context context, Uri uri) {
        IntentUtil.runDraftBoxActivity(context, 1);
    }

    /**
     * ucux://openaddmpaccount
     */
    public static void openAddMpAccount(Context context, Uri uri) {
        // Opens the join screen and then plays the app's activity transition.
        IntentUtil.runActivity(context, JoinMPActivity.class);
        AppUtil.startActivityAnim(context);
    }

    /**
     * 根据uri生成ux Intent并启动
     */
    public static void openUriIntent(Context context, Uri uri) {
        // UriBiz builds the Intent from the uri, and it is launched from the given context with
        // the app's transition.
        Intent it = UriBiz.genUxIntent(uri);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * 打开二维码扫描
     */
    public static void showQrCodeScan(Context context, Uri uri) {
        PBIntentUtl.runQRCodeScanActy(context);
    }

    /**
     * js调用  {method:'pay',params:{'uxpayid':123}}
     */
    public static void wxPay(Context context, WebViewJsBridge bridge, ucux.frame.delegate.WxPayCallbackListener listener) {
        // Only the bridge method "pay" is handled, and other methods are ignored. The pay id comes
        // from the uxpayid entry of the bridge params.
        if ("pay".equalsIgnoreCase(bridge.getMethod())) {
            long payId = bridge.getParamsLong("uxpayid");
            wxPay(context, payId, listener);
        }
    }


    /**
     * ucux://pay/?uxpayid=111
     */
    public static void wxPay(Context context, Uri uri, ucux.frame.delegate.WxPayCallbackListener listener) {
        long uxPayId = 0;

        String uxPayIdStr = uri.getQueryParameter("uxpayid");
        // A missing, zero or negative uxpayid shows a toast with the value, for example 支付参数错误：0.
        // A non-numeric uxpayid throws.
        if (!StringUtil.isNullOrEmpty(uxPayIdStr)) {
            uxPayId = Long.parseLong(uxPayIdStr);
        }
        if (uxPayId <= 0)
            AppUtil.showToast(context, "支付参数错误：" + uxPayId);
        else wxPay(context, uxPayId, listener);
    }

    public synchronized static void wxPay(final Context context, final long payId, final ucux.frame.delegate.WxPayCallbackListener listener) {
        // The order signature is fetched for payId while a loading dialog shows. The dialog is
        // dismissed on completion or turned into an error display on failure.
        PublicApi.getPayOrderSignAsync(payId).compose(new MSApi.ApiSchedulers<PayOrderSign>()).subscribe(new Subscriber<PayOrderSign>() {
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(context, "准备支付中,请稍后...");
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(PayOrderSign payOrderSignModel) {
                // Only PayType 1 goes to PayManager.wxPay together with the caller's listener. Any
                // other type shows a toast naming the unsupported type.
                if (payOrderSignModel.PayType == 1) {
                    PayManager.wxPay(context, payOrderSignModel, listener);
                } else AppUtil.showToast(context, "暂不支持此种支付方式:" + payOrderSignModel.PayType);
            }
        });
    }
}
