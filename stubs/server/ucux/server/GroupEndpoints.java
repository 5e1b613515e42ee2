package ucux.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The server stand-in's endpoints for group requests and notices, member records and claims, and group admin. */
final class GroupEndpoints {

    /** UserRequestScene: 101 an invite, 102 a join request; the notices of their outcome: 103 joined, 104 invite refused, 105 request refused, 106 request approved. */
    private static final int INVITE = 101, JOIN_REQUEST = 102, JOINED = 103, INVITE_REFUSED = 104, REQUEST_REFUSED = 105, REQUEST_APPROVED = 106;

    static void register(StubServer server) {
        registerRequests(server);
        registerAdmin(server);
    }

    // ---- group card and admin (OrganDetailActivity) ----

    private static void registerAdmin(StubServer server) {
        JSONObject data = server.data;
        // a manager changes the group's card (body: the app's Groups): name, description, join mode, code, region, picture
        server.route(false, "sns/v3/Sns/UpdateGroup", req -> {
            JSONObject body = ContactEndpoints.lowerKeys(req.body);
            long gid = body.getLongValue("gid");
            JSONObject group = managed(server, req.uid, gid);
            String name = body.getString("name");
            if (name == null || name.trim().isEmpty())
                throw new StubServer.ApiError(StubServer.RET_ERROR, "名称不能为空");
            group.put("Name", name.trim());
            String[][] fields = {{"desc", "Desc"}, {"jmode", "JMode"}, {"incode", "InCode"}, {"rid", "RID"}, {"pic", "Pic"}};
            for (String[] f : fields)
                if (body.containsKey(f[0]))
                    group.put(f[1], body.get(f[0]));
            return CommonEndpoints.groupCard(server, gid, req.uid);
        });
        // a manager invites the group's members that have no account yet (a phone, no user) by SMS
        server.route(false, "sns/v3/Sns/InviteUnRegisterGroupMembers", req -> {
            long gid = Long.parseLong(req.query.get("gid"));
            managed(server, req.uid, gid);
            int count = 0;
            for (Object o : data.getJSONArray("members")) {
                JSONObject m = (JSONObject) o;
                String tel = m.getString("Tel");
                if (m.getLongValue("GID") == gid && m.getLongValue("UID") == 0 && tel != null && !tel.isEmpty()) {
                    JSONObject sms = new JSONObject();
                    sms.put("GID", gid);
                    sms.put("FUID", req.uid);
                    sms.put("Tel", tel);
                    sms.put("Msg", req.query.get("msg"));
                    data.getJSONArray("smsInvites").add(sms);
                    count++;
                }
            }
            if (count == 0)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "没有需要邀请的成员");
            return null;
        });
        // the code the user entered for a group that joins by code (JMode 2): a wrong one is refused; the join follows
        server.route(false, "sns/v3/Sns/CheckGroupInCode", req -> {
            JSONObject group = server.group(Long.parseLong(req.query.get("gid")));
            if (group.getIntValue("JMode") != 2 || !String.valueOf(group.getString("InCode")).equals(req.query.get("inCode")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
            return null;
        });
        // a manager dissolves the group: it goes with its sub-groups, their members and the requests about them
        server.route(false, "sns/v3/Sns/DeleteGroup", req -> {
            long gid = Long.parseLong(req.query.get("gid"));
            managed(server, req.uid, gid);
            java.util.Set<Long> gone = new java.util.HashSet<>();
            gone.add(gid);
            for (Object o : data.getJSONArray("groups"))
                if (((JSONObject) o).getLongValue("PGID") == gid)
                    gone.add(((JSONObject) o).getLongValue("GID"));
            data.getJSONArray("groups").removeIf(o -> gone.contains(((JSONObject) o).getLongValue("GID")));
            data.getJSONArray("members").removeIf(o -> gone.contains(((JSONObject) o).getLongValue("GID")));
            data.getJSONArray("groupRequests").removeIf(o -> gone.contains(((JSONObject) o).getLongValue("GID")));
            return null;
        });
        // the user leaves the group: their member records in it go
        server.route(false, "sns/v3/Sns/ExitGroup", req -> {
            long gid = Long.parseLong(req.query.get("gid"));
            if (!data.getJSONArray("members").removeIf(o -> ((JSONObject) o).getLongValue("GID") == gid && ((JSONObject) o).getLongValue("UID") == req.uid))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该群组的成员");
            return null;
        });
    }

    /** The group, if the user manages it or its parent (AdmLevel 1-3). */
    private static JSONObject managed(StubServer server, long uid, long gid) throws StubServer.ApiError {
        JSONObject group = server.group(gid);
        for (Object o : server.data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("UID") == uid && (m.getLongValue("GID") == gid || m.getLongValue("GID") == group.getLongValue("PGID"))
                    && m.getIntValue("AdmLevel") >= 1 && m.getIntValue("AdmLevel") <= 3)
                return group;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员才能操作");
    }

    // ---- group requests and notices (the 群通知 screen), on ContactEndpoints' "groupRequests" rows ----

    private static void registerRequests(StubServer server) {
        JSONObject data = server.data;
        // the requests and notices addressed to the user, newest first, as UserRequest
        server.route(false, "base/v3/User/GetUserRequest", req -> {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("groupRequests")) {
                JSONObject r = (JSONObject) o;
                if (r.getLongValue("UID") == req.uid)
                    list.add(0, userRequest(server, r));
            }
            return list;
        });
        // the user deletes their requests up to maxSeqID
        server.route(false, "base/v3/User/DeleteUserRequest", req -> {
            long max = Long.parseLong(req.query.getOrDefault("maxSeqID", "0"));
            data.getJSONArray("groupRequests").removeIf(o -> ((JSONObject) o).getLongValue("UID") == req.uid && ((JSONObject) o).getLongValue("ReqID") <= max);
            return null;
        });
        // the manager approves a join request: the requester becomes the member they asked to be
        server.route(false, "sns/v3/Sns/ConfirmUserGroupRequest", req -> {
            JSONObject r = pending(server, req, "reqID", JOIN_REQUEST);
            JSONObject m = r.getJSONObject("Member");
            ContactEndpoints.newMember(data, r.getLongValue("GID"), r.getLongValue("FUID"), m == null ? server.user(r.getLongValue("FUID")).getString("Name") : m.getString("Name"),
                    server.user(r.getLongValue("FUID")).getString("Tel"), m == null ? "群成员" : m.getString("MType"), m == null ? "" : m.getString("Title"));
            r.put("Status", 1);
            notice(data, REQUEST_APPROVED, req.uid, r.getLongValue("FUID"), r.getLongValue("GID"), "");
            return null;
        });
        server.route(false, "sns/v3/Sns/RejectUserGroupRequest", req -> {
            JSONObject r = pending(server, req, "reqID", JOIN_REQUEST);
            r.put("Status", 2);
            notice(data, REQUEST_REFUSED, req.uid, r.getLongValue("FUID"), r.getLongValue("GID"), "");
            return null;
        });
        // the invited user joins with the member record they filled in (body: Member)
        server.route(false, "sns/v3/Sns/JoinGroupByInvite", req -> {
            JSONObject r = pending(server, req, "requestid", INVITE);
            JSONObject body = ContactEndpoints.lowerKeys(req.body);
            String name = body.getString("name");
            if (name == null || name.trim().isEmpty())
                throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入您的群组昵称");
            if (server.groupIds(req.uid).contains(r.getLongValue("GID")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "您已是该群组的成员");
            ContactEndpoints.newMember(data, r.getLongValue("GID"), req.uid, name, server.user(req.uid).getString("Tel"), mtypeName(data, body.getIntValue("mtypeid")), body.getString("title"));
            r.put("Status", 1);
            notice(data, JOINED, req.uid, r.getLongValue("FUID"), r.getLongValue("GID"), "");
            return true; // joined: the app reloads the group (GroupRequestHelper.agreeGroupApplyInvite reads a Boolean)
        });
        server.route(false, "sns/v3/Sns/RejectGroupInvite", req -> {
            JSONObject r = pending(server, req, "reqID", INVITE);
            r.put("Status", 2);
            notice(data, INVITE_REFUSED, req.uid, r.getLongValue("FUID"), r.getLongValue("GID"), "");
            return null;
        });
    }

    /** The user's pending request of the scene named by the parameter. */
    private static JSONObject pending(StubServer server, StubServer.Request req, String param, int scene) throws StubServer.ApiError {
        return pending(server, Long.parseLong(req.query.getOrDefault(param, "0")), scene, "UID", req.uid);
    }

    /** The pending request reqId of the scene whose key (its user, group chat or room) is id; refused when none or answered. */
    static JSONObject pending(StubServer server, long reqId, int scene, String key, long id) throws StubServer.ApiError {
        for (Object o : server.data.getJSONArray("groupRequests")) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("ReqID") == reqId && r.getLongValue(key) == id && r.getIntValue("Scene") == scene) {
                if (r.getIntValue("Status") != 0)
                    throw new StubServer.ApiError(StubServer.RET_ERROR, "该请求已处理");
                return r;
            }
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "该请求不存在");
    }

    /**
     * A request row as the app's UserRequest reads it; BID is the other user for a join request or an outcome, the
     * group chat for a request to join one (ChatEndpoints), the room for a request to follow one (ContentEndpoints), else the group.
     */
    private static JSONObject userRequest(StubServer server, JSONObject r) {
        int scene = r.getIntValue("Scene");
        boolean room = scene == ContentEndpoints.APPLY_ROOM_FOLLOW;
        JSONObject group = scene == ChatEndpoints.APPLY_GRP_PMS ? about(server, "pmSessions", "PMSID", r.getLongValue("PMSID"))
                : room ? about(server, "rooms", "RoomID", r.getLongValue("RoomID")) : server.group(r.getLongValue("GID"));
        JSONObject from = r.getLongValue("FUID") == 0 ? null : server.user(r.getLongValue("FUID"));
        String who = from == null ? "" : from.getString("Name");
        String gname = group.getString("Name");
        boolean aboutUser = scene == JOIN_REQUEST || scene == JOINED || scene == ChatEndpoints.APPLY_GRP_PMS || room;
        JSONObject u = new JSONObject();
        u.put("SeqID", r.getLongValue("ReqID"));
        u.put("ReqID", r.getLongValue("ReqID"));
        u.put("ReqScene", scene);
        u.put("BID", scene == ChatEndpoints.APPLY_GRP_PMS ? r.getLongValue("PMSID") : room ? r.getLongValue("RoomID") : aboutUser ? r.getLongValue("FUID") : r.getLongValue("GID"));
        u.put("Pic", aboutUser && from != null ? from.getString("Pic") : group.getString("Pic"));
        u.put("Title", aboutUser ? who : gname);
        String desc;
        switch (scene) {
            case INVITE: desc = who + "邀请您加入" + gname; break;
            case JOIN_REQUEST: desc = "申请加入" + gname; break;
            case ChatEndpoints.APPLY_GRP_PMS: desc = "申请加入群聊" + gname; break;
            case ContentEndpoints.APPLY_ROOM_FOLLOW: desc = "申请关注圈子" + gname; break;
            case JOINED: desc = "已加入" + gname; break;
            case INVITE_REFUSED: desc = who + "拒绝了加入" + gname + "的邀请"; break;
            case REQUEST_REFUSED: desc = "管理员拒绝了您加入" + gname + "的申请"; break;
            default: desc = "管理员同意了您加入" + gname + "的申请"; break;
        }
        u.put("ReqDesc", desc);
        u.put("Msg", r.getString("Msg") == null || r.getString("Msg").isEmpty() ? desc : r.getString("Msg"));
        u.put("Date", r.getLongValue("Date"));
        u.put("status", r.getIntValue("Status"));
        return u;
    }

    /** The group chat or room a request is about (its name and picture), by its id key; an empty one once it is gone. */
    private static JSONObject about(StubServer server, String table, String key, long id) {
        for (Object o : server.data.getJSONArray(table))
            if (((JSONObject) o).getLongValue(key) == id)
                return (JSONObject) o;
        return new JSONObject();
    }

    /** A notice row of a request's outcome for the user it concerns. */
    private static void notice(JSONObject data, int scene, long from, long to, long gid, String msg) {
        ContactEndpoints.addGroupRequest(data, scene, from, to, null, gid, msg);
    }

    private static String mtypeName(JSONObject data, int mtypeId) throws StubServer.ApiError {
        for (Object o : data.getJSONArray("memberTypes"))
            if (((JSONObject) o).getIntValue("MTypeID") == mtypeId)
                return ((JSONObject) o).getString("Name");
        throw new StubServer.ApiError(StubServer.RET_ERROR, "身份类型不存在");
    }

    private GroupEndpoints() {
    }
}
