// A plain stand-in for the app's server (stubs/server): the JDK's HTTP server, routing by path whatever the host.
package com.bririza.miaomiaovr.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers the app's paths from its {@link Store}, in the LzyResponse shape the app parses:
 * {"code":200,"message":"...","token":"...","status":"...","data":...}. It learns who asks from the "token" header.
 * Run: java com.bririza.miaomiaovr.server.StandInServer [port]   (no port: a free one)
 */
public class StandInServer {
    /** a refusal: its code and message go back in the LzyResponse */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Req r);
    }

    /** what a handler returns when the answer carries more than data */
    public static class Answer {
        public Object data;
        public String message = "success", token = "", status = "";

        public Answer(Object data) {
            this.data = data;
        }
    }

    private static class Route {
        /** 0 the token is not read, 1 a guest may call, 2 a signed-in user only */
        final int mode;
        final Handler handler;

        Route(int mode, Handler handler) {
            this.mode = mode;
            this.handler = handler;
        }
    }

    public static final int TOKEN_OUT_OF_DATE = -101, OTHER_DEVICE = -102, NOT_LOGGED_IN = 401;

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    private String baseUrl = "";
    private volatile Store store = Store.fromSeed();

    public StandInServer() {
        UserRoutes users = new UserRoutes(this);
        new ConfigRoutes(this);
        new MessageRoutes(this);
        new WorkRoutes(this);
        new FileRoutes(this);
        new FeedbackRoutes(this);
        new ServeRoutes(this);
        new LockRoutes(this);
        new SocialRoutes(this);
        new ScoreRoutes(this);
        new WalletRoutes(this, users);
        new OrderRoutes(this);
        new SearchRoutes(this);
        new CommentRoutes(this);
        new HomeRoutes(this);
    }

    public Store store() {
        return store;
    }

    /** back to the seed: every change since is forgotten */
    public synchronized void reset() {
        store = Store.fromSeed();
    }

    /** the UserInfo JSON (data of /user/base/getLoginUser) of a user with the token */
    public String userInfoJson(Store.User u, String token) {
        return gson.toJson(new Views(this).userInfo(u, token));
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** a path the server holds ("/upload/x.png") as a full URL on this server; other values unchanged */
    public String url(String pathOrUrl) {
        if (pathOrUrl == null || !pathOrUrl.startsWith("/")) return pathOrUrl == null ? "" : pathOrUrl;
        return baseUrl + pathOrUrl;
    }

    /** a path that does not read the token (logging in, the settings everyone gets) */
    public void anon(String path, Handler h) {
        routes.put(path, new Route(0, h));
    }

    /** a path a guest may call too; a token, when sent, must be valid and tells who asks */
    public void open(String path, Handler h) {
        routes.put(path, new Route(1, h));
    }

    /** a path for a signed-in user only: no token is refused with 401, an unknown or expired one with -101, one replaced by a later login with -102 */
    public void user(String path, Handler h) {
        routes.put(path, new Route(2, h));
    }

    public static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/upload/") || path.startsWith("/image/")) {
            serveFile(ex, path);
            return;
        }
        if (!routes.containsKey(path) && (path.matches(".*\\.(png|jpe?g)$") || path.equals("/timg"))) {
            serveFile(ex, "/image/placeholder.png"); // any other picture the app names: a placeholder
            return;
        }
        Req r = Req.of(ex);
        Route route = routes.get(path);
        JsonObject out = new JsonObject();
        if (route == null) {
            log(r.method + " " + path + " -> 404");
            out.addProperty("code", 404);
            out.addProperty("message", "no such path: " + path);
            send(ex, 404, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Answer a;
        synchronized (this) {
            try {
                r.user = route.mode == 0 ? null : who(r, route.mode == 2);
                Object res = route.handler.handle(r);
                a = res instanceof Answer ? (Answer) res : new Answer(res);
                out.addProperty("code", 200);
            } catch (Fail f) {
                a = new Answer(null);
                a.message = f.getMessage();
                out.addProperty("code", f.code);
            }
        }
        out.addProperty("message", a.message);
        out.addProperty("token", a.token);
        out.addProperty("status", a.status);
        if (a.data != null) out.add("data", gson.toJsonTree(a.data));
        log(r.method + " " + path + " " + r.params + " -> " + out.get("code") + " " + a.message);
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** the user the token names; a guest (no token) is null, and refused where the path needs a user */
    private Store.User who(Req r, boolean required) {
        // no token at all: a guest, not an expired session (-101 would make the app restart to log in again)
        if (r.token.isEmpty()) {
            if (required) throw new Fail(NOT_LOGGED_IN, "请先登录");
            return null;
        }
        Store.Session s = store.sessions.get(r.token);
        if (s != null && s.replaced) throw new Fail(OTHER_DEVICE, "login on other device");
        if (s == null || s.expiresAt < System.currentTimeMillis()) throw new Fail(TOKEN_OUT_OF_DATE, "token is out of date");
        return store.user(s.userId);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] b;
        synchronized (this) {
            b = store.uploads.get(path);
        }
        if (b == null) {
            Handler page = routes.containsKey(path) ? routes.get(path).handler : null;
            if (page != null) {
                Object html = page.handle(Req.of(ex));
                send(ex, 200, "text/html;charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            InputStream in = StandInServer.class.getResourceAsStream("upload/" + name);
            if (in == null && path.matches(".*\\.(png|jpe?g)$")) in = StandInServer.class.getResourceAsStream("upload/avatar_default.png");
            if (in == null) {
                send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                b = Req.readAll(in);
            } finally {
                in.close();
            }
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream o = ex.getResponseBody();
            o.write(body);
            o.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = new StandInServer().start(port);
        System.out.println("stand-in server at " + s.baseUrl());
    }
}
