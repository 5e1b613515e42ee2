package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server stand-in's endpoints for notices, homework, circles, albums, the file cabinet and the browser. */
final class ContentEndpoints {

    /** UserRequestScene ApplyRoomFollow: a request to follow a room, to its creator. */
    static final int APPLY_ROOM_FOLLOW = 301;

    static void register(StubServer server) {
        mergeContentData(server);
        // the notices' pictures ("{server}/files/info/..." in content.json)
        server.files.put("files/info/board.png", new StubServer.Raw(200, png(64, 48), "image/png"));
        registerNotices(server);
        registerCircles(server);
        registerCircleManagement(server);
        registerCommentsForMe(server);
        registerAlbums(server);
        registerFiles(server);
        registerLinks(server);
    }

    /** Adds the keys of content.json (the content jobs' data) to server.data. */
    private static void mergeContentData(StubServer server) {
        StubServer.addData(server.data, "content.json");
    }

    // ---- notices and homework (info/v3/Info/...) ----

    private static void registerNotices(StubServer server) {
        com.alibaba.fastjson.JSONObject data = server.data;
        // the notices of a group the user belongs to, newest first, below minID (0 = from the newest)
        server.route(false, "info/v3/Info/GetInfoListByReceiver", req -> {
            long gid = Long.parseLong(req.query.get("gID"));
            long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
            if (!server.groupIds(req.uid).contains(gid))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "你不是该群组的成员");
            java.util.List<com.alibaba.fastjson.JSONObject> list = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("infos")) {
                com.alibaba.fastjson.JSONObject info = (com.alibaba.fastjson.JSONObject) o;
                if (info.getLongValue("GID") == gid && (minId <= 0 || info.getLongValue("InfoID") < minId))
                    list.add(infoFor(server, info, req.uid));
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("InfoID"), a.getLongValue("InfoID")));
            return list.subList(0, Math.min(list.size(), req.intParam("pSize", 20)));
        });
        // a new notice or homework from the user into one of the user's groups
        server.route(false, "info/v3/Info/AddInfo", req -> {
            com.alibaba.fastjson.JSONObject info = pascal(com.alibaba.fastjson.JSON.parseObject(req.body));
            if (!server.groupIds(req.uid).contains(info.getLongValue("GID")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "你没有发送信息/作业的权限。");
            com.alibaba.fastjson.JSONObject user = server.user(req.uid);
            info.put("InfoID", nextId(data.getJSONArray("infos"), "InfoID"));
            info.put("UID", req.uid);
            info.put("Author", user.getString("Name"));
            info.put("Pic", user.getString("Pic"));
            info.put("Date", System.currentTimeMillis());
            info.put("CommCnt", 0);
            info.put("PraiseCnt", 0);
            data.getJSONArray("infos").add(info);
            return infoFor(server, info, req.uid);
        });
        // the sub-apps saved to a group, shown in the notice list's header menu
        server.route(false, "public/v3/SubApp/getGrpSavedSubApps", req -> {
            long gid = Long.parseLong(req.query.get("gID"));
            com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
            if (server.groupIds(req.uid).contains(gid))
                for (Object o : data.getJSONArray("subApps")) {
                    com.alibaba.fastjson.JSONObject app = (com.alibaba.fastjson.JSONObject) ((com.alibaba.fastjson.JSONObject) o).clone();
                    if ("group".equals(app.remove("Scope")) && app.getLongValue("GID") == gid)
                        list.add(app);
                }
            return list;
        });
        server.route(false, "info/v3/Info/PraiseInfo", req -> {
            com.alibaba.fastjson.JSONObject info = info(server, req.uid, Long.parseLong(req.query.get("infoID")));
            markUser(info, "PraiseUIDs", req.uid, Boolean.parseBoolean(req.query.get("isPraise")));
            return null;
        });
        server.route(false, "info/v3/Info/SetInfoFav", req -> {
            com.alibaba.fastjson.JSONObject info = info(server, req.uid, Long.parseLong(req.query.get("infoID")));
            boolean isFav = Boolean.parseBoolean(req.query.get("isFav"));
            markUser(info, "FavUIDs", req.uid, isFav);
            // the user's favourite of the notice (Scence 1 Info, ContType 4 Info, Cont the notice's content)
            com.alibaba.fastjson.JSONArray favorites = data.getJSONArray("favorites");
            favorites.removeIf(f -> ((com.alibaba.fastjson.JSONObject) f).getLongValue("UID") == req.uid
                    && ((com.alibaba.fastjson.JSONObject) f).getIntValue("Scence") == 1 && ((com.alibaba.fastjson.JSONObject) f).getLongValue("BID") == info.getLongValue("InfoID"));
            if (isFav) {
                com.alibaba.fastjson.JSONObject cont = JSON.parseObject(infoFor(server, info, req.uid).getString("Cont"));
                cont.put("InfoID", info.getLongValue("InfoID"));
                com.alibaba.fastjson.JSONObject fav = new com.alibaba.fastjson.JSONObject();
                fav.put("FavID", nextId(favorites, "FavID"));
                fav.put("UID", req.uid);
                fav.put("Scence", 1);
                fav.put("BID", info.getLongValue("InfoID"));
                fav.put("BUID", info.getLongValue("UID"));
                fav.put("BUName", info.getString("Author"));
                fav.put("BUPic", info.getString("Pic"));
                fav.put("ContType", 4);
                fav.put("Cont", cont.toJSONString());
                fav.put("Date", System.currentTimeMillis());
                favorites.add(fav);
            }
            return null;
        });
        // the user's favourites, newest first, below minID (0 = from the newest), at most rcdCnt
        server.route(false, "comment/v3/Favorite/GetUserFavorites", req -> {
            long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("favorites")) {
                com.alibaba.fastjson.JSONObject f = (com.alibaba.fastjson.JSONObject) o;
                if (f.getLongValue("UID") == req.uid && (minId <= 0 || f.getLongValue("FavID") < minId))
                    list.add(0, f);
            }
            return list.subList(0, Math.min(list.size(), req.intParam("rcdCnt", 20)));
        });
        // the comments of a notice, oldest first, below minID (0 = all)
        server.route(false, "info/v3/Info/GetCommentList", req -> {
            long infoId = Long.parseLong(req.query.get("infoID"));
            long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
            info(server, req.uid, infoId);
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("infoComments")) {
                com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) o;
                if (c.getLongValue("BID") == infoId && (minId <= 0 || c.getLongValue("CommID") < minId))
                    list.add(c);
            }
            return list.subList(0, Math.min(list.size(), req.intParam("pSize", 20)));
        });
        // a comment (or a reply to one) on a notice that allows comments
        server.route(false, "info/v3/Info/AddComment", req -> {
            com.alibaba.fastjson.JSONObject c = pascal(com.alibaba.fastjson.JSON.parseObject(req.body));
            com.alibaba.fastjson.JSONObject info = info(server, req.uid, c.getLongValue("BID"));
            if (!info.getBooleanValue("AllowComm"))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "此信息不允许留言");
            com.alibaba.fastjson.JSONObject user = server.user(req.uid);
            c.put("CommID", nextId(data.getJSONArray("infoComments"), "CommID"));
            c.put("GID", info.getLongValue("GID"));
            c.put("BUID", info.getLongValue("UID"));
            c.put("UID", req.uid);
            c.put("UName", user.getString("Name"));
            c.put("UPic", user.getString("Pic"));
            c.put("Date", System.currentTimeMillis());
            data.getJSONArray("infoComments").add(c);
            info.put("CommCnt", info.getIntValue("CommCnt") + 1);
            return c;
        });
    }

    /** A notice of one of the user's groups. */
    private static com.alibaba.fastjson.JSONObject info(StubServer server, long uid, long infoId) throws StubServer.ApiError {
        for (Object o : server.data.getJSONArray("infos")) {
            com.alibaba.fastjson.JSONObject info = (com.alibaba.fastjson.JSONObject) o;
            if (info.getLongValue("InfoID") == infoId && server.groupIds(uid).contains(info.getLongValue("GID")))
                return info;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "该信息不存在或已被删除。");
    }

    /** A PNG picture of the size (a plain grey one). */
    static byte[] png(int width, int height) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++)
                for (int y = 0; y < height; y++)
                    image.setRGB(x, y, 0x808080);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The notice as the user sees it: praise and favourite counted from the users who gave them. */
    private static com.alibaba.fastjson.JSONObject infoFor(StubServer server, com.alibaba.fastjson.JSONObject info, long uid) {
        com.alibaba.fastjson.JSONObject copy = (com.alibaba.fastjson.JSONObject) info.clone();
        copy.put("Cont", String.valueOf(info.getString("Cont")).replace("{server}", server.url()));
        com.alibaba.fastjson.JSONArray praises = info.getJSONArray("PraiseUIDs");
        com.alibaba.fastjson.JSONArray favs = info.getJSONArray("FavUIDs");
        copy.remove("PraiseUIDs");
        copy.remove("FavUIDs");
        copy.put("PraiseCnt", praises == null ? 0 : praises.size());
        copy.put("IsPraise", praises != null && praises.contains(uid));
        copy.put("IsFav", favs != null && favs.contains(uid));
        return copy;
    }

    private static void markUser(com.alibaba.fastjson.JSONObject row, String key, long uid, boolean on) {
        com.alibaba.fastjson.JSONArray uids = row.getJSONArray(key);
        if (uids == null)
            row.put(key, uids = new com.alibaba.fastjson.JSONArray());
        uids.remove(uid);
        uids.remove(Integer.valueOf((int) uid));
        if (on)
            uids.add(uid);
    }

    /**
     * The body with its keys in the server's PascalCase: the app's fastjson writes getter names
     * (getBID -> "bID", getUName -> "uName"), which the real server reads case-insensitively.
     */
    private static com.alibaba.fastjson.JSONObject pascal(com.alibaba.fastjson.JSONObject body) {
        com.alibaba.fastjson.JSONObject out = new com.alibaba.fastjson.JSONObject(new java.util.LinkedHashMap<>());
        for (java.util.Map.Entry<String, Object> e : body.entrySet())
            out.put(Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
        return out;
    }

    static long nextId(com.alibaba.fastjson.JSONArray rows, String key) {
        long max = 0;
        for (Object o : rows)
            max = Math.max(max, ((com.alibaba.fastjson.JSONObject) o).getLongValue(key));
        return max + 1;
    }

    // ---- circles (fblog/v3/FBlog/...) ----

    private static void registerCircles(StubServer server) {
        com.alibaba.fastjson.JSONObject data = server.data;
        // the rooms the user follows, newest first, below maxID (0 = from the newest)
        server.route(false, "fblog/v3/FBlog/GetMyFollowRooms", req -> {
            long maxId = Long.parseLong(req.query.getOrDefault("maxID", "0"));
            java.util.List<com.alibaba.fastjson.JSONObject> list = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("rooms")) {
                com.alibaba.fastjson.JSONObject room = (com.alibaba.fastjson.JSONObject) o;
                if (follows(room, req.uid) && (maxId <= 0 || room.getLongValue("RoomID") < maxId))
                    list.add(roomFor(room, req.uid));
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("RoomID"), a.getLongValue("RoomID")));
            return list.subList(0, Math.min(list.size(), req.intParam("cnt", 20)));
        });
        // public rooms marked as recommended
        server.route(false, "fblog/v3/FBlog/GetRecommendRooms", req -> {
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("rooms")) {
                com.alibaba.fastjson.JSONObject room = (com.alibaba.fastjson.JSONObject) o;
                if (room.getBooleanValue("Recommand") && list.size() < req.intParam("cnt", 5))
                    list.add(roomFor(room, req.uid));
            }
            return list;
        });
        server.route(false, "fblog/v3/FBlog/GetRoom", req -> roomFor(room(server, Long.parseLong(req.query.get("roomID"))), req.uid));
        server.route(false, "fblog/v3/FBlog/GetRoomByGrp", req -> {
            long gid = Long.parseLong(req.query.get("gID"));
            for (Object o : data.getJSONArray("rooms"))
                if (((com.alibaba.fastjson.JSONObject) o).getLongValue("GID") == gid)
                    return roomFor((com.alibaba.fastjson.JSONObject) o, req.uid);
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该圈子不存在");
        });
        // follow: a public room at once, ByInvCode with the room's code, ByAdmPermit as a request to the admins
        server.route(false, "fblog/v3/FBlog/ApplyFollow", req -> {
            com.alibaba.fastjson.JSONObject room = room(server, Long.parseLong(req.query.get("roomID")));
            int policy = room.getIntValue("FollowPolicy");
            if (room.getIntValue("Privacy") == 2 || (policy == 2 && String.valueOf(room.getString("InvCode")).equals(req.query.get("invCode"))))
                markUser(room, "FollowerUIDs", req.uid, true);
            else if (policy == 1)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该圈子不允许申请关注");
            else if (policy == 2)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "邀请码错误");
            else if (!follows(room, req.uid) && !marked(room, "ApplyUIDs", req.uid)) {
                // the applicant waits; the room's creator gets a request in 群通知, announced as the chat requests are (GetUserRequests, 41)
                markUser(room, "ApplyUIDs", req.uid, true);
                ContactEndpoints.addGroupRequest(data, APPLY_ROOM_FOLLOW, req.uid, room.getLongValue("CUID"), null, 0, "")
                        .put("RoomID", room.getLongValue("RoomID"));
                com.alibaba.fastjson.JSONObject msg = new com.alibaba.fastjson.JSONObject();
                msg.put("BID", room.getLongValue("RoomID"));
                msg.put("UID", req.uid);
                CommonEndpoints.queuePush(server, room.getLongValue("CUID"), 41, msg.toJSONString(),
                        server.user(req.uid).getString("Name") + "申请关注圈子" + room.getString("Name"));
            }
            return roomFor(room, req.uid);
        });
        // the followers of a room the user may read, as users (name, picture)
        server.route(false, "fblog/v3/FBlog/GetRoomFollowers", req -> {
            com.alibaba.fastjson.JSONObject room = readableRoom(server, Long.parseLong(req.query.get("roomID")), req.uid);
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object uid : room.getJSONArray("FollowerUIDs")) {
                com.alibaba.fastjson.JSONObject user = server.user(((Number) uid).longValue()), row = new com.alibaba.fastjson.JSONObject();
                row.put("UID", user.getLongValue("UID"));
                row.put("Name", user.getString("Name"));
                row.put("Pic", user.getString("Pic"));
                list.add(row);
            }
            return list;
        });
        // the room with its pinned topics (first page) and a page of main topics, latest reply first
        server.route(false, "fblog/v3/FBlog/GetMainTopics", req -> {
            com.alibaba.fastjson.JSONObject room = readableRoom(server, Long.parseLong(req.query.get("roomID")), req.uid);
            long after = Long.parseLong(req.query.getOrDefault("idOfMinRplDate", "0"));
            java.util.List<com.alibaba.fastjson.JSONObject> main = new java.util.ArrayList<>(), top = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("topics")) {
                com.alibaba.fastjson.JSONObject t = (com.alibaba.fastjson.JSONObject) o;
                if (t.getLongValue("RoomID") == room.getLongValue("RoomID") && t.getLongValue("PID") == 0)
                    (t.getBooleanValue("IsTop") ? top : main).add(topicFor(t, req.uid));
            }
            main.sort((a, b) -> Long.compare(b.getLongValue("RplDate"), a.getLongValue("RplDate")));
            int from = 0;
            for (int i = 0; after > 0 && i < main.size(); i++)
                if (main.get(i).getLongValue("TopicID") == after)
                    from = i + 1;
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("Room", roomFor(room, req.uid));
            result.put("TopTopics", Boolean.parseBoolean(req.query.get("firstPage")) ? top : new java.util.ArrayList<>());
            result.put("MainTopics", main.subList(from, Math.min(main.size(), from + req.intParam("cnt", 20))));
            return result;
        });
        server.route(false, "fblog/v3/FBlog/GetTopic", req -> {
            com.alibaba.fastjson.JSONObject t = topic(server, Long.parseLong(req.query.get("topicID")));
            readableRoom(server, t.getLongValue("RoomID"), req.uid);
            return topicFor(t, req.uid);
        });
        // a new topic (PID 0) in a room the user follows
        server.route(false, "fblog/v3/FBlog/AddTopic", req -> {
            com.alibaba.fastjson.JSONObject t = pascal(com.alibaba.fastjson.JSON.parseObject(req.body));
            com.alibaba.fastjson.JSONObject room = room(server, t.getLongValue("RoomID"));
            if (!follows(room, req.uid))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "关注该圈子后才能发帖");
            if (room.getJSONArray("ForbidUIDs") != null && room.getJSONArray("ForbidUIDs").contains(req.uid))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "你已被禁言");
            com.alibaba.fastjson.JSONObject user = server.user(req.uid);
            long now = System.currentTimeMillis();
            t.put("TopicID", nextId(data.getJSONArray("topics"), "TopicID"));
            t.put("UID", req.uid);
            t.put("UName", user.getString("Name"));
            t.put("UPic", user.getString("Pic"));
            t.put("Date", now);
            t.put("RplDate", now);
            t.put("PraiseCnt", 0);
            t.put("CommCnt", 0);
            t.put("IsTop", false);
            t.remove("SendErrorMsg");
            if (t.getLongValue("PID") > 0) { // a reply (floor) under a main topic
                com.alibaba.fastjson.JSONObject main = topic(server, t.getLongValue("PID"));
                t.put("FloorNo", subTopics(data, main.getLongValue("TopicID")).size() + 1);
                main.put("RplDate", now);
            }
            data.getJSONArray("topics").add(t);
            room.put("NewTopicDesc", t.getString("Cont"));
            room.put("NewTopicDate", now);
            return topicFor(t, req.uid);
        });
        // the replies (floors) under a main topic: in order after minID, reversed below maxID, or the author's only
        server.route(false, "fblog/v3/FBlog/GetSubTopics", req -> {
            long topicId = Long.parseLong(req.query.get("topicID"));
            readableRoom(server, topic(server, topicId).getLongValue("RoomID"), req.uid);
            boolean asc = Boolean.parseBoolean(req.query.get("isAsc"));
            long minId = Long.parseLong(req.query.getOrDefault("minID", "0")), maxId = Long.parseLong(req.query.getOrDefault("maxID", "0"));
            java.util.List<com.alibaba.fastjson.JSONObject> list = new java.util.ArrayList<>();
            for (com.alibaba.fastjson.JSONObject t : subTopics(data, topicId))
                if (asc ? t.getLongValue("TopicID") > minId : maxId <= 0 || t.getLongValue("TopicID") < maxId)
                    list.add(topicFor(t, req.uid));
            if (!asc)
                java.util.Collections.reverse(list);
            return list.subList(0, Math.min(list.size(), 20));
        });
        server.route(false, "fblog/v3/FBlog/GetHostSubTopics", req -> {
            com.alibaba.fastjson.JSONObject main = topic(server, Long.parseLong(req.query.get("topicID")));
            readableRoom(server, main.getLongValue("RoomID"), req.uid);
            long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (com.alibaba.fastjson.JSONObject t : subTopics(data, main.getLongValue("TopicID")))
                if (t.getLongValue("UID") == main.getLongValue("UID") && t.getLongValue("TopicID") > minId && list.size() < 20)
                    list.add(topicFor(t, req.uid));
            return list;
        });
        server.route(false, "fblog/v3/FBlog/PraiseTopic", req -> {
            com.alibaba.fastjson.JSONObject t = topic(server, Long.parseLong(req.query.get("topicID")));
            readableRoom(server, t.getLongValue("RoomID"), req.uid);
            markUser(t, "PraiseUIDs", req.uid, Boolean.parseBoolean(req.query.get("isPraise")));
            return null;
        });
        // the comments of a topic, oldest first, after maxID (0 = from the first)
        server.route(false, "fblog/v3/FBlog/GetTopicComments", req -> {
            long topicId = Long.parseLong(req.query.get("topicID"));
            long maxId = Long.parseLong(req.query.getOrDefault("maxID", "0"));
            readableRoom(server, topic(server, topicId).getLongValue("RoomID"), req.uid);
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object o : data.getJSONArray("topicComments")) {
                com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) o;
                if (c.getLongValue("BID") == topicId && c.getLongValue("CommID") > maxId)
                    list.add(c);
            }
            return list.subList(0, Math.min(list.size(), req.intParam("cnt", 20)));
        });
        // a comment (or a reply to one) on a topic of a room the user follows
        server.route(false, "fblog/v3/FBlog/AddComment", req -> {
            com.alibaba.fastjson.JSONObject c = pascal(com.alibaba.fastjson.JSON.parseObject(req.body));
            com.alibaba.fastjson.JSONObject t = topic(server, c.getLongValue("BID"));
            if (!follows(room(server, t.getLongValue("RoomID")), req.uid))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "关注该圈子后才能评论");
            com.alibaba.fastjson.JSONObject user = server.user(req.uid);
            c.put("CommID", nextId(data.getJSONArray("topicComments"), "CommID"));
            c.put("BUID", t.getLongValue("UID"));
            c.put("UID", req.uid);
            c.put("UName", user.getString("Name"));
            c.put("UPic", user.getString("Pic"));
            c.put("Date", System.currentTimeMillis());
            data.getJSONArray("topicComments").add(c);
            t.put("CommCnt", t.getIntValue("CommCnt") + 1);
            t.put("RplDate", System.currentTimeMillis());
            return c;
        });
    }

    private static com.alibaba.fastjson.JSONObject room(StubServer server, long roomId) throws StubServer.ApiError {
        for (Object o : server.data.getJSONArray("rooms"))
            if (((com.alibaba.fastjson.JSONObject) o).getLongValue("RoomID") == roomId)
                return (com.alibaba.fastjson.JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "该圈子不存在");
    }

    /** A room whose topics the user may read: public (Privacy 2) or followed. */
    private static com.alibaba.fastjson.JSONObject readableRoom(StubServer server, long roomId, long uid) throws StubServer.ApiError {
        com.alibaba.fastjson.JSONObject room = room(server, roomId);
        if (room.getIntValue("Privacy") != 2 && !follows(room, uid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该圈子为私密圈子，关注后才能查看");
        return room;
    }

    private static boolean follows(com.alibaba.fastjson.JSONObject room, long uid) {
        return marked(room, "FollowerUIDs", uid);
    }

    private static boolean marked(com.alibaba.fastjson.JSONObject row, String key, long uid) {
        com.alibaba.fastjson.JSONArray uids = row.getJSONArray(key);
        return uids != null && (uids.contains(uid) || uids.contains((int) uid));
    }

    private static com.alibaba.fastjson.JSONObject roomFor(com.alibaba.fastjson.JSONObject room, long uid) {
        com.alibaba.fastjson.JSONObject copy = (com.alibaba.fastjson.JSONObject) room.clone();
        copy.remove("FollowerUIDs");
        copy.remove("ApplyUIDs");
        copy.remove("ForbidUIDs");
        copy.remove("InvCode");
        copy.put("IsFollowed", follows(room, uid));
        return copy;
    }

    private static com.alibaba.fastjson.JSONObject topic(StubServer server, long topicId) throws StubServer.ApiError {
        for (Object o : server.data.getJSONArray("topics"))
            if (((com.alibaba.fastjson.JSONObject) o).getLongValue("TopicID") == topicId)
                return (com.alibaba.fastjson.JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "该帖子不存在或已被删除");
    }

    /** The replies under a main topic, oldest first. */
    private static java.util.List<com.alibaba.fastjson.JSONObject> subTopics(com.alibaba.fastjson.JSONObject data, long topicId) {
        java.util.List<com.alibaba.fastjson.JSONObject> list = new java.util.ArrayList<>();
        for (Object o : data.getJSONArray("topics"))
            if (((com.alibaba.fastjson.JSONObject) o).getLongValue("PID") == topicId)
                list.add((com.alibaba.fastjson.JSONObject) o);
        list.sort((a, b) -> Long.compare(a.getLongValue("TopicID"), b.getLongValue("TopicID")));
        return list;
    }

    private static com.alibaba.fastjson.JSONObject topicFor(com.alibaba.fastjson.JSONObject topic, long uid) {
        com.alibaba.fastjson.JSONObject copy = (com.alibaba.fastjson.JSONObject) topic.clone();
        com.alibaba.fastjson.JSONArray praises = topic.getJSONArray("PraiseUIDs");
        copy.remove("PraiseUIDs");
        copy.put("PraiseCnt", praises == null ? 0 : praises.size());
        copy.put("IsPraise", praises != null && praises.contains(uid));
        copy.remove("IsPerfect");
        copy.put("Hot", topic.getBooleanValue("IsPerfect") ? 1 : 0);
        return copy;
    }

    // ---- circle management: categories, search, creation, moderation, join policy ----

    private static void registerCircleManagement(StubServer server) {
        JSONObject data = server.data;
        // the categories and the public rooms the user does not follow yet, with their categories
        server.route(false, "fblog/v3/FBlog/GetTagAndRooms", req -> {
            List<Object> rooms = new ArrayList<>();
            for (Object o : data.getJSONArray("rooms"))
                if (((JSONObject) o).getIntValue("Privacy") == 2 && !follows((JSONObject) o, req.uid))
                    rooms.add(roomFor((JSONObject) o, req.uid));
            JSONObject result = new JSONObject();
            result.put("Tags", data.getJSONArray("circleTags"));
            result.put("Rooms", rooms);
            return result;
        });
        // rooms whose number is the keyword or whose name holds it
        server.route(false, "fblog/v3/FBlog/GetRoomsByKeyword", req -> {
            String keyword = req.query.getOrDefault("keyword", "").trim();
            List<Object> list = new ArrayList<>();
            for (Object o : data.getJSONArray("rooms")) {
                JSONObject room = (JSONObject) o;
                if (!keyword.isEmpty() && (keyword.equals(room.getString("No")) || room.getString("Name").contains(keyword))
                        && list.size() < req.intParam("cnt", 20))
                    list.add(roomFor(room, req.uid));
            }
            return list;
        });
        // an application for a new room, kept for review
        server.route(false, "fblog/v3/FBlog/ApplyCreateRoom", req -> {
            JSONObject apply = JSON.parseObject(req.body);
            if (apply.getString("Name") == null || apply.getString("Name").trim().isEmpty())
                throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入圈子名称");
            if (!data.containsKey("roomApplies"))
                data.put("roomApplies", new com.alibaba.fastjson.JSONArray());
            apply.put("ApplyID", nextId(data.getJSONArray("roomApplies"), "ApplyID"));
            apply.put("UID", req.uid);
            apply.put("Date", System.currentTimeMillis());
            data.getJSONArray("roomApplies").add(apply);
            return null;
        });
        server.route(false, "fblog/v3/FBlog/SetTopicTop", req -> {
            JSONObject t = topic(server, Long.parseLong(req.query.get("topicID")));
            adminOf(server, t.getLongValue("RoomID"), req.uid);
            t.put("IsTop", Boolean.parseBoolean(req.query.get("isTop")));
            return null;
        });
        server.route(false, "fblog/v3/FBlog/SetTopicPerfect", req -> {
            JSONObject t = topic(server, Long.parseLong(req.query.get("topicID")));
            adminOf(server, t.getLongValue("RoomID"), req.uid);
            t.put("IsPerfect", Boolean.parseBoolean(req.query.get("isPerfect")));
            return null;
        });
        // the room's featured main topics, newest first, below minID (0 = from the newest)
        server.route(false, "fblog/v3/FBlog/GetPerfectTopics", req -> {
            JSONObject room = readableRoom(server, Long.parseLong(req.query.get("roomID")), req.uid);
            long minId = Long.parseLong(req.query.getOrDefault("minID", "0"));
            List<JSONObject> list = new ArrayList<>();
            for (Object o : data.getJSONArray("topics")) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("RoomID") == room.getLongValue("RoomID") && t.getLongValue("PID") == 0
                        && t.getBooleanValue("IsPerfect") && (minId <= 0 || t.getLongValue("TopicID") < minId))
                    list.add(topicFor(t, req.uid));
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("TopicID"), a.getLongValue("TopicID")));
            return list.subList(0, Math.min(list.size(), 20));
        });
        // a topic (with its floors) or a floor, by a room admin or the author
        server.route(false, "fblog/v3/FBlog/DeleteTopic", req -> {
            JSONObject t = topic(server, Long.parseLong(req.query.get("topicID")));
            if (t.getLongValue("UID") != req.uid)
                adminOf(server, t.getLongValue("RoomID"), req.uid);
            long id = t.getLongValue("TopicID");
            data.getJSONArray("topics").removeIf(o -> ((JSONObject) o).getLongValue("TopicID") == id || ((JSONObject) o).getLongValue("PID") == id);
            return null;
        });
        // silences (or lets speak again) a user in the room: the room's topics show the user's status
        server.route(false, "fblog/v3/FBlog/ForbidUser", req -> {
            JSONObject room = adminOf(server, Long.parseLong(req.query.get("roomID")), req.uid);
            long uid = Long.parseLong(req.query.get("uid"));
            boolean forbid = Boolean.parseBoolean(req.query.get("forbid"));
            markUser(room, "ForbidUIDs", uid, forbid);
            for (Object o : data.getJSONArray("topics"))
                if (((JSONObject) o).getLongValue("RoomID") == room.getLongValue("RoomID") && ((JSONObject) o).getLongValue("UID") == uid)
                    ((JSONObject) o).put("FollowerStatus", forbid ? -1 : 0);
            return null;
        });
        server.route(false, "fblog/v3/FBlog/ModifyRoomFollowPolicy", req -> {
            JSONObject room = adminOf(server, Long.parseLong(req.query.get("roomID")), req.uid);
            room.put("FollowPolicy", req.intParam("policy", 0));
            room.put("InvCode", req.query.get("invCode"));
            return null;
        });
        // an admin answers a follow request (ApplyRoomFollow): agreed, the applicant follows; either way it is done
        server.route(false, "fblog/v3/FBlog/ApproveFollow", req -> {
            JSONObject room = adminOf(server, Long.parseLong(req.query.get("roomID")), req.uid);
            long reqId = Long.parseLong(req.query.getOrDefault("reqID", "0"));
            JSONObject request = GroupEndpoints.pending(server, reqId, APPLY_ROOM_FOLLOW, "RoomID", room.getLongValue("RoomID"));
            boolean agree = Boolean.parseBoolean(req.query.get("isAgree"));
            long uid = request.getLongValue("FUID");
            request.put("Status", agree ? 1 : 2);
            markUser(room, "ApplyUIDs", uid, false);
            if (!agree)
                return null;
            markUser(room, "FollowerUIDs", uid, true);
            JSONObject follow = new JSONObject();
            follow.put("RoomID", room.getLongValue("RoomID"));
            follow.put("UID", uid);
            return follow;
        });
    }

    /** The room, when the user is its creator or one of its admins. */
    private static JSONObject adminOf(StubServer server, long roomId, long uid) throws StubServer.ApiError {
        JSONObject room = room(server, roomId);
        if (room.getLongValue("CUID") != uid && !java.util.Arrays.asList(String.valueOf(room.getString("Admins")).split(",")).contains(String.valueOf(uid)))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "你不是该圈子的管理员");
        return room;
    }

    // ---- comments left for me: on my notices of a group, on my topics ----

    private static void registerCommentsForMe(StubServer server) {
        JSONObject data = server.data;
        server.route(false, "info/v3/Info/GetCommentListByUser", req -> {
            long gid = Long.parseLong(req.query.get("gID"));
            memberOf(server, req.uid, gid);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : data.getJSONArray("infoComments")) {
                JSONObject c = (JSONObject) o;
                if (c.getLongValue("GID") == gid && forMe(c, req.uid, req.query.get("minID"))) {
                    JSONObject view = (JSONObject) c.clone();
                    view.put("BRID", gid);
                    view.put("PDesc", desc(info(server, req.uid, c.getLongValue("BID"))));
                    list.add(view);
                }
            }
            return newestFirst(list, req.intParam("pSize", 20));
        });
        server.route(false, "fblog/v3/FBlog/GetUserComments", req -> {
            long roomId = Long.parseLong(req.query.getOrDefault("roomID", "0"));
            List<JSONObject> list = new ArrayList<>();
            for (Object o : data.getJSONArray("topicComments")) {
                JSONObject c = (JSONObject) o;
                JSONObject t = null;
                for (Object ot : data.getJSONArray("topics"))
                    if (((JSONObject) ot).getLongValue("TopicID") == c.getLongValue("BID"))
                        t = (JSONObject) ot;
                if (t != null && (roomId <= 0 || t.getLongValue("RoomID") == roomId) && forMe(c, req.uid, req.query.get("minID"))) {
                    JSONObject view = (JSONObject) c.clone();
                    view.put("BRID", t.getLongValue("RoomID"));
                    view.put("GID", room(server, t.getLongValue("RoomID")).getLongValue("GID"));
                    view.put("PDesc", desc(t));
                    list.add(view);
                }
            }
            return newestFirst(list, req.intParam("cnt", 20));
        });
    }

    /** A comment on the user's notice or topic, or a reply to the user's comment, below minID (0: any). */
    private static boolean forMe(JSONObject c, long uid, String minId) {
        long min = minId == null || minId.isEmpty() ? 0 : Long.parseLong(minId);
        return (c.getLongValue("BUID") == uid || c.getLongValue("PUID") == uid) && (min <= 0 || c.getLongValue("CommID") < min);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, int count) {
        list.sort((a, b) -> Long.compare(b.getLongValue("CommID"), a.getLongValue("CommID")));
        return list.subList(0, Math.min(list.size(), count));
    }

    /** The text of a notice's or topic's content. */
    private static String desc(JSONObject row) {
        JSONObject cont = JSON.parseObject(row.getString("Cont"));
        return cont == null ? "" : cont.getString("Desc");
    }

    // ---- albums, file cabinet, links (public/v3/Album, File, SubApp/IsTrustHost) ----

    /** Adds the keys of files.json (albums, photos, cabinet folders and files, trusted hosts) to server.data. */
    private static void mergeFilesData(StubServer server) {
        StubServer.addData(server.data, "files.json");
    }

    private static void registerAlbums(StubServer server) {
        mergeFilesData(server);
        JSONObject data = server.data;
        // the albums of a group the user belongs to, newest first
        server.route(false, "public/v3/Album/GetGroupAlbums", req -> {
            long gid = Long.parseLong(req.query.get("gid"));
            memberOf(server, req.uid, gid);
            List<Object> list = new ArrayList<>();
            for (Object o : data.getJSONArray("albums"))
                if (((JSONObject) o).getLongValue("GID") == gid)
                    list.add(albumView(data, (JSONObject) o));
            list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("AlbumID"), ((JSONObject) a).getLongValue("AlbumID")));
            return StubServer.page(req, list);
        });
        server.route(false, "public/v3/Album/GetAlbumPhotos", req -> {
            JSONObject album = album(server, req.uid, Long.parseLong(req.query.get("albumID")));
            return StubServer.page(req, photos(data, album, null));
        });
        // every photo of the group's albums, newest first (the time axis)
        server.route(false, "public/v3/Album/GetAllTimeAxisPhotos", req -> {
            long gid = Long.parseLong(req.query.get("gid"));
            memberOf(server, req.uid, gid);
            return groupPhotos(data, gid, null);
        });
        server.route(false, "public/v3/Album/GetMonthPhotos", req -> {
            long gid = Long.parseLong(req.query.get("gid"));
            memberOf(server, req.uid, gid);
            return StubServer.page(req, groupPhotos(data, gid, req.query.get("month")));
        });
        server.route(false, "public/v3/Album/AddAlbum", req -> {
            JSONObject album = JSON.parseObject(req.body);
            memberOf(server, req.uid, album.getLongValue("GID"));
            if (album.getString("Name") == null || album.getString("Name").trim().isEmpty())
                throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入相册名称");
            JSONObject row = new JSONObject();
            row.put("AlbumID", nextId(data.getJSONArray("albums"), "AlbumID"));
            row.put("GID", album.getLongValue("GID"));
            row.put("Name", album.getString("Name"));
            row.put("Desc", album.getString("Desc"));
            row.put("UID", req.uid);
            row.put("MDate", System.currentTimeMillis());
            data.getJSONArray("albums").add(row);
            return albumView(data, row);
        });
        server.route(false, "public/v3/Album/UpdateAlbum", req -> {
            JSONObject edit = JSON.parseObject(req.body);
            JSONObject album = album(server, req.uid, edit.getLongValue("AlbumID"));
            album.put("Name", edit.getString("Name"));
            album.put("Desc", edit.getString("Desc"));
            album.put("MDate", System.currentTimeMillis());
            return albumView(data, album);
        });
        server.route(false, "public/v3/Album/RemoveAlbum", req -> {
            JSONObject album = album(server, req.uid, Long.parseLong(req.query.get("albumID")));
            data.getJSONArray("albums").remove(album);
            data.getJSONArray("albumPhotos").removeIf(o -> ((JSONObject) o).getLongValue("AlbumID") == album.getLongValue("AlbumID"));
            return null;
        });
        // body: AlbumPhotoUpload (AlbumID, Photos with the uploaded attachments' Url); adds them to the album
        server.route(false, "public/v3/Album/UploadAlbumPhotos", req -> {
            JSONObject upload = JSON.parseObject(req.body);
            JSONObject album = album(server, req.uid, upload.getLongValue("AlbumID"));
            com.alibaba.fastjson.JSONArray added = new com.alibaba.fastjson.JSONArray();
            for (Object o : upload.getJSONArray("Photos")) {
                JSONObject photo = (JSONObject) o;
                if (photo.getString("Url") == null || photo.getString("Url").isEmpty())
                    throw new StubServer.ApiError(StubServer.RET_ERROR, "照片地址为空");
                JSONObject row = new JSONObject();
                row.put("PhotoID", nextId(data.getJSONArray("albumPhotos"), "PhotoID"));
                row.put("AlbumID", album.getLongValue("AlbumID"));
                row.put("Url", photo.getString("Url"));
                row.put("Desc", photo.getString("Name"));
                row.put("Date", System.currentTimeMillis());
                data.getJSONArray("albumPhotos").add(row);
                added.add(row);
            }
            album.put("MDate", System.currentTimeMillis());
            JSONObject result = new JSONObject();
            result.put("Album", albumView(data, album));
            result.put("Photos", added);
            return result;
        });
        // body: the ids of the photos to remove; answers the album as it is afterwards
        server.route(false, "public/v3/Album/RemoveAlbumPhotos", req -> {
            JSONObject album = album(server, req.uid, Long.parseLong(req.query.get("albumID")));
            List<Long> ids = JSON.parseArray(req.body, Long.class);
            data.getJSONArray("albumPhotos").removeIf(o -> ((JSONObject) o).getLongValue("AlbumID") == album.getLongValue("AlbumID")
                    && ids.contains(((JSONObject) o).getLongValue("PhotoID")));
            album.put("MDate", System.currentTimeMillis());
            return albumView(data, album);
        });
    }

    private static void memberOf(StubServer server, long uid, long gid) throws StubServer.ApiError {
        if (!server.groupIds(uid).contains(gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "你不是该群组的成员");
    }

    private static JSONObject album(StubServer server, long uid, long albumId) throws StubServer.ApiError {
        for (Object o : server.data.getJSONArray("albums")) {
            JSONObject album = (JSONObject) o;
            if (album.getLongValue("AlbumID") == albumId && server.groupIds(uid).contains(album.getLongValue("GID")))
                return album;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "该相册不存在或已被删除");
    }

    /** The album with its photo count and cover (the newest photo). */
    private static JSONObject albumView(JSONObject data, JSONObject album) {
        JSONObject view = (JSONObject) album.clone();
        List<Object> photos = photos(data, album, null);
        view.put("Cnt", photos.size());
        view.put("Pic", photos.isEmpty() ? "" : ((JSONObject) photos.get(0)).getString("Url"));
        return view;
    }

    /** The album's photos, newest first, of the month yyyyMM (null: all). */
    private static List<Object> photos(JSONObject data, JSONObject album, String month) {
        List<Object> list = new ArrayList<>();
        java.text.SimpleDateFormat yyyyMM = new java.text.SimpleDateFormat("yyyyMM");
        for (Object o : data.getJSONArray("albumPhotos")) {
            JSONObject photo = (JSONObject) o;
            if (photo.getLongValue("AlbumID") == album.getLongValue("AlbumID")
                    && (month == null || month.equals(yyyyMM.format(photo.getDate("Date"))))) {
                JSONObject view = (JSONObject) photo.clone();
                view.put("AlbumName", album.getString("Name"));
                list.add(view);
            }
        }
        list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("Date"), ((JSONObject) a).getLongValue("Date")));
        return list;
    }

    private static List<Object> groupPhotos(JSONObject data, long gid, String month) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("albums"))
            if (((JSONObject) o).getLongValue("GID") == gid)
                list.addAll(photos(data, (JSONObject) o, month));
        list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("Date"), ((JSONObject) a).getLongValue("Date")));
        return list;
    }

    private static void registerFiles(StubServer server) {
        JSONObject data = server.data;
        // the cabinets the user may pick from: one for each of the user's groups
        server.route(false, "public/v3/File/GetUFGroupsByUID", req -> {
            List<Object> list = new ArrayList<>();
            for (long gid : new java.util.TreeSet<>(server.groupIds(req.uid))) {
                JSONObject cabinet = new JSONObject();
                cabinet.put("Pid", gid);
                cabinet.put("Name", server.group(gid).getString("Name"));
                list.add(cabinet);
            }
            return list;
        });
        server.route(false, "public/v3/File/GetGroupFolders", req -> {
            long gid = cabinet(server, req.uid, Long.parseLong(req.query.get("pid")));
            List<Object> list = new ArrayList<>();
            for (Object o : data.getJSONArray("groupFolders"))
                if (((JSONObject) o).getLongValue("GID") == gid)
                    list.add(o);
            return list;
        });
        server.route(false, "public/v3/File/GetGroupFiles", req -> {
            long gid = cabinet(server, req.uid, Long.parseLong(req.query.get("gid")));
            long folderId = Long.parseLong(req.query.getOrDefault("folderId", "0"));
            return StubServer.page(req, groupFiles(data, gid, folderId, null));
        });
        // the cabinet's files (pid = the group, 0 or the user: the user's own) whose name holds fileName (none: all), newest first
        server.route(false, "public/v3/File/GetGroupFilesBySearch", req -> {
            long gid = cabinet(server, req.uid, Long.parseLong(req.query.get("pid")));
            return StubServer.page(req, groupFiles(data, gid, -1, req.query.get("fileName")));
        });
        // the file record (data "files") of an upload with that content, which the uploader need not send again
        server.route(false, "public/v3/File/GetFileByHashCode", req -> {
            String hashCode = req.query.get("hashCode");
            for (Object o : data.getJSONArray("files"))
                if (hashCode != null && hashCode.equalsIgnoreCase(((JSONObject) o).getString("HashCode")))
                    return o;
            throw new StubServer.ApiError(StubServer.RET_ERROR, "文件不存在");
        });
        // an uploaded file (the FileEntity body: Name, Size, Extension, HashCode, Url) kept with a new FID, the uploader and the date
        server.route(false, "public/v3/File/AddFile", req -> {
            JSONObject body = pascal(JSON.parseObject(req.body.isEmpty() ? "{}" : req.body));
            JSONObject file = new JSONObject(new java.util.LinkedHashMap<>());
            for (String key : new String[]{"Name", "Size", "Extension", "HashCode", "Url"})
                file.put(key, body.get(key));
            if (file.getString("Name") == null || file.getString("Name").isEmpty() || file.getString("Url") == null || file.getString("Url").isEmpty())
                throw new StubServer.ApiError(StubServer.RET_ERROR, "文件名称或地址为空");
            file.put("FID", Math.max(nextId(data.getJSONArray("files"), "FID"), nextId(data.getJSONArray("groupFiles"), "FID")));
            file.put("UID", req.uid);
            file.put("UName", server.user(req.uid).getString("Name"));
            file.put("Date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            data.getJSONArray("files").add(file);
            return file;
        });
    }

    /** The cabinet's id: a group of the user's, or (0 or the user's id) the user's own cabinet, kept under the user's id. */
    private static long cabinet(StubServer server, long uid, long id) throws StubServer.ApiError {
        if (id == 0 || id == uid)
            return uid;
        memberOf(server, uid, id);
        return id;
    }

    /** The group's files in folderId (-1: any folder) whose name holds name (null: all), newest first. */
    private static List<Object> groupFiles(JSONObject data, long gid, long folderId, String name) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("groupFiles")) {
            JSONObject file = (JSONObject) o;
            if (file.getLongValue("GID") == gid && (folderId < 0 || file.getLongValue("FolderID") == folderId)
                    && (name == null || name.isEmpty() || file.getString("Name").contains(name)))
                list.add(file);
        }
        list.sort((a, b) -> ((JSONObject) b).getString("Date").compareTo(((JSONObject) a).getString("Date")));
        return list;
    }

    private static void registerLinks(StubServer server) {
        JSONObject data = server.data;
        // whether the page's host is one the app may hand the user's token to
        server.route(false, "public/v3/SubApp/IsTrustHost", req -> {
            String url = req.query.get("hostUrl");
            String host = url == null ? "" : java.net.URI.create(url.replace("{", "%7B").replace("}", "%7D")).getHost();
            return host != null && data.getJSONArray("trustHosts").contains(host.toLowerCase());
        });
    }
}
