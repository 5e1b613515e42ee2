/*
 * Routes scanned QR text and app-schema commands to the matching screens of the app.
 * handleQRResult sorts a scanned string by its prefix. Strings in the app schema are parsed into a
 * WebViewJsBridge and handed to processJsMethod, web addresses open the inner browser, and other
 * kinds are wrapped in a QRResult for QRResultHandlerActivity. processJsMethod dispatches on the
 * bridge's method name to small helpers, which read named parameters and start activities, chats
 * or payment. Circle lookups try local data first and fall back to an asynchronous request that
 * shows a loading dialog. All members are static and share no state.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Iterator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.QRResultHandlerActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.PBBiz;
import ucux.app.biz.SDBiz;
import ucux.app.browser.WebViewJsBL;
import ucux.app.contact.addmanager.JoinMPActivity;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.entity.QRResult;
import ucux.app.hxchat.ChatScene;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.WebViewJsBridge;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.entity.session.blog.Room;
import ucux.entity.session.sd.AppSD;
import ucux.frame.delegate.WxPayCallbackListener;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.uri.UriBiz;
import ucux.lib.config.AppConfig;
import ucux.lib.config.UriConfig;

public class QRCodeManager {
    /**
     * Opens a detail screen chosen by the lower-cased 'type' parameter, and each type reads its
     * own id parameter. The gno variable holds the gid for 'group' and the pmsid for 'pmgroup',
     * and gid holds the roomid for 'fblog'. An unknown type does nothing.
     */
    private static void showVCard(Context context, WebViewJsBridge method) {
        final String type = method.getParams("type").toLowerCase();
        long uid;
        long gno;
        long mpID;
        long gid;
        if ("contact".equals(type)) {
            uid = method.getParamsLong("uid");
            ContactDetailMgr.runUserDetailActy(context, uid);
        } else if ("group".equals(type)) {
            gno = method.getParamsLong("gid");
            ContactDetailMgr.runGroupCardDetailActy(context, gno);
        } else if ("mp".equals(type)) {
            mpID = method.getParamsLong("mpid");
            IntentUtil.runSubscriAttribute(context, mpID, null);
        } else if ("pmgroup".equals(type)) {
            gno = method.getParamsLong("pmsid");
            IntentUtil.runGroupAtributeActy(context, gno, 1);
        } else if ("fblog".equals(type)) {
            gid = method.getParamsLong("roomid");
            IntentUtil.runRoomDetailActy(context, gid);
        }
    }

    /**
     * Both branches open 'href' in the inner browser when it is non-empty, so the type parameter
     * only chooses the branch. Any exception while reading parameters or starting the browser is
     * turned into an error toast instead of propagating to the caller.
     */
    public static void showBrowser(Context context, WebViewJsBridge method) {
        try {
            String methodTypeString = method.getParams("type").toUpperCase();
            if (AppConfig.APP_NAME_EN.equalsIgnoreCase(methodTypeString)) {
                String hrefUCUX = method.getParams("href");
                if (!TextUtils.isEmpty(hrefUCUX)) {
                    PBIntentUtl.runInnerBrowser(context, hrefUCUX);
                }
            } else {
                String href = method.getParams("href");
                if (!TextUtils.isEmpty(href)) {
                    PBIntentUtl.runInnerBrowser(context, href);
                }
            }
        } catch (Exception e) {
            AppUtil.showTostMsg(context, "处理扫描到的信息错误");
        }
    }

    /**
     * Every comparison uses equalsIgnoreCase, so the upper-cased name still matches the lower-case
     * literals. The course checks in UriBiz receive the upper-cased name. A name that no branch
     * matches falls through to the upgrade dialog.
     */
    public static void processJsMethod(Context context, WebViewJsBridge m) {
        String method = m.getMethod().toUpperCase();
        if ("vcard".equalsIgnoreCase(method)) {
            showVCard(context, m);
        } else if ("event".equalsIgnoreCase(method)) {
            onEventHandle(context, m);
        } else if ("weburl".equalsIgnoreCase(method)) {
            showBrowser(context, m);
        } else if ("sendinfo".equalsIgnoreCase(method)) {
            sendInfo(context, m);
        } else if ("getqrcode".equalsIgnoreCase(method)) {
            PBIntentUtl.runQRCodeScanActy(context);
        } else if ("sendfblog".equalsIgnoreCase(method)) {
            sendBlog(context, m);
        } else if ("viewfblog".equalsIgnoreCase(method)) {
            viewFBlog(context, m);
        } else if ("addfriend".equalsIgnoreCase(method)) {
            IntentUtil.runAddFriendActy(context);
        } else if ("sendpm".equalsIgnoreCase(method)) {
            // Only a request without dstuid is served here, by opening the private-message session
            // list; a request that names a recipient gets a toast instead.
            if (TextUtils.isEmpty(m.getParams("dstuid"))) {
                IntentUtil.runMyPMSessionList(context);
            } else {
                AppUtil.showTostMsg(context, "未能识别的操作");
            }
        } else if ("draftbox".equalsIgnoreCase(method)) {
            IntentUtil.runDraftBoxActivity(context, 1);
        } else if ("addmpaccount".equalsIgnoreCase(method)) {
            IntentUtil.runActivity(context, JoinMPActivity.class);
            AppUtil.startActivityAnim(context);
        } else if ("groupchat".equalsIgnoreCase(method)) {
            // A positive gid opens a chat of scene type 3, with gExtType copied from the
            // parameters. Otherwise a positive pmsid opens scene type 2, and with neither a toast
            // is shown. Example: gid=0 and pmsid=42 leads to createChatScene(42, 2).
            long gid = m.getParamsLong("gid");
            if (gid <= 0) {
                long pmsid = m.getParamsLong("pmsid");
                if (pmsid <= 0) {
                    AppUtil.showTostMsg(context, "未查找到该群聊。");
                } else {
                    ChatScene chatScene = ChatScene.createChatScene(pmsid, 2);
                    IntentUtil.startChat(context, chatScene, false);
                }
            } else {
                ChatScene chatScene = ChatScene.createChatScene(gid, 3);
                chatScene.GExtType = m.getParamsInt("gExtType");
                IntentUtil.startChat(context, chatScene, false);
            }
        } else if ("pay".equalsIgnoreCase(method)) {
            // Passes a null listener, so no completion callback is registered for payments started
            // from a scan.
            pay(context, m, null);
        } else if ("album".equalsIgnoreCase(method)) {
            long gid = m.getParamsLong("gid");
            PBIntentUtl.runAlbumActivity(context, gid);
        } else if ("gfile".equalsIgnoreCase(method)) {
            long gid = m.getParamsLong("gid");
            IntentUtil.runGroupFileListActivity(context, gid);
        } else if (UriBiz.isCourseHomeAction(method)) {
            // The course branches build app-schema intents through UriBiz and start them directly
            // on the given context.
            Intent it = UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseHomeUriString()));
            context.startActivity(it);
        } else if (UriBiz.isCourseDetailAction(method)) {
            long cid = m.getParamsLong("cid");
            long sid = m.getParamsLong("sid");
            final Intent it = UriBiz.genUxIntent(UriBiz.getCourseDetailUri(cid, sid));
            context.startActivity(it);
        } else if (UriBiz.isCourseRaiseLstAction(method)) {
            Intent it = UriBiz.genUxIntent(Uri.parse(UriBiz.getCourseRaiseListUriString()));
            context.startActivity(it);
        } else if (UriBiz.isCourseLectureAction(method)) {
            long uid = m.getParamsLong("uid");
            Uri uri = UriBiz.genLectureDetailUri(uid);
            Intent it = UriBiz.genUxIntent(uri);
            context.startActivity(it);
        } else {
            showUnhandleMethod(context);
        }
    }

    /**
     * Acts only when the bridge's method is 'pay' in any letter case, so callers may pass any
     * bridge. It reads uxpayid and hands it, together with the listener, to UriHelper.wxPay.
     */
    public static void pay(Context context, WebViewJsBridge m, WxPayCallbackListener listener) {
        if ("pay".equalsIgnoreCase(m.getMethod())) {
            long payId = m.getParamsLong("uxpayid");
            UriHelper.wxPay(context, payId, listener);
        }
    }

    /**
     * Shown for unrecognised methods. The confirm button starts the APK download screen and then
     * dismisses the dialog; if starting the screen throws, the exception is printed and the dialog
     * stays open. Cancelling or touching outside closes the dialog.
     */
    private static void showUnhandleMethod(final Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
        dialog.setTitleText("");
        dialog.setContentText("当前版本过低,请升级.");
        dialog.setConfirmText("立即更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        try {
                            IntentUtil.runDownloadApkActy(context, true);
                            sDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelText("以后再说").setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only the action 'gotoupdate' is known, and it posts an event through EventCenter instead of
     * starting a screen itself. Any other action shows a toast that includes the action text.
     */
    private static void onEventHandle(Context context, WebViewJsBridge m) {
        String type = m.getParams("action").toLowerCase();
        if ("gotoupdate".equalsIgnoreCase(type)) {

            EventCenter.OtherEvent.postGoUpdateActivity();


        } else {
            AppUtil.showTostMsg(context, "未能识别事件操作:" + type);
        }
    }

    /**
     * Opens a one-to-one chat with dstuid as scene type 1. A non-empty msg is wrapped in a
     * TextContent and passed with the flag true to createChatScene; otherwise the chat opens
     * without content.
     */
    public static void handlePM(Activity activity, WebViewJsBridge m) {
        long uid = m.getParamsLong("dstuid");
        String msg = m.getParams("msg");
        if (!TextUtils.isEmpty(msg)) {
            BaseContent baseContent = new TextContent();
            baseContent.setDesc(msg);
            IntentUtil.startChat(activity, ChatScene.createChatScene(uid, 1, baseContent, true), false);
        } else {
            IntentUtil.startChat(activity, ChatScene.createChatScene(uid, 1), false);
        }
    }

    /**
     * A non-empty roomid opens the compose screen for that room; without it, the user first picks
     * a room.
     */
    private static void sendBlog(Context context, WebViewJsBridge m) {

        if (!TextUtils.isEmpty(m.getParams("roomid"))) {
            long roomID = m.getParamsLong("roomid");
            IntentUtil.runSendCircleActy(context, roomID);
        } else {
            IntentUtil.runSelectToSendCircleActivity(context);
        }
    }

    /**
     * Resolves a circle room from roomid and gid. When both are zero, room selection opens. With a
     * roomid, the local room by id is tried, then the local room by gid if gid is non-zero, then a
     * network fetch by roomid. With only a gid, the room is looked up locally by gid and then
     * fetched by gid. Example: roomid=0 and gid=5 with no local room calls getRoomByGidAsync(5).
     */
    private static void viewFBlog(Context context, WebViewJsBridge m) {
        long gid = m.getParamsLong("gid");
        long roomId = m.getParamsLong("roomid");
        Room room;
        if (gid == 0 && roomId == 0) {
            IntentUtil.runSelectToSendCircleActivity(context);
        } else if (roomId != 0) {
            room = FBlogBiz.getRoom(roomId);
            if (room == null) {
                if (gid != 0) {
                    room = FBlogBiz.getRoomByGid(gid);
                }
            }
            if (room == null) {
                getRoomByRoomIDAsync(context, roomId);
            } else {
                IntentUtil.runCircleListActy(context, room);
            }
        } else {
            room = FBlogBiz.getRoomByGid(gid);
            if (room == null) {
                getRoomByGidAsync(context, gid);
            } else {
                IntentUtil.runCircleListActy(context, room);
            }
        }
    }

    /**
     * Fetches a room by id through the Volley queue while a loading dialog is shown. A non-null
     * room is saved through FBlogBiz before its list opens, so the next lookup can find it
     * locally; a null room gives a toast. Exceptions in the handler and network errors are passed,
     * together with the dialog, to AppUtil.toError.
     */
    private static void getRoomByRoomIDAsync(final Context context, long roomid) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在获取圈子信息，请稍后...");
        String url = FBlogBiz.getRoomUrl(roomid);
        APITRequest<Room> request = new APITRequest<>(url, null, Room.class, new Response.Listener<Room>() {
            @Override
            public void onResponse(Room response) {
                try {
                    if (response != null) {
                        FBlogBiz.saveRoom(response);
                        IntentUtil.runCircleListActy(context, response);
                    } else {
                        AppUtil.showTostMsg(context, "圈子信息获取失败。");
                    }
                    // Runs after either branch, so the dialog closes whether or not a room came
                    // back; an exception thrown before this line leaves closing to toError.
                    dialog.dismiss();
                } catch (Exception e) {
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.addToQueue(context, request);
    }

    /**
     * Follows the same flow as getRoomByRoomIDAsync, but builds a group-lookup path with gid as
     * the query value and completes it through PBBiz.getFBlogCompleteUrl.
     */
    private static void getRoomByGidAsync(final Context context, long gid) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在获取圈子信息，请稍后...");
        String url = PBBiz.getFBlogCompleteUrl("/FBlog/GetRoomByGrp?gID=" + gid, true);
        APITRequest<Room> request = new APITRequest<>(url, null, Room.class, new Response.Listener<Room>() {
            @Override
            public void onResponse(Room response) {
                try {
                    if (response != null) {
                        FBlogBiz.saveRoom(response);
                        IntentUtil.runCircleListActy(context, response);
                    } else {
                        AppUtil.showTostMsg(context, "圈子信息获取失败。");
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.addToQueue(context, request);
    }

    /**
     * Checks send rights against the AppSD entries that SDBiz allows for infotype. With a gid, the
     * compose screen opens only if some entry's BID equals gid; otherwise a permission toast
     * appears. Without a gid, no entries gives the toast, exactly one entry opens compose for its
     * BID, and several entries open a screen where the user picks.
     */
    private static void sendInfo(Context context, WebViewJsBridge m) {
        int type = m.getParamsInt("infotype");
        List<AppSD> appSDs = SDBiz.getAppSdListCanSend(type);
        if (!TextUtils.isEmpty(m.getParams("gid"))) {
            long gid = m.getParamsLong("gid");
            for (AppSD appSD : appSDs) {
                if (appSD.getBID() == gid) {
                    IntentUtil.runSendInfoActy(context, gid, type);
                    return;
                }
            }
            // Type 11 selects a different wording of the permission toast; any other type uses the
            // general wording.
            if (type == 11) {
                AppUtil.showTostMsg(context, "你没有发送作业的权限。");
            } else {
                AppUtil.showTostMsg(context, "你没有发送信息的权限。");
            }
        } else {
            if (appSDs == null || appSDs.size() == 0) {
                if (type == 11) {
                    AppUtil.showTostMsg(context, "你没有发送作业的权限。");
                } else {
                    AppUtil.showTostMsg(context, "你没有发送信息的权限。");
                }
            } else {
                if (appSDs.size() == 1) {
                    IntentUtil.runSendInfoActy(context, appSDs.get(0).getBID(), type);
                } else {
                    IntentUtil.runSendInfoNoGidActy(context, type);
                }
            }
        }
    }

    /**
     * Puts the QRResult under the key 'extra_data', so QRResult must be a type that
     * Intent.putExtra accepts. The app's transition animation is applied after the activity
     * starts.
     */
    public static void runToQrResultHandlerActivity(Context context, QRResult qrResult) {
        Intent it = new Intent(context, QRResultHandlerActivity.class);
        it.putExtra("extra_data", qrResult);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Prefixes are matched on a lower-cased copy, while the content is cut from the original
     * string so its case is kept. The checks run in order, so the schema test takes precedence
     * over every prefix below it. Example: 'SMSTO:12345' matches 'smsto', and '12345' is shown as
     * type SMS.
     */
    public static void handleQRResult(Context context, String auth_code) {
        QRResult qrResult = new QRResult();

        String lowerCode = auth_code.toLowerCase();
        if (UriBiz.isSchemaUrl(lowerCode)) {
             // Rebuilds the string as UriConfig.SCHEMA plus everything after the schema's
             // position. Any text before the schema is dropped, and the schema part is given its
             // configured spelling.
             int pos = lowerCode.indexOf(UriConfig.SCHEMA);
            String encodedStr = auth_code.substring(pos + UriConfig.SCHEMA.length());
            String ucuxStr = UriConfig.SCHEMA + encodedStr;
            WebViewJsBridge m = WebViewJsBL.getJsMethod(context, ucuxStr, ucuxStr);
            processJsMethod(context, m);
        } else if (lowerCode.startsWith("urlto")
                || lowerCode.startsWith("http://")
                || lowerCode.startsWith("https://")
                || lowerCode.startsWith("www.")
                ) {
            qrResult.qrType = QRResult.QRType.URL;
            if (lowerCode.startsWith("urlto")) {
                qrResult.content = auth_code.substring("urlto:".length());
            } else {
                qrResult.content = auth_code;
            }
            PBIntentUtl.runInnerBrowser(context, qrResult.content);

        } else if (lowerCode.startsWith("smsto")) {
            qrResult.qrType = QRResult.QRType.SMS;
            qrResult.content = auth_code.substring("smsto:".length());
            runToQrResultHandlerActivity(context, qrResult);
        } else if (lowerCode.startsWith("mailto")) {
            qrResult.qrType = QRResult.QRType.MAIL;
            qrResult.content = auth_code.substring("mailto:".length());
            runToQrResultHandlerActivity(context, qrResult);
        } else if (lowerCode.startsWith("tel")) {
            qrResult.qrType = QRResult.QRType.TEL;
            // 'tel' is matched on three letters, but four characters are removed, so 'tel:123'
            // yields '123'. geo and wifi follow the same pattern with their own prefix lengths.
            qrResult.content = auth_code.substring("tel:".length());
            runToQrResultHandlerActivity(context, qrResult);
        } else if (lowerCode.startsWith("geo")) {
            qrResult.qrType = QRResult.QRType.GEO;
            qrResult.content = auth_code.substring("geo:".length());
            runToQrResultHandlerActivity(context, qrResult);
        } else if (lowerCode.startsWith("wifi")) {
            qrResult.qrType = QRResult.QRType.WIFI;
            qrResult.content = auth_code.substring("wifi:".length());
            runToQrResultHandlerActivity(context, qrResult);
        } else {

            // Text that matches no prefix is shown unchanged as type Other.
            qrResult.qrType = QRResult.QRType.Other;
            qrResult.content = auth_code;
            runToQrResultHandlerActivity(context, qrResult);
        }
    }
}
