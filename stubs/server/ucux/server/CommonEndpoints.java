package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** The server stand-in's shared endpoints: attachments, OSS and HTTP downloads, regions, verify codes, versions, group cards and the push queue. */
final class CommonEndpoints {

    static void register(StubServer server) {
        mergeData(server.data);
        registerFiles(server);
    }

    /** Adds the keys of common.json (regions, versions, the OSS bucket) to server.data. */
    private static void mergeData(JSONObject data) {
        try (InputStream in = CommonEndpoints.class.getResourceAsStream("common.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject common = JSON.parseObject(scanner.useDelimiter("\\A").next());
            for (String key : common.keySet())
                if (!data.containsKey(key))
                    data.put(key, common.get(key));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- attachments and served files ----

    private static void registerFiles(StubServer server) {
        // the served files (uploads and the like): GET or HEAD, with Range
        server.route(true, "files/", req -> {
            StubServer.Raw file = server.files.get(req.path);
            return file != null ? file : StubServer.Raw.notFound();
        });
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
            String path = "files/" + scene + "/" + (server.files.size() + 1) + ext;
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
