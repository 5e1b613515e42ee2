/*
 * Retrofit endpoints for the FBlog module's rooms, topics and comments, each returning an
 * Observable of the ApiResult envelope, with path and v filling the first two URL segments. Rooms
 * are fetched by id, group, keyword, recommendation or follow list, and followed through
 * ApplyFollow. Topics and their comments are listed and added, and new topics and comments are
 * sent as request bodies.
 */
package ucux.frame.api.impl;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.entity.session.Comment;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomAndTopics;
import ucux.entity.session.blog.Topic;
import ucux.frame.network.ApiResult;

public interface FBlogService {
    @GET("{path}/{v}/FBlog/GetRoom")
    Observable<ApiResult<Room>> getRoom(@Path("path") String path, @Path("v") String v, @Query("roomID") long roomID);

    @GET("{path}/{v}/FBlog/GetRoomByGrp")
    Observable<ApiResult<Room>> getRoomByGrp(@Path("path") String path, @Path("v") String v, @Query("gID") long gID);

    /**
     * cnt limits how many recommended rooms are returned; no paging cursor is sent.
     */
    @GET("{path}/{v}/FBlog/GetRecommendRooms")
    Observable<ApiResult<List<Room>>> getRecommendRooms(@Path("path") String path, @Path("v") String v, @Query("cnt") int cnt);

    //    /// <summary>
//    /// 获取我已关注的群roomList
//    /// </summary>
//    /// <param name="maxID">上次请求返回记录中的最小ID, 首次传0</param>
//    /// <param name="cnt">返回记录数</param>
    @GET("{path}/{v}/FBlog/GetMyFollowRooms")
    Observable<ApiResult<List<Room>>> getMyFollowRooms(@Path("path") String path, @Path("v") String v, @Query("maxID") long maxID, @Query("cnt") int cnt);

    @POST("{path}/{v}/FBlog/ApplyFollow")
    Observable<ApiResult<Room>> applyFollow(@Path("path") String path, @Path("v") String v, @Query("roomID") long roomID);

    /**
     * firstPage and idOfMinRplDate together select the page and cnt limits its size; the room and
     * its topics come back together in one RoomAndTopics.
     */
    @GET("{path}/{v}/FBlog/GetMainTopics")
    Observable<ApiResult<RoomAndTopics>> getMainTopics(@Path("path") String path, @Path("v") String v, @Query("roomID") long roomID, @Query("firstPage") boolean firstPage,
                                                       @Query("idOfMinRplDate") long idOfMinRplDate, @Query("cnt") int cnt);

    /**
     * The Java name getTopicCommentList maps to GetTopicComments; maxID and cnt page through the
     * comments of topicID.
     */
    @GET("{path}/{v}/FBlog/GetTopicComments")
    Observable<ApiResult<List<Comment>>> getTopicCommentList(@Path("path") String path, @Path("v") String v, @Query("topicID") long topicID, @Query("maxID") long maxID, @Query("cnt") int cnt);

    /**
     * The whole Topic is the request body, and the reply is a Topic as returned by the server.
     */
    @POST("{path}/{v}/FBlog/AddTopic")
    Observable<ApiResult<Topic>> addTopic(@Path("path") String path, @Path("v") String v, @Body Topic topic);

    @GET("{path}/{v}/FBlog/GetTopic")
    Observable<ApiResult<Topic>> getTopic(@Path("path") String path, @Path("v") String v, @Query("topicID") long topicID);

    @GET("{path}/{v}/FBlog/GetRoomsByKeyword")
    Observable<ApiResult<List<Room>>> getRoomsByKeyword(@Path("path") String path, @Path("v") String v, @Query("keyword") String keyword, @Query("cnt") int cnt);

    /**
     * The Comment goes in the body, like addTopic, and the server's Comment is returned.
     */
    @POST("{path}/{v}/FBlog/AddComment")
    Observable<ApiResult<Comment>> addComment(@Path("path") String path, @Path("v") String v, @Body Comment comment);
}
