package ucux.app.managers;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.v4.mgr.unread.UnreadManager;
import ucux.app.v4.mgr.unread.UnreadNode;
import ucux.entity.common.SubApp;
import ucux.entity.session.sd.AppSD;
import ucux.frame.manager.EventCenter;

/**
 * The app's unread marks: session unread counts, new friends, new circle comments and room topics,
 * and new sub-apps. A post tells the screens to refresh their marks; a clear marks the waiting
 * push messages of that kind as read (Success) and then tells the screens. The sub-app counts are
 * kept by UnreadManager.
 */
public class UnreadHelper {

    /**
     * Holds no state; every call forwards to EventCenter, BasePushMsgBiz or UnreadManager.
     */
    private static final UnreadHelper INSTANCE = new UnreadHelper();

    public static UnreadHelper instance() {
        return INSTANCE;
    }

    /** The unread mark of a session row: its unread count, shown as a dot only when muted (TipLevel 0). */
    public UnreadNode getSessionChild(AppSD sd) {
        if (sd == null)
            return null;
        // A null session gives no mark.
        return new UnreadNode(sd.getUnReadCnt(), sd.getTipLevel());
    }

    public void postUpdateAppSd(AppSD sd) {
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    public void postUpdateAllAppSD() {
        EventCenter.Session.postUpdateSessionsEvent();
    }

    public void postNewFriendNotify() {
        EventCenter.ContactEvent.newFriendNotifyEvent();
    }

    public void clearNewFriendNotify() {
        // The messages are marked read before the event is posted, so screens refreshing on it
        // already see them as read.
        BasePushMsgBiz.changeNewFriendNotifyMsgState();
        EventCenter.ContactEvent.newFriendNotifyEvent();
    }

    public void postFBlogCommentNotify() {
        EventCenter.CircleEvent.postNewCommentEvent();
    }

    public void clearFBlogCommentNotify() {
        // Marked read first, then posted, for the same reason as clearNewFriendNotify.
        BasePushMsgBiz.changeFBlogCmmtBasePushMsgState();
        EventCenter.CircleEvent.postNewCommentEvent();
    }

    public void postFblogMainTopicNotify() {
        EventCenter.CircleEvent.postRoomMainTopicPush();
    }

    public void clearFblogMainTopicNotify(long roomId) {
        // Only the topic pushes of this room are marked read. All screens are still told to
        // refresh.
        BasePushMsgBiz.changeFblogSendingMainTopicPushMsgsState(roomId);
        EventCenter.CircleEvent.postRoomMainTopicPush();
    }

    /** Recounts the new sub-apps of the discover (found) apps. */
    public void resetFoundAppUnread() {
        UnreadManager.INSTANCE.resetFoundAppUnread();
    }

    /** Recounts the new sub-apps of the user's own apps. */
    public void resetUserAppUnread() {
        UnreadManager.INSTANCE.resetUserAppUnread();
    }

    /** Called after the sub-app's new flag was cleared and saved. */
    public void clearFoundSubAppTip(SubApp subApp) {
        // The whole found-app count is recounted, so the sub-app's flag must already be saved.
        resetFoundAppUnread();
    }

    /** Called after the sub-app's new flag was cleared and saved. */
    public void clearUserSubAppTip(SubApp subApp) {
        resetUserAppUnread();
    }
}
