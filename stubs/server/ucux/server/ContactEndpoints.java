package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The server stand-in's endpoints for contacts, groups, friends, group chats and official accounts. */
public final class ContactEndpoints {

    private final StubServer server;
    private final JSONObject data;

    private ContactEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** For the job tests: a table of the server's data as it is now (friendRequests, userFriends, members...). */
    public static JSONArray table(StubServer server, String name) {
        synchronized (server) {
            return (JSONArray) server.data.getJSONArray(name).clone();
        }
    }

    static void register(StubServer server) {
        mergeData(server.data);
        server.files.put(server.data.getString("addrBookBanner"), new StubServer.Raw(200, ContentEndpoints.png(600, 100), "image/png"));
        ContactEndpoints e = new ContactEndpoints(server);
        // contact book (reload, browse)
        server.route(false, "sns/v3/Sns/GetGroupType", req -> e.data.getJSONArray("groupTypes"));
        server.route(false, "sns/v3/Sns/GetGroupMemberType", req -> e.data.getJSONArray("memberTypes"));
        server.route(false, "sns/v3/Sns/GetGroupPermissions",
                req -> StubServer.ofGroups(e.data.getJSONArray("groupPermissions"), server.groupIds(req.uid)));
        server.route(false, "sns/v3/Sns/GetMyMembers", e::getMyMembers);
        server.route(false, "sns/v3/Sns/RelateMember", e::relateMember);
        server.route(false, "sns/v3/Sns/GetGroup", req -> e.appGroup(e.visibleGroup(req, "gid")));
        server.route(false, "sns/v3/Sns/GetSubGroups", e::getSubGroups);
        server.route(false, "sns/v3/Sns/GetGroupMembers", e::getGroupMembers);
        server.route(false, "sns/v3/Sns/GetMember", e::getMember);
        server.route(false, "sns/v3/Sns/RemoveGroupMembers", e::removeGroupMembers);
        server.route(false, "sns/v3/Sns/AddGroupMember", e::addGroupMember);
        server.route(false, "sns/v3/Sns/SetMemberInfo", e::setMemberInfo);
        server.route(false, "sns/v3/Sns/CreateGroup", e::createGroup);
        // guardians
        server.route(false, "sns/v3/Sns/AddParent", e::addParent);
        server.route(false, "sns/v3/Sns/SetMainParent", e::setMainParent);
        server.route(false, "sns/v3/Sns/RemoveParent", e::removeParent);
        server.route(false, "sns/v3/Sns/GetUserFamilies", e::getUserFamilies);
        // finding, joining and inviting into groups
        server.route(false, "sns/v3/Sns/GetGroupsByKeyword", e::getGroupsByKeyword);
        server.route(false, "sns/v3/Sns/GetRecommendGroups", e::getRecommendGroups);
        server.route(false, "sns/v3/Sns/GetUserGroupRequests", e::getUserGroupRequests);
        server.route(false, "sns/v3/Sns/ApplyJoinGroup", e::applyJoinGroup);
        server.route(false, "sns/v3/Sns/JoinGroupByCode", e::joinGroupByCode);
        server.route(false, "sns/v3/Sns/InviteJoinGroup", e::inviteJoinGroup);
        // friends
        server.route(false, "base/v3/User/GetAllUserFriends", e::getAllUserFriends);
        server.route(false, "base/v3/User/GetUserFriend", e::getUserFriend);
        server.route(false, "base/v3/User/GetUserFriendRequest", e::getUserFriendRequest);
        server.route(false, "base/v3/User/DeleteUserFriendRequest", e::deleteUserFriendRequest);
        server.route(false, "base/v3/User/ConfirmUserFriend", e::confirmUserFriend);
        server.route(false, "base/v3/User/RejectUserFriend", e::rejectUserFriend);
        server.route(false, "base/v3/User/GetUserByKeyword", e::getUserByKeyword);
        server.route(false, "base/v3/User/AddUserFriend", e::addUserFriend);
        // official accounts
        server.route(false, "mp/v3/MP/GetMyMPAccounts", e::getMyMPAccounts);
        server.route(false, "mp/v3/MP/GetMPAccountsByKeyword", e::getMPAccountsByKeyword);
        server.route(false, "mp/v3/MP/GetMPTags", req -> e.data.getJSONArray("mpTags"));
        server.route(false, "mp/v3/MP/GetMPAccountsByTag", e::getMPAccountsByTag);
        server.route(false, "mp/v3/MP/GetMPAccountSDs", e::getMPAccountSDs);
        server.route(false, "mp/v3/MP/FollowMPAccount", e::followMPAccount);
        server.route(false, "mp/v3/MP/CancelFollowMPAccount", e::cancelFollowMPAccount);
        server.route(false, "mp/v3/MP/SetUserMPAccountSetting", e::setUserMPAccountSetting);
        server.route(false, "base/v3/User/SetUserAddressBook", e::setUserAddressBook);
        server.route(false, "base/v3/User/GetUserAddrBookExtInfo", e::getUserAddrBookExtInfo);
        server.route(false, "base/v3/User/GetUserAddrBookMatches", e::getUserAddrBookMatches);
        server.route(false, "base/v3/User/DeleteUserAddrBookMatches", e::deleteUserAddrBookMatches);
        // register invites
        server.route(false, "base/v3/User/InviteRegister", e::inviteRegister);
        server.route(false, "base/v3/User/BatchInviteRegister", e::batchInviteRegister);
        // a user's circle topics
        server.route(false, "fblog/v3/FBlog/GetUserTopics", e::getUserTopics);
        server.route(false, "base/v3/User/GetUserInfo", req -> StubServer.publicUser(server.user(e.param(req, "uid"))));
    }

    /** Merges contacts.json into the data: arrays of the same name are appended, groupInfo adds fields to groups. */
    private static void mergeData(JSONObject data) {
        JSONObject mine = StubServer.readData("contacts.json");
        for (String key : mine.keySet()) {
            Object value = mine.get(key);
            if ("groupInfo".equals(key) || "memberInfo".equals(key)) {
                String table = "groupInfo".equals(key) ? "groups" : "members", id = "groupInfo".equals(key) ? "GID" : "MID";
                for (Object o : (JSONArray) value)
                    for (Object g : data.getJSONArray(table))
                        if (((JSONObject) g).getLongValue(id) == ((JSONObject) o).getLongValue(id))
                            ((JSONObject) g).putAll((JSONObject) o);
            } else if (data.get(key) instanceof JSONArray) {
                data.getJSONArray(key).addAll((JSONArray) value);
            } else {
                data.put(key, value);
            }
        }
    }

    // ---- groups and members ----

    private long param(StubServer.Request req, String name) throws StubServer.ApiError {
        String v = req.query.get(name);
        if (v == null || v.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "缺少参数 " + name);
        return Long.parseLong(v);
    }

    /** the group named by the parameter; only for its members (and members of its sub-groups) */
    private JSONObject visibleGroup(StubServer.Request req, String name) throws StubServer.ApiError {
        long gid = param(req, name);
        if (!server.groupIds(req.uid).contains(gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该群组的成员");
        return server.group(gid);
    }

    /** a group as the app's Groups parses it */
    private JSONObject appGroup(JSONObject g) {
        JSONObject copy = (JSONObject) g.clone();
        long pgid = g.getLongValue("PGID");
        if (pgid != 0)
            copy.put("PGName", server.group(pgid).getString("Name"));
        copy.put("InGroup", true);
        return copy;
    }

    private short mtypeId(String name) {
        for (Object o : data.getJSONArray("memberTypes"))
            if (((JSONObject) o).getString("Name").equals(name))
                return ((JSONObject) o).getShortValue("MTypeID");
        return 0;
    }

    /** a member row as the app's Member parses it */
    private JSONObject appMember(JSONObject m) {
        JSONObject a = new JSONObject();
        a.put("MID", m.getLongValue("MID"));
        a.put("GID", m.getLongValue("GID"));
        a.put("MTypeID", mtypeId(m.getString("MType")));
        a.put("MTypeName", m.getString("MType"));
        a.put("Name", m.getString("Name"));
        a.put("Tel", m.getString("Tel"));
        a.put("Title", m.getString("Title"));
        a.put("AdmLevel", m.getIntValue("AdmLevel"));
        a.put("ChildMID", m.getLongValue("ChildMID"));
        a.put("MParent", m.getBooleanValue("MParent"));
        a.put("UID", m.getLongValue("UID"));
        a.put("GTitle", m.getString("Title"));
        if (m.getLongValue("UID") != 0)
            a.put("UName", server.user(m.getLongValue("UID")).getString("Name"));
        return a;
    }

    /**
     * Sns/GetMyMembers?status: the user's member records; status 0: the records carrying the user's phone that are
     * not yet related to anyone (ST 0, to claim), otherwise those related to the user (ST 1; 1 unregistered,
     * 2 registered, 3 all: the user is registered).
     */
    private Object getMyMembers(StubServer.Request req) {
        boolean toClaim = req.intParam("status", 3) == 0;
        String tel = server.user(req.uid).getString("Tel");
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (toClaim ? m.getLongValue("UID") != 0 || tel == null || tel.isEmpty() || !tel.equals(m.getString("Tel"))
                    : m.getLongValue("UID") != req.uid)
                continue;
            JSONObject g = server.group(m.getLongValue("GID"));
            JSONObject r = new JSONObject();
            r.put("MID", m.getLongValue("MID"));
            r.put("GID", g.getLongValue("GID"));
            r.put("GName", g.getString("Name"));
            r.put("GPic", g.getString("Pic"));
            r.put("MName", m.getString("Name"));
            r.put("ST", toClaim ? 0 : 1);
            list.add(r);
        }
        return list;
    }

    /** Sns/RelateMember?mid: the user claims a record carrying their phone that nobody has claimed. */
    private Object relateMember(StubServer.Request req) throws StubServer.ApiError {
        long mid = param(req, "mid");
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("MID") != mid)
                continue;
            if (m.getLongValue("UID") != 0 || !String.valueOf(m.getString("Tel")).equals(server.user(req.uid).getString("Tel")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该身份不能关联到您的账号");
            m.put("UID", req.uid);
            return null;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "成员不存在");
    }

    private Object getSubGroups(StubServer.Request req) throws StubServer.ApiError {
        long pgid = visibleGroup(req, "gid").getLongValue("GID");
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("groups"))
            if (((JSONObject) o).getLongValue("PGID") == pgid)
                list.add(appGroup((JSONObject) o));
        return list;
    }

    /** Sns/GetGroupMembers?gid&pageSize&pageIndex&containOtherGroups: the members of the group (and of its sub-groups). */
    private Object getGroupMembers(StubServer.Request req) throws StubServer.ApiError {
        long gid = visibleGroup(req, "gid").getLongValue("GID");
        boolean withSubs = "true".equalsIgnoreCase(req.query.get("containOtherGroups"));
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            long mg = m.getLongValue("GID");
            if (mg == gid || (withSubs && server.group(mg).getLongValue("PGID") == gid))
                list.add(appMember(m));
        }
        return StubServer.page(req, list);
    }

    /** Sns/GetMember?gid&mid: one member of a group the user belongs to. */
    private Object getMember(StubServer.Request req) throws StubServer.ApiError {
        return appMember(member(visibleGroup(req, "gid").getLongValue("GID"), param(req, "mid")));
    }

    private JSONObject member(long gid, long mid) throws StubServer.ApiError {
        for (Object o : data.getJSONArray("members"))
            if (((JSONObject) o).getLongValue("MID") == mid && ((JSONObject) o).getLongValue("GID") == gid)
                return (JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "成员不存在");
    }

    /** whether the user manages the group: admin level 1-3 in it or in its parent */
    private boolean isManager(long uid, long gid) {
        long pgid = server.group(gid).getLongValue("PGID");
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("UID") == uid && (m.getLongValue("GID") == gid || m.getLongValue("GID") == pgid)
                    && m.getIntValue("AdmLevel") >= 1 && m.getIntValue("AdmLevel") <= 3)
                return true;
        }
        return false;
    }

    /** Sns/RemoveGroupMembers?gid&mid: a manager removes a member; a student's linked parents go with it. */
    private Object removeGroupMembers(StubServer.Request req) throws StubServer.ApiError {
        long gid = visibleGroup(req, "gid").getLongValue("GID");
        long mid = param(req, "mid");
        if (!isManager(req.uid, gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员才能删除成员");
        JSONArray members = data.getJSONArray("members");
        boolean found = members.removeIf(o -> ((JSONObject) o).getLongValue("MID") == mid && ((JSONObject) o).getLongValue("GID") == gid);
        if (!found)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "成员不存在");
        members.removeIf(o -> ((JSONObject) o).getLongValue("ChildMID") == mid);
        return null;
    }

    /** For the job tests: someone else (a manager of the group) adds a member record, as Sns/AddGroupMember does. */
    public static void addMember(StubServer server, long gid, String name, String tel, String mtype) {
        synchronized (server) {
            newMember(server.data, gid, 0, name, tel, mtype, "");
        }
    }

    static JSONObject newMember(JSONObject data, long gid, long uid, String name, String tel, String mtype, String title) {
        JSONObject m = new JSONObject();
        m.put("MID", ContentEndpoints.nextId(data.getJSONArray("members"), "MID"));
        m.put("GID", gid);
        m.put("UID", uid);
        m.put("Name", name);
        m.put("Tel", tel == null ? "" : tel);
        m.put("MType", mtype);
        m.put("Title", title == null ? "" : title);
        data.getJSONArray("members").add(m);
        return m;
    }

    /** a JSON body with its keys in lower case: the app's fastjson writes the getters' names (mTypeID, uID, name...) */
    static JSONObject lowerKeys(String body) {
        JSONObject lower = new JSONObject();
        JSONObject o = JSON.parseObject(body);
        for (String key : o.keySet())
            lower.put(key.toLowerCase(), o.get(key));
        return lower;
    }

    private String mtypeName(int mtypeId) throws StubServer.ApiError {
        for (Object o : data.getJSONArray("memberTypes"))
            if (((JSONObject) o).getIntValue("MTypeID") == mtypeId)
                return ((JSONObject) o).getString("Name");
        throw new StubServer.ApiError(StubServer.RET_ERROR, "身份类型不存在");
    }

    /** Sns/AddGroupMember?gid, body: the Member (MTypeID, Name, Tel, Title, UID): a manager adds a member. */
    private Object addGroupMember(StubServer.Request req) throws StubServer.ApiError {
        long gid = visibleGroup(req, "gid").getLongValue("GID");
        if (!isManager(req.uid, gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员才能添加成员");
        JSONObject body = lowerKeys(req.body);
        String name = body.getString("name"), tel = body.getString("tel");
        if (name == null || name.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "名称不能为空");
        for (Object o : data.getJSONArray("members"))
            if (((JSONObject) o).getLongValue("GID") == gid && tel != null && !tel.isEmpty() && tel.equals(((JSONObject) o).getString("Tel")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该手机号已是群组成员");
        return appMember(newMember(data, gid, body.getLongValue("uid"), name.trim(), tel, mtypeName(body.getIntValue("mtypeid")), body.getString("title")));
    }

    /**
     * Sns/SetMemberInfo?gid, body: the Member: a manager changes its name and title (and the phone of a member
     * not related to a user); the member's own user changes the title.
     */
    private Object setMemberInfo(StubServer.Request req) throws StubServer.ApiError {
        long gid = visibleGroup(req, "gid").getLongValue("GID");
        JSONObject body = lowerKeys(req.body);
        JSONObject m = member(gid, body.getLongValue("mid"));
        boolean manager = isManager(req.uid, gid);
        if (!manager && m.getLongValue("UID") != req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不能修改该成员的资料");
        if (manager && body.getString("name") != null && !body.getString("name").trim().isEmpty())
            m.put("Name", body.getString("name").trim());
        if (manager && m.getLongValue("UID") == 0 && body.getString("tel") != null)
            m.put("Tel", body.getString("tel"));
        if (body.containsKey("gtitle"))
            m.put("Title", body.getString("gtitle"));
        return null;
    }

    /** whether the user manages the group or is a parent of the child (a student's MID) in it */
    private boolean mayActForChild(long uid, long gid, long childMid) {
        if (isManager(uid, gid))
            return true;
        for (Object o : data.getJSONArray("members"))
            if (((JSONObject) o).getLongValue("GID") == gid && ((JSONObject) o).getLongValue("UID") == uid
                    && ((JSONObject) o).getLongValue("ChildMID") == childMid)
                return true;
        return false;
    }

    /** the parents of the child in the group */
    private List<JSONObject> parents(long gid, long childMid) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("members"))
            if (((JSONObject) o).getLongValue("GID") == gid && ((JSONObject) o).getLongValue("ChildMID") == childMid)
                list.add((JSONObject) o);
        return list;
    }

    /** Sns/AddParent?gid&mid&tel&title: a guardian (phone, relation) for the student; named after a user with the phone. */
    private Object addParent(StubServer.Request req) throws StubServer.ApiError {
        long gid = visibleGroup(req, "gid").getLongValue("GID");
        JSONObject child = member(gid, param(req, "mid"));
        String tel = String.valueOf(req.query.get("tel")).trim(), title = req.query.get("title");
        if (!"学生".equals(child.getString("MType")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只能为学生添加监护人");
        if (!mayActForChild(req.uid, gid, child.getLongValue("MID")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员或学生的家长才能添加监护人");
        if (!tel.matches("1\\d{10}"))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "手机号格式不正确");
        List<JSONObject> parents = parents(gid, child.getLongValue("MID"));
        for (JSONObject p : parents)
            if (tel.equals(p.getString("Tel")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该手机号已是监护人");
        String name = child.getString("Name") + (title == null ? "家长" : title);
        for (Object u : data.getJSONArray("users"))
            if (tel.equals(((JSONObject) u).getString("Tel")))
                name = ((JSONObject) u).getString("Name");
        JSONObject parent = newMember(data, gid, 0, name, tel, "家长", title);
        parent.put("ChildMID", child.getLongValue("MID"));
        parent.put("MParent", parents.isEmpty());
        return appMember(parent);
    }

    /** the parent record that gid and mid name, in a group the user sees */
    private JSONObject parentRecord(StubServer.Request req) throws StubServer.ApiError {
        JSONObject parent = member(visibleGroup(req, "gid").getLongValue("GID"), param(req, "mid"));
        if (parent.getLongValue("ChildMID") == 0)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该成员不是家长");
        return parent;
    }

    /** Sns/SetMainParent?gid&mid: the parent becomes the child's main guardian; answers the child's parents. */
    private Object setMainParent(StubServer.Request req) throws StubServer.ApiError {
        JSONObject parent = parentRecord(req);
        long gid = parent.getLongValue("GID"), child = parent.getLongValue("ChildMID");
        if (!mayActForChild(req.uid, gid, child))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员或学生的家长才能设置主监护人");
        List<Object> list = new ArrayList<>();
        for (JSONObject p : parents(gid, child)) {
            p.put("MParent", p == parent);
            list.add(appMember(p));
        }
        return list;
    }

    /** Sns/RemoveParent?gid&mid: the child's group manager or another parent of the same child removes a parent record. */
    private Object removeParent(StubServer.Request req) throws StubServer.ApiError {
        JSONObject parent = parentRecord(req);
        long gid = parent.getLongValue("GID"), child = parent.getLongValue("ChildMID");
        boolean otherParent = false;
        for (JSONObject p : parents(gid, child))
            otherParent |= p != parent && p.getLongValue("UID") == req.uid;
        if (!otherParent && !isManager(req.uid, gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员或学生的其他家长才能删除家属");
        data.getJSONArray("members").remove(parent);
        return null;
    }

    /**
     * Sns/GetUserFamilies: the user's children (students whose parent record is the user's, by relation or phone)
     * and each child's parents; a student record of the user counts as a child too.
     */
    private Object getUserFamilies(StubServer.Request req) throws StubServer.ApiError {
        String tel = server.user(req.uid).getString("Tel");
        List<JSONObject> children = new ArrayList<>();
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            boolean mine = m.getLongValue("UID") == req.uid || tel != null && !tel.isEmpty() && tel.equals(m.getString("Tel"));
            JSONObject child = !mine ? null : m.getLongValue("ChildMID") != 0 ? member(m.getLongValue("GID"), m.getLongValue("ChildMID"))
                    : "学生".equals(m.getString("MType")) ? m : null;
            if (child != null && !children.contains(child))
                children.add(child);
        }
        List<Object> list = new ArrayList<>();
        for (JSONObject child : children) {
            list.add(familyMember(child));
            for (JSONObject p : parents(child.getLongValue("GID"), child.getLongValue("MID")))
                list.add(familyMember(p));
        }
        return list;
    }

    private JSONObject familyMember(JSONObject m) {
        JSONObject a = appMember(m);
        a.put("GName", server.group(m.getLongValue("GID")).getString("Name"));
        return a;
    }

    /**
     * Sns/CreateGroup?socialType, body: the Groups (Name, Desc, GTypeID, PGID, JMode): a class (112) or teacher
     * group (111), under a parent the user manages, or the user's own group (socialType 1 机构群, 2 兴趣群);
     * the user is its first member and manager.
     */
    private Object createGroup(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = lowerKeys(req.body);
        String name = body.getString("name");
        if (name == null || name.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入群组名称");
        long pgid = body.getLongValue("pgid");
        if (pgid != 0 && !isManager(req.uid, server.group(pgid).getLongValue("GID")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "只有管理员才能在该组织下创建群组");
        int social = req.intParam("socialType", 0);
        long gtype = social == 1 ? 31 : social == 2 ? 32 : body.getLongValue("gtypeid");
        JSONArray groups = data.getJSONArray("groups");
        long gid = 0;
        for (Object o : groups)
            gid = Math.max(gid, ((JSONObject) o).getLongValue("GID"));
        JSONObject g = new JSONObject();
        g.put("GID", ++gid);
        g.put("PGID", pgid);
        g.put("Name", name.trim());
        g.put("Pic", "");
        g.put("GTypeID", gtype);
        g.put("Level", 2);
        g.put("PY", "");
        g.put("CardNo", 100000 + gid);
        g.put("Desc", body.getString("desc"));
        g.put("JMode", body.getIntValue("jmode"));
        groups.add(g);
        JSONObject user = server.user(req.uid);
        newMember(data, gid, req.uid, user.getString("Name"), user.getString("Tel"),
                gtype == 31 ? "机构成员" : gtype == 32 ? "群成员" : "教师", "").put("AdmLevel", 1);
        return appGroup(g);
    }

    // ---- finding, joining and inviting into groups ----

    /** a group found by someone who may not be in it: InGroup tells */
    private JSONObject foundGroup(JSONObject g, long uid) {
        JSONObject a = appGroup(g);
        a.put("InGroup", server.groupIds(uid).contains(g.getLongValue("GID")));
        return a;
    }

    /** the first manager of the group (admin level 1-3), 0 when none */
    private long managerUid(long gid) {
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("GID") == gid && m.getLongValue("UID") != 0 && m.getIntValue("AdmLevel") >= 1 && m.getIntValue("AdmLevel") <= 3)
                return m.getLongValue("UID");
        }
        return 0;
    }

    /**
     * Sns/GetGroupsByKeyword?scene&keyword&pageIndex: groups whose name holds the keyword, whose number is the
     * keyword, or whose manager has it as phone. Scene (SearchGroupScene): 1 schools, 2 schools and classes,
     * 3 and 4 groups of a school, 0 and 5 groups outside schools.
     */
    private Object getGroupsByKeyword(StubServer.Request req) throws StubServer.ApiError {
        String key = String.valueOf(req.query.get("keyword")).trim();
        if (key.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入查询关键字");
        int scene = req.intParam("scene", 0);
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            boolean school = g.getIntValue("Level") == 1, inSchool = g.getLongValue("PGID") != 0;
            boolean inScene = scene == 1 ? school : scene == 2 ? school || inSchool : scene == 3 || scene == 4 ? inSchool : !school && !inSchool;
            long manager = managerUid(g.getLongValue("GID"));
            boolean match = g.getString("Name").contains(key) || key.equals(g.getString("CardNo"))
                    || manager != 0 && key.equals(server.user(manager).getString("Tel"));
            if (inScene && match)
                list.add(foundGroup(g, req.uid));
        }
        return list;
    }

    /** Sns/GetRecommendGroups: the recommended groups the user is not in. */
    private Object getRecommendGroups(StubServer.Request req) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("groups"))
            if (((JSONObject) o).getBooleanValue("Recommend") && !server.groupIds(req.uid).contains(((JSONObject) o).getLongValue("GID")))
                list.add(foundGroup((JSONObject) o, req.uid));
        return list;
    }

    /** Sns/GetUserGroupRequests: the user's join requests still waiting for the group's manager. */
    private Object getUserGroupRequests(StubServer.Request req) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("groupRequests")) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("FUID") != req.uid || r.getIntValue("Scene") != 102 || r.getIntValue("Status") != 0)
                continue;
            JSONObject g = server.group(r.getLongValue("GID"));
            JSONObject a = new JSONObject();
            a.put("requestID", r.getLongValue("ReqID"));
            a.put("GID", g.getLongValue("GID"));
            a.put("GName", g.getString("Name"));
            a.put("GPic", g.getString("Pic"));
            a.put("member", r.getJSONObject("Member"));
            list.add(a);
        }
        return list;
    }

    /** a group request (Scene: 101 invite, 102 join request; UserRequestScene), pending (Status 0) */
    static JSONObject addGroupRequest(JSONObject data, int scene, long from, long to, String tel, long gid, String msg) {
        JSONArray rows = data.getJSONArray("groupRequests");
        JSONObject r = new JSONObject();
        r.put("ReqID", ContentEndpoints.nextId(rows, "ReqID"));
        r.put("Scene", scene);
        r.put("FUID", from);
        r.put("UID", to);
        r.put("Tel", tel);
        r.put("GID", gid);
        r.put("Msg", msg);
        r.put("Status", 0);
        r.put("Date", System.currentTimeMillis());
        rows.add(r);
        return r;
    }

    private JSONObject groupToJoin(StubServer.Request req, int mode) throws StubServer.ApiError {
        JSONObject g = server.group(param(req, "gid"));
        if (server.groupIds(req.uid).contains(g.getLongValue("GID")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您已是该群组的成员");
        if (g.getIntValue("JMode") != mode)
            throw new StubServer.ApiError(StubServer.RET_ERROR, g.getIntValue("JMode") == 1 ? "该群组已设置禁止加入" : "该群组不能以此方式加入");
        return g;
    }

    /** Sns/ApplyJoinGroup?gid, body: the Member the user asks to be: a join request to the group's manager. */
    private Object applyJoinGroup(StubServer.Request req) throws StubServer.ApiError {
        JSONObject g = groupToJoin(req, 0);
        JSONObject body = lowerKeys(req.body);
        for (Object o : data.getJSONArray("groupRequests"))
            if (((JSONObject) o).getLongValue("FUID") == req.uid && ((JSONObject) o).getLongValue("GID") == g.getLongValue("GID")
                    && ((JSONObject) o).getIntValue("Scene") == 102 && ((JSONObject) o).getIntValue("Status") == 0)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "您已申请加入该群组，请等待审核");
        JSONObject member = new JSONObject();
        member.put("Name", body.getString("name"));
        member.put("Title", body.getString("title"));
        member.put("MType", mtypeName(body.getIntValue("mtypeid")));
        member.put("Tel", server.user(req.uid).getString("Tel"));
        addGroupRequest(data, 102, req.uid, managerUid(g.getLongValue("GID")), "", g.getLongValue("GID"), "").put("Member", member);
        return null;
    }

    /** Sns/JoinGroupByCode?gid&inCode, body: the Member: joins at once with the group's code. */
    private Object joinGroupByCode(StubServer.Request req) throws StubServer.ApiError {
        JSONObject g = groupToJoin(req, 2);
        if (!String.valueOf(g.getString("InCode")).equals(req.query.get("inCode")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        JSONObject body = lowerKeys(req.body);
        newMember(data, g.getLongValue("GID"), req.uid, body.getString("name"), server.user(req.uid).getString("Tel"),
                mtypeName(body.getIntValue("mtypeid")), body.getString("title"));
        return null;
    }

    /** Sns/InviteJoinGroup?gid&msg, body: a JSON list of phones: an invite to each (a user, or a phone not yet registered). */
    private Object inviteJoinGroup(StubServer.Request req) throws StubServer.ApiError {
        long gid = visibleGroup(req, "gid").getLongValue("GID");
        JSONArray tels = JSON.parseArray(req.body);
        if (tels == null || tels.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请选择邀请的人");
        for (Object t : tels) {
            long to = 0;
            for (Object u : data.getJSONArray("users"))
                if (String.valueOf(t).equals(((JSONObject) u).getString("Tel")))
                    to = ((JSONObject) u).getLongValue("UID");
            addGroupRequest(data, 101, req.uid, to, String.valueOf(t), gid, req.query.get("msg"));
        }
        return null;
    }

    // ---- friends ----

    /** a friend row of the user as the app's UserFriend parses it */
    private JSONObject appFriend(JSONObject f) {
        JSONObject u = server.user(f.getLongValue("FUID"));
        JSONObject a = new JSONObject();
        a.put("FID", f.getLongValue("FID"));
        a.put("FUID", u.getLongValue("UID"));
        a.put("FName", u.getString("Name"));
        a.put("Remark", f.getString("Remark"));
        a.put("Tel", u.getString("Tel"));
        a.put("Pic", u.getString("Pic"));
        a.put("Desc", f.getString("Desc"));
        return a;
    }

    private boolean isFriend(long uid, long fuid) {
        for (Object o : data.getJSONArray("userFriends"))
            if (((JSONObject) o).getLongValue("UID") == uid && ((JSONObject) o).getLongValue("FUID") == fuid)
                return true;
        return false;
    }

    private JSONObject addFriendRow(long uid, long fuid, String remark, String desc) {
        JSONArray rows = data.getJSONArray("userFriends");
        JSONObject f = new JSONObject();
        f.put("FID", 70000 + rows.size() + 1);
        f.put("UID", uid);
        f.put("FUID", fuid);
        f.put("Remark", remark == null ? "" : remark);
        f.put("Desc", desc == null ? "" : desc);
        rows.add(f);
        return f;
    }

    private Object getAllUserFriends(StubServer.Request req) {
        List<Object> list = new ArrayList<>();
        for (Object o : StubServer.ofUser(data.getJSONArray("userFriends"), req.uid))
            list.add(appFriend((JSONObject) o));
        return list;
    }

    /** User/GetUserFriend?fuid: one friend of the user (as the BeFriend push has the app fetch it) */
    private Object getUserFriend(StubServer.Request req) throws StubServer.ApiError {
        long fuid = param(req, "fuid");
        for (Object o : StubServer.ofUser(data.getJSONArray("userFriends"), req.uid))
            if (((JSONObject) o).getLongValue("FUID") == fuid)
                return appFriend((JSONObject) o);
        throw new StubServer.ApiError(StubServer.RET_ERROR, "对方不是您的好友");
    }

    /** the request addressed to the user, as the app's UserFriendReqeust parses it */
    private JSONObject appRequest(JSONObject r) {
        JSONObject from = server.user(r.getLongValue("FUID"));
        JSONObject a = new JSONObject();
        a.put("ReqID", r.getLongValue("ReqID"));
        a.put("FUID", from.getLongValue("UID"));
        a.put("Pic", from.getString("Pic"));
        a.put("Title", from.getString("Name"));
        a.put("Msg", r.getString("Msg"));
        a.put("Scene", r.getIntValue("Scene"));
        a.put("Status", r.getIntValue("Status"));
        return a;
    }

    /** User/GetUserFriendRequest: the requests to the user not yet acknowledged (DeleteUserFriendRequest). */
    private Object getUserFriendRequest(StubServer.Request req) {
        List<Object> list = new ArrayList<>();
        for (Object o : StubServer.ofUser(data.getJSONArray("friendRequests"), req.uid))
            if (!((JSONObject) o).getBooleanValue("Delivered"))
                list.add(appRequest((JSONObject) o));
        return list;
    }

    /** User/DeleteUserFriendRequest?maxReqID: the client has them; they are no longer listed (they can still be answered). */
    private Object deleteUserFriendRequest(StubServer.Request req) throws StubServer.ApiError {
        long max = param(req, "maxReqID");
        for (Object o : StubServer.ofUser(data.getJSONArray("friendRequests"), req.uid))
            if (((JSONObject) o).getLongValue("ReqID") <= max)
                ((JSONObject) o).put("Delivered", true);
        return null;
    }

    private JSONObject pendingRequest(StubServer.Request req) throws StubServer.ApiError {
        long id = param(req, "requestid");
        for (Object o : StubServer.ofUser(data.getJSONArray("friendRequests"), req.uid)) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("ReqID") == id) {
                if (r.getIntValue("Status") != 0)
                    throw new StubServer.ApiError(StubServer.RET_ERROR, "该请求已处理");
                return r;
            }
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "好友请求不存在");
    }

    /**
     * User/ConfirmUserFriend?requestid&remark: both become friends; returns the user's new friend. The requester
     * is told by a BeFriend push (32, Msg {"FUID"}: the new friend), which has the app fetch User/GetUserFriend.
     */
    private Object confirmUserFriend(StubServer.Request req) throws StubServer.ApiError {
        JSONObject r = pendingRequest(req);
        r.put("Status", 1);
        long fuid = r.getLongValue("FUID");
        if (!isFriend(fuid, req.uid))
            addFriendRow(fuid, req.uid, "", "");
        CommonEndpoints.queuePush(server, fuid, 32, "{\"FUID\":" + req.uid + "}", server.user(req.uid).getString("Name") + "已成为你的好友");
        for (Object o : StubServer.ofUser(data.getJSONArray("userFriends"), req.uid))
            if (((JSONObject) o).getLongValue("FUID") == fuid)
                return appFriend((JSONObject) o);
        return appFriend(addFriendRow(req.uid, fuid, req.query.get("remark"), ""));
    }

    /** User/RejectUserFriend?requestid&desc */
    private Object rejectUserFriend(StubServer.Request req) throws StubServer.ApiError {
        JSONObject r = pendingRequest(req);
        r.put("Status", 2);
        r.put("RejectDesc", req.query.get("desc"));
        return null;
    }

    /** User/GetUserByKeyword?keyWord: a user by code or phone; null when none. */
    private Object getUserByKeyword(StubServer.Request req) {
        String key = String.valueOf(req.query.get("keyWord")).trim();
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (key.equalsIgnoreCase(u.getString("Code")) || key.equals(u.getString("Tel")))
                return StubServer.publicUser(u);
        }
        return null;
    }

    /**
     * User/AddUserFriend?fuid&remark&desc: already a friend of the other user -> the friendship is made and
     * returned; otherwise a request is sent to the other user and null returned.
     */
    private Object addUserFriend(StubServer.Request req) throws StubServer.ApiError {
        long fuid = param(req, "fuid");
        server.user(fuid);
        if (fuid == req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "不能添加自己为好友");
        if (isFriend(req.uid, fuid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "对方已经是您的好友");
        if (isFriend(fuid, req.uid))
            return appFriend(addFriendRow(req.uid, fuid, req.query.get("remark"), req.query.get("desc")));
        JSONArray requests = data.getJSONArray("friendRequests");
        JSONObject r = new JSONObject();
        r.put("ReqID", ContentEndpoints.nextId(requests, "ReqID"));
        r.put("UID", fuid);
        r.put("FUID", req.uid);
        r.put("Msg", req.query.get("desc"));
        r.put("Remark", req.query.get("remark"));
        r.put("Scene", 1);
        r.put("Status", 0);
        requests.add(r);
        return null;
    }

    // ---- official accounts ----

    private JSONObject mpAccount(long id) throws StubServer.ApiError {
        for (Object o : data.getJSONArray("mpAccounts"))
            if (((JSONObject) o).getLongValue("AccountID") == id)
                return (JSONObject) o;
        throw new StubServer.ApiError(StubServer.RET_ERROR, "订阅号不存在");
    }

    private JSONObject userRow(String table, long uid, long accountId) {
        for (Object o : StubServer.ofUser(data.getJSONArray(table), uid))
            if (((JSONObject) o).getLongValue("AccountID") == accountId)
                return (JSONObject) o;
        return null;
    }

    /** 2 followed by the system (an account of the user's groups), 1 followed by the user, 0 not followed */
    private int followST(JSONObject account, long uid) {
        if (account.getLongValue("GID") != 0 && server.groupIds(uid).contains(account.getLongValue("GID")))
            return 2;
        return userRow("mpFollows", uid, account.getLongValue("AccountID")) != null ? 1 : 0;
    }

    /** the account as the user sees it: follow status and the user's settings */
    private JSONObject appAccount(JSONObject account, long uid) {
        JSONObject a = (JSONObject) account.clone();
        a.remove("Tags");
        a.put("FollowST", followST(account, uid));
        JSONObject settings = userRow("mpSettings", uid, account.getLongValue("AccountID"));
        a.put("RvMsg", settings == null || settings.getBooleanValue("RvMsg"));
        a.put("MsgNotify", settings == null || settings.getBooleanValue("MsgNotify"));
        return a;
    }

    /** MPAccountSDAndAppSD: the account with its session row */
    private JSONObject accountSD(JSONObject account, long uid) {
        JSONObject a = appAccount(account, uid);
        JSONObject sd = new JSONObject();
        sd.put("SDID", a.getLongValue("AccountID"));
        sd.put("SDType", 4); // SDType.MP
        sd.put("BID", a.getLongValue("AccountID"));
        sd.put("Title", a.getString("Name"));
        sd.put("Desc", a.getString("Desc"));
        sd.put("FollowST", a.getIntValue("FollowST"));
        sd.put("Date", System.currentTimeMillis());
        JSONObject item = new JSONObject();
        item.put("MPAccount", a);
        item.put("SD", sd);
        return item;
    }

    /** MP/GetMyMPAccounts?pageSize&pageIndex: the accounts the user follows (their groups' and their own), with FollowST. */
    private Object getMyMPAccounts(StubServer.Request req) {
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("mpAccounts"))
            if (followST((JSONObject) o, req.uid) != 0)
                list.add(accountSD((JSONObject) o, req.uid));
        return StubServer.page(req, list);
    }

    /** MP/GetMPAccountsByKeyword?keyword&pageSize&pageIndex: accounts whose name, number or spelling holds the keyword. */
    private Object getMPAccountsByKeyword(StubServer.Request req) throws StubServer.ApiError {
        String key = String.valueOf(req.query.get("keyword")).trim().toLowerCase();
        if (key.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入订阅号名称或号码");
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("mpAccounts")) {
            JSONObject a = (JSONObject) o;
            if ((a.getString("Name") + " " + a.getString("No") + " " + a.getString("PY")).toLowerCase().contains(key))
                list.add(appAccount(a, req.uid));
        }
        return StubServer.page(req, list);
    }

    private Object getMPAccountsByTag(StubServer.Request req) throws StubServer.ApiError {
        long tag = param(req, "tagID");
        List<Object> list = new ArrayList<>();
        for (Object o : data.getJSONArray("mpAccounts")) {
            JSONArray tags = ((JSONObject) o).getJSONArray("Tags");
            if (tags != null && tags.contains((int) tag))
                list.add(appAccount((JSONObject) o, req.uid));
        }
        return StubServer.page(req, list);
    }

    /** MP/GetMPAccountSDs?ids=[..] */
    private Object getMPAccountSDs(StubServer.Request req) throws StubServer.ApiError {
        List<Object> list = new ArrayList<>();
        for (Object id : JSON.parseArray(String.valueOf(req.query.get("ids"))))
            list.add(accountSD(mpAccount(((Number) id).longValue()), req.uid));
        return list;
    }

    private Object followMPAccount(StubServer.Request req) throws StubServer.ApiError {
        JSONObject account = mpAccount(param(req, "mpAccountID"));
        if (followST(account, req.uid) == 0) {
            JSONObject f = new JSONObject();
            f.put("UID", req.uid);
            f.put("AccountID", account.getLongValue("AccountID"));
            data.getJSONArray("mpFollows").add(f);
        }
        return accountSD(account, req.uid);
    }

    private Object cancelFollowMPAccount(StubServer.Request req) throws StubServer.ApiError {
        JSONObject account = mpAccount(param(req, "accountID"));
        if (!account.getBooleanValue("AllowCancel") || followST(account, req.uid) != 1)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该订阅号不允许取消关注");
        data.getJSONArray("mpFollows").remove(userRow("mpFollows", req.uid, account.getLongValue("AccountID")));
        return null;
    }

    /** MP/SetUserMPAccountSetting?accountID&setting(1 MsgNotify, 2 RvMsg)&value */
    private Object setUserMPAccountSetting(StubServer.Request req) throws StubServer.ApiError {
        JSONObject account = mpAccount(param(req, "accountID"));
        if (followST(account, req.uid) == 0)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您未关注该订阅号");
        JSONObject settings = userRow("mpSettings", req.uid, account.getLongValue("AccountID"));
        if (settings == null) {
            settings = new JSONObject();
            settings.put("UID", req.uid);
            settings.put("AccountID", account.getLongValue("AccountID"));
            settings.put("RvMsg", true);
            settings.put("MsgNotify", true);
            data.getJSONArray("mpSettings").add(settings);
        }
        settings.put(param(req, "setting") == 1 ? "MsgNotify" : "RvMsg", "true".equalsIgnoreCase(req.query.get("value")));
        return accountSD(account, req.uid);
    }

    /** User/GetUserAddrBookExtInfo: the banner (a picture the stand-in serves) and the categories of the phone-book matches (addrBookRelations). */
    private Object getUserAddrBookExtInfo(StubServer.Request req) {
        JSONObject ext = new JSONObject();
        ext.put("Pic", server.url() + "/" + data.getString("addrBookBanner"));
        ext.put("Relations", data.getJSONArray("addrBookRelations"));
        return ext;
    }

    /**
     * The user's phone book matched against the users: a user not yet a friend is someone the user may know
     * (Relation 1, add as friend), a phone no user has is to invite (Relation 2, Act 2 invite and befriend).
     * Each entry is matched once (MchID); the user's own phone and friends are left out.
     */
    private List<JSONObject> addrBookMatches(long uid) {
        JSONArray matches = data.getJSONArray("addrBookMatches");
        JSONArray book = data.getJSONArray("addrBooks");
        for (Object o : StubServer.ofUser(book == null ? new JSONArray() : book, uid)) {
            String tel = ((JSONObject) o).getString("Tel");
            boolean known = tel == null || tel.equals(server.user(uid).getString("Tel"));
            for (Object m : StubServer.ofUser(matches, uid))
                known |= tel != null && tel.equals(((JSONObject) m).getString("Tel"));
            if (known)
                continue;
            JSONObject user = null;
            for (Object u : data.getJSONArray("users"))
                if (tel.equals(((JSONObject) u).getString("Tel")))
                    user = (JSONObject) u;
            JSONObject m = new JSONObject();
            m.put("MchID", ContentEndpoints.nextId(matches, "MchID"));
            m.put("UID", uid);
            m.put("FUID", user == null ? 0 : user.getLongValue("UID"));
            m.put("Name", ((JSONObject) o).getString("Name"));
            m.put("Tel", tel);
            m.put("Act", user == null ? 2 : 0);
            m.put("Relation", user == null ? 2 : 1);
            matches.add(m);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object m : StubServer.ofUser(matches, uid))
            if (!((JSONObject) m).getBooleanValue("Delivered") && !isFriend(uid, ((JSONObject) m).getLongValue("FUID")))
                list.add((JSONObject) m);
        return list;
    }

    /** User/GetUserAddrBookMatches?pageSize&pageIndex: the matches not yet delivered (DeleteUserAddrBookMatches). */
    private Object getUserAddrBookMatches(StubServer.Request req) {
        List<Object> list = new ArrayList<>();
        for (JSONObject m : addrBookMatches(req.uid)) {
            JSONObject a = (JSONObject) m.clone();
            a.remove("UID");
            a.remove("Delivered");
            list.add(a);
        }
        return StubServer.page(req, list);
    }

    /** User/DeleteUserAddrBookMatches?maxMatchID: the client has them; they are no longer listed. */
    private Object deleteUserAddrBookMatches(StubServer.Request req) throws StubServer.ApiError {
        long max = param(req, "maxMatchID");
        for (Object o : StubServer.ofUser(data.getJSONArray("addrBookMatches"), req.uid))
            if (((JSONObject) o).getLongValue("MchID") <= max)
                ((JSONObject) o).put("Delivered", true);
        return null;
    }

    // ---- register invites ----

    /** an invite to register (and, unless inviteOnly, to be the user's friend) sent to a phone no user has */
    private void addRegisterInvite(long uid, String tel, String msg, boolean inviteOnly) throws StubServer.ApiError {
        if (tel == null || !tel.matches("1\\d{10}"))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "手机号格式不正确");
        for (Object u : data.getJSONArray("users"))
            if (tel.equals(((JSONObject) u).getString("Tel")))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该手机号已注册");
        JSONObject invite = new JSONObject();
        invite.put("UID", uid);
        invite.put("Tel", tel);
        invite.put("Msg", msg);
        invite.put("InviteOnly", inviteOnly);
        data.getJSONArray("registerInvites").add(invite);
    }

    /** User/InviteRegister?tel&msg&inviteOnly */
    private Object inviteRegister(StubServer.Request req) throws StubServer.ApiError {
        addRegisterInvite(req.uid, req.query.get("tel"), req.query.get("msg"), "true".equalsIgnoreCase(req.query.get("inviteOnly")));
        return null;
    }

    /** User/BatchInviteRegister?msg, body: the phones */
    private Object batchInviteRegister(StubServer.Request req) throws StubServer.ApiError {
        JSONArray tels = JSON.parseArray(req.body);
        if (tels == null || tels.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请选择邀请的人");
        for (Object t : tels)
            addRegisterInvite(req.uid, String.valueOf(t), req.query.get("msg"), false);
        return null;
    }

    // ---- a user's circle topics ----

    /**
     * FBlog/GetUserTopics?uid&minID: the user's main topics, latest first, 20 at most, below minID when given, in
     * the rooms the asking user may read (public ones and those they follow), with the room's name and picture.
     */
    private Object getUserTopics(StubServer.Request req) throws StubServer.ApiError {
        long uid = param(req, "uid"), minId = req.intParam("minID", 0);
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            if (t.getLongValue("UID") != uid || t.getLongValue("PID") != 0 || minId > 0 && t.getLongValue("TopicID") >= minId)
                continue;
            for (Object r : data.getJSONArray("rooms")) {
                JSONObject room = (JSONObject) r;
                JSONArray followers = room.getJSONArray("FollowerUIDs");
                if (room.getLongValue("RoomID") == t.getLongValue("RoomID")
                        && (room.getIntValue("Privacy") == 2 || followers != null && followers.contains((int) req.uid))) {
                    JSONObject a = (JSONObject) t.clone();
                    JSONArray praises = (JSONArray) a.remove("PraiseUIDs");
                    a.put("PraiseCnt", praises == null ? 0 : praises.size());
                    a.put("IsPraise", praises != null && praises.contains((int) req.uid));
                    a.put("RoomName", room.getString("Name"));
                    a.put("RoomPic", room.getString("Pic"));
                    list.add(a);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("TopicID"), a.getLongValue("TopicID")));
        return list.subList(0, Math.min(list.size(), 20));
    }

    // ---- phone book ----

    /** User/SetUserAddressBook?isFirstUpload, body: UserBook JSON list (ST 1 new, 2 gone from the phone; keys in any case) */
    private Object setUserAddressBook(StubServer.Request req) {
        JSONArray book = data.getJSONArray("addrBooks");
        if (book == null)
            data.put("addrBooks", book = new JSONArray());
        if ("true".equalsIgnoreCase(req.query.get("isFirstUpload")))
            book.removeIf(o -> ((JSONObject) o).getLongValue("UID") == req.uid);
        JSONArray entries = req.body == null || req.body.trim().isEmpty() ? new JSONArray() : JSON.parseArray(req.body);
        for (Object o : entries) {
            JSONObject u = lowerKeys(((JSONObject) o).toJSONString());
            String tel = u.getString("tel");
            book.removeIf(b -> ((JSONObject) b).getLongValue("UID") == req.uid && String.valueOf(tel).equals(((JSONObject) b).getString("Tel")));
            if (u.getIntValue("st") != 2) {
                JSONObject row = new JSONObject();
                row.put("UID", req.uid);
                row.put("Name", u.getString("name"));
                row.put("Tel", tel);
                book.add(row);
            }
        }
        return null;
    }
}
