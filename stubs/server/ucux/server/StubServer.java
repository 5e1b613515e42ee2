// Stand-in for the app's school server (the sign-in and the data the login loads): a small HTTP server on
// 127.0.0.1 that answers the Retrofit calls ({path}/v3/...) and the Volley page requests the app makes,
// with the server's result wrapper {"ret","errCode","msg","data"} (ucux.frame.network.ApiResult,
// ucux.pb.APITResult, ucux.pb.PageViewModel). It keeps its data in memory, starting from seed.json.
package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** ret values the app checks (ApiCheckResultFunc, APITRequest2). */
    static final int RET_OK = 0, RET_ERROR = 1, RET_TOKEN_DENY = 3;

    interface Endpoint {
        Object answer(Request req) throws ApiError;
    }

    static class Request {
        final Map<String, String> query;
        final String body;
        final long uid; // the signed-in user, 0 for an open endpoint
        /** The body's bytes (a multipart upload), the method, the path as sent (no leading "/") and the headers. */
        byte[] raw = new byte[0];
        String method = "GET";
        String path = "";
        com.sun.net.httpserver.Headers headers = new com.sun.net.httpserver.Headers();

        Request(Map<String, String> query, String body, long uid) {
            this.query = query;
            this.body = body;
            this.uid = uid;
        }

        int intParam(String name, int def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The parts of a multipart/form-data body: name, filename (null for a plain field), content type and bytes. */
        List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = String.valueOf(header("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0)
                return parts;
            byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(raw, delimiter, 0);
            while (start >= 0) {
                int from = start + delimiter.length + 2; // past the delimiter and its CRLF
                int next = indexOf(raw, delimiter, from);
                if (next < 0)
                    break;
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
                if (headEnd > 0 && headEnd < next) {
                    Part part = new Part();
                    for (String line : new String(raw, from, headEnd - from, StandardCharsets.UTF_8).split("\r\n")) {
                        String lower = line.toLowerCase();
                        if (lower.startsWith("content-type:"))
                            part.contentType = line.substring(13).trim();
                        else if (lower.startsWith("content-disposition:")) {
                            part.name = attribute(line, "name");
                            part.filename = attribute(line, "filename");
                        }
                    }
                    part.bytes = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                    parts.add(part);
                }
                start = next;
            }
            return parts;
        }

        private static String attribute(String line, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++)
                    if (data[i + j] != pattern[j])
                        continue outer;
                return i;
            }
            return -1;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name, filename, contentType;
        byte[] bytes;
    }

    /** An answer sent as it is instead of in the result wrapper (a served file); HEAD and Range requests are answered from it. */
    static final class Raw {
        final int status;
        final byte[] bytes;
        final String contentType;
        /** Further response headers (the OSS SDK reads an uploaded part's ETag). */
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, byte[] bytes, String contentType) {
            this.status = status;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Raw notFound() {
            return new Raw(404, new byte[0], "text/plain");
        }
    }

    /** An answer whose result wrapper also carries a message ("msg"), for the callers that show it on success. */
    static final class Said {
        final String msg;
        final Object data;

        Said(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static class ApiError extends Exception {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    final JSONObject data;
    /** Files the stand-in serves back (uploads, shared files), by path without the leading "/" (CommonEndpoints' "files/" route). */
    final Map<String, Raw> files = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** Endpoints by lower-case path (a path ending in "/" serves every path below it); the open ones need no token. */
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(JSONObject data) {
        this.data = data;
        route(true, "base/v3/Auth/GetAppToken", this::getAppToken);
        route(false, "sns/v3/Sns/RelateUserMembers", this::relateUserMembers);
        route(false, "base/v3/User/GetCurUserInfo", req -> publicUser(user(req.uid)));
        route(false, "base/v3/User/GetUserSetting", req -> ofUser(data.getJSONArray("userSettings"), req.uid));
        route(false, "sns/v3/Sns/GetGroupSDs", req -> page(req, groupSDs(req.uid)));
        route(false, "public/v3/SubApp/GetAllSubAppAndExtPlugin", req -> subAppFullModel(req.uid));
        route(false, "public/v3/SubApp/GetSubAppDetl", this::subAppDetails);
        route(false, "ext/v3/Ext/GetCustomSDs", req -> data.getJSONArray("customSDs"));
        route(false, "sns/v3/Sns/GetGroupFuncControlInfos", req -> ofGroups(data.getJSONArray("funcControls"), groupIds(req.uid)));
        route(false, "public/v3/SubApp/GetAllScenses", req -> data.getJSONArray("scenses"));
        route(false, "public/v3/SubApp/GetExtPlugins", req -> data.getJSONArray("extPlugins"));
        ContactEndpoints.register(this);
        ContentEndpoints.register(this);
        CourseEndpoints.register(this);
        CommonEndpoints.register(this);
        AccountEndpoints.register(this);
        UserEndpoints.register(this);
        GroupEndpoints.register(this);
        ChatEndpoints.register(this);
    }

    void route(boolean isOpen, String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(), endpoint);
        if (isOpen)
            open.add(path.toLowerCase());
    }

    /** The endpoint routed at path, null if none (to extend an endpoint another class registered). */
    Endpoint endpoint(String path) {
        return endpoints.get(path.toLowerCase());
    }

    /**
     * Loads seed.json from the test classpath and listens on 127.0.0.1 at a free port.
     */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(readData("seed.json"));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        server.startRaw();
        CommonEndpoints.started(server);
        return server;
    }

    /** A data file beside this class (seed.json and the areas' files), parsed. */
    static JSONObject readData(String file) {
        try (InputStream in = StubServer.class.getResourceAsStream(file);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the keys of a data file that data does not have yet. */
    static void addData(JSONObject data, String file) {
        JSONObject mine = readData(file);
        for (String key : mine.keySet())
            if (!data.containsKey(key))
                data.put(key, mine.get(key));
    }

    /** Adds a data file's keys; the arrays that data has too are appended to. */
    static void appendData(JSONObject data, String file) {
        JSONObject mine = readData(file);
        for (String key : mine.keySet())
            if (data.get(key) instanceof JSONArray)
                data.getJSONArray(key).addAll(mine.getJSONArray(key));
            else
                data.put(key, mine.get(key));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            rawSocket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** Signs the user in as another device of theirs would (GetAppToken) and returns the token: a test's second user. */
    public synchronized String tokenFor(String userCode) {
        for (Object o : data.getJSONArray("users"))
            if (userCode.equals(((JSONObject) o).getString("Code"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, ((JSONObject) o).getLongValue("UID"));
                return token;
            }
        throw new IllegalArgumentException("no user " + userCode);
    }

    /** The number of tokens in force (one per successful sign-in, until Auth/LogoutToken). */
    public synchronized int issuedTokenCount() {
        return tokens.size();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String sentPath = ex.getRequestURI().getPath().replaceAll("^/+", "");
            String path = sentPath.toLowerCase();
            String key = endpoints.containsKey(path) ? path : prefixRoute(path);
            Endpoint endpoint = key == null ? null : endpoints.get(key);
            if (endpoint == null) {
                System.out.println("StubServer " + ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "{\"ret\":1,\"msg\":\"not found: " + path + "\"}");
                return;
            }
            JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
            try {
                long uid = 0;
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                if (!open.contains(key)) {
                    // the token header, or the AccessToken parameter of the upload and file URLs
                    String token = ex.getRequestHeaders().getFirst("token");
                    if (token == null)
                        token = query.get("AccessToken");
                    synchronized (this) {
                        Long known = token == null ? null : tokens.get(token);
                        if (known == null)
                            throw new ApiError(RET_TOKEN_DENY, "凭证失效，请重新登录");
                        uid = known;
                    }
                }
                byte[] raw = readAll(ex.getRequestBody());
                Request req = new Request(query, new String(raw, StandardCharsets.UTF_8), uid);
                req.raw = raw;
                req.method = ex.getRequestMethod();
                req.path = sentPath;
                req.headers = ex.getRequestHeaders();
                Object answer;
                synchronized (this) {
                    answer = endpoint.answer(req);
                }
                if (answer instanceof Raw) {
                    System.out.println("StubServer " + ex.getRequestMethod() + " " + path + " -> " + ((Raw) answer).status);
                    sendRaw(ex, (Raw) answer);
                    return;
                }
                result.put("ret", RET_OK);
                if (answer instanceof Said) {
                    result.put("msg", ((Said) answer).msg);
                    answer = ((Said) answer).data;
                }
                result.put("data", answer);
            } catch (ApiError e) {
                result.put("ret", e.ret);
                result.put("errCode", e.ret);
                result.put("msg", e.getMessage());
            }
            System.out.println("StubServer " + ex.getRequestMethod() + " " + path + " -> ret " + result.get("ret"));
            send(ex, 200, JSON.toJSONString(result));
        } catch (RuntimeException e) {
            send(ex, 500, "{\"ret\":1,\"msg\":\"" + e + "\"}");
        }
    }

    /** The route of the longest prefix key ("a/b/") that the path starts with, or null. */
    private String prefixRoute(String path) {
        String best = null;
        for (String key : endpoints.keySet())
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length()))
                best = key;
        return best;
    }

    /** A served file: the whole file, or the part a "Range: bytes=a-b" header asks for (206); HEAD gets the headers only. */
    private static void sendRaw(HttpExchange ex, Raw raw) throws IOException {
        RawResponse r = new RawResponse(raw, ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Range"));
        for (Map.Entry<String, String> h : r.headers.entrySet())
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(r.status, r.body == null || r.body.length == 0 ? -1 : r.body.length);
        if (r.body != null && r.body.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        ex.close();
    }

    /** The status, headers (named as HTTP spells them) and body (null: none, for HEAD) of a raw answer. */
    private static final class RawResponse {
        int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;

        RawResponse(Raw raw, String method, String range) {
            byte[] bytes = raw.bytes;
            status = raw.status;
            headers.put("Content-Type", raw.contentType);
            headers.put("Accept-Ranges", "bytes");
            headers.putAll(raw.headers);
            if (status == 200 && range != null && range.startsWith("bytes=") && bytes.length > 0) {
                String[] ends = range.substring(6).split("-", -1);
                int from = ends[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
                int to = ends[0].isEmpty() || ends[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(ends[1]));
                if (from >= bytes.length) {
                    status = 416;
                    headers.put("Content-Range", "bytes */" + bytes.length);
                    bytes = new byte[0];
                } else {
                    headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    bytes = java.util.Arrays.copyOfRange(bytes, from, to + 1);
                    status = 206;
                }
            }
            headers.put("Content-Length", String.valueOf(bytes.length));
            body = "HEAD".equalsIgnoreCase(method) ? null : bytes;
        }
    }

    // ---- the raw listener ----

    /**
     * A second listener on 127.0.0.1 for clients that read response headers by their exact spelling
     * (the OSS SDK's object metadata wants "Content-Length", which com.sun.net.httpserver sends as
     * "Content-length"): one request a connection, the open routes' raw answers.
     */
    private java.net.ServerSocket rawSocket;

    /** The raw listener's URL (CommonEndpoints gives it as the OSS endpoint). */
    public String rawUrl() {
        return "http://127.0.0.1:" + rawSocket.getLocalPort();
    }

    private void startRaw() throws IOException {
        rawSocket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        executor.execute(() -> {
            while (!rawSocket.isClosed()) {
                try {
                    java.net.Socket socket = rawSocket.accept();
                    executor.execute(() -> serveRaw(socket));
                } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                    return;
                }
            }
        });
    }

    private void serveRaw(java.net.Socket socket) {
        try (java.net.Socket s = socket) {
            InputStream in = new java.io.BufferedInputStream(s.getInputStream());
            java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
            for (int c; !head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (c = in.read()) != -1; )
                head.write(c);
            String[] lines = head.toString("UTF-8").split("\r\n");
            String[] requestLine = lines[0].split(" ");
            com.sun.net.httpserver.Headers headers = new com.sun.net.httpserver.Headers();
            for (int i = 1; i < lines.length; i++)
                if (lines[i].indexOf(':') > 0)
                    headers.add(lines[i].substring(0, lines[i].indexOf(':')).trim(), lines[i].substring(lines[i].indexOf(':') + 1).trim());
            byte[] raw = new byte[Integer.parseInt(headers.getFirst("Content-Length") == null ? "0" : headers.getFirst("Content-Length"))];
            for (int n = 0, r; n < raw.length && (r = in.read(raw, n, raw.length - n)) != -1; )
                n += r;
            java.net.URI uri = java.net.URI.create(requestLine[1]);
            String sentPath = uri.getPath().replaceAll("^/+", "");
            String path = sentPath.toLowerCase();
            String key = endpoints.containsKey(path) ? path : prefixRoute(path);
            Object answer = null;
            if (key != null && open.contains(key)) {
                Request req = new Request(query(uri.getRawQuery()), new String(raw, StandardCharsets.UTF_8), 0);
                req.raw = raw;
                req.method = requestLine[0];
                req.path = sentPath;
                req.headers = headers;
                try {
                    synchronized (this) {
                        answer = endpoints.get(key).answer(req);
                    }
                } catch (ApiError e) {
                    answer = null;
                }
            }
            RawResponse r = new RawResponse(answer instanceof Raw ? (Raw) answer : Raw.notFound(), requestLine[0], headers.getFirst("Range"));
            System.out.println("StubServer (raw) " + requestLine[0] + " " + path + " -> " + r.status);
            StringBuilder out = new StringBuilder("HTTP/1.1 " + r.status + " " + (r.status < 300 ? "OK" : "Error") + "\r\n");
            for (Map.Entry<String, String> h : r.headers.entrySet())
                out.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            out.append("Connection: close\r\n\r\n");
            OutputStream os = s.getOutputStream();
            os.write(out.toString().getBytes(StandardCharsets.UTF_8));
            if (r.body != null)
                os.write(r.body);
            os.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("StubServer (raw) " + e);
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null)
            return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- endpoints ----

    /** Auth/GetAppToken: checks appid, md5ts = MD5(AppSecret + ts) and md5pwd = MD5(password), issues a token. */
    private Object getAppToken(Request req) throws ApiError {
        JSONObject app = data.getJSONObject("app");
        if (!String.valueOf(app.getIntValue("AppID")).equals(req.query.get("appid"))
                || !md5(app.getString("AppSecret") + req.query.get("ts")).equalsIgnoreCase(String.valueOf(req.query.get("md5ts"))))
            throw new ApiError(RET_ERROR, "应用验证失败");
        String account = String.valueOf(req.query.get("uxcode"));
        JSONObject user = null;
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (account.equalsIgnoreCase(u.getString("Code")) || account.equals(u.getString("Tel")) || account.equalsIgnoreCase(u.getString("Email")))
                user = u;
        }
        if (user == null || !AccountEndpoints.md5Password(user).equalsIgnoreCase(String.valueOf(req.query.get("md5pwd"))))
            throw new ApiError(RET_ERROR, "账号或密码错误");
        JSONObject device = JSON.parseObject(req.query.get("deviceApiModelStr"));
        if (device != null && AccountEndpoints.isNewDevice(user, device.getString("DevSN")))
            return AccountEndpoints.firstDevToken(this, user, device.getString("DevSN"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLongValue("UID"));
        JSONObject accessToken = new JSONObject();
        accessToken.put("Token", token);
        accessToken.put("UID", user.getLongValue("UID"));
        accessToken.put("Ver", CommonEndpoints.appVer(this));
        accessToken.put("LastDevSN", user.getString("LastDevSN"));
        accessToken.put("IsFirstDev", false);
        if (device != null)
            user.put("LastDevSN", device.getString("DevSN"));
        return accessToken;
    }

    /** Sns/RelateUserMembers: links the members carrying the user's phone number to the user. */
    private Object relateUserMembers(Request req) {
        String tel = user(req.uid).getString("Tel");
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("UID") == 0 && tel != null && !tel.isEmpty() && tel.equals(m.getString("Tel")))
                m.put("UID", req.uid);
        }
        return null;
    }

    /** Sns/GetGroupSDs: a session row for each group the user is a member of. */
    private List<Object> groupSDs(long uid) {
        List<Object> list = new ArrayList<>();
        for (long gid : groupIds(uid)) {
            JSONObject group = group(gid);
            JSONObject sd = new JSONObject();
            sd.put("SDID", gid);
            sd.put("SDType", 1); // SDType.Info: the group's notices
            sd.put("BID", gid);
            sd.put("Title", group.getString("Name"));
            sd.put("Pic", group.getString("Pic"));
            sd.put("Date", System.currentTimeMillis());
            JSONObject groupSD = new JSONObject();
            groupSD.put("SD", sd);
            list.add(groupSD);
        }
        return list;
    }

    /** SubApp/GetAllSubAppAndExtPlugin: the user's, the user's groups' and the found sub-apps. */
    private Object subAppFullModel(long uid) {
        Set<Long> gids = groupIds(uid);
        JSONArray userApps = new JSONArray(), groupApps = new JSONArray(), foundApps = new JSONArray();
        for (Object o : data.getJSONArray("subApps")) {
            JSONObject app = (JSONObject) ((JSONObject) o).clone();
            String scope = (String) app.remove("Scope");
            app.put("EntrType", AccountEndpoints.entrType(scope));
            if ("user".equals(scope) && app.getLongValue("UID") == uid)
                userApps.add(app);
            else if ("group".equals(scope) && gids.contains(app.getLongValue("GID")))
                groupApps.add(app);
            else if ("found".equals(scope))
                foundApps.add(app);
        }
        JSONObject model = new JSONObject();
        model.put("UserSubApps", userApps);
        model.put("GrpSubApps", groupApps);
        model.put("FoundSubApps", foundApps);
        return model;
    }

    /** SubApp/GetSubAppDetl: the details of one sub-app, or all of them for subAppID 0. */
    private Object subAppDetails(Request req) {
        int id = req.intParam("subAppID", 0);
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("subAppDetails"))
            if (id == 0 || ((JSONObject) o).getLongValue("SubAppID") == id)
                list.add(o);
        return list;
    }

    // ---- data helpers ----

    JSONObject user(long uid) {
        for (Object o : data.getJSONArray("users"))
            if (((JSONObject) o).getLongValue("UID") == uid)
                return (JSONObject) o;
        throw new IllegalStateException("no user " + uid);
    }

    static JSONObject publicUser(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("Password");
        copy.remove("Md5Password");
        copy.remove("Devices");
        copy.remove("LastDevSN");
        return copy;
    }

    JSONObject group(long gid) {
        for (Object o : data.getJSONArray("groups"))
            if (((JSONObject) o).getLongValue("GID") == gid)
                return (JSONObject) o;
        throw new IllegalStateException("no group " + gid);
    }

    /** The groups the user is a member of, with their parent groups (the school of a class). */
    Set<Long> groupIds(long uid) {
        Set<Long> gids = new HashSet<>();
        for (Object o : data.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            for (long gid = m.getLongValue("UID") == uid ? m.getLongValue("GID") : 0; gid != 0; gid = group(gid).getLongValue("PGID"))
                gids.add(gid);
        }
        return gids;
    }

    static JSONArray ofUser(JSONArray rows, long uid) {
        JSONArray list = new JSONArray();
        for (Object o : rows)
            if (((JSONObject) o).getLongValue("UID") == uid)
                list.add(o);
        return list;
    }

    static JSONArray ofGroups(JSONArray rows, Set<Long> gids) {
        JSONArray list = new JSONArray();
        for (Object o : rows)
            if (gids.contains(((JSONObject) o).getLongValue("GID")))
                list.add(o);
        return list;
    }

    /** One page of a list as PageViewModel: pageIndex from 1, pageSize, pages, totalRecords, viewModelList. */
    static Object page(Request req, List<Object> all) {
        int size = Math.max(1, req.intParam("pageSize", 20));
        int index = Math.max(1, req.intParam("pageIndex", 1));
        JSONObject page = new JSONObject();
        page.put("pageIndex", index);
        page.put("pageSize", size);
        page.put("pages", (all.size() + size - 1) / size);
        page.put("totalRecords", all.size());
        page.put("viewModelList", all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size)));
        return page;
    }
}
