/*
 * Stores circle (FBlog) rooms, tags and topics in local greenDAO tables and builds URLs and Volley
 * requests for the FBlog server. Each URL helper formats a path with query parameters and passes
 * it to PBBiz.getFBlogCompleteUrl with true. The request helpers come in three kinds. Some only
 * build a Request the caller must enqueue, some enqueue themselves, and getRoomSync blocks. Their
 * response handlers write to the tables before posting EventCenter events or calling the notify
 * callback, so listeners read fresh data. Several save methods first delete a whole slice of a
 * table and then insert the new rows in one transaction.
 */
package ucux.app.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import self.lucio.component.sweetdialog.InputAlertDialog;
import ucux.app.UXApp;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.entity.dao.RoomDao;
import ucux.entity.dao.TagDao;
import ucux.entity.dao.TopicDao;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Follow;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.blog.Topic;
import ucux.entity.relation.user.User;
import ucux.enums.ContentType;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;

/**
 * Circles (FBlog): room, tag and topic tables, and the Volley URLs of the FBlog server.
 */
public class FBlogBiz {

    //#region urls
    public static String getMyFollowRoomsUrl() {
        // Every URL helper here has the same shape: it builds a relative path with its parameters
        // and passes it to PBBiz.getFBlogCompleteUrl with true.
        return PBBiz.getFBlogCompleteUrl("/FBlog/GetMyFollowRooms", true);
    }

    public static String getRecommandRoomsUrl() {
        return PBBiz.getFBlogCompleteUrl("/FBlog/GetRecommendRooms", true);
    }

    public static String getRoomUrl(long roomId) {
        return PBBiz.getFBlogCompleteUrl("/FBlog/GetRoom?roomID=" + roomId, true);
    }

    public static String getUserTopicsUrl(long uid, long minId) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/GetUserTopics?uid=%d&minID=%d", uid, minId), true);
    }

    public static String GetPerfectTopics(long roomId, long minId) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/GetPerfectTopics?roomID=%d&minID=%d", roomId, minId), true);
    }

    public static String getPraiseUrl(long topicId, boolean isPraise) {
        // %b writes the flag as true or false, e.g. topic 42 praised gives
        // /FBlog/PraiseTopic?topicID=42&isPraise=true.
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/PraiseTopic?topicID=%d&isPraise=%b", topicId, isPraise), true);
    }

    public static String getGetTagAndRoomsUrl() {
        return PBBiz.getFBlogCompleteUrl("/FBlog/GetTagAndRooms", true);
    }

    public static String getApplyFollowUrl(long roomId) {
        return getApplyFollowUrl(roomId, "");
    }

    public static String getApplyFollowUrl(long roomId, String invCode) {
        // A null invitation code is sent as an empty parameter value instead of the text null.
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/ApplyFollow?roomID=%d&invCode=%s", roomId, invCode == null ? "" : invCode), true);
    }

    public static String getSetTopicPerfectUrl(long topicId, boolean isPerfect) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/SetTopicPerfect?topicID=%d&isPerfect=%b", topicId, isPerfect), true);
    }

    public static String getSetTopicTopUrl(long topicId, boolean isTop) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/SetTopicTop?topicID=%d&isTop=%b", topicId, isTop), true);
    }

    public static String getDeleteTopicUrl(long topicId) {
        return PBBiz.getFBlogCompleteUrl("/FBlog/DeleteTopic?topicID=" + topicId, true);
    }

    public static String getForbidUserUrl(long roomId, long uid, boolean forbid) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/ForbidUser?roomID=%d&uid=%d&forbid=%b", roomId, uid, forbid), true);
    }

    public static String getModifyRoomFollowPolicyUrl(long roomId, RoomFollowPolicyType type, String invCode) {
        // The policy is sent as the enum's numeric value; type must not be null.
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/ModifyRoomFollowPolicy?roomID=%d&policy=%d&invCode=%s",
                roomId, type.getValue(), invCode == null ? "" : invCode), true);
    }

    public static String getReverseSupTopicsUrl(long roomId, long topicId, long maxId) {
        // Pages replies newest-first below maxID, while getSeqSupTopicsUrl pages oldest-first
        // above minID on the same endpoint.
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/GetSubTopics?roomID=%d&topicID=%d&maxID=%d&isAsc=false", roomId, topicId, maxId), true);
    }

    public static String getSeqSupTopicsUrl(long roomId, long topicId, long minId) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/GetSubTopics?roomID=%d&topicID=%d&minID=%d&isAsc=true", roomId, topicId, minId), true);
    }

    public static String getFloorHostSupTopicsUrl(long roomId, long topicId, long minId) {
        return PBBiz.getFBlogCompleteUrl(String.format("/FBlog/GetHostSubTopics?roomID=%d&topicID=%d&minID=%d", roomId, topicId, minId), true);
    }
    //#endregion

    //#region requests
    public static Request<?> getMyFollowedRoomsAsync(final PBBiz.OnBizSuccessNotify notify, final Response.ErrorListener errorListener) {
        // Only builds the request; the caller has to add it to a Volley queue.
        return new APIListTRequest<Room>(getMyFollowRoomsUrl(), null, Room.class, new Response.Listener<List<Room>>() {
            @Override
            public void onResponse(List<Room> response) {
                // The stored followed rooms are replaced before the event is posted, so
                // subscribers reading the table see the new list.
                saveFollowedRoomsAfterClear(response);
                EventCenter.CircleEvent.postUpdateMyRoomsEvent();
                if (notify != null) notify.OnSuccessNotify();
            }
        }, errorListener);
    }

    public static Request<?> getRecommandRoomsAsync(final PBBiz.OnBizSuccessNotify notify, final Response.ErrorListener errorListener) {
        return new APIListTRequest<Room>(getRecommandRoomsUrl(), null, Room.class, new Response.Listener<List<Room>>() {
            @Override
            public void onResponse(List<Room> response) {
                ucux.frame.biz.FBlogBiz.saveRecommendRoomsWithEvent(response);
                if (notify != null) notify.OnSuccessNotify();
            }
        }, errorListener);
    }

    public static Request<?> followRoomRequest(String url, final Response.Listener<Room> listener, Response.ErrorListener errorListener) {
        return new APITRequest<Room>(Request.Method.POST, url, null, Room.class, new Response.Listener<Room>() {
            @Override
            public void onResponse(Room response) {
                // Only a room the server reports as followed is stored and announced, but the
                // listener gets every response, including null.
                if (response != null && response.getIsFollowed()) {
                    saveRoom(response);
                    EventCenter.CircleEvent.postFollowedRoomEvent(response);
                }
                if (listener != null) listener.onResponse(response);
            }
        }, errorListener);
    }

    public static void approveFollowAsync(long roomId, long reqId, boolean isAgree,
                                          Response.Listener<Follow> listener, Response.ErrorListener errorListener) {
        String url = PBBiz.getFBlogCompleteUrl(String.format("/FBlog/ApproveFollow?roomID=%d&reqID=%d&isAgree=%b", roomId, reqId, isAgree), true);
        // Unlike the request builders above, this one and getTopicASync enqueue the request
        // themselves on the app queue.
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<Follow>(Request.Method.POST, url, null, Follow.class, listener, errorListener));
    }

    public static void getTopicASync(long topicId, Response.Listener<Topic> listener, Response.ErrorListener errorListener) {
        String url = PBBiz.getFBlogCompleteUrl("/FBlog/GetTopic?topicID=" + topicId, true);
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<Topic>(url, null, Topic.class, listener, errorListener));
    }

    /**
     * Gets the room from the server and stores it; activeEvent posts the room-detail event.
     */
    public static Room getRoomSync(long roomId, boolean activeEvent) throws InterruptedException, ExecutionException {
        RequestFuture<Room> future = RequestFuture.newFuture();
        VolleyUtil.addToQueue(UXApp.instance(), new APITRequest<Room>(getRoomUrl(roomId), null, Room.class, future, future));
        // Blocks the calling thread until Volley delivers; a failed request comes out of get as
        // ExecutionException.
        Room room = future.get();
        if (room != null) {
            saveRoom(room);
            if (activeEvent) EventCenter.CircleEvent.postUpdateRoomDetailEvent(room);
        }
        return room;
    }
    //#endregion

    //#region rooms
    public static Room getRoom(long roomId) {
        // At most one row is fetched, so unique returns that row or null.
        return getRoomDao().queryBuilder().where(RoomDao.Properties.RoomID.eq(roomId)).limit(1).unique();
    }

    public static Room getRoomByGid(long gid) {
        List<Room> rooms = getRoomDao().queryBuilder().where(RoomDao.Properties.GID.eq(gid)).list();
        // Returns the first room with that group id, or null if none is stored.
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    public static void saveRoom(Room room) {
        if (room != null) getRoomDao().insertOrReplace(room);
    }

    public static void insertOrReplaceRoom(List<Room> rooms) {
        ucux.frame.biz.FBlogBiz.insertOrReplaceRoom(rooms);
    }

    public static List<Room> getFollowedRooms() {
        return getRoomDao().queryBuilder().where(RoomDao.Properties.IsFollowed.eq(true))
                .orderDesc(RoomDao.Properties.NewTopicDate).list();
    }

    public static List<Room> getUnfollowedPBRooms() {
        return getRoomDao().queryBuilder().where(RoomDao.Properties.IsFollowed.eq(false)).list();
    }

    public static List<Room> getRecommandRooms() {
        return UserCache.getRecommandRooms(AppDataCache.instance().getUID());
    }

    private static void saveFollowedRoomsAfterClear(List<Room> rooms) {
        RoomDao dao = getRoomDao();
        // All followed rows are dropped first, so a null response leaves no followed rooms stored.
        dao.queryBuilder().where(RoomDao.Properties.IsFollowed.eq(true)).buildDelete().executeDeleteWithoutDetachingEntities();
        if (rooms != null) {
            // Each incoming room is forced to followed so getFollowedRooms finds it, and all are
            // inserted in one transaction.
            for (Room room : rooms) room.setIsFollowed(true);
            dao.insertOrReplaceInTx(rooms);
        }
    }

    /**
     * Replaces the public rooms not followed yet.
     */
    public static void saveAterClearUnFollowed(List<Room> rooms) {
        RoomDao dao = getRoomDao();
        // A room in the list overwrites any stored row with the same key, including one marked
        // followed, because each is set to not followed before insert.
        dao.queryBuilder().where(RoomDao.Properties.IsFollowed.eq(false)).buildDelete().executeDeleteWithoutDetachingEntities();
        if (rooms != null) {
            for (Room room : rooms) room.setIsFollowed(false);
            dao.insertOrReplaceInTx(rooms);
        }
    }

    public static List<Tag> getTags() {
        return DBManager.instance().getDaoSession().getTagDao().queryBuilder().orderAsc(TagDao.Properties.SNO).list();
    }

    public static void saveTagsAfterClear(List<Tag> tags) {
        TagDao dao = DBManager.instance().getDaoSession().getTagDao();
        // The whole tag table is cleared, so a null list leaves no tags stored.
        dao.deleteAll();
        if (tags != null) dao.insertOrReplaceInTx(tags);
    }

    /**
     * Only builds the invitation-code dialog; showing it and reading the code is up to the caller.
     */
    public static InputAlertDialog getInputAlertDialog(Context context) {
        InputAlertDialog dialog = new InputAlertDialog(context);
        dialog.setTitleText("请输入邀请码");
        dialog.setHintText("4位邀请码");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        return dialog;
    }
    //#endregion

    //#region topics
    public static List<Topic> getMainTopic(Room room) {
        // PID 0 marks a main topic; pinned topics come first, then the most recent reply date.
        return getTopicDao().queryBuilder()
                .where(TopicDao.Properties.RoomID.eq(room.getRoomID()), TopicDao.Properties.PID.eq(0))
                .orderDesc(TopicDao.Properties.IsTop, TopicDao.Properties.RplDate).list();
    }

    /**
     * Replaces the room's stored main topics.
     */
    public static void saveMainTopics(Room room, List<Topic> topics) {
        TopicDao dao = getTopicDao();
        // Deletes the room's main topics, then inserts the given topics as they are, without
        // setting their room; a null list just clears.
        dao.queryBuilder().where(TopicDao.Properties.RoomID.eq(room.getRoomID()), TopicDao.Properties.PID.eq(0))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (topics != null) dao.insertOrReplaceInTx(topics);
    }

    /**
     * Caches the top (first) page of the room's main topics, as CircleListActivity shows it; the
     * topics keep their own pinned flag.
     */
    public static void saveTopTopics(Room room, List<Topic> topics) {
        // A null list returns before anything is deleted, unlike saveMainTopics, which would clear
        // the room's topics.
        if (topics == null) return;
        for (Topic topic : topics) {
            // The room id is set first so the stored rows match the room filter used by
            // getMainTopic and by the delete.
            topic.setRoomID(room.getRoomID());
        }
        saveMainTopics(room, topics);
    }

    public static List<Topic> getReversSubTopics(long roomId, long topicId) {
        return getTopicDao().queryBuilder()
                .where(TopicDao.Properties.RoomID.eq(roomId), TopicDao.Properties.PID.eq(topicId))
                .orderDesc(TopicDao.Properties.TopicID).list();
    }

    public static List<Topic> getSequenceSubTopics(long roomId, long topicId) {
        return getTopicDao().queryBuilder()
                .where(TopicDao.Properties.RoomID.eq(roomId), TopicDao.Properties.PID.eq(topicId))
                .orderAsc(TopicDao.Properties.TopicID).list();
    }

    public static List<Topic> getFloorSubTopics(long roomId, long topicId, long uid) {
        // Only replies by the given user, oldest first by topic id.
        return getTopicDao().queryBuilder()
                .where(TopicDao.Properties.RoomID.eq(roomId), TopicDao.Properties.PID.eq(topicId), TopicDao.Properties.UID.eq(uid))
                .orderAsc(TopicDao.Properties.TopicID).list();
    }

    /**
     * Stores the replies of a topic; clearOld first removes the stored replies.
     */
    public static void saveSubTopic(List<Topic> topics, long roomId, long topicId, boolean clearOld) {
        TopicDao dao = getTopicDao();
        if (clearOld) {
            // Only the replies of this topic in this room are removed; the inserted topics are
            // stored without their room or parent being set here.
            dao.queryBuilder().where(TopicDao.Properties.RoomID.eq(roomId), TopicDao.Properties.PID.eq(topicId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        if (topics != null) dao.insertOrReplaceInTx(topics);
    }

    public static Topic createPostMainTopic(long roomId, String content, ContentType type) {
        User user = AppDataCache.instance().getUser();
        Topic topic = new Topic();
        topic.setRoomID(roomId);
        // PID 0 makes it a main topic, and both dates set to now place it first among unpinned
        // topics in getMainTopic.
        topic.setPID(0);
        topic.setUID(AppDataCache.instance().getUID());
        // Without a cached user the name and picture stay unset, while the uid still comes from
        // AppDataCache.
        if (user != null) {
            topic.setUName(user.getName());
            topic.setUPic(user.getPic());
        }
        topic.setCont(content);
        topic.setDate(new Date());
        topic.setRplDate(new Date());
        // A random UUID gives the unsent topic its own identity before the server assigns a topic
        // id.
        topic.setUuid(UUID.randomUUID().toString());
        return topic;
    }

    public static Comment createComment(Topic topic, String content, ContentType type) {
        return createComment(topic, null, content, type);
    }

    /**
     * A comment on the topic, or a reply to target when target is not null.
     */
    public static Comment createComment(Topic topic, Comment target, String content, ContentType type) {
        User user = AppDataCache.instance().getUser();
        Comment comment = new Comment();
        // The comment points at the topic through its topic id, author uid and room id.
        comment.setBID(topic.getTopicID());
        comment.setBUID(topic.getUID());
        comment.setBRID(topic.getRoomID());
        comment.setUID(AppDataCache.instance().getUID());
        if (user != null) {
            comment.setUName(user.getName());
            comment.setUPic(user.getPic());
        }
        if (target != null) {
            // A reply copies the target comment's id, author and text so the reply can show what
            // it answers.
            comment.setPCommID(target.getCommID());
            comment.setPUID(target.getUID());
            comment.setPUName(target.getUName());
            comment.setPDesc(target.getCont());
        }
        // type must not be null, since its numeric value is stored as the content type.
        comment.setContType(type.getValue());
        comment.setCont(content);
        comment.setDate(new Date());
        return comment;
    }
    //#endregion

    private static RoomDao getRoomDao() {
        // Both DAO getters fetch from DBManager's session on each call rather than keeping a
        // reference.
        return DBManager.instance().getDaoSession().getRoomDao();
    }

    private static TopicDao getTopicDao() {
        return DBManager.instance().getDaoSession().getTopicDao();
    }
}
