/*
 * Gathers the app's global notifications into nested groups, each pairing string tags with static
 * helpers that post a payload to the default simple-eventbus instance under that tag. Senders call
 * a helper instead of using the bus directly, and receivers subscribe with the same tag constant
 * and a parameter type that matches the payload, so the tag and the payload type together form the
 * contract. Many helpers carry no data and post the Integer 1 only so that a subscriber has
 * something to receive. No state is kept here: every call is a direct post on the process-wide
 * bus.
 */
package ucux.frame.manager;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

import ucux.entity.base.UpdateVer;
import ucux.entity.push.msg.AlbumMsg;
import ucux.entity.push.msg.GroupFileMsg;
import ucux.entity.push.msg.InfoCommPushMsg;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Topic;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.frame.network.ApiResult;

/**
 * 全局EventCenter
 */
@SuppressWarnings("unused")
public class EventCenter {

    /*
    ----其他的全局通知 % 全局弹出消息通知/需要更新界面的全局变量通知----
     */
    public static class OtherEvent {
        /**
         * Some tag values differ from their constant names, as here, so subscribers must use the
         * constant rather than retyping the name, or the tag will not match.
         */
        public final static String EVENT_TOAST_INFO_MSG = "TOAST_INFO_MSG";
        public final static String EVENT_SERVER_MAINTAIN = "EVENT_SERVER_MAINTAIN";
        public final static String EVENT_TOKEN_DENY = "EVENT_TOKEN_DENY";
        public final static String EVENT_TOKEN_DENY2 = "EVENT_TOKEN_DENY2";
        public final static String EVENT_RELOGIN = "EVENT_RELOGIN";
        public final static String EVENT_GO_UPDATE_ACTIVITY = "EVENT_GO_UPDATE_ACTIVITY";
        public final static String EVENT_UPDATE_VERSION_SUGGEST = "EVENT_UPDATE_VERSION_SUGGEST";
        public final static String EVENT_UPDATE_VERSION_FORCED = "EVENT_UPDATE_VERSION_FORCED";
        public final static String EVENT_UPDATE_USER_APP = "EVENT_UPDATE_USER_APP";
        public final static String EVENT_UPDATE_GROUP_SUB_APP = "EVENT_UPDATE_GROUP_SUB_APP";
        public final static String EVENT_UPDATE_FOUND_SUB_APP = "EVENT_UPDATE_FOUND_SUB_APP";
        public final static String EVENT_UPDATE_EXT_PLUGINS_SUB_APP = "EVENT_UPDATE_EXT_PLUGINS_SUB_APP";
        public final static String EVENT_UPDATE_ADS = "EVENT_UPDATE_ADS";

        /**
         * Posts the whole ApiResult so that a subscriber can read the server's maintenance details
         * from it.
         */
        public static void postServerMaintain(ApiResult apiResult) {
            EventBus.getDefault().post(apiResult, EVENT_SERVER_MAINTAIN);
        }

        /**
         * Both token-deny helpers take the same String payload but use separate tags, so a
         * subscriber to one never receives the other.
         */
        public static void postTokenDeny(String accountUUI) {
            EventBus.getDefault().post(accountUUI, EVENT_TOKEN_DENY);
        }

        public static void postTokenDeny2(String accountUUI) {
            EventBus.getDefault().post(accountUUI, EVENT_TOKEN_DENY2);
        }

        /**
         * The Integer 1 is only a placeholder payload, so a subscriber for this tag must declare a
         * parameter that an Integer can be delivered to.
         */
        public static void postRelogin() {
            EventBus.getDefault().post(1, EVENT_RELOGIN);
        }

        public static void postGoUpdateActivity() {
            EventBus.getDefault().post(1, EVENT_GO_UPDATE_ACTIVITY);
        }

        /**
         * Suggested and forced updates carry the same UpdateVer type, and only the tag tells a
         * receiver which kind it got.
         */
        public static void postSuggestVersion(UpdateVer updateVersion) {
            EventBus.getDefault().post(updateVersion, EVENT_UPDATE_VERSION_SUGGEST);
        }

        public static void postForceVersion(UpdateVer updateVersion) {
            EventBus.getDefault().post(updateVersion, EVENT_UPDATE_VERSION_FORCED);
        }

        public static void updateUserSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_USER_APP);
        }

        /**
         * The payload is the group's id as a Long, letting a subscriber reload sub apps for that
         * one group.
         */
        public static void updateGroupSubAppEvent(Long groupId) {
            EventBus.getDefault().post(groupId, EVENT_UPDATE_GROUP_SUB_APP);
        }

        public static void updateFoundSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_FOUND_SUB_APP);
        }

        public static void updateExtPluginSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_EXT_PLUGINS_SUB_APP);
        }

        /**
         * The int area is autoboxed to Integer when posted, so the subscriber receives an Integer;
         * which area values exist is decided by the callers.
         */
        public static void postUpdateAdEvent(int area) {
            EventBus.getDefault().post(area, EVENT_UPDATE_ADS);
        }

        /**
         * The message text itself is the payload, for a subscriber to show as a toast.
         */
        public static void postTostInfoMsgEvent(String msg) {
            EventBus.getDefault().post(msg, EVENT_TOAST_INFO_MSG);
        }
    }

    /*
    ----圈圈界面通知----
     */
    public static class CircleEvent {
        public final static String EVENT_FBLOG_NEW_COMMENT = "EVENT_FBLOG_NEW_COMMENT";
        public final static String EVENT_REFRESH_LIST = "EVENT_REFRESH_LIST";
        /**
         * Sending, success and failure are separate tags that carry the same Topic payload type,
         * letting a receiver follow one send through its states.
         */
        public final static String EVENT_TOPIC_SENDING = "TOPIC_SENDING";
        public final static String EVENT_TOPIC_SEND_SUCCESS = "TOPIC_SEND_SUCCESS";
        public final static String EVENT_TOPIC_SEND__FAILED = "TOPIC_SEND__FAILED";
        public final static String EVENT_DELETE_SUB_TOPIC = "EVENT_DELETE_SUB_TOPIC";
        public final static String EVENT_TOPIC_UPDATE = "EVENT_TOPIC_UPDATE";
        public final static String EVENT_ROOM_MAIN_TOPIC_PUSH = "EVENT_ROOM_MAIN_TOPIC_PUSH";

        public final static String EVENT_FOLLOWED_ROOM = "EVENT_FOLLOWED_ROOM";
        public final static String EVENT_CANCEL_FOLLOW_ROOM = "EVENT_CANCEL_FOLLOW_ROOM";
        public final static String EVENT_REFRESH_RECOMMAND_ROOM = "REFRESH_RECOMMAND_ROOM";
        public final static String EVENT_UPDATE_FOLLOWED_ROOM = "UPDATE_FOLLOWED_ROOM";
        public final static String EVENT_UPDATE_ROOM_DESC = "UPDATE_ROOM_DESC";

        public static void postFollowedRoomEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_FOLLOWED_ROOM);
        }

        public static void postCancelFollowRoomEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_CANCEL_FOLLOW_ROOM);
        }

        /**
         * Posts the whole recommended list as one event rather than one event per room.
         */
        public static void postRefreshRecommandRoomsEvent(List<Room> rooms) {
            EventBus.getDefault().post(rooms, EVENT_REFRESH_RECOMMAND_ROOM);
        }

        /**
         * Only signals that the followed-room list changed; the Integer carries no data, so
         * receivers must reload the list themselves.
         */
        public static void postUpdateMyRoomsEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_FOLLOWED_ROOM);
        }

        public static void postUpdateRoomDetailEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_UPDATE_ROOM_DESC);
        }

        public static void postRefreshListEvent() {
            // Here the tag string itself doubles as the payload, so a subscriber receives a
            // String, unlike the Integer placeholders used elsewhere.
            EventBus.getDefault().post(EVENT_REFRESH_LIST, EVENT_REFRESH_LIST);
        }

        public static void postNewCommentEvent() {
            EventBus.getDefault().post(1, EVENT_FBLOG_NEW_COMMENT);
        }

        public static void postSendingEvent(Topic info) {
            EventBus.getDefault().post(info, EVENT_TOPIC_SENDING);
        }

        public static void postSendSuccessEvent(Topic info) {
            EventBus.getDefault().post(info, EVENT_TOPIC_SEND_SUCCESS);
        }

        public static void postSendFailedEvent(Topic info) {
            EventBus.getDefault().post(info, EVENT_TOPIC_SEND__FAILED);
        }

        public static void postDeleteSubTopicEvent(Topic info) {
            EventBus.getDefault().post(info, EVENT_DELETE_SUB_TOPIC);
        }

        public static void postTopicUpdateEvent(Topic info) {
            EventBus.getDefault().post(info, EVENT_TOPIC_UPDATE);
        }

        public static void postRoomMainTopicPush() {
            EventBus.getDefault().post(1, EVENT_ROOM_MAIN_TOPIC_PUSH);
        }
    }

    /*
    ----留言界面通知----
     */
    public static class InfoEvent {
        /**
         * EVENT_DELETE_INFO and EVENT_INFO_DELETE are distinct tags with distinct payloads: the
         * first carries an InfoDelBean and the second an Info, so a subscriber must pick the one
         * that matches its sender.
         */
        public final static String EVENT_INFO_CHANGE = "INFO_CHANGE";
        public final static String EVENT_DELETE_INFO = "EVENT_DELETE_INFO";
        public final static String EVENT_INFO_DELETE = "EVENT_INFO_DELETE";
        public final static String EVENT_INFO_SENDING = "INFO_SENDING";
        public final static String EVENT_INFO_SEND_SUCCESS = "INFO_SEND_SUCCESS";
        public final static String EVENT_INFOSEND__FAILED = "INFOSEND__FAILED";
        public final static String EVENT_NEW_INFO_COMMT = "EVENT_NEW_INFO_COMMT";
        public final static String EVENT_NEW_ALBUM_MSG = "EVENT_NEW_ALBUM_MSG";
        public final static String EVENT_NEW_FILE_MSG = "EVENT_NEW_FILE_MSG";
        public final static String EVENT_INFO_COMMENT_SEND_SUCCESS = "EVENT_INFO_COMMENT_SEND_SUCCESS";
        public final static String EVENT_INFO_COMMENT_SEND_FAILED = "EVENT_INFO_COMMENT_SEND_FAILED";

        /**
         * Delivers one map entry keyed by a Long, whose value is a list of pushed comment
         * messages; the Map.Entry itself is the payload type that subscribers receive.
         */
        public static void postInfoNewCmmtEvent(Map.Entry<Long, List<InfoCommPushMsg>> entry) {
            EventBus.getDefault().post(entry, EVENT_NEW_INFO_COMMT);
        }

        public static void postInfoNewAlbumMsgEvent(AlbumMsg albumMsg) {
            EventBus.getDefault().post(albumMsg, EVENT_NEW_ALBUM_MSG);
        }

        public static void postInfoNewFileMsgEvent(GroupFileMsg fileMsg) {
            EventBus.getDefault().post(fileMsg, EVENT_NEW_FILE_MSG);
        }

        /**
         * Comment results use their own tags, separate from the Info send tags below, although
         * both report success and failure.
         */
        public static void postInfoCommentSendSuccess(Comment comment) {
            EventBus.getDefault().post(comment, EVENT_INFO_COMMENT_SEND_SUCCESS);
        }

        public static void postInfoCommentSendFailed(Comment comment) {
            EventBus.getDefault().post(comment, EVENT_INFO_COMMENT_SEND_FAILED);
        }

        public static void postInfoChangeEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_CHANGE);
        }

        /**
         * The two postInfoDeleteEvent overloads are chosen by argument type and post under
         * different tags, so passing an Info never reaches subscribers of the InfoDelBean tag.
         */
        public static void postInfoDeleteEvent(InfoDelBean infoDelBean) {
            EventBus.getDefault().post(infoDelBean, EVENT_DELETE_INFO);
        }

        public static void postInfoDeleteEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_DELETE);
        }

        public static void postSendingEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_SENDING);
        }

        public static void postSendSuccessEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_SEND_SUCCESS);
        }

        public static void postSendFailedEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFOSEND__FAILED);
        }

        /**
         * A light delete payload holding only two ids, for receivers that need no full Info; both
         * fields stay zero if the sender does not set them.
         */
        public static class InfoDelBean {
            public long GID;
            public long infoId;
        }
    }

    /*
    ----会话通知----
     */
    public static class Session {
        /**
         * ADD_SESSION and EVENT_ADD_SESSION, like UPDATE_SESSION and EVENT_UPDATE_SESSION, share
         * the AppSD payload but differ in tag, so each pair reaches two separate sets of
         * subscribers.
         */
        public final static String RESET_UX_HEADER_TITLE = "RESET_UX_HEADER_TITLE";
        public final static String ADD_SESSION = "ADD_SESSION";
        public final static String UPDATE_SESSION = "UPDATE_SESSION";
        public final static String UPDATE_USER_REQUEST = "UPDATE_USER_REQUEST";
        public final static String AGREE_GROUP_INVITE = "AGREE_GROUP_INVITE";
        public final static String JOIN_GROUP_BY_GROUP_CARD = "JOIN_GROUP_BY_GROUP_CARD";
        public final static String EVENT_UPDATE_SESSIONS = "EVENT_UPDATE_SESSIONS";
        public final static String EVENT_UPDATE_SESSION = "EVENT_UPDATE_SESSION";
        public final static String EVENT_ADD_SESSION = "EVENT_ADD_SESSION";


        public static void postResetUXHeaderTitle() {
            EventBus.getDefault().post(1, RESET_UX_HEADER_TITLE);
        }

        public static void postAddSession(AppSD appSD) {
            EventBus.getDefault().post(appSD, ADD_SESSION);
        }

        public static void postUpdateSession(AppSD appSD) {
            EventBus.getDefault().post(appSD, UPDATE_SESSION);
        }

        public static void postUpdateUserRequest() {
            EventBus.getDefault().post(1, UPDATE_USER_REQUEST);
        }

        /**
         * Both group-join helpers post the resulting Member, and the tag records whether it came
         * from accepting an invite or from a group card.
         */
        public static void agreeGroupInviteEvent(Member userGroup) {
            EventBus.getDefault().post(userGroup, AGREE_GROUP_INVITE);
        }

        public static void joinGroupByCardEvent(Member userGroup) {
            EventBus.getDefault().post(userGroup, JOIN_GROUP_BY_GROUP_CARD);
        }

        /**
         * Signals that the whole session list changed, unlike the single-session tags below, which
         * carry an AppSD.
         */
        public static void postUpdateSessionsEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_SESSIONS);
        }

        public static void postUpdateSessionEvent(AppSD sd) {
            EventBus.getDefault().post(sd, EVENT_UPDATE_SESSION);
        }

        public static void postAddSessionEvent(AppSD sd) {
            EventBus.getDefault().post(sd, EVENT_ADD_SESSION);
        }
    }

    /*
    ----与班级老师的聊天界面传递消息----
     */
    public static class MPorPM {
        public final static String UPDATE_MPACCOUNT = "UPDATE_MPACCOUNT";
        public final static String UPDATE_MPCHAT = "UPDATE_MPCHAT";
        public final static String FINISH_VIEW = "FINISH_VIEW";
        public final static String UPDATE_PMSESSIONRES = "UPDATE_PMSESSIONRES";

        public static void postUpdataMPAccount(MPAccount mpacc) {
            EventBus.getDefault().post(mpacc, UPDATE_MPACCOUNT);
        }

        /**
         * The String payload is passed through unchanged, and its format is set by the callers.
         */
        public static void postUpdateMPChat(String nameList) {
            EventBus.getDefault().post(nameList, UPDATE_MPCHAT);
        }

        /**
         * Posts under FINISH_VIEW rather than UPDATE_MPCHAT, so only subscribers of FINISH_VIEW
         * receive this String.
         */
        public static void deleteMPChat(String nameList) {
            EventBus.getDefault().post(nameList, FINISH_VIEW);
        }

        public static void postUpdatePMSessionChat(PMSessionResult lPMSession) {
            EventBus.getDefault().post(lPMSession, UPDATE_PMSESSIONRES);
        }
    }

    /*
    ----联系人/群成员更新通知----
     */
    public static class ContactEvent {
        public final static String ADD_GROUP_MEMEBER = "ADD_GROUP_MEMEBER";
        public final static String EVENT_UPDATE_CONTACT = "EVENT_UPDATE_CONTACT";
        public final static String EVENT_NEW_FRIEND_NOTIFY = "EVENT_NEW_FRIEND_NOTIFY";
        public final static String EVENT_UPDATE_CONTACT_GROUP_LIST = "EVENT_UPDATE_CONTACT_GROUP_LIST";
        public final static String EVENT_UPDATE_BY_GROUP_CHANGED = "EVENT_UPDATE_BY_GROUP_CHANGED";
        public final static String EVENT_UPDATE_MEMEBER = "EVENT_UPDATE_MEMEBER";

        public static void addMembersEvent(List<Member> members) {
            EventBus.getDefault().post(members, ADD_GROUP_MEMEBER);
        }

        public static void updateContactEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_CONTACT);
        }

        /**
         * Both of the helpers below reuse updateContactEvent, so organisation-list and friend
         * changes arrive under EVENT_UPDATE_CONTACT and a subscriber cannot tell them apart.
         */
        public static void updateContactOrganListEvent() {
            updateContactEvent();
        }

        public static void updateUserFriendEvent() {
            updateContactEvent();
        }

        public static void newFriendNotifyEvent() {
            EventBus.getDefault().post(1, EVENT_NEW_FRIEND_NOTIFY);
        }

        public static void updateContactGroupListEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_CONTACT_GROUP_LIST);
        }

        /**
         * Carries the changed Groups object to subscribers that rebuild the contact list.
         */
        public static void updateContactListByGroupChangedEvent(Groups groups) {
            EventBus.getDefault().post(groups, EVENT_UPDATE_BY_GROUP_CHANGED);
        }

        /**
         * The payload is the group id as a Long, which limits the member update to one group.
         */
        public static void updateMemberEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_UPDATE_MEMEBER);
        }
    }
}
