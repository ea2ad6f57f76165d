// Stand-in for the app's backend server, which can't be had: a loopback HTTP server (JDK httpserver, Gson) over Store's state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    interface Route {
        Resp handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Paths of this server written in the data as "/files/…" become absolute URLs on the way out. */
    private static final Pattern LOCAL = Pattern.compile("\"/(files/|article/|downapp|videoExplain)");
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[] t = {"mp3", "audio/mpeg", "mp4", "video/mp4", "m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t",
                "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "html", "text/html;charset=utf-8"};
        for (int i = 0; i < t.length; i += 2) TYPES.put(t[i], t[i + 1]);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private final File files;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** The access log: each request's method and URI, as a web server logs them. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private ExecutorService pool;

    private BackendServer(File seed) throws IOException {
        store = new Store(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        files = new File(seed.getAbsoluteFile().getParentFile(), "files");
        store.register(routes);
        routes.put("/", this::upload);
        routes.put("/qiniu/upload", this::upload);
        routes.put("/files/", this::file);
        routes.put("/qiniuToken", r -> Store.ok(Store.obj("token", token())));
        for (String p : new String[]{"/per/", "/pri/", "/article/", "/videoExplain", "/downapp"}) routes.put(p, this::page);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port, never one whose number contains "192". */
    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        while (true) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "backend");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", b::handle);
            s.start();
            if (port == 0 && String.valueOf(s.getAddress().getPort()).contains("192")) {
                s.stop(0);
                pool.shutdownNow();
                continue;
            }
            b.server = s;
            b.pool = pool;
            return b;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The code last sent by /getSms to this phone, or null. */
    public String smsCode(String tel) {
        synchronized (store) {
            return store.sms.get(tel);
        }
    }

    /** Changes a field of the config that /getNewConfig answers, e.g. setConfig("txShouPingAD", 1). */
    public void setConfig(String field, Object value) {
        synchronized (store) {
            store.config.add(field, GSON.toJsonTree(value));
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("backend on http://127.0.0.1:" + b.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        log.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            Req r = new Req(ex);
            Route h = routes.get(r.path);
            for (String k : routes.keySet())
                if (h == null && k.length() > 1 && k.endsWith("/") && r.path.startsWith(k)) h = routes.get(k);
            synchronized (store) {
                resp = h == null ? null : h.handle(r);
            }
            if (resp == null) resp = new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            resp = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = resp.body;
        if (resp.type.startsWith("application/json") || resp.type.startsWith("text/html")) {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "\"http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            body = LOCAL.matcher(new String(body, StandardCharsets.UTF_8)).replaceAll(Matcher.quoteReplacement(base) + "$1")
                    .getBytes(StandardCharsets.UTF_8);
        }
        int status = resp.status;
        // a byte range of a file (downloads resume from where they stopped)
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (status == 200 && ex.getRequestURI().getPath().startsWith("/files/")) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (status == 200 && ex.getRequestURI().getPath().startsWith("/files/") && range.find() && Integer.parseInt(range.group(1)) < body.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    /** An upload token in Qiniu's form (access key, signature, base64 policy with scope and deadline). */
    private String token() {
        Base64.Encoder b64 = Base64.getUrlEncoder();
        // The signature is random bytes, whereas a real Qiniu upload token signs the encoded
        // policy with HMAC-SHA1 under a secret key. The upload route here accepts only a token
        // that this server instance issued and added to tokens, and it never checks the deadline.
        byte[] sign = new byte[20];
        random.nextBytes(sign);
        JsonObject policy = Store.obj("scope", "duchulai", "deadline", System.currentTimeMillis() / 1000 + 3600);
        String t = "duchulai:" + b64.encodeToString(sign) + ":" + b64.encodeToString(GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        tokens.add(t);
        return t;
    }

    /** Qiniu's form upload: multipart fields token, key and file; answers {key, hash}. */
    private Resp upload(Req r) throws Exception {
        if (!"POST".equals(r.method)) return null;
        if (!tokens.contains(r.p("token"))) return Resp.json(401, Store.obj("error", "invalid token"));
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) return Resp.json(400, Store.obj("error", "file or data size is zero"));
        StringBuilder hash = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) hash.append(String.format("%02x", x));
        String key = r.p("key").isEmpty() ? hash.toString() : r.p("key");
        uploads.put(key, data);
        return Resp.json(200, Store.obj("key", key, "hash", hash.toString()));
    }

    /** Uploaded files by key, else the seed media under stubs/backend/files. */
    private Resp file(Req r) throws IOException {
        String key = r.path.substring("/files/".length());
        byte[] data = uploads.get(key);
        File f = new File(files, key);
        if (data == null && f.isFile() && f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator))
            data = Files.readAllBytes(f.toPath());
        if (data == null) return null;
        String type = TYPES.get(key.substring(key.lastIndexOf('.') + 1).toLowerCase());
        return new Resp(200, type == null ? "application/octet-stream" : type, data);
    }

    /** The agreement, privacy, article and help pages as plain HTML. */
    private Resp page(Req r) {
        String[] seg = r.path.split("/");
        JsonObject p = store.page(seg[1], seg.length > 2 ? seg[2] : "");
        if (p == null) return null;
        String t = Store.s(p, "title");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + t + "</title></head><body><h2>" + t + "</h2><p>" + Store.s(p, "body") + "</p></body></html>";
        return new Resp(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, Object tree) {
            return new Resp(status, "application/json;charset=utf-8", GSON.toJson(tree).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request: query, url-encoded body and multipart fields as one map (first value counts), uploaded files apart. */
    static final class Req {
        final String method, path;
        final Map<String, List<String>> q = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.startsWith("multipart/form-data") && b.find()) multipart(out.toByteArray(), ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        }

        /** The first value of a parameter; missing, empty and "null" all give "". */
        String p(String k) {
            List<String> v = q.get(k);
            String s = v == null ? null : v.get(0);
            return s == null || "null".equals(s) ? "" : s.trim();
        }

        long l(String k, long d) {
            try {
                return Long.parseLong(p(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        private void add(String k, String v) {
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        private void form(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                add(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(byte[] b, byte[] delim) {
            byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            for (int pos = find(b, delim, 0); pos >= 0; ) {
                int start = pos + delim.length + 2, next = find(b, delim, start), head = find(b, gap, start);
                if (next < 0 || head < 0 || head > next) return;
                String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) files.put(name.group(1), content);
                    else add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int find(byte[] b, byte[] x, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
                for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
