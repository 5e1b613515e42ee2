/*
 * Declares the HTTP endpoints of the live-course and camera features as a Retrofit interface, so
 * Retrofit builds the implementation and callers only handle RxJava Observables. Each method turns
 * its arguments into a request: @Path values fill the {path} and {v} segments of the URL template,
 * @Query values become query-string parameters, and @Body objects are serialized as the request
 * body by the converter configured on the Retrofit instance. Every reply is wrapped in ApiResult,
 * and list calls get either a plain List or one PageViewModel page. The interface holds no state,
 * and for most calls the caller supplies the service prefix and version string.
 */
package ucux.live.api;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import ucux.frame.network.ApiResult;
import ucux.live.bean.CameraDetail;
import ucux.live.bean.CameraDisplay;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseReply;
import ucux.live.bean.CourseScore;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.bean.CourseSectionSelect;
import ucux.live.bean.CourseTag;
import ucux.live.bean.HomePageData;
import ucux.live.bean.LecturerDetail;
import ucux.live.bean.UserOrder;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionPlayCnt;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.pb.PageViewModel;

/**
 * With Retrofit's RxJava adapter, a request is made when the returned Observable is subscribed,
 * and each new subscription makes the request again.
 */
public interface LiveApiService {

    /**
     * Unlike the two camera calls below, the prefix here comes from the caller, so this request
     * goes to whatever root the path argument names.
     */
    @GET("{path}/{v}/Nvr/GetCameraList")
    Observable<ApiResult<List<CameraDisplay>>> getCameraList(@Path("path") String path,
                                                             @Path("v") String version,
                                                             @Query("gID") long gID);

    /**
     * The nvr prefix is fixed in the template, so only the version varies; for example, v "v3",
     * cID 5 and gID 9 give nvr/v3/Nvr/GetCameraDetail?cID=5&gID=9.
     */
    @GET("nvr/{v}/Nvr/GetCameraDetail")
    Observable<ApiResult<CameraDetail>> getCameraDetail(@Path("v") String version,
                                                        @Query("cID") long cID,
                                                        @Query("gID") long gID);

    /**
     * This POST has no body: the group id and the minute count travel as query parameters, and the
     * reply is typed as Object, so callers get no typed payload.
     */
    @POST("nvr/{v}/Nvr/SavePlayedMinutes")
    Observable<ApiResult<Object>> savePlayedMinutes(@Path("v") String version,
                                                    @Query("gID") long gID,
                                                    @Query("minutes") int minutes);

    //#region 业务
    @GET("{path}/{v}/Course/GetLiveCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getLiveCourseList(@Path("path") String path,
                                                              @Path("v") String version,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageIndex") int pageIndex);

    /**
     * It has the same paging shape as the live list above: pageSize and pageIndex go into the
     * query string, and the reply is one PageViewModel page rather than a full list.
     */
    @GET("{path}/{v}/Course/GetMoreHotCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getMoreHotCourseList(@Path("path") String path,
                                                              @Path("v") String version,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/Course/GetUserCoursesAsLecturer")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserCoursesAsLecturerList(@Path("path") String path,
                                                              @Path("v") String version,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageIndex") int pageIndex);

    /**
     * The Java name says Subscribed while the route is GetUserFollowCourses; the server only sees
     * the URL string, never the method name.
     */
    @GET("{path}/{v}/Course/GetUserFollowCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserSubscribedCoursesList(@Path("path") String path,
                                                              @Path("v") String version,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageIndex") int pageIndex);


    @GET("{path}/{v}/Course/GetUserFavCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserFavCoursesList(@Path("path") String path,
                                                              @Path("v") String version,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageIndex") int pageIndex);

    @GET("{path}/{v}/Course/GetUserPlayedCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getUserPlayedCoursesList(@Path("path") String path,
                                                              @Path("v") String version,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageIndex") int pageIndex);





    /**
     * It pages UserOrder rows instead of CourseDisplay; each row pairs an order with its course.
     */
    @GET("{path}/{v}/Course/GetUserOrders")
    Observable<ApiResult<PageViewModel<UserOrder>>> getUserOrdersList(@Path("path") String path,
                                                                             @Path("v") String version,
                                                                             @Query("pageSize") int pageSize,
                                                                             @Query("pageIndex") int pageIndex);




    /**
     * Only path and version are sent, so no argument of this call filters the returned section
     * list.
     */
    @GET("{path}/{v}/Course/GetSectionsForLive")
    Observable<ApiResult<List<CourseSectionSelect>>> getSectionsForLive(@Path("path") String path,
                                                                        @Path("v") String version);

    /**
     * Retrofit appends query parameters in declaration order, so tagID 3, pageSize 20 and
     * pageIndex 1 give GetTagCourses?tagID=3&pageSize=20&pageIndex=1.
     */
    @GET("{path}/{v}/Course/GetTagCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getCourseListByTagId(@Path("path") String path,
                                                                             @Path("v") String version,
                                                                             @Query("tagID") long tagID,
                                                                             @Query("pageSize") int pageSize,
                                                                             @Query("pageIndex") int pageIndex);

    /**
     * Keyword search returns a plain List with no paging parameters; Retrofit URL-encodes keyWord,
     * and a null keyWord leaves the parameter out.
     */
    @GET("{path}/{v}/Course/GetCoursesByKeyWord")
    Observable<ApiResult<List<CourseDisplay>>> getCourseListByKeyword(@Path("path") String path,
                                                                      @Path("v") String version,
                                                             @Query("keyWord") String keyWord);


    /**
     * The reply is typed as CourseDisplay, unlike updateCourse and saveCourseAndSections, which
     * get a CourseSave back.
     */
    @POST("{path}/{v}/Course/AddCourse")
    Observable<ApiResult<CourseDisplay>> addCourse(@Path("path") String path,
                                                   @Path("v") String version,
                                                   @Body CourseSave data);

    @POST("{path}/{v}/Course/UpdateCourse")
    Observable<ApiResult<CourseSave>> updateCourse(@Path("path") String path,
                                                   @Path("v") String version,
                                                   @Body CourseSave data);

    /**
     * isSubmit goes into the query string as true or false, while the course and its sections
     * travel together in the CourseSave body.
     */
    @POST("{path}/{v}/Course/SaveCourseAndSections")
    Observable<ApiResult<CourseSave>> saveCourseAndSections(@Path("path") String path,
                                                            @Path("v") String version,
                                                            @Query("isSubmit") boolean isSubmit,
                                                            @Body CourseSave data);

    /**
     * courseID is sent in the query string even though this is a POST; there is no request body.
     */
    @POST("{path}/{v}/Course/RemoveCourse")
    Observable<ApiResult<Object>> removeCourse(@Path("path") String path,
                                               @Path("v") String version,
                                               @Query("courseID") long courseID);

    @POST("{path}/{v}/Course/HitCourse")
    Observable<ApiResult<Object>> hitCourse(@Path("path") String path,
                                            @Path("v") String version,
                                            @Query("courseID") long courseID);

    /**
     * Both values of isFollow go to the same route, written as isFollow=true or isFollow=false.
     */
    @POST("{path}/{v}/Course/SetCourseFollow")
    Observable<ApiResult<Object>> setCourseFollow(@Path("path") String path,
                                                  @Path("v") String version,
                                                  @Query("courseID") long courseID,
                                                  @Query("isFollow") boolean isFollow);

    /**
     * The Java name says Favor while the route and query key use Fav; only the strings in the
     * annotations reach the server.
     */
    @POST("{path}/{v}/Course/SetCourseFav")
    Observable<ApiResult<Object>> setCourseFavor(@Path("path") String path,
                                                 @Path("v") String version,
                                                 @Query("courseID") long courseID,
                                                 @Query("isFav") boolean isFav);



    @GET("{path}/{v}/Course/GetHomePageData")
    Observable<ApiResult<HomePageData>> getHomePageData(@Path("path") String path,
                                                        @Path("v") String version);



    @GET("{path}/{v}/Course/GetTags")
    Observable<ApiResult<List<CourseTag>>> getCourseTag(@Path("path") String path,
                                                        @Path("v") String version);


    /**
     * It returns the same CourseSave type that updateCourse and saveCourseAndSections send, so
     * edited data can round-trip through one bean.
     */
    @GET("{path}/{v}/Course/GetCourseForEdit")
    Observable<ApiResult<CourseSave>> getCourseForEdit(@Path("path") String path,
                                                       @Path("v") String version,
                                                       @Query("courseID") long courseID);

    /**
     * sectionID is a primitive long and is always sent with courseID, so callers must pass some
     * value even when they mean no particular section.
     */
    @GET("{path}/{v}/Course/GetCourseDetail")
    Observable<ApiResult<CourseDetail>> getCourseDetail(@Path("path") String path,
                                                        @Path("v") String version,
                                                        @Query("courseID") long courseID,
                                                        @Query("sectionID") long sectionID);

    @GET("{path}/{v}/Course/GetCourseScores")
    Observable<ApiResult<PageViewModel<CourseScore>>> getCourseScoresList(@Path("path") String path,
                                                                  @Path("v") String version,
                                                                  @Query("courseID") long courseID,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("pageIndex") int pageIndex);

    /**
     * courseID travels in the query string while the CourseScore itself is the body; the reply is
     * typed as CourseScore.
     */
    @POST("{path}/{v}/Course/SetCourseScore")
    Observable<ApiResult<CourseScore>> setCourseScore(@Path("path") String path,
                                                      @Path("v") String version,
                                                      @Query("courseID") long courseID,
                                                      @Body CourseScore data);



    /**
     * Unlike the paged lists, comments are requested with minID and cnt instead of pageSize and
     * pageIndex, and they come back as a plain List.
     */
    @GET("{path}/{v}/Course/GetCourseComments")
    Observable<ApiResult<List<CourseComment>>> getCourseComments(@Path("path") String path,
                                                      @Path("v") String version,
                                                      @Query("courseID") long courseID,
                                                      @Query("minID") long minID,
                                                      @Query("cnt") int cnt);


    @GET("{path}/{v}/Course/GetLecturer")
    Observable<ApiResult<LecturerDetail>> getLecturerDetail(@Path("path") String path,
                                                            @Path("v") String version,
                                                            @Query("lecturerID") long lecturerID);


    @GET("{path}/{v}/Course/GetMoreLecturerCourses")
    Observable<ApiResult<PageViewModel<CourseDisplay>>> getMoreLecturerCourses(@Path("path") String path,
                                                                               @Path("v") String version,
                                                                               @Query("lecturerID") long lecturerID,
                                                                               @Query("pageSize") int pageSize,
                                                                               @Query("pageIndex") int pageIndex);

    /**
     * It uses the same minID/cnt shape as getCourseComments, but the request carries no lecturer
     * or course id.
     */
    @GET("{path}/{v}/Course/GetLecturerComments")
    Observable<ApiResult<List<CourseComment>>> getLecturerComments(@Path("path") String path,
                                                                              @Path("v") String version,
                                                                              @Query("minID") long minID,
                                                                              @Query("cnt") int cnt);


    @POST("{path}/{v}/Course/RemoveComment")
    Observable<ApiResult<Object>> removeComment(@Path("path") String path,
                                                @Path("v") String version,
                                                @Query("commID") long commID);


    /**
     * addCourseComment and addCourseReply both post to the AddComment route; this one sends a
     * CourseComment body.
     */
    @POST("{path}/{v}/Course/AddComment")
    Observable<ApiResult<CourseComment>> addCourseComment(@Path("path") String path,
                                                          @Path("v") String version,
                                                          @Body CourseComment data);

    /**
     * This sends a CourseReply body to the same AddComment route, yet the reply is still typed as
     * CourseComment.
     */
    @POST("{path}/{v}/Course/AddComment")
    Observable<ApiResult<CourseComment>> addCourseReply(@Path("path") String path,
                                                          @Path("v") String version,
                                                          @Body CourseReply data);

    @GET("{path}/{v}/Course/GetSectionPlayCnt")
    Observable<ApiResult<CourseSectionPlayCnt>> getSectionPlayCnt(@Path("path") String path,
                                                            @Path("v") String version,
                                                            @Query("sectionID") long sectionID);


    /**
     * It is keyed only by sectionID, like getSectionPlayCnt above, and it returns a
     * CourseSectionPlay bean.
     */
    @GET("{path}/{v}/Course/GetSectionPlayUrl")
    Observable<ApiResult<CourseSectionPlay>> getSectionPlayUrl(@Path("path") String path,
                                                                  @Path("v") String version,
                                                                  @Query("sectionID") long sectionID);

    /**
     * It takes a numeric uxPayID rather than an order number, and types the reply as Object, so no
     * status bean is parsed here.
     */
    @GET("{path}/{v}/Course/GetOrderStatus")
    Observable<ApiResult<Object>> getOrderStatus(@Path("path") String path,
                                                               @Path("v") String version,
                                                               @Query("uxPayID") long uxPayID);


    /**
     * payType is sent as a bare int whose allowed values are not defined in this interface; the
     * reply is typed as a Long.
     */
    @POST("{path}/{v}/Course/AddOrder")
    Observable<ApiResult<Long>> addOrder(@Path("path") String path,
                                         @Path("v") String version,
                                         @Query("courseID") long courseID,
                                         @Query("payType") int payType);


    /**
     * The order is named by the String orderNo, not a numeric id; the Java name is cancelOrder,
     * while the route segment the server sees is CancleOrder.
     */
    @POST("{path}/{v}/Course/CancleOrder")
    Observable<ApiResult<Object>> cancelOrder(@Path("path") String path,
                                           @Path("v") String version,
                                           @Query("orderNo") String orderNo);

    /**
     * Like addOrder, it takes a payType and returns a Long, but it works on an existing order
     * named by orderNo.
     */
    @POST("{path}/{v}/Course/PayOrder")
    Observable<ApiResult<Long>> payOrder(@Path("path") String path,
                                         @Path("v") String version,
                                         @Query("orderNo") String orderNo,
                                         @Query("payType") int payType);

    //开始直播，返回推流信息
    @POST("{path}/{v}/Course/StartLive")
    Observable<ApiResult<CourseSectionPublish>> startLive(@Path("path") String path,
                                                          @Path("v") String version,
                                                          @Query("sectionID") long sectionID);

    //停止直播
    @POST("{path}/{v}/Course/StopLive")
    Observable<ApiResult<Object>> stopLive(@Path("path") String path,
                                           @Path("v") String version,
                                           @Query("sectionID") long sectionID);

    //结束直播，可选是否保存回放
    @POST("{path}/{v}/Course/CompleteLive")
    Observable<ApiResult<Object>> completeLive(@Path("path") String path,
                                               @Path("v") String version,
                                               @Query("sectionID") long sectionID,
                                               @Query("isSavePlayBack") boolean isSavePlayBack);

    /**
     * Both values of isForbid go to the same ForbitSectionChat route; the Java name
     * forbidSectionChat never reaches the server.
     */
    @POST("{path}/{v}/Course/ForbitSectionChat")
    Observable<ApiResult<Object>> forbidSectionChat(@Path("path") String path,
                                         @Path("v") String version,
                                         @Query("sectionID") long sectionID,
                                         @Query("isForbid") boolean isForbid);
//#endregion

}
