// Stand-in for the app's remote services on 127.0.0.1: backend API, UpYun/NOS upload store, IM relay and liveness verify.
package com.vallavio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every route from one loopback HttpServer, computing each JSON answer under this object's
 * lock, and keeps uploaded files, IM queues and sessions only in memory, so all of them are gone
 * once the process stops, unlike the remote services it imitates.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final VerifyService verify = new VerifyService();
    private final Backend backend;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> queues = new HashMap<>();
    // The IM relay's current session of each account, and the ended sessions still owed their kick-out
    private final Map<String, String> imSessions = new HashMap<>();
    private final Map<String, Integer> kickOuts = new HashMap<>();
    private int nextImSession = 1;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        backend = new Backend(this);
        server.createContext("/", ex -> serve(ex, () -> backend.answer(ex, ex.getRequestURI().getPath(), params(ex))));
        server.createContext("/upyun/", ex -> serve(ex, () -> upyun(ex)));
        server.createContext("/nos/", ex -> serve(ex, () -> nos(ex)));
        server.createContext("/files/", this::file);
        server.createContext("/im/", ex -> serve(ex, () -> im(ex, ex.getRequestURI().getPath(), params(ex))));
        server.createContext("/v1/liveperson/", verify);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public VerifyService verify() {
        return verify;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("api.base.url=" + s.baseUrl());
        System.out.println("upload.base.url=" + s.baseUrl());
        System.out.println("verify.base.url=" + s.baseUrl());
        System.out.println("verify.public.key=" + s.verify.publicKeyBase64());
    }

    interface Answer {
        JsonObject get() throws IOException;
    }

    // All state is guarded by this server's lock; null answer means an unknown path
    private void serve(HttpExchange ex, Answer answer) throws IOException {
        JsonObject o;
        synchronized (this) {
            try {
                o = answer.get();
            } catch (RuntimeException e) {
                o = Backend.fail(400, "bad request: " + e.getMessage());
            }
        }
        int status = 200;
        if (o == null) {
            status = 404;
            o = Backend.fail(404, "not found");
        }
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Query string, then a JSON or form-encoded body, all in one object
    static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, JsonObject p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- upload store ----

    synchronized byte[] file(String url) {
        int i = url == null ? -1 : url.indexOf("/files/");
        return i < 0 ? null : files.get(url.substring(i + 7));
    }

    synchronized String store(String key, byte[] data) {
        files.put(key, data);
        return baseUrl() + "/files/" + key;
    }

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = file(path);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, data);
        }
    }

    private static JsonObject upload(int code, String message, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (url != null) {
            o.addProperty("url", url);
        }
        return o;
    }

    // multipart/form-data: form fields plus the file part "file"
    private JsonObject upyun(HttpExchange ex) throws IOException {
        String bucket = ex.getRequestURI().getPath().substring("/upyun/".length());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            return upload(400, "multipart form expected", null);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = next < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            String name = n < 0 ? "" : head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if ("file".equals(name)) {
                file = content;
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        String key = fields.getOrDefault("save-key", "").replaceFirst("^/+", "");
        if (file == null || key.isEmpty()) {
            return upload(400, "file and save-key are required", null);
        }
        if (!bucket.equals(fields.get("bucket"))) {
            return upload(400, "bucket mismatch", null);
        }
        return upload(200, "ok", store(key, file));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JsonObject nos(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/nos/".length());
        String token = ex.getRequestHeaders().getFirst("x-nos-token");
        // Any non-empty x-nos-token is accepted, so a token that was never issued still stores the
        // object; the real NOS service rejects tokens it did not issue.
        if (!"POST".equals(ex.getRequestMethod()) || token == null || token.isEmpty() || key.indexOf('/') <= 0) {
            return upload(400, "bucket, object name and x-nos-token are required", null);
        }
        return upload(200, "ok", store(key, ex.getRequestBody().readAllBytes()));
    }

    // ---- IM relay ----

    void notify(String from, String to, JsonObject content) {
        JsonObject item = item("notification", from, to);
        item.addProperty("content", content.toString());
        queue(to, item);
    }

    void message(String from, String to, String text, String attach) {
        JsonObject item = item("message", from, to);
        item.addProperty("text", text);
        item.addProperty("attach", attach);
        queue(to, item);
    }

    private static JsonObject item(String kind, String from, String to) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", kind);
        item.addProperty("from", from);
        item.addProperty("to", to);
        item.addProperty("time", System.currentTimeMillis());
        return item;
    }

    private void queue(String to, JsonObject item) {
        queues.computeIfAbsent(to, k -> new ArrayList<>()).add(item);
    }

    private JsonObject im(HttpExchange ex, String path, JsonObject p) {
        String accid = Backend.s(p, path.equals("/im/send") ? "from" : "accid");
        if (!backend.imAccount(accid, Backend.s(p, "token"))) {
            return Backend.fail(302, "invalid accid or token");
        }
        switch (path) {
            case "/im/login":
                // a newer login of the account ends the older session, which hears who took over
                String session = String.valueOf(nextImSession++);
                String older = imSessions.put(accid, session);
                if (older != null) {
                    kickOuts.put(older, Backend.i(p, "clientType"));
                }
                return Backend.ok(session);
            case "/im/poll":
                JsonArray items = new JsonArray();
                String polled = Backend.s(p, "session");
                if (!polled.equals(imSessions.get(accid))) {
                    Integer by = kickOuts.remove(polled);
                    if (by == null) {
                        return Backend.fail(417, "session ended");
                    }
                    JsonObject kickOut = item("kickout", null, accid);
                    kickOut.addProperty("clientType", by);
                    items.add(kickOut);
                    return Backend.ok(items);
                }
                List<JsonObject> queue = queues.remove(accid);
                if (queue != null) {
                    queue.forEach(items::add);
                }
                return Backend.ok(items);
            case "/im/send":
                String to = Backend.s(p, "to");
                if (!backend.imAccount(to, null)) {
                    return Backend.fail(404, "unknown account " + to);
                }
                message(accid, to, Backend.s(p, "text"), Backend.has(p, "attach") ? Backend.s(p, "attach") : null);
                return Backend.ok(null);
            default:
                return null;
        }
    }
}
