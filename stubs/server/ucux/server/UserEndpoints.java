package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The server stand-in's endpoints for the user's profile, settings, addresses, feedback, system commands and the app's background jobs. */
public final class UserEndpoints {

    private final StubServer server;
    private final JSONObject data;

    private UserEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** For the job tests: the rows of one of the server's tables as they are now (userAddresses, userSettings, blackList...). */
    public static JSONArray table(StubServer server, String name) {
        synchronized (server) {
            return (JSONArray) server.data.getJSONArray(name).clone();
        }
    }

    /** For the job tests: the server publishes a newer version of the app, which GetUpdateVers answers from then on. */
    public static void releaseAppVersion(StubServer server, String version, String words) {
        synchronized (server) {
            JSONObject appVer = server.data.getJSONObject("appVer");
            appVer.put("CurAppVer", version);
            appVer.put("CurVerWords", words);
            appVer.put("Date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        }
    }

    static void register(StubServer server) {
        mergeData(server.data);
        UserEndpoints e = new UserEndpoints(server);
        // profile
        server.route(false, "base/v3/User/SetUserInfo", e::setUserInfo);
        // phone and e-mail, where BaseApiService posts them
        server.route(false, "base/v3/Auth/ChangeTel", req -> e.change(req, "Tel", req.query.get("tel")));
        server.route(false, "base/v3/Auth/ChangeEmail", req -> e.change(req, "Email", req.query.get("email")));
        // delivery addresses
        server.route(false, "base/v3/User/GetUserAddressList", req -> StubServer.ofUser(e.data.getJSONArray("userAddresses"), req.uid));
        server.route(false, "base/v3/User/AddUserAddress", e::addUserAddress);
        server.route(false, "base/v3/User/UpdateUserAddress", e::updateUserAddress);
        server.route(false, "base/v3/User/DeleteUserAddress", e::deleteUserAddress);
        // settings, privacy and blacklist
        server.route(false, "base/v3/User/SetUserSetting", e::setUserSetting);
        server.route(false, "base/v3/User/GetBlackList", e::getBlackList);
        server.route(false, "base/v3/User/DeleteBlackList", e::deleteBlackList);
        // feedback and log uploads (push UploadAppLog): the description, contact and uploaded log files
        server.route(false, "base/v3/Common/SetAppLogs", req -> {
            JSONObject log = pascal(JSON.parseObject(req.body));
            log.put("UID", req.uid);
            e.data.getJSONArray("appLogs").add(log);
            return null;
        });
        // daily refresh
        server.route(false, "base/v3/Common/GetValueList", req -> StubServer.page(req, new ArrayList<>(e.data.getJSONArray("valueList"))));
        // ucux://system/cmd links (UriHelper.doSystemCmd): each command is kept; the answer's message names it
        server.route(false, "ext/v3/Ext/DoSystemCommand", e::doSystemCommand);
    }

    /** Adds the keys of user.json that the data does not have yet. */
    private static void mergeData(JSONObject data) {
        StubServer.addData(data, "user.json");
    }

    /** A request body with its keys as the server names them (the app's fastjson writes "addrID" for AddrID). */
    private static JSONObject pascal(JSONObject body) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> en : body.entrySet())
            out.put(Character.toUpperCase(en.getKey().charAt(0)) + en.getKey().substring(1), en.getValue());
        return out;
    }

    private static String required(JSONObject row, String key, String message) throws StubServer.ApiError {
        String v = row.getString(key);
        if (v == null || v.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, message);
        return v;
    }

    // ---- profile ----

    /** User/SetUserInfo: the posted user (the app sends its whole cached user) sets the signed-in user's name, signature, region, gender and avatar. */
    private Object setUserInfo(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = pascal(JSON.parseObject(req.body));
        JSONObject user = server.user(req.uid);
        user.put("Name", required(body, "Name", "姓名不能为空"));
        for (String key : new String[]{"Desc", "RName", "Pic"})
            if (body.containsKey(key))
                user.put(key, body.getString(key));
        for (String key : new String[]{"RID", "Gender"})
            if (body.containsKey(key))
                user.put(key, body.getLongValue(key));
        return StubServer.publicUser(user);
    }

    /** ChangeTel / ChangeEmail: with a code issued to the new phone or e-mail, the user's Tel or Email becomes it. */
    private Object change(StubServer.Request req, String key, String value) throws StubServer.ApiError {
        if (value == null || value.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "Tel".equals(key) ? "请输入手机号" : "请输入邮箱");
        if (!CommonEndpoints.checkCode(server, value, req.query.get("verifyCode")))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        JSONObject other = CommonEndpoints.userOf(server, value);
        if (other != null && other.getLongValue("UID") != req.uid)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该账号已被注册");
        server.user(req.uid).put(key, value.trim());
        return null;
    }

    // ---- delivery addresses ----

    private JSONObject address(StubServer.Request req, long addrId) throws StubServer.ApiError {
        for (Object o : data.getJSONArray("userAddresses")) {
            JSONObject a = (JSONObject) o;
            if (a.getLongValue("AddrID") == addrId && a.getLongValue("UID") == req.uid)
                return a;
        }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "收货地址不存在");
    }

    private JSONObject addressFields(JSONObject into, JSONObject body) throws StubServer.ApiError {
        for (String key : new String[]{"Name", "Tel", "Addr", "PostCode"})
            into.put(key, required(body, key, "收货地址信息不完整"));
        if (body.getLongValue("RID") != 0) {
            into.put("RID", body.getLongValue("RID"));
            into.put("RName", body.getString("RName"));
        }
        return into;
    }

    /** User/AddUserAddress: stores the posted address under a new AddrID for the user and returns it. */
    private Object addUserAddress(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = pascal(JSON.parseObject(req.body));
        if (body.getLongValue("RID") == 0)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请选择区域");
        JSONArray rows = data.getJSONArray("userAddresses");
        JSONObject a = new JSONObject();
        a.put("AddrID", ContentEndpoints.nextId(rows, "AddrID"));
        a.put("UID", req.uid);
        rows.add(addressFields(a, body));
        return a;
    }

    /** User/UpdateUserAddress: changes the user's address named by AddrID. */
    private Object updateUserAddress(StubServer.Request req) throws StubServer.ApiError {
        JSONObject body = pascal(JSON.parseObject(req.body));
        return addressFields(address(req, body.getLongValue("AddrID")), body);
    }

    /** User/DeleteUserAddress?addrID: removes the user's address. */
    private Object deleteUserAddress(StubServer.Request req) throws StubServer.ApiError {
        data.getJSONArray("userAddresses").remove(address(req, Long.parseLong(req.query.getOrDefault("addrID", "0"))));
        return null;
    }

    // ---- settings and blacklist ----

    /** User/SetUserSetting: sets the posted settings of the user by key; a key the user has no row for gets a new one. */
    private Object setUserSetting(StubServer.Request req) throws StubServer.ApiError {
        JSONArray rows = data.getJSONArray("userSettings");
        for (Object o : JSON.parseArray(req.body)) {
            JSONObject s = pascal((JSONObject) o);
            String key = required(s, "Key", "设置项不能为空");
            JSONObject row = null;
            for (Object r : StubServer.ofUser(rows, req.uid))
                if (key.equals(((JSONObject) r).getString("Key")))
                    row = (JSONObject) r;
            if (row == null) {
                row = new JSONObject();
                row.put("UID", req.uid);
                row.put("SettingID", ContentEndpoints.nextId(rows, "SettingID"));
                row.put("Key", key);
                rows.add(row);
            }
            row.put("Val", s.getString("Val"));
        }
        return null;
    }

    /** User/GetBlackList: the users the signed-in user has blocked. */
    private Object getBlackList(StubServer.Request req) {
        List<Object> users = new ArrayList<>();
        for (Object o : StubServer.ofUser(data.getJSONArray("blackList"), req.uid))
            users.add(StubServer.publicUser(server.user(((JSONObject) o).getLongValue("FUID"))));
        return users;
    }

    /** User/DeleteBlackList?fuid: unblocks that user. */
    private Object deleteBlackList(StubServer.Request req) throws StubServer.ApiError {
        long fuid = Long.parseLong(req.query.getOrDefault("fuid", "0"));
        for (Object o : StubServer.ofUser(data.getJSONArray("blackList"), req.uid))
            if (((JSONObject) o).getLongValue("FUID") == fuid) {
                data.getJSONArray("blackList").remove(o);
                return null;
            }
        throw new StubServer.ApiError(StubServer.RET_ERROR, "该用户不在黑名单中");
    }

    // ---- system commands ----

    /** Ext/DoSystemCommand (action, param): keeps the command with its user; an empty action is refused. */
    private Object doSystemCommand(StubServer.Request req) throws StubServer.ApiError {
        String action = req.query.get("action");
        if (action == null || action.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "命令不能为空");
        JSONObject cmd = new JSONObject();
        cmd.put("UID", req.uid);
        cmd.put("Action", action.trim());
        cmd.put("Params", req.query.getOrDefault("param", ""));
        data.getJSONArray("systemCommands").add(cmd);
        return new StubServer.Said("命令“" + action.trim() + "”已执行", cmd);
    }
}
