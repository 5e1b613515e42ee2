/*
 * Starts the app's screens and one background service through static helpers, each building a
 * fresh Intent, filling it with string-keyed extras and handing it to a Context, Activity or
 * Fragment. Most helpers then call AppUtil.startActivityAnim; some leave it out, and the
 * result-returning ones use startActivityForResult with the caller's request code. Some helpers
 * create the data they pass, such as a new Info or Topic from the biz layer, before launching.
 * startChat is the one asynchronous path: for some private chat scenes it fetches a session
 * through PMBiz behind a loading dialog and opens the chat only after a Handler message on the
 * calling thread. No state is kept between calls, so helpers can be called in any order.
 */
package ucux.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ms.tool.StringUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.ConfirmCodeActivity;
import ucux.app.activitys.ConversationGroupListActivity;
import ucux.app.activitys.DraftBoxActivity;
import ucux.app.activitys.GroupNotifyActivity;
import ucux.app.activitys.GroupNotifyItemDetialActivity;
import ucux.app.activitys.GroupNumberSettingDetail;
import ucux.app.activitys.MPSubscriptionList;
import ucux.app.activitys.MsgSettingPushiTimeActivity;
import ucux.app.activitys.PhoneContactListActivity;
import ucux.app.activitys.RegisterUserActivity;
import ucux.app.activitys.RequestExtraActivity;
import ucux.app.activitys.ResetPstActivity;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.activitys.StringHandleActivity;
import ucux.app.activitys.StringReturnActivity;
import ucux.app.activitys.SubAppListActivity;
import ucux.app.activitys.SubmitPhoNoActy;
import ucux.app.activitys.contact.ContactFamilyActivity;
import ucux.app.activitys.subapp.SubAppEditActivity;
import ucux.app.activitys.user.MsgSettingActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.PMBiz;
import ucux.app.circle.CircleCommentListActivity;
import ucux.app.circle.CircleJoinTypeActivity;
import ucux.app.circle.CircleListActivity;
import ucux.app.circle.CircleListDetailActivity;
import ucux.app.circle.CircleTagChoiceActivity;
import ucux.app.circle.MyRoomListActivity;
import ucux.app.circle.RoomDetailActivity;
import ucux.app.circle.RoomFollowedListActivity;
import ucux.app.circle.TopicSendActivity;
import ucux.app.circle.TopicSendService;
import ucux.app.contact.GroupAddClassMemberActivity;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.GroupJoinTypeActivity;
import ucux.app.contact.GroupSpecialMemeberListActivity;
import ucux.app.contact.NewFriendsActivity;
import ucux.app.contact.addmanager.AddBySearchActivity;
import ucux.app.contact.addmanager.AddFriendActivity;
import ucux.app.contact.addmanager.JoinSchoolGroupCommitActivity;
import ucux.app.contact.addmanager.NewFriendRequestActivity;
import ucux.app.contact.addmanager.SearchSchoolActivity;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.CanSendInfoSdsListActivity;
import ucux.app.info.ChoiceSubjectAcitivity;
import ucux.app.info.InfoLeaveActivity;
import ucux.app.info.content.InfoReadListActivity;
import ucux.app.info.send.InfoSendActivity;
import ucux.app.managers.uri.UriHelper;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.app.v4.activitys.entrance.LoginActivity;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.app.v4.activitys.sys.ClearCacheActivity;
import ucux.app.v4.activitys.sys.DownloadUXActivity;
import ucux.app.v4.activitys.sys.HelpActivity;
import ucux.app.v4.activitys.user.mine.MineAccountSecurityActivity;
import ucux.app.v4.activitys.user.mine.MineAddressActivity;
import ucux.app.v4.activitys.user.mine.MineAddressChangeActivity;
import ucux.app.v4.activitys.user.mine.MineChangePsdActivity;
import ucux.app.v4.activitys.user.mine.MineChangeUXCodeActivity;
import ucux.app.v4.activitys.user.mine.MineManagerActivity;
import ucux.app.v4.activitys.user.mine.MinePrivacySecurityActivity;
import ucux.app.v4.activitys.user.mine.MyBlackListActivity;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.UserAddress;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.ContentType;
import ucux.enums.CreateGroupScene;
import ucux.enums.Scence;
import ucux.enums.SearchGroupScene;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.FrameIntentUtil;
import ucux.lib.util.JsonUtil;

/**
 * Holds no fields and every method is static, so nothing is shared between calls. The extra keys
 * ("extra_type", "extra_data", "EXTRA_PRIMARY" and others) are plain literals that each target
 * screen must read with the same name and value type. For example, "extra_data" carries a Groups
 * here, a long there and a Topic elsewhere, so renaming a key or changing an int to a long breaks
 * the receiver silently.
 */
public class IntentUtil {
    /**
     * Uses an implicit intent: only the custom action string and the group-file URI from UriBiz
     * select the target. The target is whatever activity declares a matching intent filter; if
     * none matches, Android's startActivity throws ActivityNotFoundException. No transition
     * animation is started.
     */
    public final static void runGroupFileListActivity(Context context,long gid){
        Uri uri = UriBiz.getGroupFileUri(gid);
        Intent it = new Intent("ucux.intent.action.VIEW",uri);

        context.startActivity(it);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the Context may not be an Activity, such as a
     * service or the application context. Android requires that flag to start an activity from
     * outside an activity task. The boolean goes under "extra_boolean" and decides automatic
     * download.
     */
    public static void runDownloadApkActy(Context activity, boolean isAutoDown) {
        Intent it = new Intent(activity, DownloadUXActivity.class);
        it.putExtra("extra_boolean", isAutoDown);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Thin wrapper over runActivity, which starts the screen with no extras, followed by the
     * shared start animation.
     */
    public static void runAddFriendActy(Context context) {
        runActivity(context, AddFriendActivity.class);
        AppUtil.startActivityAnim(context);
    }

    public static void runNewFriendsActy(Context context) {
        runActivity(context, NewFriendsActivity.class);
        AppUtil.startActivityAnim(context);
    }

    public static void runMyFamilyActy(Context context) {
        runActivity(context, ContactFamilyActivity.class);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Same shape as the wrappers above, but it builds the Intent inline instead of going through
     * runActivity.
     */
    public static void runNewFriendRequestActy(Context context) {
        Intent friendIt = new Intent(context, NewFriendRequestActivity.class);
        context.startActivity(friendIt);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode. multyChoice is
     * read from "extra_boolean" and picks single or multiple selection.
     */
    public static void runPhoneContactListActivity(Activity context, int requestCode, boolean multyChoice) {
        Intent it = new Intent(context, PhoneContactListActivity.class);

        it.putExtra("extra_boolean", multyChoice);

        context.startActivityForResult(it, requestCode);

        AppUtil.startActivityAnim(context);
    }

    /**
     * The four strings go under four different keys. Callers must keep the parameter order,
     * because title, tip, remark and message are all Strings and a swap still compiles.
     */
    public static void runRequestExtraActivity(Activity context, int requestCode, String title, String tip, String remarkExtra, String msgExtra) {
        Intent it = new Intent(context, RequestExtraActivity.class);

        it.putExtra("extra_title", title);
        it.putExtra("extra_string", tip);
        it.putExtra("EXTRA_EXTRA", remarkExtra);
        it.putExtra("extra_string2", msgExtra);

        context.startActivityForResult(it, requestCode);

        AppUtil.startActivityAnim(context);
    }

    /**
     * Fragment variant: the result goes to the fragment's own onActivityResult instead of its
     * activity's. The fragment must be attached, since getActivity() supplies the Context for both
     * the Intent and the animation.
     */
    public static void runRequestExtraActivity(Fragment fragment, int requestCode, String title, String tip, String remarkExtra, String msgExtra) {
        Intent it = new Intent(fragment.getActivity(), RequestExtraActivity.class);

        it.putExtra("extra_title", title);
        it.putExtra("extra_string", tip);
        it.putExtra("EXTRA_EXTRA", remarkExtra);
        it.putExtra("extra_string2", msgExtra);

        fragment.startActivityForResult(it, requestCode);

        AppUtil.startActivityAnim(fragment.getActivity());
    }

    /**
     * Launched for a result without the start animation. The info type id travels under
     * "extra_type".
     */
    public static void runGetCanSendAppSdActivity(Activity activity, int infoTypeId, int requestCode) {
        Intent it = new Intent(activity, CanSendInfoSdsListActivity.class);
        it.putExtra("extra_type", infoTypeId);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * "extra_type" 1 marks the forwarding mode of MyRoomListActivity. The content is serialized to
     * a JSON string with JsonUtil, not put as an object. A null infoContent simply omits
     * "extra_data" and still opens the list.
     */
    public static void runForwordToCircleActivity(Context context, InfoContent infoContent) {
        Intent it = new Intent(context, MyRoomListActivity.class);
        it.putExtra("extra_type", 1);
        if (infoContent != null)
            it.putExtra("extra_data", JsonUtil.toJson(infoContent));
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Same room list as forwarding, but "extra_type" 2 selects send mode and no content extra is
     * set.
     */
    public static void runSelectToSendCircleActivity(Context context) {
        Intent it = new Intent(context, MyRoomListActivity.class);
        it.putExtra("extra_type", 2);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Shares GroupSpecialMemeberListActivity with runGroupAdminMemberListActy. "extra_type" 1 here
     * and 2 there choose which member subset the screen shows for the same Groups object.
     */
    public static void runGroupCanSendInfoMemberListActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupSpecialMemeberListActivity.class);
        it.putExtra("extra_data", groups);
        it.putExtra("extra_type", 1);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runGroupAdminMemberListActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupSpecialMemeberListActivity.class);
        it.putExtra("extra_data", groups);
        it.putExtra("extra_type", 2);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The Groups object is put whole as an extra, so it must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    public static void runGroupAddMemberActivity(Context context, Groups groups) {
        Intent it = new Intent(context, GroupAddMemberActivity.class);
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The key layout differs from the group helpers above: the Groups object goes under
     * "EXTRA_PRIMARY", while "extra_data" carries the long uid. metypeId uses "extra_type" and the
     * extra type value uses "EXTRA_EXTRA".
     */
    public static void runGroupAddClassMemberActivity(Context context, Groups groups, long uid, String tel, String name, int metypeId, int type) {
        Intent it = new Intent(context, GroupAddClassMemberActivity.class);
        it.putExtra("EXTRA_PRIMARY", groups);
        it.putExtra("extra_data", uid);
        it.putExtra("extra_string", tel);
        it.putExtra("extra_string2", name);
        it.putExtra("extra_type", metypeId);
        it.putExtra("EXTRA_EXTRA", type);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Room id goes under "EXTRA_PRIMARY" as a long, and isAdmin goes under "extra_boolean". The
     * caller receives the result under requestCode.
     */
    public static void runRoomFollowedListActivity(Activity context, long roomId, boolean isAdmin, int requestCode) {
        Intent it = new Intent(context, RoomFollowedListActivity.class);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("extra_boolean", isAdmin);
        context.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(context);
    }

    public static void runDraftBoxActivity(Context context, int draftType) {
        Intent it = new Intent(context, DraftBoxActivity.class);
        it.putExtra("extra_type", draftType);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runMPListActy(Context context) {
        Intent it = new Intent(context, MPSubscriptionList.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runGroupChatListActy(Context context) {
        Intent it = new Intent(context, ConversationGroupListActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Overload taking a full Topic. "extra_type" 2 tells the detail screen that "extra_data" holds
     * a Topic object rather than an id.
     */
    public static void runSubCircleListActy(Context context, long roomId, Topic topic) {
        Intent it = new Intent(context, CircleListDetailActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("extra_data", topic);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Overload taking only ids. "extra_type" 1 signals that "extra_data" is a long topic id, which
     * the receiver must load itself. Keep the flag and the payload type paired when editing either
     * overload.
     */
    public static void runSubCircleListActy(Context context, long roomId, long topicId) {
        Intent it = new Intent(context, CircleListDetailActivity.class);
        it.putExtra("extra_type", 1);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("extra_data", topicId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }


    /**
     * topic must be non-null, because its room id is read before launch. The 2/1 "extra_type"
     * convention matches runSubCircleListActy. Neither comment-list overload starts the animation.
     */
    public static void runCircleCommentListActivity(Context context, Topic topic) {
        Intent it = new Intent(context, CircleCommentListActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("EXTRA_PRIMARY", topic.getRoomID());
        it.putExtra("extra_data", topic);
        context.startActivity(it);
    }

    /**
     * Starts TopicSendService instead of an activity, with the Topic as its only extra. Each call
     * issues a separate startService.
     */
    public static void sendTopic(Context context, Topic topic) {
        Intent it = new Intent(context, TopicSendService.class);
        it.putExtra("extra_data", topic);
        context.startService(it);
    }

    public static void runCircleCommentListActivity(Context context, long roomId, long topicId) {
        Intent it = new Intent(context, CircleCommentListActivity.class);
        it.putExtra("extra_type", 1);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("extra_data", topicId);
        context.startActivity(it);
    }

    /**
     * Generic launcher with no extras and no animation. Callers that want the transition call
     * AppUtil.startActivityAnim themselves, as the wrappers above do.
     */
    public static void runActivity(Context context, Class<? extends Activity> aClass) {
        Intent it = new Intent(context, aClass);
        context.startActivity(it);
    }

    /**
     * Plain login launch with the start animation.
     */
    public static void runLoginActy(Context context) {
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Adds the caller's intent flags, for example task-clearing flags, and deliberately has no
     * animation call, unlike the one-argument overload.
     */
    public static void runLoginActy(Context context, int flag) {
        Intent it = new Intent(context, LoginActivity.class);
        it.addFlags(flag);
        context.startActivity(it);
    }

    /**
     * Registration flow: passes type 0 to the shared submit-phone launcher.
     */
    public static void runSubmitPhoActivity(Context context, String phoStr) {
        runSubmitPhoNoActy(context, 0, phoStr);
    }

    /**
     * Password-retrieval flow: passes type 1 to the same launcher, so the screen branches only on
     * "extra_type".
     */
    public static void runRetrievePsdActy(Context context, String phoStr) {
        runSubmitPhoNoActy(context, 1, phoStr);
    }

    /**
     * The type and the phone string go under "extra_type" and "EXTRA_PHONE_NUMBER". A null phone
     * string is passed through unchanged.
     */
    private static void runSubmitPhoNoActy(Context context, int type, String phoStr) {
        Intent it = new Intent(context, SubmitPhoNoActy.class);
        it.putExtra("extra_type", type);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        context.startActivity(it);
        // Calls the AppUtil in ucux.frame.util by full name, a different class from the AppUtil
        // used unqualified by the other methods.
        ucux.frame.util.AppUtil.startActivityAnim(context);
    }

    /**
     * Delegates Intent building to ConfirmCodeActivity.newIntent. Note the argument order there is
     * phone string before type, the reverse of this method's parameters.
     */
    public static void runConfirmCodeActy(Context context, int type, String phoStr) {
        Intent it = ConfirmCodeActivity.newIntent(context, phoStr, type);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Result-returning twin of the overload above, built by the same newIntent factory.
     */
    public static void runConfirmCodeActy(Activity context, int requestCode, int type, String phoStr) {
        Intent it = ConfirmCodeActivity.newIntent(context, phoStr, type);
        context.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(context);

    }

    /**
     * Phone number and verification code go under "EXTRA_PHONE_NUMBER" and "extra_string". No
     * animation is played.
     */
    public static void runRegistUserActy(Context context, String phoStr, String codeStr) {
        Intent it = new Intent(context, RegisterUserActivity.class);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        it.putExtra("extra_string", codeStr);
        context.startActivity(it);
    }

    /**
     * Same extras as registration, sent to the reset-password screen.
     */
    public static void runResetPstActy(Context context, String phoStr, String codeStr) {
        Intent it = new Intent(context, ResetPstActivity.class);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        it.putExtra("extra_string", codeStr);
        context.startActivity(it);
    }

    /**
     * No flags and no animation are added; any task clearing is up to the caller.
     */
    public static void runHomeActy(Context context) {
        Intent it = new Intent(context, HomeActivity.class);
        context.startActivity(it);
    }

    public static void runMineManagerActy(Context context) {
        Intent it = new Intent(context, MineManagerActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runMsgSettingActy(Context context) {
        Intent it = new Intent(context, MsgSettingActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Takes an Activity but uses plain startActivity, so no result comes back. The setting object
     * is passed under "extra_data".
     */
    public static void runMsgPushTimeActy(Activity context, UserMsgSetting setting) {
        Intent it = new Intent(context, MsgSettingPushiTimeActivity.class);
        it.putExtra("extra_data", setting);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Defaults directReturn to false.
     */
    public static void runSelectRegionActy(Activity context, int requestCode) {
        runSelectRegionActy(context, requestCode, false);
    }

    /**
     * directReturn travels under "extra_boolean". No preset region is supplied.
     */
    public static void runSelectRegionActy(Activity context, int requestCode, boolean directReturn) {
        Intent it = new Intent(context, SelectRegionActivity.class);
        it.putExtra("extra_boolean", directReturn);
        context.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Preset-region overload, defaulting directReturn to false.
     */
    public static void runSelectRegionActy(Activity context, int requestCode, String preName, long regionId, byte regionType) {
        runSelectRegionActy(context, requestCode, preName, regionId, regionType, false);
    }

    /**
     * Unlike the other overload, this puts its extras through a Bundle and skips the start
     * animation.
     */
    public static void runSelectRegionActy(Activity context, int requestCode, String preName, long regionId, byte regionType, boolean directReturn) {
        Intent it = new Intent(context, SelectRegionActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("extra_string", preName);
        // regionType is stored with putByte, so the receiver must read "extra_type" as a byte.
        // Reading it as an int would return the default value.
        bundle.putByte("extra_type", regionType);
        bundle.putLong("extra_data", regionId);
        bundle.putBoolean("extra_boolean", directReturn);
        it.putExtras(bundle);

        context.startActivityForResult(it, requestCode);
    }


    public static void runClearCacheActy(Context context) {
        Intent it = new Intent(context, ClearCacheActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runHelpActy(Context context) {
        Intent it = new Intent(context, HelpActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Generic single-field text input screen, started for a result. isCanEmpty under
     * "EXTRA_CAN_EMPTY" tells it whether an empty answer may be returned, and okStr sets the
     * confirm button text.
     */
    public static void runGetStringActy(Activity context, int requestCode, String titleStr, String lableStr, String hintStr, String contentStr, boolean isCanEmpty, String okStr) {
        Intent it = new Intent(context, StringReturnActivity.class);
        it.putExtra("extra_title", titleStr);
        it.putExtra("EXTRA_LABEL", lableStr);
        it.putExtra("EXTRA_OK", okStr);
        it.putExtra("EXTRA_HINT", hintStr);
        it.putExtra("EXTRA_CONTENT", contentStr);
        it.putExtra("EXTRA_CAN_EMPTY", isCanEmpty);
        context.startActivityForResult(it, requestCode);
    }

    /**
     * Short form: empty initial content, empty input disallowed, and a fixed default confirm
     * label.
     */
    public static void runGetStringActy(Activity context, int requestCode, String titleStr, String lableStr, String hintStr) {
        runGetStringActy(context, requestCode, titleStr, lableStr, hintStr, "", false, "确认");
    }

    /**
     * Same extras as runGetStringActy, but it opens StringHandleActivity without a result. The
     * caller's tag goes under "extra_type" so that screen knows what to do with the entered text
     * itself.
     */
    public static void runHandleStringActy(Activity context, int tag, String titleStr, String lableStr, String hintStr, String contentStr, boolean isCanEmpty, String okStr) {
        Intent it = new Intent(context, StringHandleActivity.class);
        it.putExtra("extra_type", tag);
        it.putExtra("extra_title", titleStr);
        it.putExtra("EXTRA_LABEL", lableStr);
        it.putExtra("EXTRA_OK", okStr);
        it.putExtra("EXTRA_HINT", hintStr);
        it.putExtra("EXTRA_CONTENT", contentStr);
        it.putExtra("EXTRA_CAN_EMPTY", isCanEmpty);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runAccountSecurityActy(Context context) {
        Intent it = new Intent(context, MineAccountSecurityActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runChangePsdActy(Context context) {
        Intent it = new Intent(context, MineChangePsdActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Unlike its neighbours, this launch has no animation call.
     */
    public static void runChangeUserCodeActy(Context context) {
        Intent it = new Intent(context, MineChangeUXCodeActivity.class);
        context.startActivity(it);
    }

    public static void runPrivacySecurityActy(Context context) {
        Intent it = new Intent(context, MinePrivacySecurityActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runBlackListActy(Context context) {
        Intent it = new Intent(context, MyBlackListActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Pure delegation to FrameIntentUtil; maxTxtCnt is handed through as the character limit.
     */
    public static void runChangeMultiStrActy(Activity activity, int requestCode, String titleStr, String oldStr, int maxTxtCnt) {
        FrameIntentUtil.runChangeMultiStrActivity(activity, requestCode, titleStr, oldStr, maxTxtCnt);
    }

    public static void runMineAddressActy(Activity activity) {
        Intent it = new Intent(activity, MineAddressActivity.class);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Add mode: "extra_type" 1 with no address.
     */
    public static void runMineAddressAddActy(Activity activity) {
        Intent it = new Intent(activity, MineAddressChangeActivity.class);
        it.putExtra("extra_type", 1);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Edit mode: "extra_type" 2 with the address to change under "extra_data". This overload has
     * no animation call.
     */
    public static void runMineAddressAddActy(Activity activity, UserAddress userAddress) {
        Intent it = new Intent(activity, MineAddressChangeActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("extra_data", userAddress);
        activity.startActivity(it);
    }

    /**
     * Creates an Info with group id 0 and passes gidType 2, which marks it as not tied to a group
     * for InfoSendActivity.
     */
    public static void runSendInfoNoGidActy(Context context, int infoTyoe) {
        Info info = InfoBiz.createNewInfo(0L);
        info.setInfoTypeID(infoTyoe);
        runInfoSendActy(context, info, 2);
    }

    /**
     * Group-bound send: a new Info for pgid with the given type, with gidType 1.
     */
    public static void runSendInfoActy(Context context, long pgid, int infoTyoe) {
        Info info = InfoBiz.createNewInfo(pgid);
        info.setInfoTypeID(infoTyoe);
        runInfoSendActy(context, info, 1);
    }

    /**
     * Same as above with the info type fixed at 1.
     */
    public static void runSendInfoActy(Context context, long pgid) {
        Info info = InfoBiz.createNewInfo(pgid);
        info.setInfoTypeID(1);
        runInfoSendActy(context, info, 1);
    }

    /**
     * Same flow with the info type set to 11 before launch.
     */
    public static void runSendHomeWorkActy(Context context, long pgid) {
        Info info = InfoBiz.createNewInfo(pgid);
        info.setInfoTypeID(11);
        runInfoSendActy(context, info, 1);
    }


    /**
     * Shared end point of the send helpers. The info type is duplicated into "extra_type" from the
     * Info itself, so it must be set on info before this call, as the callers above do.
     */
    public static void runInfoSendActy(Context context, Info info, int gidType) {
        Intent it = new Intent(context, InfoSendActivity.class);
        it.putExtra("extra_data", info);
        it.putExtra("extra_type", info.getInfoTypeID());
        it.putExtra("EXTRA_EXTRA", gidType);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Opens the topic editor on an existing Topic. "extra_type" 101 is the value both
     * runSendCircleActy overloads pass.
     */
    public static void runSendCircleActy(Context context, Topic topic) {
        Intent it = new Intent(context, TopicSendActivity.class);
        it.putExtra("extra_data", topic);
        it.putExtra("extra_type", 101);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Builds a fresh main topic for roomId with empty text and ContentType.Info through FBlogBiz
     * before opening the same editor.
     */
    public static void runSendCircleActy(Context context, long roomId) {
        Intent it = new Intent(context, TopicSendActivity.class);
        Topic topic = FBlogBiz.createPostMainTopic(roomId, "", ContentType.Info);
        it.putExtra("extra_data", topic);
        it.putExtra("extra_type", 101);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }


    /**
     * Started for a result with no extras and no animation.
     */
    public static void runChoiceSubjectActy(Activity activity, int requestCode) {
        Intent it = new Intent(activity, ChoiceSubjectAcitivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * The group id goes under "extra_data" as a long.
     */
    public static void runSubAppActy(Context activity, long gid) {
        Intent it = new Intent(activity, SubAppListActivity.class);
        it.putExtra("extra_data", gid);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * The Intent comes from SubAppEditActivity.newIntent, so the extra layout is defined there.
     */
    public static void runAddSubAppActy(Context context, int entryType, long gid) {
        context.startActivity(SubAppEditActivity.newIntent(context, entryType, gid));
        AppUtil.startActivityAnim(context);
    }

    /**
     * Group id under "EXTRA_PRIMARY", info id under "extra_data", both as longs.
     */
    public static void runInfoReadListActy(Context context, long gid, long infoId) {
        Intent it = new Intent(context, InfoReadListActivity.class);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_data", infoId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Current join type under "extra_data" as an int and the invitation code under "extra_string".
     * The chosen type comes back through requestCode.
     */
    public static void runChoiceGroupeJoineTypeActivity(Activity activity, int currentType, String invCode, int requestCode) {
        Intent it = new Intent(activity, GroupJoinTypeActivity.class);
        it.putExtra("extra_data", currentType);
        it.putExtra("extra_string", invCode);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Circle counterpart of the group join-type chooser, with the same two extras.
     */
    public static void runChoiceCircleJoineTypeActivity(Activity activity, int currentType, String invCode, int requestCode) {
        Intent it = new Intent(activity, CircleJoinTypeActivity.class);
        it.putExtra("extra_data", currentType);
        it.putExtra("extra_string", invCode);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }
    /**
     * Adds "extra_boolean" for indicateChange and the room id under "EXTRA_EXTRA" as a long.
     * Callers of the shorter overload get neither extra.
     */
    public static void runChoiceCircleJoineTypeActivity(Activity activity, int currentType, String invCode, int requestCode, boolean indicateChange, long roomId) {
        Intent it = new Intent(activity, CircleJoinTypeActivity.class);
        it.putExtra("extra_data", currentType);
        it.putExtra("extra_string", invCode);
        it.putExtra("extra_boolean", indicateChange);
        it.putExtra("EXTRA_EXTRA",roomId);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * putParcelableArrayListExtra accepts only lists of Parcelable, so Tag must stay Parcelable
     * for this to compile.
     */
    public static void runChoiceCircleTypeActivity(Activity activity, ArrayList<Tag> tags, int requestCode) {
        Intent it = new Intent(activity, CircleTagChoiceActivity.class);
        it.putParcelableArrayListExtra("extra_data", tags);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Both leave-screen helpers open InfoLeaveActivity and tell it which context it serves by the
     * Scence value in "extra_type". This one sends no group id.
     */
    public static void runFBlogLeaveActy(Context context) {
        Intent it = new Intent(context, InfoLeaveActivity.class);
        it.putExtra("extra_type", Scence.Fblog.getValue());
        context.startActivity(it);
    }

    /**
     * Info scene variant; it also sends the group id under "EXTRA_PRIMARY".
     */
    public static void runInfoLeaveActy(Context context, long gid) {
        Intent it = new Intent(context, InfoLeaveActivity.class);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_type", Scence.Info.getValue());
        context.startActivity(it);
    }


    /**
     * Both enums are sent as their int values, under "extra_type" and "extra_integer". Both
     * arguments must be non-null.
     */
    public static void runSearchSchoolByCreateActy(Context context, CreateGroupScene scence, SearchGroupScene searchGroupScene) {
        Intent it = new Intent(context, SearchSchoolActivity.class);
        it.putExtra("extra_type", scence.getValue());
        it.putExtra("extra_integer", searchGroupScene.getValue());
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Result-returning twin of the search helper above.
     */
    public static void runSearchSchoolByCreateActy(Activity context, CreateGroupScene scence, SearchGroupScene searchGroupScene, int requestCode) {
        Intent it = new Intent(context, SearchSchoolActivity.class);
        it.putExtra("extra_type", scence.getValue());
        it.putExtra("extra_integer", searchGroupScene.getValue());
        context.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(context);
    }

    public static void runCircleListActy(Context context, Room room) {
        Intent it = new Intent(context, CircleListActivity.class);
        it.putExtra("extra_data", room);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Delegates Intent building to RoomDetailActivity.newIntent.
     */
    public static void runRoomDetailActy(Context context, long roomId) {
        Intent it = RoomDetailActivity.newIntent(context, roomId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Join-request screen: Groups under "extra_data", type id under "extra_type", and no
     * animation.
     */
    public static void runJoinGroupCommitActivity(Context context, int typeId, Groups groups) {
        Intent it = new Intent(context, JoinSchoolGroupCommitActivity.class);
        it.putExtra("extra_data", groups);
        it.putExtra("extra_type", typeId);
        context.startActivity(it);
    }

    /**
     * Opens a chat for the scene and, when finishActivity is true, finishes the calling Activity
     * afterwards. Any exception in setup is caught and printed, so the caller never sees a
     * failure.
     */
    public static void startChat(final Context context, final ChatScene scene, final boolean finishActivity) {
        try {
            // A non-Activity Context leaves activity null, which disables the optional finish
            // step.
            final Activity activity = context instanceof Activity ? ((Activity) context) : null;
            // Only scenes with IdType 1 and at least one of FrMsid or DstSid non-empty take the
            // asynchronous path. For example, IdType 1 with both ids empty falls to the direct
            // branch, and so does IdType 2 with a FrMsid set.
            if (scene.IdType == 1//需要额外处理的类型
                && (!StringUtil.isNullOrEmpty(scene.FrMsid) || !StringUtil.isNullOrEmpty(scene.DstSid))) {//私信2人间
                // The loading dialog stays open until the handler dismisses it or an error
                // callback passes it to AppUtil.toError.
                final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在发送请求，请稍后...");
                final Activity activity1=activity;
                //获取聊天实体会话
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        try {
                            switch (msg.what) {
                                case 1: {
                                    ChatScene.startChat(context, scene);
                                    dialog.dismiss();
                                    // Finishes only when the caller asked for it, the context was
                                    // an Activity, and that Activity is not already finishing.
                                    if (activity1 != null && !activity1.isFinishing() //如果Activity未finish
                                        && finishActivity)//需要结束自己
                                    {
                                        activity1.finish();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only what 1 is handled. Any other message falls through to the default
                        // handling with no effect.
                        super.handleMessage(msg);
                    }
                };
                // Fetches the private message session for the scene's Id and the two sids. The
                // scene itself is passed unchanged to ChatScene.startChat once a session arrives.
                PMBiz.getPrvtPMSByUser(scene.Id, scene.FrMsid, scene.DstSid, new PMBiz.IGetAPPSDByIDApiCallBack() {
                    @Override
                    public void onSuccess(AppSD isSuccess, PMSessionResult iPMSession, boolean requestNet) {
                        // A message is sent only for a non-null session, so chat starts only after
                        // a real session result.
                        if (iPMSession != null) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                    // Both error callbacks pass the exception message to AppUtil.toError together
                    // with the loading dialog. In these cases no chat is started and the activity
                    // is not finished.
                    @Override
                    public void onResultError(final Exception msg) {
                        AppUtil.toError(dialog,msg.getMessage());
                    }

                    @Override
                    public void onError(final Exception msg) {
                        AppUtil.toError(dialog,msg.getMessage());
                    }
                });
            } else {
                // Direct path: opens the chat at once, then applies the same finish conditions as
                // the asynchronous path.
                ChatScene.startChat(context, scene);
                if (activity != null && !activity.isFinishing() //如果Activity未finish
                    && finishActivity)//需要结束自己
                {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runGroupNotifyActy(Activity activity) {
        Intent it = new Intent(activity, GroupNotifyActivity.class);
        activity.startActivity(it);
    }

    public static void runGroupInviteActy(Activity activity, UserRequest userRequest) {
        Intent it = new Intent(activity, GroupNotifyItemDetialActivity.class);
        it.putExtra("extra_data", userRequest);
        activity.startActivity(it);
    }

    /**
     * Type selects which id key the settings screen receives: 1 puts _Id under "PMSID", 2 under
     * "GID".
     */
    public static void runGroupAtributeActy(Context activity, long _Id, int Type) {
        Intent it = new Intent(activity, GroupNumberSettingDetail.class);
        // Any other Type adds no id extra, yet the screen is still started.
        switch (Type) {
            case 1: {
                it.putExtra("PMSID", _Id);
                break;
            }
            case 2: {
                it.putExtra("GID", _Id);
                break;
            }
        }
        activity.startActivity(it);
    }

    /**
     * Friend-search mode: "extra_type" 1 with its own title, started without a result.
     */
    public static void runAddFriendBySearch(Context activity) {
        Intent it = new Intent(activity, AddBySearchActivity.class);
        it.putExtra("extra_type", 1);
        it.putExtra("extra_title", "搜索好友");
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Invite mode of the same search screen: "extra_type" 2 and a different title, started for a
     * result so the caller gets the invitee back.
     */
    public static void runInviteBySearch(Activity activity, int requestCode) {
        Intent it = new Intent(activity, AddBySearchActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("extra_title", "手动邀请");
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Navigation is done by UriHelper.raiseChat rather than an Intent built here; only the
     * animation call is added.
     */
    public static void runMyPMSessionList(Context context) {
        UriHelper.raiseChat(context);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The account id travels as a long under "extra_type", not "extra_data". The MPAccount object
     * is added only when non-null, so the screen must cope with the id alone.
     */
    public static void runSubscriAttribute(Context context, long mpAccoundID, MPAccount mpaccount) {
        Intent it = new Intent(context, SubscriptionAttributeActivity.class);
        it.putExtra("extra_type", mpAccoundID);
        if (mpaccount != null) {
            it.putExtra("MPAccount", mpaccount);
        }
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }


}
