// Part of the replacement for the app's backend, which can't be had: HTTP plumbing, routing, pages and images.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {

    static final int PORT = Integer.getInteger("stub.port", 18080);
    private static HttpServer server;
    static volatile Store store;
    private static final List<Route> ROUTES = new ArrayList<Route>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();
    private static final Executor WORKERS = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    static { RestApi.register(); }

    private StubServer() { }

    public static synchronized void start() {
        if (server != null) return;
        if (store == null) store = new Store();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            s.createContext("/", StubServer::handle);
            s.setExecutor(WORKERS);
            s.start();
            server = s;
            log("started on 127.0.0.1:" + PORT);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on port " + PORT, e);
        }
    }

    public static synchronized void reset() { store = new Store(); }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            log("stopped");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    public static synchronized String lastSmsCode(String phone) {
        return store == null ? null : store.lastSms.get(phone);
    }

    static void log(String line) {
        String text = "[stub-server] " + line;
        System.out.println(text);
        try {
            File f = new File("target/stub-server.log");
            f.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(f.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // the log file is a convenience; stdout already has the line
        }
    }

    // ---------------------------------------------------------------- errors

    /** A refused call: HTTP status, Chinese message for the user, short English tag. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String tag;

        ApiError(int status, String message, String tag) {
            super(message);
            this.status = status;
            this.tag = tag;
        }
    }

    static ApiError bad(String msg) { return new ApiError(400, msg, "BAD_REQUEST"); }

    static ApiError notFound(String msg) { return new ApiError(404, msg, "NOT_FOUND"); }

    static ApiError unauthorized() { return new ApiError(401, "用户未登录或登录已失效", "UNAUTHORIZED"); }

    // ---------------------------------------------------------------- routing

    interface Handler { Object handle(Req r); }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-z]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    static void route(String method, String path, Handler h) { ROUTES.add(new Route(method, path, h)); }

    /** One REST call: path parameters, query, body and the caller (if the Basic header names a live token). */
    static final class Req {
        final Store st;
        final String host, body, token;
        final Map<String, String> query;
        final List<String> params = new ArrayList<String>();
        final Store.User user;

        Req(Store st, HttpExchange ex, String body, Map<String, String> query) {
            this.st = st;
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h == null || h.isEmpty() ? "127.0.0.1:" + PORT : h;
            this.body = body;
            this.query = query;
            String tok = null;
            Store.User u = null;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.trim().startsWith("Basic ")) {
                try {
                    String pair = new String(Base64.getMimeDecoder().decode(auth.trim().substring(6).trim()),
                            StandardCharsets.UTF_8);
                    int i = pair.indexOf(':');
                    if (i > 0) {
                        Store.User cand = st.tokens.get(pair.substring(i + 1));
                        if (cand != null && cand.phone.equals(pair.substring(0, i))) {
                            u = cand;
                            tok = pair.substring(i + 1);
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                    // a malformed header is the same as none
                }
            }
            this.user = u;
            this.token = tok;
        }

        String p(int i) { return params.get(i); }

        int intParam(int i) {
            try {
                return Integer.parseInt(params.get(i));
            } catch (NumberFormatException e) {
                throw notFound("请求的内容不存在");
            }
        }

        Store.User needUser() {
            if (user == null) throw unauthorized();
            return user;
        }

        JsonElement json() {
            if (body == null || body.trim().isEmpty() || body.trim().equals("\"\"")) return null;
            try {
                return new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw bad("请求格式不正确");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (e == null) return new JsonObject();
            if (!e.isJsonObject()) throw bad("请求格式不正确");
            return e.getAsJsonObject();
        }

        JsonArray array() {
            JsonElement e = json();
            if (e == null) return new JsonArray();
            if (!e.isJsonArray()) throw bad("请求格式不正确");
            return e.getAsJsonArray();
        }

        /** Absolute link for a data link such as "page/x.html" or "images/x.png". */
        String abs(String rel) { return Store.abs(host, rel); }
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = readBody(ex);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/brotherhood/")) {
                rest(ex, path.substring("/brotherhood".length()), body, query);
            } else if (path.equals("/qmbb/servlet/mobile.act")) {
                String reply;
                synchronized (StubServer.class) {
                    reply = Store.GSON.toJson(RpcApi.handle(store, ex, body));
                }
                if (reply.contains("refused")) {
                    // the app reads "refused" as a network failure: a bug here, so fail loudly
                    log("BUG: RPC reply holds the word the app misreads: " + reply);
                    reply = "{\"status\":\"0x1001\",\"message\":\"服务器内部异常\",\"content\":null}";
                }
                send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/activity/")) {
                rest(ex, path, body, query);
            } else if ((path.startsWith("/qmbb/images/") || path.startsWith("/image/")) && path.endsWith(".png")) {
                // "/image/..." is the outside image host the intro screen names, sent here by the run's HTTP proxy setting
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                if (!name.matches("[A-Za-z0-9_-]{1,64}")) {
                    send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "image/png", image(name));
            } else if (path.equals("/qmbb") || path.equals("/qmbb/") || path.startsWith("/qmbb/page")) {
                page(ex, path, query);
            } else {
                sendError(ex, notFound("请求的地址不存在"));
            }
        } catch (RuntimeException e) {
            log("internal failure on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "application/json;charset=UTF-8",
                    "{\"status\":500,\"message\":\"服务器内部异常\",\"error\":\"SERVERERROR\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void rest(HttpExchange ex, String path, String body, Map<String, String> query) throws IOException {
        String json;
        try {
            synchronized (StubServer.class) {   // a refusal thrown here is sent below, after the lock is released
                Route found = null;
                Matcher match = null;
                boolean pathKnown = false;
                for (Route r : ROUTES) {
                    Matcher m = r.pattern.matcher(path);
                    if (m.matches()) {
                        pathKnown = true;
                        if (r.method.equals(ex.getRequestMethod())) {
                            found = r;
                            match = m;
                            break;
                        }
                    }
                }
                if (found == null) {
                    throw pathKnown ? new ApiError(405, "请求方式不正确", "METHOD_NOT_ALLOWED")
                            : notFound("请求的地址不存在");
                }
                Req req = new Req(store, ex, body, query);
                for (int i = 1; i <= match.groupCount(); i++) req.params.add(decode(match.group(i)));
                Object result = found.handler.handle(req);
                json = result == null ? "{\"message\":\"操作成功\"}" : Store.GSON.toJson(result);
            }
        } catch (ApiError e) {
            sendError(ex, e);
            return;
        }
        send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange ex, ApiError e) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status", e.status);
        body.put("message", e.getMessage());
        body.put("error", e.tag);
        send(ex, e.status, "application/json;charset=UTF-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return Collections.emptyMap();
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            } else if (!pair.isEmpty()) {
                map.put(decode(pair), "");
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- pages and images

    private static void page(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String name = path.startsWith("/qmbb/page/") ? path.substring("/qmbb/page/".length()) : "index.html";
        if (name.isEmpty()) name = "index.html";
        String html;
        synchronized (StubServer.class) {
            html = name.endsWith(".html") ? pageHtml(store, name.substring(0, name.length() - 5), query) : null;
        }
        if (html == null) {
            send(ex, 404, "text/html;charset=UTF-8", htmlPage("页面不存在", Collections.singletonList("您访问的页面不存在。"))
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String pageHtml(Store st, String name, Map<String, String> query) {
        if (name.equals("mall")) {
            Store.User u = st.mallTickets.get(query.get("t"));
            if (u == null) return htmlPage("兑换商城", Collections.singletonList("请从应用内“兑换商城”进入。"));
            List<String> lines = new ArrayList<String>();
            lines.add("此页面代替外部积分商城（兑吧），真实商城无法接入。");
            lines.add("用户：" + u.nickname);
            lines.add("当前互助金余额：" + String.format("%.2f", u.credit / 100.0) + "元");
            return htmlPage("兑换商城", lines);
        }
        Matcher m = Pattern.compile("share-(community|insurance)-(\\d+)").matcher(name);
        if (m.matches()) {
            JsonObject o = m.group(1).equals("community") ? st.community(Integer.parseInt(m.group(2)))
                    : st.insurance(Integer.parseInt(m.group(2)));
            if (o == null) return null;
            String title = m.group(1).equals("community") ? Store.s(o, "shareTitle") : Store.s(o, "name");
            String desc = m.group(1).equals("community") ? Store.s(o, "shareDesc") : Store.s(o, "crowd");
            return htmlPage(title, java.util.Arrays.asList(desc, "下载应用，一起加入互助。"));
        }
        JsonObject p = st.pages.has(name) ? st.pages.getAsJsonObject(name) : null;
        if (p == null) return null;
        List<String> lines = new ArrayList<String>();
        for (JsonElement e : p.getAsJsonArray("paragraphs")) lines.add(e.getAsString());
        if (name.equals("index")) {
            StringBuilder links = new StringBuilder();
            for (String key : st.pages.keySet()) {
                if (!key.equals("index")) {
                    links.append("<li><a href=\"").append(key).append(".html\">")
                            .append(esc(Store.s(st.pages.getAsJsonObject(key), "title"))).append("</a></li>");
                }
            }
            return htmlPage(Store.s(p, "title"), lines).replace("</body>", "<ul>" + links + "</ul></body>");
        }
        return htmlPage(Store.s(p, "title"), lines);
    }

    private static String htmlPage(String title, List<String> paragraphs) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(esc(title)).append("</title></head><body><h3>").append(esc(title)).append("</h3>");
        for (String p : paragraphs) sb.append("<p>").append(esc(p)).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid square whose colour follows from the name, generated once per name. */
    private static byte[] image(String name) {
        return IMAGES.computeIfAbsent(name, n -> {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            Color c = Color.getHSBColor(((n.hashCode() & 0x7fffffff) % 360) / 360f, 0.45f, 0.85f);
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 120; y++) img.setRGB(x, y, c.getRGB());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
