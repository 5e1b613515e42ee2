package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** The server stand-in's shared endpoints: attachments, OSS and HTTP downloads, regions, verify codes, versions, group cards, the push queue and the ads. */
public final class CommonEndpoints {

    static void register(StubServer server) {
        mergeData(server.data);
        registerFiles(server);
        registerCodes(server);
        registerRegions(server);
        registerVersions(server);
        registerOss(server);
        registerPush(server);
        registerAds(server);
        // a group's card (group links, group notices, QR results): any group, with whether the user is in it
        server.route(false, "sns/v3/Sns/GetGroupInfo", req -> groupCard(server, Long.parseLong(req.query.get("gid")), req.uid));
    }

    /** Adds the keys of common.json (regions, versions, the OSS bucket) to server.data. */
    private static void mergeData(JSONObject data) {
        StubServer.addData(data, "common.json");
    }

    // ---- attachments and served files ----

    private static void registerFiles(StubServer server) {
        // the files of common.json's "servedFiles" (APKs): Length bytes made from the path
        for (Object o : server.data.getJSONArray("servedFiles")) {
            JSONObject f = (JSONObject) o;
            server.files.put(f.getString("Path").toLowerCase(), new StubServer.Raw(200, content(f.getString("Path"), f.getIntValue("Length")), f.getString("Type")));
        }
        // the served files (uploads and the like): GET or HEAD, with Range
        serveFiles(server, "files/");
        // AttachmentManager and BaseApi.uploadFileAsync: a multipart POST with the file part and the
        // process info (attachmentStr); the file is kept and served at its Url (and ThumbUrl)
        server.route(false, "base/v3/Common/UploadAttachment", req -> {
            StubServer.Part file = null;
            for (StubServer.Part part : req.parts())
                if (part.filename != null)
                    file = part;
            if (file == null || file.bytes.length == 0)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "没有上传的文件");
            JSONObject info = JSON.parseObject(req.query.getOrDefault("attachmentStr", "{}"));
            String ext = String.valueOf(ignoreCase(info, "extName"));
            if ("null".equals(ext) || ext.isEmpty())
                ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : "";
            String scene = String.valueOf(ignoreCase(info, "path")).toLowerCase();
            String path = "files/" + scene + "/" + (server.files.size() + 1) + ext.toLowerCase();
            String type = file.contentType == null ? "application/octet-stream" : file.contentType;
            server.files.put(path, new StubServer.Raw(200, file.bytes, type));
            JSONObject attachment = new JSONObject();
            attachment.put("Url", server.url() + "/" + path);
            attachment.put("ThumbUrl", Boolean.FALSE.equals(ignoreCase(info, "createThumb")) ? "" : server.url() + "/" + path);
            int[] size = imageSize(file.bytes);
            attachment.put("SWidth", size[0]);
            attachment.put("SHeight", size[1]);
            return attachment;
        });
    }

    /** Serves server.files below the path prefix ("files/"): GET or HEAD, with Range. */
    private static void serveFiles(StubServer server, String prefix) {
        server.route(true, prefix, req -> {
            StubServer.Raw file = server.files.get(req.path.toLowerCase());
            return file != null ? file : StubServer.Raw.notFound();
        });
    }

    // ---- OSS: STS tokens whose endpoint is the stand-in, and the buckets' objects (common.json "oss") ----

    private static void registerOss(StubServer server) {
        JSONObject oss = server.data.getJSONObject("oss");
        server.route(false, "base/v3/Common/GetOSSAccessToken", req -> ossToken(server, oss.getJSONObject("files")));
        server.route(false, "base/v3/Common/GetOSSVideoAccessToken", req -> ossToken(server, oss.getJSONObject("videos")));
        // the object keys of new uploads (AliOssProcessor.getObjectKey): modulePath/yyyyMMdd/random,
        // modulePath being a bucket's module ("fileshare", "video"); the objects answer GET at RootUrl + key
        java.util.Set<String> modules = new java.util.HashSet<>();
        for (String bucketKey : oss.keySet())
            modules.add(oss.getJSONObject(bucketKey).getString("Module"));
        server.route(false, "base/v3/Common/GetOSSFileFullFileName", req -> {
            String module = req.query.get("modulePath");
            if (!modules.contains(module))
                throw new StubServer.ApiError(StubServer.RET_ERROR, "未知的文件模块：" + module);
            JSONArray keys = new JSONArray();
            String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            for (int i = 0; i < Math.max(1, req.intParam("count", 1)); i++)
                keys.add(module + "/" + day + "/" + java.util.UUID.randomUUID().toString().replace("-", ""));
            return keys;
        });
        for (String module : modules)
            serveFiles(server, module + "/");
        for (String bucketKey : new String[]{"files", "videos"}) {
            String bucket = oss.getJSONObject(bucketKey).getString("BucketName");
            // the OSS SDK's requests on the endpoint (path style: bucket/key): GET and HEAD (with Range)
            // read an object, PUT stores one, and a resumable upload is multipart (ossUpload); each
            // carries an issued STS security token
            server.route(true, bucket + "/", req -> {
                String token = req.header("x-oss-security-token");
                if (token == null || !server.data.getJSONArray("ossTokens").contains(token))
                    return new StubServer.Raw(403, "InvalidSecurityToken".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
                // The object key is lowercased, so keys that differ only in letter case name one
                // object here. OSS object names are case-sensitive.
                String key = req.path.substring(bucket.length() + 1).toLowerCase();
                if (req.query.containsKey("uploads") || req.query.containsKey("uploadId"))
                    return ossUpload(server, bucket, key, req);
                if ("PUT".equalsIgnoreCase(req.method)) {
                    server.files.put(key, new StubServer.Raw(200, req.raw, String.valueOf(req.header("Content-Type"))));
                    return new StubServer.Raw(200, new byte[0], "text/plain");
                }
                StubServer.Raw object = server.files.get(key);
                return object != null ? object : StubServer.Raw.notFound();
            });
        }
    }

    /**
     * A multipart upload (data "ossUploads": UploadId, Bucket, Key, Type, Parts by number): POST ?uploads
     * starts one (InitiateMultipartUploadResult with its UploadId), PUT ?partNumber=&uploadId= keeps a part
     * (its ETag, the part's MD5, in the header), POST ?uploadId= joins the parts its body lists
     * (CompleteMultipartUpload: Part/PartNumber, ETag) and stores them under the key.
     */
    private static StubServer.Raw ossUpload(StubServer server, String bucket, String key, StubServer.Request req) {
        JSONArray uploads = server.data.getJSONArray("ossUploads");
        if ("POST".equalsIgnoreCase(req.method) && req.query.containsKey("uploads")) {
            JSONObject upload = new JSONObject();
            upload.put("UploadId", java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase());
            upload.put("Bucket", bucket);
            upload.put("Key", key);
            upload.put("Type", String.valueOf(req.header("Content-Type")));
            upload.put("Parts", new JSONObject());
            uploads.add(upload);
            return ossXml("InitiateMultipartUploadResult", "Bucket", bucket, "Key", key, "UploadId", upload.getString("UploadId"));
        }
        JSONObject upload = null;
        for (Object o : uploads)
            if (((JSONObject) o).getString("UploadId").equals(req.query.get("uploadId")) && key.equals(((JSONObject) o).getString("Key")))
                upload = (JSONObject) o;
        if (upload == null)
            return new StubServer.Raw(404, "NoSuchUpload".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
        JSONObject parts = upload.getJSONObject("Parts");
        if ("PUT".equalsIgnoreCase(req.method) && req.query.containsKey("partNumber")) {
            // Any partNumber string is kept as given. OSS accepts only part numbers from 1 to
            // 10000.
            parts.put(req.query.get("partNumber"), req.raw);
            return new StubServer.Raw(200, new byte[0], "text/plain").header("ETag", "\"" + StubServer.md5(req.raw).toUpperCase() + "\"");
        }
        if (!"POST".equalsIgnoreCase(req.method))
            return new StubServer.Raw(400, "InvalidRequest".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
        java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>\"?([0-9A-Fa-f]+)\"?</ETag>").matcher(req.body);
        int count = 0;
        for (; part.find(); count++) {
            byte[] bytes = (byte[]) parts.get(part.group(1));
            if (bytes == null || !StubServer.md5(bytes).equalsIgnoreCase(part.group(2)))
                return new StubServer.Raw(400, "InvalidPart".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
            joined.write(bytes, 0, bytes.length);
        }
        if (count == 0)
            return new StubServer.Raw(400, "InvalidPart".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
        server.files.put(key, new StubServer.Raw(200, joined.toByteArray(), upload.getString("Type")));
        uploads.remove(upload);
        // The ETag here is the MD5 of the joined bytes, followed by "-" and the part count. On
        // OSS, the ETag of an object made by multipart upload is not the MD5 of its content.
        return ossXml("CompleteMultipartUploadResult", "Location", server.url() + "/" + key, "Bucket", bucket, "Key", key,
                "ETag", "\"" + StubServer.md5(joined.toByteArray()).toUpperCase() + "-" + count + "\"");
    }

    /** An OSS XML answer: the root element with the named values, in order. */
    private static StubServer.Raw ossXml(String root, String... namesAndValues) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">");
        for (int i = 0; i < namesAndValues.length; i += 2)
            xml.append('<').append(namesAndValues[i]).append('>').append(namesAndValues[i + 1]).append("</").append(namesAndValues[i]).append('>');
        xml.append("</").append(root).append('>');
        return new StubServer.Raw(200, xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/xml");
    }

    private static Object ossToken(StubServer server, JSONObject bucket) {
        String token = java.util.UUID.randomUUID().toString();
        server.data.getJSONArray("ossTokens").add(token);
        JSONObject config = new JSONObject();
        config.put("AccessKeyId", "STS." + token.substring(0, 8));
        config.put("AccessKeySecret", token.substring(9));
        config.put("SecurityToken", token);
        config.put("Expiration", System.currentTimeMillis() + 3600_000L);
        config.put("EndPoint", server.rawUrl()); // the stand-in's raw listener (see StubServer.rawUrl)
        config.put("BucketName", bucket.getString("BucketName"));
        config.put("RootUrl", server.url());
        config.put("MaxLenth", bucket.getIntValue("MaxLenth"));
        return config;
    }

    /**
     * Once the stand-in listens: the shared files of files.json ("groupFiles", Url "/fileshare/...") become
     * objects of the files bucket (Size bytes made from the key), served on the endpoint and at their Url,
     * which becomes the full URL the app downloads (RootUrl + key), as OSS's own.
     */
    static void started(StubServer server) {
        java.util.Set<String> prefixes = new java.util.HashSet<>();
        for (Object o : server.data.getJSONArray("groupFiles")) {
            JSONObject file = (JSONObject) o;
            String url = file.getString("Url");
            if (url == null || !url.startsWith("/"))
                continue;
            String key = url.substring(1);
            server.files.put(key.toLowerCase(), new StubServer.Raw(200, content(key, file.getIntValue("Size")), "application/octet-stream"));
            file.put("Url", server.url() + url);
            prefixes.add(key.substring(0, key.indexOf('/') + 1).toLowerCase());
        }
        for (String prefix : prefixes)
            if (!prefix.isEmpty())
                serveFiles(server, prefix);
    }

    // ---- the push queue (data "pushMsgs": PID, UID, Cmd, Msg, Title) ----

    private static void registerPush(StubServer server) {
        JSONObject data = server.data;
        // a sent notice queues a GetInfo push (Cmd 1, Msg {"GID","InfoID"}) for each other user of its group
        StubServer.Endpoint addInfo = server.endpoint("info/v3/Info/AddInfo");
        server.route(false, "info/v3/Info/AddInfo", req -> {
            JSONObject info = (JSONObject) addInfo.answer(req);
            long gid = info.getLongValue("GID");
            for (Object o : data.getJSONArray("users")) {
                long uid = ((JSONObject) o).getLongValue("UID");
                if (uid != req.uid && server.groupIds(uid).contains(gid)) {
                    JSONObject msg = new JSONObject();
                    msg.put("GID", gid);
                    msg.put("InfoID", info.getLongValue("InfoID"));
                    queuePush(server, uid, 1, msg.toJSONString(), info.getString("Author") + ":" + info.getString("Desc"));
                }
            }
            return info;
        });
        // the user's pushes after lastMaxID, oldest first, at most cnt
        server.route(false, "base/v3/Common/GetPushConfirmList", req -> {
            long lastMaxId = Long.parseLong(req.query.getOrDefault("lastMaxID", "0"));
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("pushMsgs")) {
                JSONObject push = (JSONObject) o;
                if (push.getLongValue("UID") == req.uid && push.getLongValue("PID") > lastMaxId && list.size() < req.intParam("cnt", 200))
                    list.add(push);
            }
            return list;
        });
        // the device's push account bound to (or unbound from) the user
        server.route(false, "base/v3/Common/PushBind", req -> {
            JSONArray binds = data.getJSONArray("pushBinds");
            binds.removeIf(b -> ((JSONObject) b).getString("PushUID").equals(req.query.get("pushUID")));
            if (Boolean.parseBoolean(req.query.get("isBind"))) {
                JSONObject bind = new JSONObject();
                bind.put("UID", req.uid);
                bind.put("PushUID", req.query.get("pushUID"));
                binds.add(bind);
            }
            return null;
        });
        // the notices that GetInfo pushes name, as the group's notice list gives them (the ones the user cleared left out)
        StubServer.Endpoint byReceiver = server.endpoint("info/v3/Info/GetInfoListByReceiver");
        server.route(false, "info/v3/Info/LoadInfoListByPushMsg", req -> {
            JSONArray list = new JSONArray();
            for (Object o : JSON.parseArray(req.body)) {
                JSONObject msg = (JSONObject) o;
                java.util.Map<String, String> query = new java.util.HashMap<>();
                query.put("gID", String.valueOf(ignoreCase(msg, "GID")));
                query.put("minID", String.valueOf(Long.parseLong(String.valueOf(ignoreCase(msg, "InfoID"))) + 1));
                query.put("pSize", "1");
                for (Object info : (java.util.List<?>) byReceiver.answer(new StubServer.Request(query, "", req.uid)))
                    if (((JSONObject) info).getLongValue("InfoID") == Long.parseLong(String.valueOf(ignoreCase(msg, "InfoID"))) && !cleared((JSONObject) info, req.uid))
                        list.add(info);
            }
            return list;
        });
        // the user clears a group's notices from their own list: later lists leave them out
        server.route(false, "info/v3/Info/ClearAllSelfInfoRecMbrs", req -> {
            long gid = Long.parseLong(req.query.get("gID"));
            for (Object o : data.getJSONArray("infos")) {
                JSONObject info = (JSONObject) o;
                if (info.getLongValue("GID") == gid && !cleared(info, req.uid)) {
                    if (info.getJSONArray("ClearedUIDs") == null)
                        info.put("ClearedUIDs", new JSONArray());
                    info.getJSONArray("ClearedUIDs").add(req.uid);
                }
            }
            return null;
        });
        server.route(false, "info/v3/Info/GetInfoListByReceiver", req -> {
            JSONArray list = new JSONArray();
            for (Object info : (java.util.List<?>) byReceiver.answer(req))
                if (!cleared((JSONObject) info, req.uid))
                    list.add(info);
            return list;
        });
    }

    /** Queues a push for the user (as the server does for its pushes), with the next PID. */
    static void queuePush(StubServer server, long uid, int cmd, String msg, String title) {
        JSONArray pushes = server.data.getJSONArray("pushMsgs");
        JSONObject push = new JSONObject();
        push.put("PID", pushes.isEmpty() ? 1 : pushes.getJSONObject(pushes.size() - 1).getLongValue("PID") + 1);
        push.put("UID", uid);
        push.put("Cmd", cmd);
        push.put("Msg", msg);
        push.put("Title", title);
        pushes.add(push);
    }

    // ---- ads (common.json "ads": ADID, TypeID as ucux.enums.ADType, Title, Thumb "files/ad/...", Url, SNO, Start, End) ----

    private static void registerAds(StubServer server) {
        for (Object o : server.data.getJSONArray("ads"))
            serveAdPicture(server, (JSONObject) o);
        // the ads of a place (1 UXTop, 2 FBlogTop) shown now, by SNO, at most cnt
        server.route(false, "public/v3/AD/GetADListByType", req -> {
            int type = req.intParam("typeID", 0);
            if (type != 1 && type != 2)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "该广告位不存在");
            long now = System.currentTimeMillis();
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (Object o : server.data.getJSONArray("ads")) {
                JSONObject ad = (JSONObject) o;
                if (ad.getIntValue("TypeID") == type && ad.getLongValue("Start") <= now && now <= ad.getLongValue("End"))
                    list.add(ad(server, ad));
            }
            list.sort((a, b) -> Integer.compare(a.getIntValue("SNO"), b.getIntValue("SNO")));
            return list.subList(0, Math.max(0, Math.min(list.size(), req.intParam("cnt", 10))));
        });
        // one ad (the GetAD push names it)
        server.route(false, "public/v3/AD/GetADByID", req -> {
            long id = Long.parseLong(req.query.getOrDefault("ID", "0"));
            for (Object o : server.data.getJSONArray("ads"))
                if (((JSONObject) o).getLongValue("ADID") == id)
                    return ad(server, (JSONObject) o);
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该广告不存在");
        });
    }

    /**
     * For the job tests: the server publishes an ad of the place (shown from now for 30 days, its picture served) and
     * queues to every user the push it sends when ads are published: RefreshAD (68), or GetAD (69) naming the ad; returns its ADID.
     */
    public static long publishAd(StubServer server, int typeId, String title, int pushCmd) {
        synchronized (server) {
            JSONArray ads = server.data.getJSONArray("ads");
            long id = 1;
            int sno = 1;
            for (Object o : ads) {
                id = Math.max(id, ((JSONObject) o).getLongValue("ADID") + 1);
                if (((JSONObject) o).getIntValue("TypeID") == typeId)
                    sno = Math.max(sno, ((JSONObject) o).getIntValue("SNO") + 1);
            }
            JSONObject ad = new JSONObject();
            ad.put("ADID", id);
            ad.put("TypeID", typeId);
            ad.put("Title", title);
            ad.put("Thumb", "files/ad/" + id + ".png");
            ad.put("Url", "");
            ad.put("SNO", sno);
            ad.put("Start", System.currentTimeMillis());
            ad.put("End", System.currentTimeMillis() + 30L * 24 * 3600_000L);
            ads.add(ad);
            serveAdPicture(server, ad);
            for (Object o : server.data.getJSONArray("users"))
                queuePush(server, ((JSONObject) o).getLongValue("UID"), pushCmd, pushCmd == 69 ? "{\"ADID\":" + id + "}" : "{}", "");
            return id;
        }
    }

    /** The ad's picture (Thumb), a 2.5:1 PNG as the banners show it. */
    private static void serveAdPicture(StubServer server, JSONObject ad) {
        server.files.put(ad.getString("Thumb").toLowerCase(), new StubServer.Raw(200, ContentEndpoints.png(500, 200), "image/png"));
    }

    /** The ad as the app's AD reads it: Thumb a URL of the stand-in. */
    private static JSONObject ad(StubServer server, JSONObject ad) {
        JSONObject copy = (JSONObject) ad.clone();
        copy.put("Thumb", server.url() + "/" + ad.getString("Thumb"));
        return copy;
    }

    private static boolean cleared(JSONObject info, long uid) {
        JSONArray uids = info.getJSONArray("ClearedUIDs");
        return uids != null && (uids.contains(uid) || uids.contains((int) uid));
    }

    // ---- verify codes (Auth/GetVerifyCode, GetEmailVerifyCode, ValidateVerifyCode) ----

    /** verifyCodeType: 0 = a new user, 1 = a forgotten password, 2 = a new phone or e-mail. */
    private static void registerCodes(StubServer server) {
        server.route(true, "base/v3/Auth/GetVerifyCode", req -> issueCode(server, req.query.get("tel"), req.intParam("verifyCodeType", 0)));
        server.route(true, "base/v3/Auth/GetEmailVerifyCode", req -> issueCode(server, req.query.get("email"), req.intParam("verifyCodeType", 0)));
        server.route(true, "base/v3/Auth/ValidateVerifyCode", req -> validate(server, req.query.get("tel"), req.query.get("verifyCode")));
        server.route(true, "base/v3/Auth/ValidateEmailVerifyCode", req -> validate(server, req.query.get("email"), req.query.get("verifyCode")));
    }

    private static Object issueCode(StubServer server, String telOrEmail, int type) throws StubServer.ApiError {
        if (telOrEmail == null || telOrEmail.trim().isEmpty())
            throw new StubServer.ApiError(StubServer.RET_ERROR, "请输入手机号或邮箱");
        boolean known = userOf(server, telOrEmail) != null;
        // the find-password screens send 3 for a forgotten password
        boolean reset = type == 1 || type == 3;
        if (reset && !known)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该账号未注册");
        if (!reset && known)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该账号已被注册");
        JSONObject code = new JSONObject();
        code.put("Key", telOrEmail.trim());
        code.put("Type", type);
        code.put("Code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        server.data.getJSONArray("verifyCodes").add(code);
        return null;
    }

    private static Object validate(StubServer server, String telOrEmail, String code) throws StubServer.ApiError {
        if (!checkCode(server, telOrEmail, code))
            throw new StubServer.ApiError(StubServer.RET_ERROR, "验证码错误");
        return null;
    }

    /** Whether code is a code issued to the phone or e-mail (for the paths that take a code: register, reset, change). */
    static boolean checkCode(StubServer server, String telOrEmail, String code) {
        for (Object o : server.data.getJSONArray("verifyCodes")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("Key").equals(telOrEmail == null ? null : telOrEmail.trim()) && c.getString("Code").equals(code))
                return true;
        }
        return false;
    }

    /** The latest code issued to the phone or e-mail, null if none: what the user reads in the SMS or mail. */
    public static String lastCode(StubServer server, String telOrEmail) {
        synchronized (server) {
            String last = null;
            for (Object o : server.data.getJSONArray("verifyCodes"))
                if (((JSONObject) o).getString("Key").equals(telOrEmail))
                    last = ((JSONObject) o).getString("Code");
            return last;
        }
    }

    /** The user whose phone, e-mail or code this is, or null. */
    static JSONObject userOf(StubServer server, String account) {
        for (Object o : server.data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (account.trim().equals(u.getString("Tel")) || account.trim().equalsIgnoreCase(u.getString("Email")) || account.trim().equalsIgnoreCase(u.getString("Code")))
                return u;
        }
        return null;
    }

    // ---- regions (common.json "regions": RID, PID, Name, Type 1 province, 2 city, 3 county) ----

    private static void registerRegions(StubServer server) {
        // the regions under rid (0: the provinces)
        server.route(true, "base/v3/Common/GetRegionList", req -> {
            long rid = Long.parseLong(req.query.getOrDefault("rid", "0"));
            JSONArray list = new JSONArray();
            for (Object o : server.data.getJSONArray("regions"))
                if (((JSONObject) o).getLongValue("PID") == rid)
                    list.add(region(server, ((JSONObject) o).getLongValue("RID")));
            return list;
        });
        // the region of a phone number, from the longest matching number prefix of "regionTels"
        server.route(true, "base/v3/Common/GetRegionByTel", req -> {
            String tel = String.valueOf(req.query.get("tel")).trim();
            JSONObject best = null;
            for (Object o : server.data.getJSONArray("regionTels")) {
                JSONObject t = (JSONObject) o;
                if (tel.startsWith(t.getString("Prefix")) && (best == null || t.getString("Prefix").length() > best.getString("Prefix").length()))
                    best = t;
            }
            if (best == null)
                throw new StubServer.ApiError(StubServer.RET_ERROR, "未找到该手机号的所在地区");
            return region(server, best.getLongValue("RID"));
        });
    }

    /** A region as the app's Region reads it; FName is the name with its parents'. */
    static JSONObject region(StubServer server, long rid) {
        JSONObject found = null;
        StringBuilder full = new StringBuilder();
        for (long id = rid; id != 0; ) {
            JSONObject r = null;
            for (Object o : server.data.getJSONArray("regions"))
                if (((JSONObject) o).getLongValue("RID") == id)
                    r = (JSONObject) o;
            if (r == null)
                break;
            if (found == null)
                found = r;
            full.insert(0, r.getString("Name"));
            id = r.getLongValue("PID");
        }
        if (found == null)
            return null;
        JSONObject region = new JSONObject();
        region.put("RID", found.getLongValue("RID"));
        region.put("Name", found.getString("Name"));
        region.put("FName", full.toString());
        region.put("Type", found.getIntValue("Type"));
        return region;
    }

    // ---- versions: the app's (seed.json "appVer", also the sign-in token's Ver) and the sub-apps' APKs ----

    private static void registerVersions(StubServer server) {
        server.route(true, "base/v3/Auth/GetUpdateVers", req -> appVer(server));
        // a sub-app's APK version (common.json "apkVers" by SubAppID)
        server.route(false, "public/v3/SubApp/GetApkVers", req -> {
            long appId = Long.parseLong(req.query.getOrDefault("apkId", "0"));
            for (Object o : server.data.getJSONArray("apkVers"))
                if (((JSONObject) o).getLongValue("SubAppID") == appId)
                    return served(server, (JSONObject) o);
            throw new StubServer.ApiError(StubServer.RET_ERROR, "没有该应用的安装包");
        });
    }

    /** The app's newest version as UpdateVer, its Url on the stand-in: GetUpdateVers and GetAppToken's Ver. */
    static JSONObject appVer(StubServer server) {
        return served(server, server.data.getJSONObject("appVer"));
    }

    /** A copy of a version record whose relative Url ("files/...") is made a URL of the stand-in. */
    private static JSONObject served(StubServer server, JSONObject ver) {
        JSONObject copy = (JSONObject) ver.clone();
        String url = copy.getString("Url");
        if (url != null && url.startsWith("files/"))
            copy.put("Url", server.url() + "/" + url);
        return copy;
    }

    // ---- group cards ----

    static JSONObject groupCard(StubServer server, long gid, long uid) throws StubServer.ApiError {
        JSONObject group = null;
        for (Object o : server.data.getJSONArray("groups"))
            if (((JSONObject) o).getLongValue("GID") == gid)
                group = (JSONObject) o;
        if (group == null)
            throw new StubServer.ApiError(StubServer.RET_ERROR, "该群组不存在");
        JSONObject card = (JSONObject) group.clone();
        long pgid = group.getLongValue("PGID");
        if (pgid != 0)
            card.put("PGName", server.group(pgid).getString("Name"));
        if (group.getLongValue("RID") != 0 && region(server, group.getLongValue("RID")) != null)
            card.put("RName", region(server, group.getLongValue("RID")).getString("FName"));
        card.put("InGroup", server.groupIds(uid).contains(gid));
        return card;
    }

    /** The content of a served file that the data only names: length bytes, the same for the same name. */
    static byte[] content(String name, int length) {
        byte[] bytes = new byte[length];
        new java.util.Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** Width and height of a picture, 0 x 0 for other files. */
    private static int[] imageSize(byte[] bytes) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            return image == null ? new int[]{0, 0} : new int[]{image.getWidth(), image.getHeight()};
        } catch (java.io.IOException | RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    /** The value under a key in any letter case (the app's beans serialise as "extName", the server's as "ExtName"). */
    static Object ignoreCase(JSONObject o, String key) {
        for (String k : o.keySet())
            if (k.equalsIgnoreCase(key))
                return o.get(k);
        return null;
    }

    private CommonEndpoints() {
    }
}
