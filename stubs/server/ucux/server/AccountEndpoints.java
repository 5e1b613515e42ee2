package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** The server stand-in's endpoints for sign-in, registration and sub-apps. */
final class AccountEndpoints {

    private final StubServer server;
    private final JSONObject data;

    private AccountEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(StubServer server) {
        mergeData(server.data);
        AccountEndpoints e = new AccountEndpoints(server);
        // sub-apps: the apps tab's edit and a group's apps
        server.route(false, "public/v3/SubApp/GetUserForSelectedSubApps", req -> e.selectable(req.uid, 0));
        server.route(false, "public/v3/SubApp/GetGrpForSelectedSubApps", req -> e.selectable(req.uid, e.gid(req)));
        server.route(false, "public/v3/SubApp/GetUserSavedSubApps", req -> e.saved(req.uid, 0));
        server.route(false, "public/v3/SubApp/GetGrpSavedSubApps", req -> e.saved(req.uid, e.gid(req)));
        server.route(false, "public/v3/SubApp/GetFoundSubApps", req -> e.scoped("found", 0, 0));
        server.route(false, "public/v3/SubApp/SaveUserSubApps", req -> e.save(req, 0));
        server.route(false, "public/v3/SubApp/SaveGrpSubApps", req -> e.save(req, e.gid(req)));
        // a sign-in from a new device (GetAppToken answers IsFirstDev)
        server.route(true, "base/v3/Auth/GetFirstDevVerfiyCode", e::firstDevCode);
        server.route(true, "base/v3/Auth/GetFirstDevAppToken", e::firstDevAppToken);
        // find the password, register
        server.route(true, "base/v3/Auth/ResetPassword", e::resetPassword);
        server.route(true, "base/v3/Auth/RegisterUser", e::registerUser);
        server.route(true, "base/v3/Auth/CheckUserCode", req -> CommonEndpoints.userOf(server, String.valueOf(req.query.get("code"))) != null);
        server.route(true, "sns/v3/Sns/GetMembers", e::membersForInviteCode);
        server.route(true, "sns/v3/Sns/RegisterUserByInitCode", e::registerByInviteCode);
        // the Me tab
        server.route(false, "base/v3/Common/GetRcmdWebPageContent", e::recommendPage);
        server.route(false, "base/v3/Auth/LogoutToken", e::logoutToken);
        // 账号与安全 -> 修改密码
        server.route(false, "base/v3/Auth/ChangePassword", e::changePassword);
    }

    /** Merges account.json into the data: arrays of the same name are appended, other keys added. */
    private static void mergeData(JSONObject data) {
        StubServer.appendData(data, "account.json");
    }

    // ---- passwords, registration ----

    /** The MD5 of the user's password: the data's "Password", or the MD5 a reset or registration set. */
    static String md5Password(JSONObject user) {
        String md5 = user.getString("Md5Password");
        return md5 != null ? md5 : StubServer.md5(user.getString("Password"));
    }

    private static void setPassword(JSONObject user, String pwd) {
        user.remove("Password");
        user.put("Md5Password", pwd.length() == 32 ? pwd.toLowerCase() : StubServer.md5(pwd));
    }

    /** Auth/ResetPassword (tel, newPwd MD5, verifyCode, type 1: tel is an e-mail): the user of the phone or e-mail gets the new password. */
    private Object resetPassword(StubServer.Request req) throws StubServer.ApiError {
        String account = String.valueOf(req.query.get("tel")).trim();
        String pwd = req.query.get("newPwd");
        if (pwd == null || pwd.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入新密码");
        if (!CommonEndpoints.checkCode(server, account, req.query.get("verifyCode")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        JSONObject user = CommonEndpoints.userOf(server, account);
        if (user == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该账号未注册");
        setPassword(user, pwd);
        return StubServer.publicUser(user);
    }

    /** Auth/ChangePassword (oldPwd, newPwd, both MD5): the signed-in user's current password gives way to the new one. */
    private Object changePassword(StubServer.Request req) throws StubServer.ApiError {
        JSONObject user = server.user(req.uid);
        if (!md5Password(user).equalsIgnoreCase(String.valueOf(req.query.get("oldPwd"))))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "原密码错误");
        String pwd = req.query.get("newPwd");
        if (pwd == null || pwd.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入新密码");
        setPassword(user, pwd);
        return null;
    }

    /** A new user with the next UID, the password (MD5) and the device of the registration. */
    private JSONObject newUser(String code, String name, String tel, String email, int gender, String pwd, String deviceJson) {
        long uid = 0;
        for (Object o : data.getJSONArray("users"))
            uid = Math.max(uid, ((JSONObject) o).getLongValue("UID"));
        JSONObject user = new JSONObject();
        user.put("UID", uid + 1);
        user.put("Code", code == null ? "ux" + (uid + 1) : code);
        user.put("Name", name);
        user.put("Tel", tel == null ? "" : tel);
        user.put("Email", email == null ? "" : email);
        user.put("Gender", gender);
        setPassword(user, pwd);
        JSONObject device = deviceJson == null ? null : JSON.parseObject(deviceJson);
        if (device != null)
            isNewDevice(user, device.getString("DevSN"));
        data.getJSONArray("users").add(user);
        return user;
    }

    /** Auth/RegisterUser (tel, verifyCode, name, gender, pwd MD5, rid, deviceApiModelStr): a user of the phone number. */
    private Object registerUser(StubServer.Request req) throws StubServer.ApiError {
        String tel = String.valueOf(req.query.get("tel")).trim();
        if (!CommonEndpoints.checkCode(server, tel, req.query.get("verifyCode")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        if (CommonEndpoints.userOf(server, tel) != null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该手机号已被注册");
        String name = req.query.get("name"), pwd = req.query.get("pwd");
        if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请填写姓名和密码");
        JSONObject user = newUser(null, name.trim(), tel, null, req.intParam("gender", 0), pwd, req.query.get("deviceApiModelStr"));
        user.put("RID", Long.parseLong(req.query.getOrDefault("rid", "0")));
        return null;
    }

    /** The members of the invite code's group (and its sub-groups) with this name. */
    private JSONArray invitedMembers(String inviteCode, String name) {
        long gid = 0;
        for (Object o : data.getJSONArray("inviteCodes"))
            if (((JSONObject) o).getString("Code").equalsIgnoreCase(String.valueOf(inviteCode).trim()))
                gid = ((JSONObject) o).getLongValue("GID");
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            boolean inGroup = false;
            for (long g = m.getLongValue("GID"); g != 0 && gid != 0 && !inGroup; g = server.group(g).getLongValue("PGID"))
                inGroup = g == gid;
            if (inGroup && m.getString("Name").equals(String.valueOf(name).trim()))
                list.add(m);
        }
        return list;
    }

    /** Sns/GetMembers (strMName, strInitCode): the identities the invite code and name match (MemberSearch). */
    private Object membersForInviteCode(StubServer.Request req) {
        JSONArray list = new JSONArray();
        for (Object o : invitedMembers(req.query.get("strInitCode"), req.query.get("strMName"))) {
            JSONObject m = (JSONObject) o, group = server.group(m.getLongValue("GID"));
            JSONObject search = new JSONObject();
            search.put("MID", m.getLongValue("MID"));
            search.put("UID", m.getLongValue("UID"));
            search.put("UCode", m.getLongValue("UID") > 0 ? server.user(m.getLongValue("UID")).getString("Code") : "");
            search.put("MName", m.getString("Name"));
            search.put("GName", group.getString("Name"));
            search.put("PGName", group.getLongValue("PGID") == 0 ? "" : server.group(group.getLongValue("PGID")).getString("Name"));
            list.add(search);
        }
        return list;
    }

    /**
     * Sns/RegisterUserByInitCode (initCode, mName, mid, uCode, gender, uPwd MD5, key: a phone or e-mail or "",
     * verifyCode, deviceApiModelStr): a user for the invited member, related to it.
     */
    private Object registerByInviteCode(StubServer.Request req) throws StubServer.ApiError {
        JSONObject member = null;
        for (Object o : invitedMembers(req.query.get("initCode"), req.query.get("mName")))
            if (((JSONObject) o).getLongValue("MID") == Long.parseLong(req.query.getOrDefault("mid", "0")))
                member = (JSONObject) o;
        if (member == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "邀请码或姓名不正确");
        if (member.getLongValue("UID") > 0)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该成员已注册");
        String code = String.valueOf(req.query.get("uCode")).trim(), key = req.query.getOrDefault("key", "").trim();
        if (CommonEndpoints.userOf(server, code) != null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该帐号已被注册");
        if (!key.isEmpty() && (CommonEndpoints.userOf(server, key) != null || !CommonEndpoints.checkCode(server, key, req.query.get("verifyCode"))))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        boolean email = key.contains("@");
        JSONObject user = newUser(code, member.getString("Name"), email ? null : key, email ? key : null,
                req.intParam("gender", 0), String.valueOf(req.query.get("uPwd")), req.query.get("deviceApiModelStr"));
        member.put("UID", user.getLongValue("UID"));
        return StubServer.publicUser(user);
    }

    // ---- sign-in from a new device ----

    /**
     * Whether the user signs in from a device other than those signed in from before ("Devices"); the
     * device of a user's first sign-in is recorded.
     */
    static boolean isNewDevice(JSONObject user, String devSN) {
        JSONArray devices = user.getJSONArray("Devices");
        if (devices != null && !devices.isEmpty())
            return !devices.contains(devSN);
        user.put("Devices", new JSONArray());
        user.getJSONArray("Devices").add(devSN);
        return false;
    }

    /** The sign-in's temporary token (Token, with IsFirstDev), kept until the SMS code exchanges it. */
    static Object firstDevToken(StubServer server, JSONObject user, String devSN) {
        JSONObject pending = new JSONObject();
        pending.put("TmpToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        pending.put("UID", user.getLongValue("UID"));
        pending.put("DevSN", devSN);
        server.data.getJSONArray("firstDevTokens").add(pending);
        JSONObject accessToken = new JSONObject();
        accessToken.put("Token", pending.getString("TmpToken"));
        accessToken.put("UID", user.getLongValue("UID"));
        accessToken.put("Ver", CommonEndpoints.appVer(server));
        accessToken.put("IsFirstDev", true);
        String tel = user.getString("Tel");
        accessToken.put("VerifyMsg", "您正在新设备上登录，验证码将发送至手机" + tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4));
        return accessToken;
    }

    /** Auth/GetFirstDevVerfiyCode (uxcode, devSN): a code to the user's phone for a pending new-device sign-in. */
    private Object firstDevCode(StubServer.Request req) throws StubServer.ApiError {
        JSONObject user = CommonEndpoints.userOf(server, String.valueOf(req.query.get("uxcode")));
        if (user == null || pending(user.getLongValue("UID"), req.query.get("devSN"), null) == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请先登录");
        JSONObject code = new JSONObject();
        code.put("Key", user.getString("Tel"));
        code.put("Type", 4);
        code.put("Code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        data.getJSONArray("verifyCodes").add(code);
        return null;
    }

    private JSONObject pending(long uid, String devSN, String tmpToken) {
        for (Object o : data.getJSONArray("firstDevTokens")) {
            JSONObject p = (JSONObject) o;
            if (p.getLongValue("UID") == uid && (devSN == null || devSN.equals(p.getString("DevSN")))
                    && (tmpToken == null || tmpToken.equals(p.getString("TmpToken"))))
                return p;
        }
        return null;
    }

    /** Auth/GetFirstDevAppToken: the temporary token and the SMS code give the token; the device is then known. */
    private Object firstDevAppToken(StubServer.Request req) throws StubServer.ApiError {
        JSONObject user = CommonEndpoints.userOf(server, String.valueOf(req.query.get("uxcode")));
        JSONObject pending = user == null ? null : pending(user.getLongValue("UID"), null, req.query.get("tmpToken"));
        if (pending == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "登录已失效，请重新登录");
        if (!CommonEndpoints.checkCode(server, user.getString("Tel"), req.query.get("verifyCode")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        data.getJSONArray("firstDevTokens").remove(pending);
        user.getJSONArray("Devices").add(pending.getString("DevSN"));
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, user.getLongValue("UID"));
        JSONObject accessToken = new JSONObject();
        accessToken.put("Token", token);
        accessToken.put("UID", user.getLongValue("UID"));
        accessToken.put("Ver", CommonEndpoints.appVer(server));
        accessToken.put("LastDevSN", user.getString("LastDevSN"));
        accessToken.put("IsFirstDev", false);
        user.put("LastDevSN", pending.getString("DevSN"));
        return accessToken;
    }

    // ---- the Me tab ----

    /** Common/GetRcmdWebPageContent: the web page that recommends the app, sent in the user's name. */
    private Object recommendPage(StubServer.Request req) {
        JSONObject page = (JSONObject) data.getJSONObject("recommendPage").clone();
        page.put("Type", "Webpage");
        page.put("Title", server.user(req.uid).getString("Name") + page.getString("Title"));
        return page;
    }

    /** Auth/LogoutToken: the token of the request is no longer accepted. */
    private Object logoutToken(StubServer.Request req) {
        server.tokens.remove(req.header("token"));
        return null;
    }

    // ---- sub-apps ----

    /**
     * SubApp.EntrType for a sub-app's Scope in the data: "user" (a user's own apps, with UID), "group"
     * (a group's apps, with GID), "found" (the discover page); "optional" apps are offered for selection.
     */
    static int entrType(String scope) {
        return "user".equals(scope) ? 1 : "group".equals(scope) ? 2 : "found".equals(scope) ? 3 : 0;
    }

    /** A sub-app of the data as the app reads it: EntrType for where it shows, GID 0 for the user's own. */
    private static JSONObject out(JSONObject app, int entrType, long gid) {
        JSONObject copy = (JSONObject) app.clone();
        copy.remove("Scope");
        copy.remove("UID");
        copy.put("EntrType", entrType);
        copy.put("GID", gid);
        return copy;
    }

    private long gid(StubServer.Request req) throws StubServer.ApiError {
        String v = req.query.get("gID");
        if (v == null || v.isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "缺少参数 gID");
        long gid = Long.parseLong(v);
        if (!server.groupIds(req.uid).contains(gid))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "您不是该群组成员");
        return gid;
    }

    /** The apps of one scope: the user's (uid), a group's (gid) or all of "found"/"optional". */
    private JSONArray scoped(String scope, long uid, long gid) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("subApps")) {
            JSONObject app = (JSONObject) o;
            if (scope.equals(app.getString("Scope")) && ("user".equals(scope) ? app.getLongValue("UID") == uid
                    : !"group".equals(scope) || app.getLongValue("GID") == gid))
                list.add(out(app, gid != 0 ? 2 : "found".equals(scope) ? 3 : 1, gid));
        }
        return list;
    }

    /** The saved apps of the user (gid 0) or of the group. */
    private JSONArray saved(long uid, long gid) {
        return gid == 0 ? scoped("user", uid, 0) : scoped("group", 0, gid);
    }

    /** SubApp/Get{User,Grp}ForSelectedSubApps: the saved apps and the ones that can be added. */
    private JSONArray selectable(long uid, long gid) {
        JSONArray list = saved(uid, gid);
        for (Object o : scoped("optional", 0, gid)) {
            boolean isSaved = false;
            for (Object s : list)
                isSaved |= ((JSONObject) s).getLongValue("SubAppID") == ((JSONObject) o).getLongValue("SubAppID");
            if (!isSaved)
                list.add(o);
        }
        return list;
    }

    /** The first app of the data with this id (its name, icon and action), null if none. */
    private JSONObject catalogue(long subAppId) {
        for (Object o : data.getJSONArray("subApps"))
            if (((JSONObject) o).getLongValue("SubAppID") == subAppId)
                return (JSONObject) o;
        return null;
    }

    private static long subAppId(JSONObject posted) {
        for (String key : posted.keySet())
            if ("SubAppID".equalsIgnoreCase(key))
                return posted.getLongValue(key);
        return 0;
    }

    /** SubApp/Save{User,Grp}SubApps: the posted list replaces the saved apps, in its order. */
    private Object save(StubServer.Request req, long gid) throws StubServer.ApiError {
        JSONArray chosen = new JSONArray();
        for (Object o : JSON.parseArray(req.body)) {
            JSONObject known = catalogue(subAppId((JSONObject) o));
            if (known == null)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "应用不存在");
            JSONObject app = (JSONObject) known.clone();
            app.put("Scope", gid == 0 ? "user" : "group");
            app.put("UID", gid == 0 ? req.uid : 0);
            app.put("GID", gid);
            app.put("SNO", chosen.size() + 1);
            chosen.add(app);
        }
        JSONArray apps = data.getJSONArray("subApps");
        for (int i = apps.size() - 1; i >= 0; i--) {
            JSONObject app = apps.getJSONObject(i);
            if (gid == 0 ? "user".equals(app.getString("Scope")) && app.getLongValue("UID") == req.uid
                    : "group".equals(app.getString("Scope")) && app.getLongValue("GID") == gid)
                apps.remove(i);
        }
        apps.addAll(chosen);
        return saved(req.uid, gid);
    }
}
