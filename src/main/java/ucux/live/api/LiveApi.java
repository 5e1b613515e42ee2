/*
 * Wraps each call of the Retrofit LiveApiService in a static method. The service is created on
 * first use. Each request gets a path segment and the API version, and its response is flatMapped
 * through a result check, so callers receive only the payload type or an error. Paged course,
 * score and order lists send PAGE_SIZE along with the caller's page index. Comment lists page by a
 * minimum id and a count instead.
 */
package ucux.live.api;

import java.util.List;

import rx.Observable;

import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiCheckResultFunc2;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.frame.network.ApiResult;
import ucux.lib.config.EnvConfig;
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
 * Static facade over LiveApiService: "course" for Course/* and "nvr" for Nvr/*, at
 * EnvConfig.API_VERSION. Paged lists use PAGE_SIZE items a page, pageIndex from 1.
 */
public class LiveApi {
    /**
     * Path segments come from the environment config. Every method passes one as the first service
     * argument, except the camera detail and played-minutes calls.
     */
    static final String PATH_COURSE = EnvConfig.API_PATH_COURSE;
    static final String PATH_NVR = EnvConfig.API_PATH_NVR;
    static final String VERSION = EnvConfig.API_VERSION;

    /**
     * Items per page for every paged list call; the page index picks which block of 20 comes back.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Public and filled lazily. Every method here calls checkService first, so the field is set
     * before each use.
     */
    public static LiveApiService service;

    /**
     * Builds the service from the shared Retrofit instance only when the field is still null;
     * later calls reuse it.
     */
    private static void checkService() {
        if (service == null)
            service = ApiClient.getInstance().getRetrofit().create(LiveApiService.class);
    }

    /**
     * A new result checker per call, typed to the payload and built with ApiConfig's default
     * return handler.
     */
    private static <T> ApiCheckResultFunc<T> check() {
        return new ApiCheckResultFunc<T>(ApiConfig.RET_DEF_HANDLER);
    }

    //#region 监控
    public static Observable<List<CameraDisplay>> getCameraListAsync(long gid) {
        // Camera list for a group id, under the nvr path.
        checkService();
        return service.getCameraList(PATH_NVR, VERSION, gid).flatMap(LiveApi.<List<CameraDisplay>>check());
    }

    public static Observable<CameraDetail> getCameraDetailAsync(long cid, long gid) {
        // Unlike the list call, this passes no path segment: only the version, the camera id and
        // the group id.
        checkService();
        return service.getCameraDetail(VERSION, cid, gid).flatMap(LiveApi.<CameraDetail>check());
    }

    public static Observable<Object> savePlayedMinutesAsync(long gid, int minutes) {
        // Reports played minutes for a group. The payload is typed Object, so callers learn only
        // success or error.
        checkService();
        return service.savePlayedMinutes(VERSION, gid, minutes).flatMap(LiveApi.<Object>check());
    }
    //#endregion

    //#region 课程列表

    public static Observable<PageViewModel<CourseDisplay>> getMoreHotCourseListAsync(int pageIndex) {
        // A page of hot courses; the index comes from the caller's paging, for example 2 for the
        // second block of PAGE_SIZE.
        checkService();
        return service.getMoreHotCourseList(PATH_COURSE, VERSION, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<PageViewModel<CourseDisplay>> getMoreLecturerCoursesAsync(long lecturerId, int pageIndex) {
        // Courses of one lecturer, paged the same way.
        checkService();
        return service.getMoreLecturerCourses(PATH_COURSE, VERSION, lecturerId, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<PageViewModel<CourseDisplay>> getUserCoursesAsLecturerListAsync(int pageIndex) {
        checkService();
        // Courses the current user teaches; no user id is passed in the call.
        return service.getUserCoursesAsLecturerList(PATH_COURSE, VERSION, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<PageViewModel<CourseDisplay>> getUserSubscribedCoursesListAsync(int pageIndex) {
        checkService();
        // Backs both hooks of MySubscribeCourseListActivity's list.
        return service.getUserSubscribedCoursesList(PATH_COURSE, VERSION, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<PageViewModel<CourseDisplay>> getUserFavCoursesListAsync(int pageIndex) {
        checkService();
        // Backs both hooks of MyFavorCourseListActivity's list.
        return service.getUserFavCoursesList(PATH_COURSE, VERSION, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<PageViewModel<CourseDisplay>> getUserPlayedCoursesListAsync(int pageIndex) {
        checkService();
        // Backs both hooks of MyPlayedCourseListActivity's list.
        return service.getUserPlayedCoursesList(PATH_COURSE, VERSION, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<PageViewModel<CourseDisplay>> getCourseListByTagIdAsync(long tagId, int pageIndex) {
        checkService();
        // Courses under one tag, paged.
        return service.getCourseListByTagId(PATH_COURSE, VERSION, tagId, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseDisplay>>check());
    }

    public static Observable<List<CourseDisplay>> getCourseListByKeywordAsync(String keyWord) {
        checkService();
        // Keyword search returns a plain list, not a page, so there is no index or size to pass.
        return service.getCourseListByKeyword(PATH_COURSE, VERSION, keyWord).flatMap(LiveApi.<List<CourseDisplay>>check());
    }


    public static Observable<HomePageData> getHomePageDataAsync() {
        checkService();
        // Home page data in one object, with no parameters beyond path and version.
        return service.getHomePageData(PATH_COURSE, VERSION).flatMap(LiveApi.<HomePageData>check());
    }

    public static Observable<List<CourseTag>> getCourseTagsAsync() {
        checkService();
        // All course tags as a flat list.
        return service.getCourseTag(PATH_COURSE, VERSION).flatMap(LiveApi.<List<CourseTag>>check());
    }
    //#endregion

    //#region 课程详情
    public static Observable<CourseDetail> getCourseDetailAsync(long courseId, long sectionId) {
        checkService();
        // Detail of a course, sent with a section id in the same request.
        return service.getCourseDetail(PATH_COURSE, VERSION, courseId, sectionId).flatMap(LiveApi.<CourseDetail>check());
    }


    public static Observable<Object> setCourseFollowAsync(long courseId, boolean isFollow) {
        checkService();
        // One call both follows and unfollows: isFollow true follows, false unfollows.
        return service.setCourseFollow(PATH_COURSE, VERSION, courseId, isFollow).flatMap(LiveApi.<Object>check());
    }

    public static Observable<Object> setCourseFavorAsync(long courseId, boolean isFav) {
        checkService();
        // The same on/off pattern for favourites.
        return service.setCourseFavor(PATH_COURSE, VERSION, courseId, isFav).flatMap(LiveApi.<Object>check());
    }

    public static Observable<PageViewModel<CourseScore>> getCourseScoresListAsync(long courseId, int pageIndex) {
        checkService();
        // Scores of one course, PAGE_SIZE per page.
        return service.getCourseScoresList(PATH_COURSE, VERSION, courseId, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<CourseScore>>check());
    }

    public static Observable<CourseScore> setCourseScoreAsync(long courseId, CourseScore score) {
        checkService();
        // Posts the score object and gets the stored score back.
        return service.setCourseScore(PATH_COURSE, VERSION, courseId, score).flatMap(LiveApi.<CourseScore>check());
    }

    public static Observable<LecturerDetail> getLecturerDetailAsync(long lecturerId) {
        checkService();
        // Lecturer detail by id.
        return service.getLecturerDetail(PATH_COURSE, VERSION, lecturerId).flatMap(LiveApi.<LecturerDetail>check());
    }

    public static Observable<CourseSectionPlay> getSectionPlayUrlAsync(long sectionId) {
        checkService();
        // Play data of one section, wrapped in CourseSectionPlay.
        return service.getSectionPlayUrl(PATH_COURSE, VERSION, sectionId).flatMap(LiveApi.<CourseSectionPlay>check());
    }

    public static Observable<CourseSectionPlayCnt> getSectionPlayCntAsync(long sectionId) {
        checkService();
        // Play count of one section.
        return service.getSectionPlayCnt(PATH_COURSE, VERSION, sectionId).flatMap(LiveApi.<CourseSectionPlayCnt>check());
    }
    //#endregion

    //#region 答疑
    public static Observable<List<CourseComment>> getCourseComments(long courseId, long minId, int cnt) {
        checkService();
        // Cursor paging: minId is the cursor, for example from CourseCommentAdapter.getMinId (0
        // for an empty list), and cnt is the batch size.
        return service.getCourseComments(PATH_COURSE, VERSION, courseId, minId, cnt).flatMap(LiveApi.<List<CourseComment>>check());
    }

    public static Observable<List<CourseComment>> getLecturerComments(long minId, int cnt) {
        checkService();
        // The same cursor paging, but with no course id.
        return service.getLecturerComments(PATH_COURSE, VERSION, minId, cnt).flatMap(LiveApi.<List<CourseComment>>check());
    }

    public static Observable<CourseComment> addCourseComment(CourseComment comment) {
        checkService();
        // Posts a new comment and returns it as stored, which a caller can put on top with
        // addFirst.
        return service.addCourseComment(PATH_COURSE, VERSION, comment).flatMap(LiveApi.<CourseComment>check());
    }

    public static Observable<CourseComment> addCourseReply(CourseReply reply) {
        checkService();
        // The reply is sent as a CourseReply, but the payload is typed CourseComment.
        return service.addCourseReply(PATH_COURSE, VERSION, reply).flatMap(LiveApi.<CourseComment>check());
    }

    public static Observable<Object> removeCourseCommentOrReply(long commId) {
        checkService();
        // One endpoint removes either a comment or a reply, chosen by the id alone.
        return service.removeComment(PATH_COURSE, VERSION, commId).flatMap(LiveApi.<Object>check());
    }
    //#endregion

    //#region 订单
    public static Observable<Long> addOrderAsync(long courseId, int payType) {
        checkService();
        // Creates an order for a course with a pay type and returns a Long payload.
        return service.addOrder(PATH_COURSE, VERSION, courseId, payType).flatMap(LiveApi.<Long>check());
    }

    public static Observable<Long> payOrderAsync(String orderNo, int payType) {
        checkService();
        // Pays an existing order by its order number string, also returning a Long.
        return service.payOrder(PATH_COURSE, VERSION, orderNo, payType).flatMap(LiveApi.<Long>check());
    }

    public static Observable<Object> cancelOrderAsync(String orderNo) {
        checkService();
        // Cancels by order number; the payload is typed Object.
        return service.cancelOrder(PATH_COURSE, VERSION, orderNo).flatMap(LiveApi.<Object>check());
    }

    public static Observable<Object> getOrderStatusAsync(long uxPayId) {
        checkService();
        // Queries by the numeric pay id, not by the order number string.
        return service.getOrderStatus(PATH_COURSE, VERSION, uxPayId).flatMap(LiveApi.<Object>check());
    }

    public static Observable<PageViewModel<UserOrder>> getUserOrdersListAsync(int pageIndex) {
        checkService();
        // The current user's orders, PAGE_SIZE per page.
        return service.getUserOrdersList(PATH_COURSE, VERSION, PAGE_SIZE, pageIndex).flatMap(LiveApi.<PageViewModel<UserOrder>>check());
    }
    //#endregion

    //#region 讲师: 课程管理
    public static Observable<CourseDisplay> addCourseAsync(CourseSave course) {
        checkService();
        // Creates a course from a CourseSave and returns it in display form.
        return service.addCourse(PATH_COURSE, VERSION, course).flatMap(LiveApi.<CourseDisplay>check());
    }

    public static Observable<CourseSave> updateCourseAsync(CourseSave course) {
        checkService();
        // Updates a course and returns the saved CourseSave.
        return service.updateCourse(PATH_COURSE, VERSION, course).flatMap(LiveApi.<CourseSave>check());
    }

    /**
     * Submits the course with its sections (isSubmit true: handed in for review, not kept as a
     * draft). The whole result comes back so the caller can show the server's message.
     */
    public static Observable<ApiResult<CourseSave>> saveCourseAndSectionsAsync(CourseSave course) {
        checkService();
        // The flag is hard-wired to true, so no caller can pass false through this method. The
        // different checker is why the return type keeps the ApiResult wrapper.
        return service.saveCourseAndSections(PATH_COURSE, VERSION, true, course)
                .flatMap(new ApiCheckResultFunc2<CourseSave>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> removeCourseAsync(long courseId) {
        // Deletes a course by id.
        checkService();
        return service.removeCourse(PATH_COURSE, VERSION, courseId).flatMap(LiveApi.<Object>check());
    }

    public static Observable<CourseSave> getCourseForEditAsync(long courseId) {
        // Loads a course in the CourseSave form that the add and update calls use.
        checkService();
        return service.getCourseForEdit(PATH_COURSE, VERSION, courseId).flatMap(LiveApi.<CourseSave>check());
    }
    //#endregion

    //#region 讲师: 直播
    public static Observable<List<CourseSectionSelect>> getSectionsForLiveAsync() {
        checkService();
        // Sections offered for going live; the call takes no arguments.
        return service.getSectionsForLive(PATH_COURSE, VERSION).flatMap(LiveApi.<List<CourseSectionSelect>>check());
    }

    public static Observable<CourseSectionPublish> startLivePushAsync(long sectionId) {
        checkService();
        // Starts live for one section and returns its CourseSectionPublish data.
        return service.startLive(PATH_COURSE, VERSION, sectionId).flatMap(LiveApi.<CourseSectionPublish>check());
    }



    //#endregion
}
