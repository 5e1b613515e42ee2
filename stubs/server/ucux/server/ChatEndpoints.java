package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The server stand-in's endpoints for chat sessions (PM), system messages and official-account messages. Its
 * data (pmSessions with their members, each user's settings of a session, sysMsgs, mpMsgs) comes
 * from chats.json. A private session (Type 0) has two members; the app sees it named after the other member,
 * with the other member's chat id (the UID) as ExtTargetID; a group chat's ExtTargetID is its chat group id.
 */
public final class ChatEndpoints {

    /** UserRequestScene.ApplyGrpPMS: a request to join a group chat, to its owner */
    static final int APPLY_GRP_PMS = 201;

    private final StubServer server;
    private final JSONObject data;

    private ChatEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(StubServer server) {
        loadData(server.data);
        ChatEndpoints e = new ChatEndpoints(server);
        server.route(false, "pm/v3/PM/GetPrvtPMSByUser", e::getPrvtPMSByUser);
        server.route(false, "pm/v3/PM/GetPMSession", req -> e.view(e.visibleSession(req), req.uid));
        server.route(false, "pm/v3/PM/SetPMSNoDisturb", req -> e.setting(req, "NoDisturb", "noDisturb"));
        server.route(false, "pm/v3/PM/SaveInConnection", req -> e.setting(req, "IsSave", "isSave"));
        server.route(false, "pm/v3/PM/GetGrpPMSByCompGid", e::getGrpPMSByCompGid);
        server.route(false, "pm/v3/PM/GetGrpPMSByNo", e::getGrpPMSByNo);
        server.route(false, "pm/v3/PM/CreateGrpPMS", e::createGrpPMS);
        server.route(false, "pm/v3/PM/ModifyUNameInGrpPMS", e::modifyUName);
        server.route(false, "pm/v3/PM/ModifyGrpPMSName", req -> e.ownerChange(req, "Name", "name"));
        server.route(false, "pm/v3/PM/ModifyGrpPMSDesc", req -> e.ownerChange(req, "Desc", "desc"));
        server.route(false, "pm/v3/PM/ModifyGrpPMSPic", req -> e.ownerChange(req, "Pic", "pic"));
        server.route(false, "pm/v3/PM/ModifyGrpPMSPolicy", e::modifyGrpPMSPolicy);
        server.route(false, "pm/v3/PM/ForbidPMSession", e::forbidPMSession);
        server.route(false, "pm/v3/PM/QuitFrmGrpPMS", e::quitFrmGrpPMS);
        server.route(false, "pm/v3/PM/ResolveGrpPMS", e::resolveGrpPMS);
        server.route(false, "pm/v3/PM/AccusePMS", e::accusePMS);
        server.route(false, "mp/v3/MP/SendMPMsg", e::sendMPMsg);
        server.route(false, "pm/v3/PM/ApplyGrpPMSMember", e::applyGrpPMSMember);
        server.route(false, "pm/v3/PM/ApproveGrpPMSMember", e::approveGrpPMSMember);
        server.route(false, "pm/v3/PM/GetPMSMembers", e::getPMSMembers);
        // the pushes that make the message list's local rows: a friend request (FriendRequestNotify, 36) to its
        // receiver, a request to join a group chat (GetUserRequests, 41) to its owner, a system message (SysMsg, 16)
        StubServer.Endpoint addFriend = server.endpoint("base/v3/User/AddUserFriend");
        server.route(false, "base/v3/User/AddUserFriend", req -> {
            int requests = e.data.getJSONArray("friendRequests").size();
            Object answer = addFriend.answer(req);
            if (e.data.getJSONArray("friendRequests").size() > requests)
                CommonEndpoints.queuePush(server, Long.parseLong(text(req, "fuid")), 36, "{\"FUID\":" + req.uid + "}",
                        server.user(req.uid).getString("Name") + "请求添加你为好友");
            return answer;
        });
        for (Object o : e.data.getJSONArray("sysMsgs"))
            CommonEndpoints.queuePush(server, ((JSONObject) o).getLongValue("UID"), 16, "{}", ((JSONObject) o).getString("Title"));
        server.route(false, "base/v3/Common/GetSysMsg", req -> StubServer.ofUser(e.data.getJSONArray("sysMsgs"), req.uid));
        server.route(false, "base/v3/Common/DelSysMsg", e::delSysMsg);
    }

    /** For the job tests: a table of the chat data as it is now (pmSessions, pmSettings, sysMsgs, mpMsgs...). */
    public static JSONArray table(StubServer server, String name) {
        synchronized (server) {
            return (JSONArray) server.data.getJSONArray(name).clone();
        }
    }

    private static void loadData(JSONObject data) {
        StubServer.appendData(data, "chats.json");
    }

    /** a parameter by name in any case (the Volley paths send pmsid, the Retrofit ones pmsID) */
    private static String text(StubServer.Request req, String name) {
        for (java.util.Map.Entry<String, String> p : req.query.entrySet())
            if (p.getKey().equalsIgnoreCase(name))
                return p.getValue();
        return null;
    }

    private static long param(StubServer.Request req, String name) throws StubServer.ApiError {
        String v = text(req, name);
        if (v == null || v.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "缺少参数 " + name);
        return Long.parseLong(v);
    }

    // ---- sessions ----

    private JSONObject session(long pmsid) throws StubServer.ApiError {
        for (Object o : data.getJSONArray("pmSessions"))
            if (((JSONObject) o).getLongValue("PMSID") == pmsid)
                return (JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "会话不存在");
    }

    private static JSONObject member(JSONObject session, long uid) {
        for (Object o : session.getJSONArray("Members"))
            if (((JSONObject) o).getLongValue("UID") == uid)
                return (JSONObject) o;
        return null;
    }

    /** the session named by pmsid; only for its members */
    private JSONObject memberSession(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = session(param(req, "pmsid"));
        if (member(session, req.uid) == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该会话的成员");
        return session;
    }

    /** the session named by pmsid: a group chat for anyone (a non-member gets its public view), a private one for its members */
    private JSONObject visibleSession(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = session(param(req, "pmsid"));
        return session.getIntValue("Type") == 1 ? session : memberSession(req);
    }

    /** the user's own settings of a session (NoDisturb, IsSave, IsTop), made when first changed */
    private JSONObject settings(JSONObject session, long uid, boolean create) {
        for (Object o : data.getJSONArray("pmSettings")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("PMSID") == session.getLongValue("PMSID") && s.getLongValue("UID") == uid)
                return s;
        }
        JSONObject s = new JSONObject();
        s.put("PMSID", session.getLongValue("PMSID"));
        s.put("UID", uid);
        if (create)
            data.getJSONArray("pmSettings").add(s);
        return s;
    }

    private long otherMember(JSONObject session, long uid) {
        for (Object o : session.getJSONArray("Members"))
            if (((JSONObject) o).getLongValue("UID") != uid)
                return ((JSONObject) o).getLongValue("UID");
        return uid;
    }

    /** the session as the user's app reads it (PMSessionResult); a non-member sees neither its members nor its invite code */
    private JSONObject view(JSONObject session, long uid) {
        JSONObject v = (JSONObject) session.clone();
        JSONArray members = (JSONArray) v.remove("Members");
        JSONObject me = member(session, uid);
        JSONArray rows = new JSONArray();
        for (Object o : me == null ? new JSONArray() : members)
            rows.add(memberRow(session, (JSONObject) o));
        if (me == null)
            v.remove("InvCode");
        v.put("PMSMembers", rows.toJSONString());
        v.put("CurUserCnt", members.size());
        v.put("IsMember", me != null);
        v.put("MyNickName", me == null ? "" : me.getString("UName"));
        if (session.getIntValue("Type") == 0) {
            JSONObject other = server.user(otherMember(session, uid));
            v.put("Name", other.getString("Name"));
            v.put("Pic", other.getString("Pic"));
            v.put("ExtTargetID", String.valueOf(other.getLongValue("UID")));
        }
        JSONObject s = settings(session, uid, false);
        v.put("NoDisturb", s.getBooleanValue("NoDisturb"));
        v.put("IsSave", s.getBooleanValue("IsSave"));
        v.put("IsTop", s.getBooleanValue("IsTop"));
        v.put("Date", System.currentTimeMillis());
        v.put("USERID", uid); // the local row's owner
        return v;
    }

    /** a member as the app's PMSMembers reads it */
    private JSONObject memberRow(JSONObject session, JSONObject m) {
        JSONObject user = server.user(m.getLongValue("UID")), row = new JSONObject();
        row.put("PMSID", session.getLongValue("PMSID"));
        row.put("PMSMID", session.getLongValue("PMSID") * 100000 + m.getLongValue("UID"));
        row.put("UID", m.getLongValue("UID"));
        String nick = m.getString("UName");
        row.put("UName", nick == null || nick.isEmpty() ? user.getString("Name") : nick);
        row.put("UPic", user.getString("Pic"));
        row.put("IsAdmin", m.getLongValue("UID") == session.getLongValue("CUID"));
        return row;
    }

    /** the session's row in the user's message list (AppSD, SDType PM, keyed by the PMSID) */
    private JSONObject appSD(JSONObject view) {
        JSONObject sd = new JSONObject();
        sd.put("SDID", view.getLongValue("PMSID"));
        sd.put("SDType", 2); // SDType.PM
        sd.put("BID", view.getLongValue("PMSID"));
        sd.put("Title", view.getString("Name"));
        sd.put("Pic", view.getString("Pic"));
        sd.put("Date", System.currentTimeMillis());
        return sd;
    }

    private JSONObject sessionAndSD(JSONObject session, long uid) {
        JSONObject result = new JSONObject();
        JSONObject view = view(session, uid);
        result.put("PMSession", view);
        result.put("AppSD", appSD(view));
        return result;
    }

    /** PM/GetPrvtPMSByUser?uid&frMsid&dstSid: the private session of the user with another user, made on first use. */
    private Object getPrvtPMSByUser(StubServer.Request req) throws StubServer.ApiError {
        long other = param(req, "uid");
        if (other == req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "不能和自己聊天");
        try {
            server.user(other);
        } catch (IllegalStateException ex) {
            throw new StubServer.ApiError(StubServer.RET_ERROR, "用户不存在");
        }
        for (Object o : data.getJSONArray("pmSessions")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("Type") == 0 && member(s, req.uid) != null && member(s, other) != null)
                return sessionAndSD(s, req.uid);
        }
        JSONObject s = new JSONObject();
        s.put("PMSID", Math.max(30001, ContentEndpoints.nextId(data.getJSONArray("pmSessions"), "PMSID")));
        s.put("Type", 0);
        s.put("FrMsid", req.query.get("frMsid"));
        s.put("DstSid", req.query.get("dstSid"));
        JSONArray members = new JSONArray();
        for (long uid : new long[]{req.uid, other}) {
            JSONObject m = new JSONObject();
            m.put("UID", uid);
            m.put("UName", server.user(uid).getString("Name"));
            members.add(m);
        }
        s.put("Members", members);
        data.getJSONArray("pmSessions").add(s);
        return sessionAndSD(s, req.uid);
    }

    /** PM/SetPMSNoDisturb?pmsid&noDisturb, PM/SaveInConnection?pmsid&isSave: the user's own setting of the session */
    private Object setting(StubServer.Request req, String key, String name) throws StubServer.ApiError {
        JSONObject session = memberSession(req);
        String value = text(req, name);
        if (value == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "缺少参数 " + name);
        settings(session, req.uid, true).put(key, Boolean.parseBoolean(value));
        return sessionAndSD(session, req.uid);
    }

    /** PM/GetGrpPMSByCompGid?gid&gExtType: the group chat of a group of the user's, made with its users on first use */
    private Object getGrpPMSByCompGid(StubServer.Request req) throws StubServer.ApiError {
        long gid = param(req, "gid");
        int ext = (int) param(req, "gExtType");
        if (!server.groupIds(req.uid).contains(gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该群组的成员");
        for (Object o : data.getJSONArray("pmSessions")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("Type") == 1 && s.getLongValue("GID") == gid && s.getIntValue("GExtType") == ext) {
                if (member(s, req.uid) == null)
                    s.getJSONArray("Members").add(newMember(req.uid));
                return sessionAndSD(s, req.uid);
            }
        }
        JSONObject s = new JSONObject();
        s.put("PMSID", Math.max(30001, ContentEndpoints.nextId(data.getJSONArray("pmSessions"), "PMSID")));
        s.put("Type", 1);
        s.put("Name", server.group(gid).getString("Name"));
        s.put("ExtTargetID", "hxgroup" + s.getLongValue("PMSID"));
        s.put("GID", gid);
        s.put("GExtType", ext);
        s.put("Members", new JSONArray());
        for (Object o : data.getJSONArray("members")) {
            long uid = ((JSONObject) o).getLongValue("UID");
            if (((JSONObject) o).getLongValue("GID") == gid && uid != 0 && member(s, uid) == null)
                s.getJSONArray("Members").add(newMember(uid));
        }
        if (member(s, req.uid) == null)
            s.getJSONArray("Members").add(newMember(req.uid));
        data.getJSONArray("pmSessions").add(s);
        return sessionAndSD(s, req.uid);
    }

    /** PM/CreateGrpPMS?uids: a new group chat of the user (its owner) and those users, named after its members */
    private Object createGrpPMS(StubServer.Request req) throws StubServer.ApiError {
        JSONObject s = new JSONObject();
        s.put("Members", new JSONArray());
        s.getJSONArray("Members").add(newMember(req.uid));
        String uids = text(req, "uids");
        for (String uid : (uids == null ? "" : uids).split(",")) {
            if (uid.trim().isEmpty())
                continue;
            try {
                server.user(Long.parseLong(uid.trim()));
            } catch (RuntimeException ex) {
                throw new StubServer.ApiError(StubServer.RET_ERROR, "用户不存在");
            }
            if (member(s, Long.parseLong(uid.trim())) == null)
                s.getJSONArray("Members").add(newMember(Long.parseLong(uid.trim())));
        }
        if (s.getJSONArray("Members").size() < 2)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请选择群聊成员");
        StringBuilder name = new StringBuilder();
        for (Object o : s.getJSONArray("Members"))
            name.append(name.length() > 0 ? "、" : "").append(server.user(((JSONObject) o).getLongValue("UID")).getString("Name"));
        long pmsid = Math.max(30001, ContentEndpoints.nextId(data.getJSONArray("pmSessions"), "PMSID"));
        s.put("PMSID", pmsid);
        s.put("Type", 1);
        s.put("Name", name.toString());
        s.put("Pic", "");
        s.put("Desc", "");
        s.put("No", String.valueOf(270000 + pmsid));
        s.put("InvCode", "");
        s.put("ExtTargetID", "hxgroup" + pmsid);
        s.put("MaxUserCnt", 200);
        s.put("GroupPolicy", 0);
        s.put("GID", 0);
        s.put("GExtType", 0);
        s.put("CUID", req.uid);
        data.getJSONArray("pmSessions").add(s);
        return sessionAndSD(s, req.uid);
    }

    /**
     * PM/ApplyGrpPMSMember?pmsid&invCode: joining a group chat as its policy says: 0 a request the owner is told of,
     * 1 closed, 2 with its invite code. A request is kept among the owner's group requests (scene ApplyGrpPMS, 201).
     */
    private Object applyGrpPMSMember(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = session(param(req, "pmsid"));
        if (member(session, req.uid) != null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您已经是群成员");
        switch (session.getIntValue("GroupPolicy")) {
            case 1:
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该群聊不允许申请加入");
            case 2:
                if (!String.valueOf(session.getString("InvCode")).equals(text(req, "invCode")))
                    throw new StubServer.ApiError(StubServer.RET_ERROR, "邀请码错误");
                session.getJSONArray("Members").add(newMember(req.uid));
                membersJoined(session, req.uid);
                return null;
            default:
                ContactEndpoints.addGroupRequest(data, APPLY_GRP_PMS, req.uid, session.getLongValue("CUID"), null, 0, "")
                        .put("PMSID", session.getLongValue("PMSID"));
                JSONObject msg = new JSONObject();
                msg.put("BID", session.getLongValue("PMSID"));
                msg.put("UID", req.uid);
                CommonEndpoints.queuePush(server, session.getLongValue("CUID"), 41, msg.toJSONString(),
                        server.user(req.uid).getString("Name") + "申请加入群聊" + session.getString("Name"));
                return null;
        }
    }

    /** PM/ApproveGrpPMSMember?pmsID&reqID&pass: the owner agrees to (the requester joins) or rejects a pending request */
    private Object approveGrpPMSMember(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = session(param(req, "pmsID"));
        if (session.getLongValue("CUID") != req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有群主才能审核");
        long reqId = param(req, "reqID");
        JSONObject request = GroupEndpoints.pending(server, reqId, APPLY_GRP_PMS, "PMSID", session.getLongValue("PMSID"));
        if (!Boolean.parseBoolean(text(req, "pass"))) {
            request.put("Status", 2);
            return null;
        }
        request.put("Status", 1);
        JSONObject m = member(session, request.getLongValue("FUID"));
        if (m == null) {
            m = newMember(request.getLongValue("FUID"));
            session.getJSONArray("Members").add(m);
            membersJoined(session, m.getLongValue("UID"));
        }
        return memberRow(session, m);
    }

    /**
     * A new member is in the group chat: a GetPMSMembers push (91, Msg {"PMSID","MembUIDs"}: the new members' UIDs,
     * joined by commas) to each of its other members, which has their apps fetch PM/GetPMSMembers.
     */
    private void membersJoined(JSONObject session, long uid) {
        JSONObject msg = new JSONObject();
        msg.put("PMSID", session.getLongValue("PMSID"));
        msg.put("MembUIDs", String.valueOf(uid));
        for (Object o : session.getJSONArray("Members"))
            if (((JSONObject) o).getLongValue("UID") != uid)
                CommonEndpoints.queuePush(server, ((JSONObject) o).getLongValue("UID"), 91, msg.toJSONString(),
                        server.user(uid).getString("Name") + "加入群聊" + session.getString("Name"));
    }

    /** PM/GetPMSMembers?pmsid&uids: for a member, the chat's members with those UIDs (joined by commas; none: all) */
    private Object getPMSMembers(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = memberSession(req);
        String uids = text(req, "uids") == null ? "" : text(req, "uids").replace(" ", "");
        JSONArray rows = new JSONArray();
        for (Object o : session.getJSONArray("Members"))
            if (uids.isEmpty() || ("," + uids + ",").contains("," + ((JSONObject) o).getLongValue("UID") + ","))
                rows.add(memberRow(session, (JSONObject) o));
        return rows;
    }

    /** PM/GetGrpPMSByNo?no: the group chat with that number (no data when there is none) */
    private Object getGrpPMSByNo(StubServer.Request req) {
        String no = text(req, "no");
        for (Object o : data.getJSONArray("pmSessions")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("Type") == 1 && no != null && no.equals(s.getString("No")))
                return sessionAndSD(s, req.uid);
        }
        return null;
    }

    private static JSONObject newMember(long uid) {
        JSONObject m = new JSONObject();
        m.put("UID", uid);
        m.put("UName", "");
        return m;
    }

    /** PM/ModifyUNameInGrpPMS?pmsid&uname: the member's nickname in the group chat */
    private Object modifyUName(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = memberSession(req);
        member(session, req.uid).put("UName", text(req, "uname"));
        return null;
    }

    private JSONObject ownedSession(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = memberSession(req);
        if (session.getLongValue("CUID") != req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有群主才能修改");
        return session;
    }

    /** PM/ModifyGrpPMSName?pmsid&name, PM/ModifyGrpPMSDesc?pmsid&desc, PM/ModifyGrpPMSPic?pmsid&pic: the owner renames, describes or pictures the group chat */
    private Object ownerChange(StubServer.Request req, String key, String name) throws StubServer.ApiError {
        JSONObject session = ownedSession(req);
        String value = text(req, name);
        if ("Name".equals(key) && (value == null || value.trim().isEmpty()))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "群聊名称不能为空");
        session.put(key, value);
        return null;
    }

    /** PM/ModifyGrpPMSPolicy?pmsid&policy&invCode: the owner sets how users join (0 the owner reviews, 1 closed, 2 by the code) */
    private Object modifyGrpPMSPolicy(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = ownedSession(req);
        int policy = (int) param(req, "policy");
        String code = text(req, "invCode");
        if (policy < 0 || policy > 2)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "加入方式不正确");
        if (policy == 2 && (code == null || code.trim().isEmpty()))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入邀请码");
        session.put("GroupPolicy", policy);
        if (policy == 2)
            session.put("InvCode", code.trim());
        return null;
    }

    /** PM/ForbidPMSession?pmsid&forbid: the owner silences everyone (Status -1, PMSStatus.AllForbid) or not */
    private Object forbidPMSession(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = ownedSession(req);
        session.put("Status", Boolean.parseBoolean(text(req, "forbid")) ? -1 : 0);
        return view(session, req.uid);
    }

    /** PM/QuitFrmGrpPMS?pmsid: a member leaves the group chat (the owner dissolves it instead) */
    private Object quitFrmGrpPMS(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = memberSession(req);
        if (session.getLongValue("CUID") == req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "群主不能退出群聊");
        session.getJSONArray("Members").remove(member(session, req.uid));
        return null;
    }

    /** PM/ResolveGrpPMS?pmsid: the owner dissolves the group chat */
    private Object resolveGrpPMS(StubServer.Request req) throws StubServer.ApiError {
        data.getJSONArray("pmSessions").remove(ownedSession(req));
        return null;
    }

    /** PM/AccusePMS?pmsid&reason: keeps a member's report of the session */
    private Object accusePMS(StubServer.Request req) throws StubServer.ApiError {
        JSONObject session = memberSession(req);
        String reason = text(req, "reason");
        if (reason == null || reason.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入举报内容");
        JSONObject report = new JSONObject();
        report.put("PMSID", session.getLongValue("PMSID"));
        report.put("UID", req.uid);
        report.put("Reason", reason);
        data.getJSONArray("pmAccusations").add(report);
        return null;
    }

    // ---- system messages ----

    /** Common/DelSysMsg?maxMsgID: the user has read the system messages up to that id; the server drops them */
    private Object delSysMsg(StubServer.Request req) throws StubServer.ApiError {
        long max = param(req, "maxMsgID");
        data.getJSONArray("sysMsgs").removeIf(o -> ((JSONObject) o).getLongValue("UID") == req.uid
                && ((JSONObject) o).getLongValue("MsgID") <= max);
        return null;
    }

    // ---- official-account messages ----

    /** MP/SendMPMsg?accountID, body MPMsg: keeps the user's message to the account and answers it as sent (Status 1). */
    private Object sendMPMsg(StubServer.Request req) throws StubServer.ApiError {
        long accountId = param(req, "accountID");
        boolean known = false;
        for (Object o : data.getJSONArray("mpAccounts"))
            known |= ((JSONObject) o).getLongValue("AccountID") == accountId;
        if (!known)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "订阅号不存在");
        JSONObject msg = JSON.parseObject(req.body);
        if (msg == null || msg.getString("Cont") == null || msg.getString("Cont").isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "消息内容为空");
        JSONObject kept = new JSONObject();
        kept.put("UID", req.uid);
        kept.put("AccountID", accountId);
        kept.put("ContType", msg.getIntValue("ContType"));
        kept.put("Cont", msg.getString("Cont"));
        data.getJSONArray("mpMsgs").add(kept);
        msg.put("Status", 1);
        return msg;
    }
}
