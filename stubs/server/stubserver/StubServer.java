/*
 * Stand-in for the app's HTTP backend, which can't be had: a small server on this machine.
 * It answers what the app sends from the data it stores (the seed files in stubs/server/seed,
 * then what the app sends), never with a fixed reply. Each part registers its own handlers:
 * by path prefix (route) or, for the app's /mobile/... requests, by the "cmd" parameter (cmd).
 * The JDK's HTTP server answers behind a front on the port, which takes a request line as a
 * browser sends it (front).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class StubServer {
    /** One request: its path, query and parameters (JSON body or form fields, then the query). */
    public static final class Request {
        public String method, path;
        public byte[] body;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Request headers, names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public JSONObject params = new JSONObject();
        public String param(String k) { return params.getString(k); }
    }

    /** A handler returns a JSONObject or String (sent as JSON text), byte[], or a Reply; null is a 404. */
    public interface Handler { Object handle(Request r) throws Exception; }

    /** A reply with its own HTTP status. */
    public static final class Reply {
        public final int status;
        public final Object body;
        public Reply(int status, Object body) { this.status = status; this.body = body; }
    }

    public static final int PORT = Integer.getInteger("stub.port", 18080);
    private static StubServer instance;

    /** Everything the server knows: the seed files merged, then what the app stores. */
    public final JSONObject store = new JSONObject();
    private final Map<String, Handler> routes = new TreeMap<>((a, b) -> b.length() != a.length() ? b.length() - a.length() : a.compareTo(b));
    private final Map<String, Handler> cmds = new LinkedHashMap<>();
    /** Paths whose replies are gzip-encoded (the contacts download requires it). */
    public final java.util.Set<String> gzipPaths = new java.util.HashSet<>();
    private final HttpServer http;

    public static synchronized StubServer start() throws Exception {
        if (instance == null) instance = new StubServer();
        return instance;
    }

    private StubServer() throws Exception {
        File dir = new File(System.getProperty("stub.seed", "stubs/server/seed"));
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File f : seeds) store.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
        java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        Routes.registerAll(this);
        http.start();
        java.net.ServerSocket front = new java.net.ServerSocket(PORT, 50, java.net.InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> { while (true) try { java.net.Socket c = front.accept(); pool.execute(() -> front(c, pool)); } catch (Exception e) { } });
    }

    /**
     * A browser sends a query's { } [ ] as they are, and the JDK's server refuses such a request
     * line (400) before any handler: the port's front hands each connection on to the server with
     * them escaped in its request line (a reply closes its connection, so a connection is one request).
     */
    private void front(java.net.Socket client, java.util.concurrent.ExecutorService pool) {
        try (java.net.Socket c = client; java.net.Socket back = new java.net.Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = new java.io.BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = 0; b != '\n' && (b = in.read()) >= 0; ) line.write(b);
            back.getOutputStream().write(line.toString("ISO-8859-1").replace("{", "%7B").replace("}", "%7D").replace("[", "%5B").replace("]", "%5D").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> { try { pipe(in, back.getOutputStream()); back.shutdownOutput(); } catch (Exception e) { } });
            pipe(back.getInputStream(), c.getOutputStream());
        } catch (Exception e) { }
    }

    private static void pipe(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }

    public synchronized void route(String prefix, Handler h) { routes.put(prefix, h); }
    public synchronized void cmd(String cmd, Handler h) { cmds.put(cmd, h); }
    /** The handler of a cmd (null if none). */
    public synchronized Handler handlerOf(String cmd) { return cmds.get(cmd); }

    /** The reply the app's own code reads for a failed request: state 0 and a message. */
    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        o.put("state", 0);
        o.put("msg", msg);
        return o;
    }

    public static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("state", 1);
        o.put("msg", "");
        return o;
    }

    private void serve(HttpExchange ex) {
        try {
            ex.getResponseHeaders().set("Connection", "close");
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.body = readAll(ex.getRequestBody());
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.params = JSON.parseObject(text);
            } else if (!r.headers.getOrDefault("content-type", "").startsWith("multipart/")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form);
                r.params.putAll(form);
            }
            for (Map.Entry<String, String> e : r.query.entrySet()) r.params.putIfAbsent(e.getKey(), e.getValue());
            Object reply = dispatch(r);
            byte[] out;
            int status = 200;
            if (reply instanceof Reply) { status = ((Reply) reply).status; reply = ((Reply) reply).body; if (reply == null) reply = ""; }
            if (reply == null) { status = 404; out = new byte[0]; }
            else if (reply instanceof byte[]) out = (byte[]) reply;
            else out = (reply instanceof String ? (String) reply : JSON.toJSONString(reply)).getBytes(StandardCharsets.UTF_8);
            if (gzipPaths.contains(r.path)) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bo)) { gz.write(out); }
                out = bo.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private synchronized Object dispatch(Request r) throws Exception {
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (r.path.startsWith(e.getKey())) return e.getValue().handle(r);
        }
        String cmd = r.param("cmd");
        if (cmd == null) return null;
        Handler h = cmds.get(cmd);
        return h == null ? fail("unknown cmd " + cmd) : h.handle(r);
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }
}
