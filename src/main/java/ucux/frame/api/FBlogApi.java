/*
 * Wraps the fblog endpoints of a Retrofit service in RxJava Observables for rooms, topics,
 * comments and follows. Every public call first runs checkService, which builds FBlogService once
 * from the shared ApiClient Retrofit and reuses it. Each call then passes the fixed path and
 * version plus the caller's arguments, and routes the response through ApiCheckResultFunc with the
 * default handler before callers see it. The update methods chain on a fetch and write each
 * arriving list to local storage through FBlogBiz before re-emitting it unchanged, so nothing is
 * stored until a subscriber actually runs the stream.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomAndTopics;
import ucux.entity.session.blog.Topic;
import ucux.frame.api.impl.FBlogService;
import ucux.frame.biz.FBlogBiz;
import ucux.frame.manager.EventCenter;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class FBlogApi {
    /**
     * Path segment and API version sent as the first two arguments of every service call in this
     * class.
     */
    static final String PATH = "fblog";
    static final String VERSION = "v3";

    /**
     * Fixed sizes: the recommended-room count used by updateRecommendRoomsAsync, and the page
     * sizes sent with the comment and topic list requests.
     */
    public static final int RECOMMEND_ROOMS_SIZE = 5;
    public static final int COMMENT_PAGE_SIZE = 20;
    public static final int TOPIC_PAGE_SIZE = 20;

    /**
     * Public and static, so other code can assign it; checkService only creates a service while
     * this is null and otherwise keeps whatever is already set.
     */
    public static FBlogService service;
    private static void checkService() {
        if (service == null) service = ApiClient.getInstance().getRetrofit().create(FBlogService.class);
    }

    public static Observable<Room> getRoomAsync(long roomId) {
        checkService();
        return service.getRoom(PATH, VERSION, roomId).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> getRoomByGrpAsync(long gid) {
        checkService();
        return service.getRoomByGrp(PATH, VERSION, gid).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * idOfMinRplTime goes to the server unchanged as the paging position, and every request asks
     * for COMMENT_PAGE_SIZE, that is 20, comments.
     */
    public static Observable<List<Comment>> getTopicCommentListAsync(long topicID, long idOfMinRplTime) {
        checkService();
        return service.getTopicCommentList(PATH, VERSION, topicID, idOfMinRplTime, COMMENT_PAGE_SIZE).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Topic> getTopicAsync(long topicID) {
        checkService();
        return service.getTopic(PATH, VERSION, topicID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Comment> addCommentAsync(Comment comment) {
        checkService();
        return service.addComment(PATH, VERSION, comment).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * isTop and the idOfMinRplDate position are passed through unchanged; the page size is always
     * TOPIC_PAGE_SIZE, 20, whatever the caller wants.
     */
    public static Observable<RoomAndTopics> getMainTopicsAsync(long roomID, boolean isTop, long idOfMinRplDate) {
        checkService();
        return service.getMainTopics(PATH, VERSION, roomID, isTop, idOfMinRplDate, TOPIC_PAGE_SIZE).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Room> applyFollowAsync(long roomID) {
        checkService();
        return service.applyFollow(PATH, VERSION, roomID).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Room>> getRecommendRoomsAsync(int count) {
        checkService();
        return service.getRecommendRooms(PATH, VERSION, count).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Room>> updateRecommendRoomsAsync() {

        // Fetches RECOMMEND_ROOMS_SIZE, 5, rooms, then inside map hands the list to
        // FBlogBiz.saveRecommendRoomsWithEvent before emitting that same list, so the save runs on
        // whichever thread delivers the response.
        return getRecommendRoomsAsync(RECOMMEND_ROOMS_SIZE).map(new Func1<List<Room>, List<Room>>() {
            @Override
            public List<Room> call(List<Room> rooms) {
                FBlogBiz.saveRecommendRoomsWithEvent(rooms);
                return rooms;
            }
        });
    }

    /**
     * Private paged form; only the no-argument overload below calls it, with fixed values.
     */
    private static Observable<List<Room>> getMyFollowRoomsAsync(long minRplDate, int count) {
        checkService();
        return service.getMyFollowRooms(PATH, VERSION, minRplDate, count).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Room>> getMyFollowRoomsAsync() {
        // Passes 0 as minRplDate and Integer.MAX_VALUE as count, so the followed rooms are
        // requested in a single call instead of page by page.
        return getMyFollowRoomsAsync(0, Integer.MAX_VALUE);
    }

    public static Observable<List<Room>> updateMyFollowRoomsAsync() {
        return getMyFollowRoomsAsync().map(new Func1<List<Room>, List<Room>>() {
            @Override
            public List<Room> call(List<Room> rooms) {

                // Rooms are written with insert-or-replace before the update event is posted, so
                // anything reacting to the event runs after the rows are written.
                FBlogBiz.insertOrReplaceRoom(rooms);
                EventCenter.CircleEvent.postUpdateMyRoomsEvent();
                return rooms;
            }
        });
    }

    public static Observable<List<Room>> getRoomsByKeywordAsync(String keyword, int count) {
        checkService();
        return service.getRoomsByKeyword(PATH, VERSION, keyword, count).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Topic> addTopic(Topic topic) {
        checkService();
        return service.addTopic(PATH, VERSION, topic).flatMap(new ApiCheckResultFunc(ApiConfig.RET_DEF_HANDLER));
    }
}
