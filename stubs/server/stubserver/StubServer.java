package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * The local stand-in for the app's backend: the JDK's HTTP and HTTPS server on the loopback address,
 * answering every host the app names (a hosts file points them here; see {@link Setup}).
 * A request path is /[prefix/]route, where the optional prefix is "api" or "*-api" (shop-api,
 * mall-api, ...); the route picks the {@link Handler}. Parameters come from the query string and,
 * for POST, from the form body. Answers use the app's envelope {"code":0,"msg":"...","data":...}.
 * Paths ending in an image extension get a small placeholder picture.
 *
 * Standalone: java -cp gson.jar:classes:server-data stubserver.StubServer [httpPort] [httpsPort] [p12]
 * In tests: StubServer.shared() (ports 80 and 443), then server.store() to seed or change data.
 */
public final class StubServer {
    public static final String PASSWORD = "changeit";

    private final Map<String, Handler> routes = new TreeMap<>();
    private final Store store;
    private final int httpPort, httpsPort;
    private final String p12;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private boolean log = Boolean.getBoolean("stubserver.log");

    private static StubServer shared;

    /** A server on HTTP port 80 and HTTPS port 443 with the seed data. */
    public StubServer() {
        this(80, 443, defaultP12(), new Store());
    }

    /**
     * @param httpPort  0 for any free port, -1 for none
     * @param httpsPort 0 for any free port, -1 for none
     * @param p12       the PKCS12 keystore (password "changeit") holding the server's key
     */
    public StubServer(int httpPort, int httpsPort, String p12, Store store) {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.p12 = p12;
        this.store = store;
        StartApi.register(this);
        UserApi.register(this);
        HomeApi.register(this);
        CartApi.register(this);
        VideoApi.register(this);
        GoodsApi.register(this);
        IouApi.register(this);
        InfoApi.register(this);
        MoneyApi.register(this);
        FixApi.register(this);
        OrderApi.register(this);
        AccountApi.register(this);
        SchoolApi.register(this);
        RegionApi.register(this);
    }

    /** The server shared by the tests of this JVM (ports 80 and 443), started on first use. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = new StubServer().start();
        return shared;
    }

    /** The test JVM's trust store is the server's keystore (-Djavax.net.ssl.trustStore). */
    static String defaultP12() {
        return System.getProperty("javax.net.ssl.trustStore", "target/server.p12");
    }

    public void route(String route, Handler handler) {
        routes.put(route, handler);
    }

    public Store store() {
        return store;
    }

    public StubServer log(boolean on) {
        log = on;
        return this;
    }

    public synchronized StubServer start() throws IOException {
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (httpPort >= 0) {
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
            http.createContext("/", this::serve);
            http.setExecutor(pool);
            http.start();
        }
        if (httpsPort >= 0) {
            if (p12 == null || !new File(p12).isFile()) {
                throw new IOException("no keystore " + p12 + " for HTTPS: run stubserver.Setup first");
            }
            try {
                https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(Tls.context(p12, PASSWORD.toCharArray())));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("HTTPS setup: " + e, e);
            }
            https.createContext("/", this::serve);
            https.setExecutor(pool);
            https.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        if (shared == this) shared = null;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** The route of a path: /shop-api/cart/myCart -> /cart/myCart. */
    static String routeOf(String path) {
        String[] parts = path.split("/", 3);
        if (parts.length == 3 && (parts[1].equals("api") || parts[1].endsWith("-api"))) return "/" + parts[2];
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
                send(ex, 200, "image/png", picture(path));
                return;
            }
            if (QiniuApi.handles(ex.getRequestMethod(), path)) {
                QiniuApi.serve(ex, store);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!type.contains("json")) parse(body, params);
            }
            String route = routeOf(path);
            Handler handler = routes.get(route);
            JsonObject answer;
            int status = 200;
            if (handler == null) {
                status = 404;
                answer = Json.obj("code", 404, "msg", "no such endpoint: " + route, "data", null);
                System.err.println("[stubserver] no endpoint for " + ex.getRequestMethod() + " " + path);
            } else {
                answer = answer(handler, new Req(ex.getRequestMethod(), route, params, store));
            }
            if (log) System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + " " + params + " -> " + answer);
            send(ex, status, "application/json;charset=utf-8", Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(Handler handler, Req req) {
        try {
            Object result;
            synchronized (store) {
                result = handler.handle(req, store);
            }
            Reply reply = result instanceof Reply ? (Reply) result : new Reply(result);
            JsonObject o = Json.obj("code", 0, "msg", reply.msg, "data", reply.data);
            reply.top.forEach((k, v) -> o.add(k, Json.tree(v)));
            return o;
        } catch (ApiError e) {
            return Json.obj("code", e.code, "msg", e.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Json.obj("code", 500, "msg", "服务器错误: " + e, "data", null);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request a connection: the app's shared client then never picks up a connection that an
        // earlier test left behind.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain picture in a colour taken from the path, standing in for the image at that path. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the server until the process ends. Args: [httpPort=80] [httpsPort=443] [p12=target/server.p12]. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        String p12 = args.length > 2 ? args[2] : defaultP12();
        StubServer s = new StubServer(httpPort, httpsPort, p12, new Store()).log(true).start();
        System.out.println("stubserver: http " + (s.http == null ? "off" : s.httpPort())
                + ", https " + (s.https == null ? "off" : s.httpsPort()) + ", routes " + s.routes.keySet());
        Thread.currentThread().join();
    }
}
