package ucux.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server's front door, as the school's gateway stands before it: every call the app makes to the
 * front's address is passed on to the server stand-in and its answer returned, except while the
 * server is under maintenance: then every call (open or not) is answered ret 6 with the maintenance
 * message (and, when set, the page to show as infoMsg) without reaching the server. The front keeps
 * the headers of the calls it passed on (the last call of each path), as the gateway's access log does.
 */
public final class MaintenanceEndpoints {

    /** ret of a call answered during maintenance (ApiCheckResultFunc). */
    static final int RET_MAINTAIN = 6;

    /** Headers the front does not pass on: the connection's own. */
    private static final List<String> HOP_HEADERS = Arrays.asList("host", "connection", "content-length",
            "transfer-encoding", "accept-encoding");

    private final StubServer server;
    private final Map<String, Headers> lastHeaders = new HashMap<>();
    private final List<String> passed = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private String maintainMsg, maintainPage;

    private MaintenanceEndpoints(StubServer server) {
        this.server = server;
    }

    /** Starts a front for the (started) server on 127.0.0.1 at a free port. */
    public static MaintenanceEndpoints install(StubServer server) throws IOException {
        MaintenanceEndpoints front = new MaintenanceEndpoints(server);
        front.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.http.createContext("/", front::handle);
        front.executor = Executors.newCachedThreadPool();
        front.http.setExecutor(front.executor);
        front.http.start();
        return front;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Puts the server under maintenance: every call is answered ret 6 with msg and (if not null) infoMsg page. */
    public synchronized void startMaintenance(String msg, String page) {
        maintainMsg = msg;
        maintainPage = page;
    }

    public synchronized void endMaintenance() {
        maintainMsg = null;
        maintainPage = null;
    }

    /** The paths (lower case, no leading slash) of the calls passed on to the server, in order. */
    public synchronized List<String> passedPaths() {
        return new ArrayList<>(passed);
    }

    /** A header of the last call passed on for the path ("" for a header sent empty), null if none was sent. */
    public synchronized String lastHeader(String path, String name) {
        Headers headers = lastHeaders.get(path.toLowerCase());
        return headers == null ? null : headers.getFirst(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase();
        String msg, page;
        synchronized (this) {
            msg = maintainMsg;
            page = maintainPage;
            if (msg == null) {
                passed.add(path);
                lastHeaders.put(path, ex.getRequestHeaders());
            }
        }
        if (msg != null) {
            JSONObject result = new JSONObject();
            result.put("ret", RET_MAINTAIN);
            result.put("errCode", RET_MAINTAIN);
            result.put("msg", msg);
            if (page != null)
                result.put("infoMsg", page);
            System.out.println("MaintenanceEndpoints " + ex.getRequestMethod() + " " + path + " -> ret 6");
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
            return;
        }
        passOn(ex);
    }

    /** Sends the call on to the server as it came and returns the server's answer. */
    private void passOn(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        URL url = new URL(server.url() + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet())
            if (!HOP_HEADERS.contains(header.getKey().toLowerCase()))
                for (String value : header.getValue())
                    conn.addRequestProperty(header.getKey(), value);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        byte[] answer = in == null ? new byte[0] : readAll(in);
        send(ex, status, conn.getContentType(), answer);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stream.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        if (contentType != null)
            ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
