package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * The server stand-in's endpoints for live courses, orders and cameras. Data from courses.json:
 * courseTags, lecturers, courses (with LecturerID, TagIDs, Hot, Recommend), courseSections (with the play
 * Url), courseAds, and what users do: courseFollows / courseFavs {UID, CourseID}, courseOrders {No, UxPayID,
 * UID, CourseID, ST (11 paid), Amount, PDate}, courseComments (replies carry PCommID), coursePlays {UID, CourseID,
 * SectionID} (who took a section's stream); subApps: the module's entries on the discover page.
 */
final class CourseEndpoints {

    static final int ORDER_PAID = 11;

    private final StubServer server;
    private final JSONObject data;

    private CourseEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(StubServer server) {
        StubServer.appendData(server.data, "courses.json"); // arrays another file has too (subApps) are appended
        CourseEndpoints c = new CourseEndpoints(server);
        String p = "course/v3/Course/";
        server.route(false, p + "GetTags", req -> c.data.getJSONArray("courseTags"));
        server.route(false, p + "GetHomePageData", c::homePageData);
        server.route(false, p + "GetCoursesByKeyWord", c::coursesByKeyword);
        server.route(false, p + "GetTagCourses", c::tagCourses);
        server.route(false, p + "GetCourseDetail", c::courseDetail);
        server.route(false, p + "SetCourseFollow", req -> c.setMark("courseFollows", req, "isFollow"));
        server.route(false, p + "SetCourseFav", req -> c.setMark("courseFavs", req, "isFav"));
        server.route(false, p + "GetLecturer", c::lecturer);
        server.route(false, p + "GetCourseScores", c::courseScores);
        server.route(false, p + "SetCourseScore", c::setCourseScore);
        server.route(false, p + "GetSectionPlayUrl", c::sectionPlayUrl);
        server.route(false, p + "AddOrder", c::addOrder);
        server.route(false, p + "PayOrder", c::payOrder);
        server.route(false, p + "CancleOrder", c::cancelOrder);
        server.route(false, p + "GetOrderStatus", c::orderStatus);
        server.route(false, p + "GetUserOrders", c::userOrders);
        server.route(false, "public/v3/PayOrder/GetPayOrderSign", c::payOrderSign);
        server.route(false, p + "GetSectionsForLive", c::sectionsForLive);
        server.route(false, p + "StartLive", c::startLive);
        server.route(false, p + "GetCourseComments", c::courseComments);
        server.route(false, "nvr/v3/Nvr/GetCameraList", c::cameraList);
        server.route(false, "nvr/v3/Nvr/GetCameraDetail", c::cameraDetail);
        server.route(false, "nvr/v3/Nvr/SavePlayedMinutes", c::savePlayedMinutes);
        server.route(false, p + "AddComment", c::addComment);
        server.route(false, p + "RemoveComment", c::removeComment);
        server.route(false, p + "GetMoreHotCourses", req -> StubServer.page(req, c.hotCourses()));
        server.route(false, p + "GetSectionPlayCnt", c::sectionPlayCnt);
        server.route(false, p + "GetMoreLecturerCourses", req -> StubServer.page(req,
                c.displays(x -> x.getLongValue("LecturerID") == Long.parseLong(req.query.get("lecturerID")))));
        server.route(false, p + "GetUserCoursesAsLecturer", req -> StubServer.page(req, c.displays(x -> c.lectures(req.uid, x), true)));
        server.route(false, p + "GetUserFavCourses", req -> StubServer.page(req, c.markedCourses("courseFavs", req.uid)));
        server.route(false, p + "GetUserFollowCourses", req -> StubServer.page(req, c.markedCourses("courseFollows", req.uid)));
        server.route(false, p + "GetUserPlayedCourses", req -> StubServer.page(req, c.markedCourses("coursePlays", req.uid)));
        server.route(false, p + "GetLecturerComments", c::lecturerComments);
        server.route(false, p + "GetCourseForEdit", c::courseForEdit);
        server.route(false, p + "UpdateCourse", c::updateCourse);
        server.route(false, p + "RemoveCourse", c::removeCourse);
        server.route(false, p + "SaveCourseAndSections", c::saveCourseAndSections);
    }

    // ---- courses ----

    private JSONArray rows(String name) {
        return data.getJSONArray(name);
    }

    private JSONObject course(long courseId) throws StubServer.ApiError {
        for (Object o : rows("courses"))
            if (((JSONObject) o).getLongValue("CourseID") == courseId)
                return (JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "课程不存在");
    }

    private JSONObject lecturerRow(long lecturerId) {
        for (Object o : rows("lecturers"))
            if (((JSONObject) o).getLongValue("LecturerID") == lecturerId)
                return (JSONObject) o;
        return null;
    }

    /** A course as listed (CourseDisplay): the stored course without the stand-in's own keys. */
    private static JSONObject display(JSONObject course) {
        JSONObject d = new JSONObject();
        for (String key : new String[]{"CourseID", "DefaultSctID", "Title", "Pic", "Price", "IsCharge", "PlayST", "Date", "SaleCnt", "FollowCnt", "PlayCnt"})
            d.put(key, course.get(key));
        return d;
    }

    /** The listed courses (approved: ST 2 unless stored) that match, as CourseDisplay. */
    private List<Object> displays(java.util.function.Predicate<JSONObject> which) {
        return displays(which, false);
    }

    private List<Object> displays(java.util.function.Predicate<JSONObject> which, boolean unapprovedToo) {
        List<Object> list = new ArrayList<>();
        for (Object o : rows("courses"))
            if ((unapprovedToo || !((JSONObject) o).containsKey("ST") || ((JSONObject) o).getIntValue("ST") == 2) && which.test((JSONObject) o))
                list.add(display((JSONObject) o));
        return list;
    }

    private Object homePageData(StubServer.Request req) {
        JSONObject home = new JSONObject();
        home.put("ADs", rows("courseAds"));
        home.put("HotCourses", displays(c -> c.getBooleanValue("Hot")));
        home.put("RecommendCourses", displays(c -> c.getBooleanValue("Recommend")));
        return home;
    }

    private Object coursesByKeyword(StubServer.Request req) {
        String key = String.valueOf(req.query.get("keyWord")).trim().toLowerCase();
        return displays(c -> !key.isEmpty() && (c.getString("Title").toLowerCase().contains(key) || c.getString("Desc").toLowerCase().contains(key)));
    }

    private Object tagCourses(StubServer.Request req) {
        long tagId = Long.parseLong(req.query.get("tagID"));
        return StubServer.page(req, displays(c -> c.getJSONArray("TagIDs").contains((int) tagId)));
    }

    private boolean marked(String table, long uid, long courseId) {
        for (Object o : rows(table))
            if (((JSONObject) o).getLongValue("UID") == uid && ((JSONObject) o).getLongValue("CourseID") == courseId)
                return true;
        return false;
    }

    private boolean paid(long uid, long courseId) {
        for (Object o : rows("courseOrders")) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("UID") == uid && order.getLongValue("CourseID") == courseId && order.getIntValue("ST") == ORDER_PAID)
                return true;
        }
        return false;
    }

    private List<JSONObject> sections(long courseId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : rows("courseSections"))
            if (((JSONObject) o).getLongValue("CourseID") == courseId)
                list.add((JSONObject) o);
        list.sort(Comparator.comparingInt(s -> s.getIntValue("SNO")));
        return list;
    }

    private int commentCount(long courseId) {
        int n = 0;
        for (Object o : rows("courseComments"))
            if (((JSONObject) o).getLongValue("BRID") == courseId && ((JSONObject) o).getLongValue("PCommID") == 0)
                n++;
        return n;
    }

    /** Course/GetCourseDetail: the course with the user's follow/favourite/paid state, its sections, related courses. */
    private Object courseDetail(StubServer.Request req) throws StubServer.ApiError {
        long uid = req.uid;
        JSONObject stored = course(Long.parseLong(req.query.get("courseID")));
        long courseId = stored.getLongValue("CourseID");
        JSONObject course = display(stored);
        for (String key : new String[]{"Type", "Desc", "IsAllowMark", "Score", "MarkCnt"})
            course.put(key, stored.get(key));
        course.put("Lecturer", lecturer(stored));
        course.put("CommentCnt", commentCount(courseId));
        course.put("IsFollow", marked("courseFollows", uid, courseId));
        course.put("IsFav", marked("courseFavs", uid, courseId));
        course.put("IsPaid", paid(uid, courseId));
        JSONArray sections = new JSONArray();
        for (JSONObject s : sections(courseId)) {
            JSONObject section = new JSONObject();
            for (String key : new String[]{"SectionID", "CourseID", "Title", "ChatRoomID", "IsCharge"})
                section.put(key, s.get(key));
            sections.add(section);
        }
        JSONArray tags = stored.getJSONArray("TagIDs");
        List<Object> related = displays(c -> c.getLongValue("CourseID") != courseId
                && c.getJSONArray("TagIDs").stream().anyMatch(tags::contains));
        JSONObject detail = new JSONObject();
        detail.put("Course", course);
        detail.put("Sections", sections);
        detail.put("RelatedCourses", related);
        return detail;
    }

    private JSONObject lecturer(JSONObject course) {
        JSONObject row = lecturerRow(course.getLongValue("LecturerID"));
        if (row == null)
            return null;
        JSONObject l = (JSONObject) row.clone();
        l.remove("UID");
        return l;
    }

    /** SetCourseFollow / SetCourseFav: sets (not toggles) the user's mark; follow counts move with it. */
    private Object setMark(String table, StubServer.Request req, String flag) throws StubServer.ApiError {
        JSONObject course = course(Long.parseLong(req.query.get("courseID")));
        long courseId = course.getLongValue("CourseID");
        boolean on = Boolean.parseBoolean(req.query.get(flag));
        boolean was = marked(table, req.uid, courseId);
        if (on && !was) {
            JSONObject row = new JSONObject();
            row.put("UID", req.uid);
            row.put("CourseID", courseId);
            rows(table).add(row);
        } else if (!on && was) {
            rows(table).removeIf(o -> ((JSONObject) o).getLongValue("UID") == req.uid && ((JSONObject) o).getLongValue("CourseID") == courseId);
        }
        if ("courseFollows".equals(table) && on != was)
            course.put("FollowCnt", course.getIntValue("FollowCnt") + (on ? 1 : -1));
        return null;
    }

    /** Course/GetCourseScores: the course's scores, newest first, a page at a time. */
    private Object courseScores(StubServer.Request req) {
        long courseId = Long.parseLong(req.query.get("courseID"));
        List<Object> list = new ArrayList<>();
        for (Object o : rows("courseScores"))
            if (((JSONObject) o).getLongValue("CourseID") == courseId)
                list.add(0, o);
        return StubServer.page(req, list);
    }

    /** Course/SetCourseScore: the user's score (0-10) and remark, one per user; the course's average and count follow. */
    private Object setCourseScore(StubServer.Request req) throws StubServer.ApiError {
        JSONObject course = course(Long.parseLong(req.query.get("courseID")));
        long courseId = course.getLongValue("CourseID");
        if (!course.getBooleanValue("IsAllowMark"))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该课程暂不允许评价");
        JSONObject body = JSON.parseObject(req.body);
        double value = body.getDoubleValue("Score");
        if (value <= 0 || value > 10)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "评分须在0到10之间");
        rows("courseScores").removeIf(o -> ((JSONObject) o).getLongValue("CourseID") == courseId && ((JSONObject) o).getLongValue("UID") == req.uid);
        JSONObject user = server.user(req.uid);
        JSONObject score = new JSONObject();
        score.put("CourseID", courseId);
        score.put("UID", req.uid);
        score.put("UName", user.getString("Name"));
        score.put("UPic", user.getString("Pic"));
        score.put("Score", value);
        score.put("Desc", body.getString("Desc"));
        score.put("Date", System.currentTimeMillis());
        rows("courseScores").add(score);
        double sum = 0;
        int n = 0;
        for (Object o : rows("courseScores"))
            if (((JSONObject) o).getLongValue("CourseID") == courseId) {
                sum += ((JSONObject) o).getDoubleValue("Score");
                n++;
            }
        course.put("Score", Math.round(sum / n * 10) / 10.0);
        course.put("MarkCnt", n);
        return score;
    }

    /** Course/GetLecturer: the lecturer and his first 8 courses. */
    private Object lecturer(StubServer.Request req) throws StubServer.ApiError {
        long lecturerId = Long.parseLong(req.query.get("lecturerID"));
        JSONObject row = lecturerRow(lecturerId);
        if (row == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "讲师不存在");
        JSONObject l = (JSONObject) row.clone();
        l.remove("UID");
        JSONObject detail = new JSONObject();
        detail.put("Lecturer", l);
        List<Object> courses = displays(c -> c.getLongValue("LecturerID") == lecturerId);
        detail.put("LecturerCourses", courses.subList(0, Math.min(8, courses.size()))); // the rest: GetMoreLecturerCourses
        return detail;
    }

    /** Course/GetSectionPlayUrl: the section's url, only for a follower of a free course or a buyer of a charged one. */
    private Object sectionPlayUrl(StubServer.Request req) throws StubServer.ApiError {
        long sectionId = Long.parseLong(req.query.get("sectionID"));
        for (Object o : rows("courseSections")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("SectionID") != sectionId)
                continue;
            JSONObject course = course(s.getLongValue("CourseID"));
            long courseId = course.getLongValue("CourseID");
            if (course.getBooleanValue("IsCharge") && s.getBooleanValue("IsCharge") && !paid(req.uid, courseId))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该课程需购买后才能观看");
            if (!course.getBooleanValue("IsCharge") && !marked("courseFollows", req.uid, courseId))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "请先订阅该课程");
            rows("coursePlays").removeIf(p -> ((JSONObject) p).getLongValue("UID") == req.uid && ((JSONObject) p).getLongValue("SectionID") == sectionId);
            JSONObject played = new JSONObject();
            played.put("UID", req.uid);
            played.put("CourseID", courseId);
            played.put("SectionID", sectionId);
            played.put("Date", System.currentTimeMillis());
            rows("coursePlays").add(played);
            JSONObject play = new JSONObject();
            play.put("Url", s.getString("Url"));
            play.put("ChatST", 0);
            return play;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "章节不存在");
    }

    /** Course/GetMoreHotCourses: the hot courses, most played first. */
    private List<Object> hotCourses() {
        List<Object> list = displays(c -> c.getBooleanValue("Hot"));
        list.sort(Comparator.comparingInt(c -> -((JSONObject) c).getIntValue("PlayCnt")));
        return list;
    }

    /** Course/GetSectionPlayCnt: how many users have the section's stream (asked for its play url); poll again in 10 s. */
    private Object sectionPlayCnt(StubServer.Request req) {
        long sectionId = Long.parseLong(req.query.get("sectionID"));
        int n = 0;
        for (Object o : rows("coursePlays"))
            if (((JSONObject) o).getLongValue("SectionID") == sectionId)
                n++;
        JSONObject cnt = new JSONObject();
        cnt.put("PlayCnt", n);
        cnt.put("Interval", 10);
        return cnt;
    }

    /** The courses the user marked in a table of {UID, CourseID} rows (favoured, followed, played), latest first. */
    private List<Object> markedCourses(String table, long uid) {
        List<Object> list = new ArrayList<>();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        JSONArray marks = rows(table);
        for (int i = marks.size() - 1; i >= 0; i--) {
            JSONObject mark = marks.getJSONObject(i);
            if (mark.getLongValue("UID") != uid || !seen.add(mark.getLongValue("CourseID")))
                continue;
            for (Object o : rows("courses"))
                if (((JSONObject) o).getLongValue("CourseID") == mark.getLongValue("CourseID"))
                    list.add(display((JSONObject) o));
        }
        return list;
    }

    // ---- lecturer: live broadcast ----

    private boolean lectures(long uid, JSONObject course) {
        JSONObject lecturer = lecturerRow(course.getLongValue("LecturerID"));
        return lecturer != null && lecturer.getLongValue("UID") == uid;
    }

    /** Course/GetSectionsForLive: the live sections of the courses the user lectures (CourseST 2 = approved unless stored). */
    private Object sectionsForLive(StubServer.Request req) throws StubServer.ApiError {
        JSONArray list = new JSONArray();
        for (Object o : rows("courseSections")) {
            JSONObject s = (JSONObject) o;
            JSONObject course = course(s.getLongValue("CourseID"));
            if (course.getIntValue("Type") != 1 || !lectures(req.uid, course))
                continue;
            JSONObject row = new JSONObject();
            row.put("CourseID", course.getLongValue("CourseID"));
            row.put("CourseTitle", course.getString("Title"));
            row.put("CoursePic", course.getString("Pic"));
            row.put("CourseST", course.containsKey("ST") ? course.getIntValue("ST") : 2);
            row.put("SectionID", s.getLongValue("SectionID"));
            row.put("SectionTitle", s.getString("Title"));
            row.put("SectionST", s.getIntValue("SectionST"));
            row.put("Date", s.get("Date"));
            row.put("FollowCnt", course.getIntValue("FollowCnt"));
            row.put("SNO", s.getIntValue("SNO"));
            list.add(row);
        }
        return list;
    }

    /** Course/StartLive: the lecturer starts (or resumes) a section's broadcast; answers where to push. */
    private Object startLive(StubServer.Request req) throws StubServer.ApiError {
        long sectionId = Long.parseLong(req.query.get("sectionID"));
        for (Object o : rows("courseSections")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("SectionID") != sectionId)
                continue;
            JSONObject course = course(s.getLongValue("CourseID"));
            if (!lectures(req.uid, course))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该课程的讲师");
            if (s.getIntValue("SectionST") == 5)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该章节直播已结束");
            s.put("SectionST", 3);
            course.put("PlayST", 2);
            JSONObject publish = new JSONObject();
            publish.put("SectionID", sectionId);
            // The push address is on the reserved .example domain, which by standard never
            // resolves, so a broadcaster given it cannot actually connect. A real live service
            // would answer with a reachable ingest address.
            publish.put("PublishUrl", "rtmp://publish.school.example/live/" + sectionId + "?key=" + StubServer.md5(req.uid + ":" + sectionId));
            publish.put("ChatRoomID", s.getLongValue("ChatRoomID"));
            publish.put("ChatST", 0);
            return publish;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "章节不存在");
    }

    /** Course/GetLecturerComments: the questions on the courses the user lectures, below minID (0: from the newest), newest first. */
    private Object lecturerComments(StubServer.Request req) throws StubServer.ApiError {
        long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
        int cnt = req.intParam("cnt", 20);
        List<JSONObject> all = new ArrayList<>();
        for (Object o : rows("courseComments")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("PCommID") == 0 && (minId == 0 || c.getLongValue("CommID") < minId)
                    && lectures(req.uid, course(c.getLongValue("BRID"))))
                all.add(c);
        }
        all.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("CommID")).reversed());
        JSONArray page = new JSONArray();
        for (JSONObject c : all.subList(0, Math.min(cnt, all.size())))
            page.add(withReplies(c));
        return page;
    }

    private JSONObject ownCourse(StubServer.Request req, long courseId) throws StubServer.ApiError {
        JSONObject course = course(courseId);
        if (!lectures(req.uid, course))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该课程的讲师");
        return course;
    }

    /** A stored course in the lecturer's edit form (CourseSave): categories, labels and sections. */
    private JSONObject courseSave(JSONObject course) {
        JSONObject save = new JSONObject();
        for (String key : new String[]{"CourseID", "Type", "Title", "Desc", "Pic", "Price", "RejectMsg"})
            save.put(key, course.get(key));
        save.put("ST", course.containsKey("ST") ? course.getIntValue("ST") : 2);
        JSONArray tags = new JSONArray();
        for (Object o : rows("courseTags")) {
            JSONObject tag = (JSONObject) o;
            if (tag.getLongValue("PTagID") != 0 && course.getJSONArray("TagIDs").contains(tag.getIntValue("TagID"))) {
                JSONObject t = new JSONObject();
                t.put("TagID", tag.getLongValue("TagID"));
                t.put("Name", tag.getString("Name"));
                tags.add(t);
            }
        }
        save.put("Tags", tags);
        JSONArray labels = new JSONArray();
        for (Object name : course.getJSONArray("ExtTags") == null ? new JSONArray() : course.getJSONArray("ExtTags")) {
            JSONObject t = new JSONObject();
            t.put("TagID", 0);
            t.put("Name", name);
            labels.add(t);
        }
        save.put("ExtTags", labels);
        JSONArray sections = new JSONArray();
        for (JSONObject s : sections(course.getLongValue("CourseID"))) {
            JSONObject section = new JSONObject();
            section.put("SectionID", s.getLongValue("SectionID"));
            section.put("Title", s.getString("Title"));
            section.put("Date", s.get("Date"));
            section.put("ST", course.getIntValue("Type"));
            section.put("IsCharge", s.getBooleanValue("IsCharge"));
            sections.add(section);
        }
        save.put("Sections", sections);
        return save;
    }

    /** Course/GetCourseForEdit: one of the user's courses as the edit form shows it. */
    private Object courseForEdit(StubServer.Request req) throws StubServer.ApiError {
        return courseSave(ownCourse(req, Long.parseLong(req.query.get("courseID"))));
    }

    /** Writes the edit form's course fields (title, description, cover, price, categories with their parents, labels) to the stored course. */
    private void applyCourseFields(JSONObject course, JSONObject body) throws StubServer.ApiError {
        String title = body.getString("Title");
        if (title == null || title.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入课程名称");
        course.put("Title", title);
        course.put("Desc", body.getString("Desc"));
        if (body.getString("Pic") != null)
            course.put("Pic", body.getString("Pic"));
        course.put("Price", body.getDoubleValue("Price"));
        course.put("IsCharge", body.getDoubleValue("Price") > 0);
        JSONArray tagIds = new JSONArray();
        for (Object o : body.getJSONArray("Tags") == null ? new JSONArray() : body.getJSONArray("Tags")) {
            long tagId = ((JSONObject) o).getLongValue("TagID");
            for (Object t : rows("courseTags"))
                if (((JSONObject) t).getLongValue("TagID") == tagId) {
                    int parent = ((JSONObject) t).getIntValue("PTagID");
                    if (parent != 0 && !tagIds.contains(parent))
                        tagIds.add(parent);
                    tagIds.add((int) tagId);
                }
        }
        course.put("TagIDs", tagIds);
        JSONArray labels = new JSONArray();
        for (Object o : body.getJSONArray("ExtTags") == null ? new JSONArray() : body.getJSONArray("ExtTags"))
            labels.add(((JSONObject) o).getString("Name"));
        course.put("ExtTags", labels);
    }

    /** Course/UpdateCourse: saves the edited fields of one of the user's courses; answers the course as edited. */
    private Object updateCourse(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = JSON.parseObject(req.body);
        JSONObject course = ownCourse(req, body.getLongValue("CourseID"));
        applyCourseFields(course, body);
        return courseSave(course);
    }

    /** Course/RemoveCourse: deletes one of the user's courses with its sections, unless someone has bought it. */
    private Object removeCourse(StubServer.Request req) throws StubServer.ApiError {
        JSONObject course = ownCourse(req, Long.parseLong(req.query.get("courseID")));
        long courseId = course.getLongValue("CourseID");
        for (Object o : rows("courseOrders"))
            if (((JSONObject) o).getLongValue("CourseID") == courseId && ((JSONObject) o).getIntValue("ST") == ORDER_PAID)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "已有学员购买该课程，不能删除");
        rows("courses").remove(course);
        rows("courseSections").removeIf(o -> ((JSONObject) o).getLongValue("CourseID") == courseId);
        return null;
    }

    /**
     * Course/SaveCourseAndSections: a new course of the user (as lecturer) or one of his, with its sections in the
     * order sent (sections not sent are removed); submitted (isSubmit) it waits for review (ST 1), else a draft (ST 0).
     */
    private Object saveCourseAndSections(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = JSON.parseObject(req.body);
        JSONArray sent = body.getJSONArray("Sections");
        if (sent == null || sent.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请添加章节");
        JSONObject course;
        if (body.getLongValue("CourseID") == 0) {
            JSONObject lecturer = null;
            for (Object o : rows("lecturers"))
                if (((JSONObject) o).getLongValue("UID") == req.uid)
                    lecturer = (JSONObject) o;
            if (lecturer == null)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "您还不是讲师");
            long id = 1000;
            for (Object o : rows("courses"))
                id = Math.max(id, ((JSONObject) o).getLongValue("CourseID"));
            course = new JSONObject();
            course.put("CourseID", id + 1);
            course.put("LecturerID", lecturer.getLongValue("LecturerID"));
            course.put("Type", 1);
            course.put("PlayST", 1);
            for (String key : new String[]{"SaleCnt", "FollowCnt", "PlayCnt", "Score", "MarkCnt"})
                course.put(key, 0);
            for (String key : new String[]{"Hot", "Recommend", "IsAllowMark"})
                course.put(key, false);
            applyCourseFields(course, body);
            rows("courses").add(course);
        } else {
            course = ownCourse(req, body.getLongValue("CourseID"));
            applyCourseFields(course, body);
        }
        long courseId = course.getLongValue("CourseID");
        course.put("ST", Boolean.parseBoolean(req.query.get("isSubmit")) ? 1 : 0);
        List<JSONObject> kept = new ArrayList<>();
        long nextId = 2000;
        for (Object o : rows("courseSections"))
            nextId = Math.max(nextId, ((JSONObject) o).getLongValue("SectionID"));
        for (int i = 0; i < sent.size(); i++) {
            JSONObject in = sent.getJSONObject(i);
            JSONObject section = null;
            for (JSONObject s : sections(courseId))
                if (s.getLongValue("SectionID") == in.getLongValue("SectionID"))
                    section = s;
            if (section == null) {
                section = new JSONObject();
                section.put("SectionID", ++nextId);
                section.put("CourseID", courseId);
                section.put("ChatRoomID", nextId + 1000);
                section.put("SectionST", 1);
                // New sections get a play url on the reserved .example domain, which never
                // resolves, so the stream url served later by GetSectionPlayUrl cannot be played.
                section.put("Url", "rtmp://live.school.example/" + courseId + "/" + nextId);
            }
            String title = in.getString("Title");
            if (title == null || title.trim().isEmpty())
                throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入章节名称");
            section.put("Title", title);
            section.put("IsCharge", in.getBooleanValue("IsCharge"));
            section.put("SNO", i + 1);
            if (in.getDate("Date") != null)
                section.put("Date", in.getDate("Date").getTime());
            kept.add(section);
        }
        rows("courseSections").removeIf(o -> ((JSONObject) o).getLongValue("CourseID") == courseId);
        rows("courseSections").addAll(kept);
        course.put("DefaultSctID", kept.get(0).getLongValue("SectionID"));
        course.put("Date", kept.get(0).get("Date"));
        return courseSave(course);
    }

    // ---- cameras ----

    private long memberGroup(StubServer.Request req, String param) throws StubServer.ApiError {
        long gid = Long.parseLong(req.query.get(param));
        if (!server.groupIds(req.uid).contains(gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该群的成员");
        return gid;
    }

    /** Nvr/GetCameraList: the cameras of a group the user belongs to (Status -1 = closed). */
    private Object cameraList(StubServer.Request req) throws StubServer.ApiError {
        long gid = memberGroup(req, "gID");
        JSONArray list = new JSONArray();
        for (Object o : StubServer.ofGroups(rows("cameras"), java.util.Collections.singleton(gid))) {
            JSONObject cam = new JSONObject();
            for (String key : new String[]{"CID", "Name", "Status"})
                cam.put(key, ((JSONObject) o).get(key));
            list.add(cam);
        }
        return list;
    }

    private JSONObject userMinutes(long uid, long gid, boolean create) {
        for (Object o : rows("cameraPlayedMinutes"))
            if (((JSONObject) o).getLongValue("UID") == uid && ((JSONObject) o).getLongValue("GID") == gid)
                return (JSONObject) o;
        if (!create)
            return null;
        JSONObject row = new JSONObject();
        row.put("UID", uid);
        row.put("GID", gid);
        row.put("Minutes", 0);
        rows("cameraPlayedMinutes").add(row);
        return row;
    }

    /** Nvr/GetCameraDetail: where the camera is, its url, whether it may be watched now, the free minutes left. */
    private Object cameraDetail(StubServer.Request req) throws StubServer.ApiError {
        long gid = memberGroup(req, "gID");
        long cid = Long.parseLong(req.query.get("cID"));
        for (Object o : StubServer.ofGroups(rows("cameras"), java.util.Collections.singleton(gid))) {
            JSONObject cam = (JSONObject) o;
            if (cam.getLongValue("CID") != cid)
                continue;
            int free = 0;
            for (Object f : StubServer.ofGroups(rows("cameraFreeMinutes"), java.util.Collections.singleton(gid)))
                free = ((JSONObject) f).getIntValue("Minutes");
            JSONObject played = userMinutes(req.uid, gid, false);
            JSONObject detail = new JSONObject();
            detail.put("Postion", cam.getString("Postion"));
            detail.put("LiveUrl", cam.getString("LiveUrl"));
            detail.put("AllowPlay", cam.getBooleanValue("Open") && cam.getIntValue("Status") != -1);
            detail.put("RemainMinutes", Math.max(0, free - (played == null ? 0 : played.getIntValue("Minutes"))));
            return detail;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "摄像头不存在");
    }

    /** Nvr/SavePlayedMinutes: adds the minutes the user watched the group's cameras. */
    private Object savePlayedMinutes(StubServer.Request req) throws StubServer.ApiError {
        long gid = memberGroup(req, "gID");
        JSONObject row = userMinutes(req.uid, gid, true);
        row.put("Minutes", row.getIntValue("Minutes") + req.intParam("minutes", 0));
        return null;
    }

    // ---- orders and payment ----

    private JSONObject order(String key, Object value, long uid) throws StubServer.ApiError {
        for (Object o : rows("courseOrders")) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("UID") == uid && String.valueOf(value).equals(order.getString(key)))
                return order;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "订单不存在");
    }

    /** Course/AddOrder: a new unpaid order of the course at its price (or the user's open one); answers its uxPayID. */
    private Object addOrder(StubServer.Request req) throws StubServer.ApiError {
        JSONObject course = course(Long.parseLong(req.query.get("courseID")));
        long courseId = course.getLongValue("CourseID");
        if (!course.getBooleanValue("IsCharge"))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "免费课程无需购买");
        if (paid(req.uid, courseId))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您已购买该课程");
        for (Object o : rows("courseOrders")) {
            JSONObject open = (JSONObject) o;
            if (open.getLongValue("UID") == req.uid && open.getLongValue("CourseID") == courseId) {
                open.put("PayType", req.intParam("payType", 1));
                return open.getLongValue("UxPayID");
            }
        }
        long uxPayId = 70000 + rows("courseOrders").size() + 1;
        JSONObject order = new JSONObject();
        order.put("No", "CO" + uxPayId);
        order.put("UxPayID", uxPayId);
        order.put("UID", req.uid);
        order.put("CourseID", courseId);
        order.put("ST", 1);
        order.put("Amount", course.getDoubleValue("Price"));
        order.put("PDate", System.currentTimeMillis());
        order.put("PayType", req.intParam("payType", 1));
        rows("courseOrders").add(order);
        return uxPayId;
    }

    /** Course/PayOrder: pays an existing unpaid order again; answers its uxPayID. */
    private Object payOrder(StubServer.Request req) throws StubServer.ApiError {
        JSONObject order = order("No", req.query.get("orderNo"), req.uid);
        if (order.getIntValue("ST") == ORDER_PAID)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "订单已支付");
        order.put("PayType", req.intParam("payType", 1));
        return order.getLongValue("UxPayID");
    }

    /** Course/CancleOrder: deletes the user's unpaid order. */
    private Object cancelOrder(StubServer.Request req) throws StubServer.ApiError {
        JSONObject order = order("No", req.query.get("orderNo"), req.uid);
        if (order.getIntValue("ST") == ORDER_PAID)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "已支付的订单不能删除");
        rows("courseOrders").remove(order);
        return null;
    }

    /** Course/GetOrderStatus: the order's state; an order WeChat has not paid is reported as unpaid. */
    private Object orderStatus(StubServer.Request req) throws StubServer.ApiError {
        JSONObject order = order("UxPayID", req.query.get("uxPayID"), req.uid);
        if (order.getIntValue("ST") != ORDER_PAID)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "订单未支付");
        return order.getIntValue("ST");
    }

    /** PayOrder/GetPayOrderSign: the WeChat pay request for the order (PayType 1, Sign = WxPayOrderSign JSON). */
    private Object payOrderSign(StubServer.Request req) throws StubServer.ApiError {
        JSONObject order = order("UxPayID", req.query.get("uxPayID"), req.uid);
        JSONObject wx = new JSONObject();
        // These pay fields are not what WeChat Pay would accept. The app ID and merchant ID are
        // fixed placeholders. The prepay ID is built from the order number, whereas WeChat Pay
        // issues prepay IDs from its own order API. WxSign is an MD5 of the order number and
        // amount, whereas WeChat Pay signs the request fields with the merchant key. A WeChat
        // client handed this request would reject it, and nothing in this stub moves an order to
        // ST 11 on its own.
        wx.put("WxAppID", "wx-stand-in");
        wx.put("WxMchID", "mch-stand-in");
        wx.put("WxPrePayID", "prepay-" + order.getString("No"));
        wx.put("WxPackage", "Sign=WXPay");
        wx.put("WxNonceStr", StubServer.md5(order.getString("No")).substring(0, 16));
        wx.put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("WxSign", StubServer.md5(order.getString("No") + order.getString("Amount")));
        JSONObject sign = new JSONObject();
        sign.put("UxPayID", order.getLongValue("UxPayID"));
        sign.put("PayType", order.getIntValue("PayType"));
        sign.put("Sign", wx.toJSONString());
        sign.put("ReturnUrl", "");
        return sign;
    }

    /** Course/GetUserOrders: the user's orders, newest first, each with its course. */
    private Object userOrders(StubServer.Request req) throws StubServer.ApiError {
        List<Object> list = new ArrayList<>();
        for (Object o : rows("courseOrders")) {
            JSONObject order = (JSONObject) o;
            if (order.getLongValue("UID") != req.uid)
                continue;
            JSONObject appOrder = new JSONObject();
            for (String key : new String[]{"No", "ST", "Amount", "PDate"})
                appOrder.put(key, order.get(key));
            JSONObject row = new JSONObject();
            row.put("Order", appOrder);
            row.put("Course", display(course(order.getLongValue("CourseID"))));
            list.add(0, row);
        }
        return StubServer.page(req, list);
    }

    // ---- Q&A ----

    /** Course/GetCourseComments: the course's questions below minID (0: from the newest), newest first, with replies. */
    private Object courseComments(StubServer.Request req) {
        long courseId = Long.parseLong(req.query.get("courseID"));
        long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
        int cnt = req.intParam("cnt", 20);
        List<JSONObject> all = new ArrayList<>();
        for (Object o : rows("courseComments")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("BRID") == courseId && c.getLongValue("PCommID") == 0 && (minId == 0 || c.getLongValue("CommID") < minId))
                all.add(c);
        }
        all.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("CommID")).reversed());
        JSONArray page = new JSONArray();
        for (JSONObject c : all.subList(0, Math.min(cnt, all.size())))
            page.add(withReplies(c));
        return page;
    }

    private JSONObject withReplies(JSONObject comment) {
        JSONObject c = (JSONObject) comment.clone();
        JSONArray replies = new JSONArray();
        for (Object o : rows("courseComments"))
            if (((JSONObject) o).getLongValue("PCommID") == comment.getLongValue("CommID"))
                replies.add(o);
        c.put("SubComments", replies);
        return c;
    }

    /** Course/AddComment: stores a question (PCommID 0) or a reply as the signed-in user; answers the question (with the new reply). */
    private Object addComment(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = JSON.parseObject(req.body);
        if (body == null || body.getString("Cont") == null || body.getString("Cont").isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "内容不能为空");
        long pCommId = body.getLongValue("PCommID");
        long courseId = body.getLongValue("BRID");
        if (pCommId != 0) {
            JSONObject parent = comment(pCommId);
            courseId = parent.getLongValue("BRID");
            body.put("PUID", parent.getLongValue("UID"));
            body.put("PUName", parent.getString("UName"));
        }
        JSONObject course = course(courseId);
        JSONObject user = server.user(req.uid);
        JSONObject comment = new JSONObject();
        comment.put("CommID", Math.max(5001, ContentEndpoints.nextId(rows("courseComments"), "CommID")));
        comment.put("PCommID", pCommId);
        comment.put("BRID", courseId);
        comment.put("BID", body.getLongValue("BID"));
        comment.put("PUID", body.getLongValue("PUID"));
        comment.put("PUName", body.getString("PUName"));
        comment.put("UID", req.uid);
        comment.put("UName", user.getString("Name"));
        comment.put("UPic", user.getString("Pic"));
        comment.put("ContType", body.getIntValue("ContType"));
        comment.put("Cont", body.getString("Cont"));
        comment.put("CourseTitle", course.getString("Title"));
        comment.put("Date", System.currentTimeMillis());
        rows("courseComments").add(comment);
        if (pCommId == 0)
            return withReplies(comment);
        JSONObject parent = (JSONObject) comment(pCommId).clone(); // a reply comes back as its question carrying it
        JSONArray replies = new JSONArray();
        replies.add(comment);
        parent.put("SubComments", replies);
        return parent;
    }

    private JSONObject comment(long commId) throws StubServer.ApiError {
        for (Object o : rows("courseComments"))
            if (((JSONObject) o).getLongValue("CommID") == commId)
                return (JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "评论不存在");
    }

    /** Course/RemoveComment: the author (or the course's lecturer) deletes a question with its replies, or a reply. */
    private Object removeComment(StubServer.Request req) throws StubServer.ApiError {
        JSONObject comment = comment(Long.parseLong(req.query.get("commID")));
        JSONObject lecturer = lecturerRow(course(comment.getLongValue("BRID")).getLongValue("LecturerID"));
        if (comment.getLongValue("UID") != req.uid && (lecturer == null || lecturer.getLongValue("UID") != req.uid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "无权删除该评论");
        long commId = comment.getLongValue("CommID");
        rows("courseComments").removeIf(o -> ((JSONObject) o).getLongValue("CommID") == commId || ((JSONObject) o).getLongValue("PCommID") == commId);
        return null;
    }
}
