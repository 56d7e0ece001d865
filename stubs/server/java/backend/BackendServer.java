/*
 * Stand-in for the product's backend (the REST API that ru.dalvetix.api.SalonsAPI calls). It is test
 * code: tests and the start runner start it in-process on 127.0.0.1 and a free port, and point the
 * app's stored endpoint setting at it. Records live in memory only. Paid functions and the trial
 * always answer unpaid / not active; only test code may mark a master as paid (setPaid).
 *
 * New endpoints go into the one handler registry: route(method, pattern, handler), where a pattern
 * segment "{name}" matches any one path segment and the most literal pattern wins. See
 * MasterRoutes and ResourceRoutes for examples.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The app's endpoint setting: salon_preferences / EndpointHolder.KEY_ENDPOINT (app.api.endpoint). */
    public static final String PREFS = "salon_preferences";
    public static final String ENDPOINT_KEY = "EndpointHolder.KEY_ENDPOINT";

    private static BackendServer instance;

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;
    private ExecutorService executor;
    private volatile boolean unreachable;

    /** Starts the server once per process (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer server = new BackendServer();
            server.open();
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** The running server, or null. */
    public static synchronized BackendServer get() {
        return instance;
    }

    /** Base URL of the running server, e.g. http://127.0.0.1:41234 */
    public static String endpoint() {
        return "http://127.0.0.1:" + start().http.getAddress().getPort();
    }

    /**
     * Stores the server's address as the app's endpoint setting. ApiProvider listens to that
     * setting and rebuilds its client; it also reads it in ApiProvider.init().
     */
    public static void pointApp(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ENDPOINT_KEY, endpoint()).commit();
    }

    // ---- test-only controls ----

    /** Marks a master paid or unpaid. Only tests call this; nothing in the API can make a master paid. */
    public void setPaid(int masterId, boolean paid) {
        store.setPaid(masterId, paid);
    }

    public void setPaid(String email, boolean paid) {
        store.setPaid(store.masterByLogin(email).get("id").getAsInt(), paid);
    }

    /**
     * The server stops answering (or answers again), as when the network path to it is down:
     * connections are closed without an answer. Only tests call this.
     */
    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    /** The last phone verification code sent to a master (the stand-in for the SMS). */
    public String verificationCode(int masterId) {
        return store.verificationCode(masterId);
    }

    /** Creates a master whose registration is finished; returns its id. */
    public int addMaster(String email, String password) {
        return store.addMaster(email, password);
    }

    public JsonObject master(int masterId) {
        return store.masterJson(masterId);
    }

    public int masterId(String email) {
        return store.masterByLogin(email).get("id").getAsInt();
    }

    /** Records of a master's collection, e.g. records(id, "/master/contacts"). */
    public List<JsonObject> records(int masterId, String collectionPath) {
        return store.list(masterId, collectionPath);
    }

    // ---- registry ----

    public interface Handler {
        JsonElement handle(Call call);
    }

    /** Registers a handler that needs a valid session_key. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, true));
    }

    /** Registers a handler that answers without a session. */
    public void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, false));
    }

    private BackendServer() {
        open("GET", "/ping", call -> new JsonPrimitive("ok"));
        SalonRoutes.register(this);
        // before ResourceRoutes: its handlers replace generic ones on the same paths
        MktRoutes.register(this);
        NotifRoutes.register(this);
        HomeRoutes.register(this);
        MasterRoutes.register(this);
        ProfRoutes.register(this);
        StockRoutes.register(this);
        CalvRoutes.register(this);
        LoyRoutes.register(this);
        AccRoutes.register(this);
        ApptRoutes.register(this);
        ClientRoutes.register(this);
        ResourceRoutes.register(this);
        RepRoutes.register(this);
        SchedRoutes.register(this);
        AuthRoutes.register(this);
    }

    private void open() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        if (unreachable) {
            exchange.close();
            return;
        }
        int status = 200;
        JsonElement body;
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            if (method.equals("GET") && path.startsWith("/uploads/")) {
                sendUpload(exchange, path);
                return;
            }
            Route route = null;
            Map<String, String> vars = null;
            for (Route candidate : routes) {
                Map<String, String> matched = candidate.match(method, path);
                if (matched != null && (route == null || candidate.literals > route.literals)) {
                    route = candidate;
                    vars = matched;
                }
            }
            if (route == null) {
                System.err.println("backend stand-in: no handler for " + method + " " + path);
                throw new ApiError(404, "not_found", null, null);
            }
            Call call = new Call(this, method, path, vars, readParams(exchange));
            synchronized (store) {
                if (route.auth) {
                    call.masterId = store.sessionMaster(call.string("session_key"));
                    if (call.masterId == 0) {
                        throw new ApiError(401, "unauthenticated", null, null);
                    }
                }
                body = route.handler.handle(call);
            }
            if (call.raw != null) {
                sendRaw(exchange, call.raw);
                return;
            }
            if (body == null) {
                body = new JsonObject();
            }
        } catch (ApiError e) {
            status = e.status;
            body = e.toJson();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new ApiError(500, "unknown", null, String.valueOf(e)).toJson();
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendUpload(HttpExchange exchange, String path) throws IOException {
        Store.Upload upload = store.upload(path);
        if (upload == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        sendRaw(exchange, upload);
    }

    /** Answers with bytes that are not JSON (an upload, a generated image). */
    private static void sendRaw(HttpExchange exchange, Store.Upload upload) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", upload.contentType);
        exchange.sendResponseHeaders(200, upload.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(upload.bytes);
        }
    }

    // ---- request parsing: query string, form, multipart and JSON bodies merged into one object ----

    private JsonObject readParams(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(params, query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return params;
        }
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            } else {
                params.add("_body", json);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(params, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(params, body, type.substring(type.indexOf("boundary=") + 9));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(JsonObject params, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            put(params, key, typed(value));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(JsonObject params, byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = header(headers, "name=\"", "\"");
            String fileName = header(headers, "filename=\"", "\"");
            String contentType = header(headers, "Content-Type: ", "\r\n");
            if (name != null) {
                JsonElement value;
                if (fileName != null || (contentType != null && !contentType.startsWith("text/") && !contentType.startsWith("application/json"))) {
                    value = new JsonPrimitive(store.addUpload(data, contentType));
                } else if (contentType != null && contentType.startsWith("application/json")) {
                    value = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
                } else {
                    value = typed(new String(data, StandardCharsets.UTF_8));
                }
                put(params, name, value);
            }
            pos = next + 2;
        }
    }

    private static String header(String headers, String prefix, String end) {
        int i = headers.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        int j = headers.indexOf(end, i + prefix.length());
        return headers.substring(i + prefix.length(), j < 0 ? headers.length() : j);
    }

    /** Plain "true"/"false" and small integers become JSON booleans and numbers; the rest stays text. */
    static JsonElement typed(String value) {
        if (value.equals("true") || value.equals("false")) {
            return new JsonPrimitive(Boolean.parseBoolean(value));
        }
        if (value.matches("-?(0|[1-9][0-9]{0,8})")) {
            return new JsonPrimitive(Integer.parseInt(value));
        }
        return new JsonPrimitive(value);
    }

    /** Puts a value under a Rails-style key: a[b][c] nests objects, a[] appends to an array. */
    static void put(JsonObject root, String key, JsonElement value) {
        List<String> names = new ArrayList<>();
        int bracket = key.indexOf('[');
        if (bracket <= 0 || !key.endsWith("]")) {
            names.add(key);
        } else {
            names.add(key.substring(0, bracket));
            for (String s : key.substring(bracket + 1, key.length() - 1).split("\\]\\[", -1)) {
                names.add(s);
            }
        }
        JsonObject target = root;
        for (int i = 0; i < names.size() - 1; i++) {
            String name = names.get(i);
            if (names.get(i + 1).isEmpty() && i + 1 == names.size() - 1) {
                JsonElement list = target.get(name);
                if (list == null || !list.isJsonArray()) {
                    list = new JsonArray();
                    target.add(name, list);
                }
                list.getAsJsonArray().add(value);
                return;
            }
            JsonElement child = target.get(name);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                target.add(name, child);
            }
            target = child.getAsJsonObject();
        }
        target.add(names.get(names.size() - 1), value == null ? JsonNull.INSTANCE : value);
    }

    // ---- routes and calls ----

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final boolean auth;
        final int literals;

        Route(String method, String pattern, Handler handler, boolean auth) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
            this.auth = auth;
            int count = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    count++;
                }
            }
            this.literals = count;
        }

        Map<String, String> match(String method, String path) {
            String[] parts = path.split("/");
            if (!this.method.equals(method) || parts.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One request: path variables, the merged parameters and the signed-in master. */
    public static final class Call {
        public final BackendServer server;
        public final String method;
        public final String path;
        public final Map<String, String> vars;
        public final JsonObject params;
        public int masterId;
        /** Set by a handler that answers with bytes instead of JSON. */
        public Store.Upload raw;

        Call(BackendServer server, String method, String path, Map<String, String> vars, JsonObject params) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.vars = vars;
            this.params = params;
        }

        public Store store() {
            return server.store;
        }

        public int intVar(String name) {
            try {
                return Integer.parseInt(vars.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "not_found", null, null);
            }
        }

        /** A parameter as text, or null when it is absent or JSON null. */
        public String string(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The path with its variables filled in, e.g. /master/stocks/7/item_categories. */
        public String concrete(String pattern) {
            StringBuilder sb = new StringBuilder();
            for (String s : pattern.split("/")) {
                if (s.isEmpty()) {
                    continue;
                }
                sb.append('/').append(s.startsWith("{") ? vars.get(s.substring(1, s.length() - 1)) : s);
            }
            return sb.toString();
        }
    }

    /** An error answer: {"error": ..., "field": ..., "message": ...} with an HTTP status. */
    public static final class ApiError extends RuntimeException {
        public final int status;
        public final String error;
        public final String field;

        /** Extra fields of the answer (e.g. the marketplace errors of a placement request). */
        public final JsonObject details = new JsonObject();

        public ApiError(int status, String error, String field, String message) {
            super(message);
            this.status = status;
            this.error = error;
            this.field = field;
        }

        JsonObject toJson() {
            JsonObject json = details.deepCopy();
            json.addProperty("error", error);
            if (field != null) {
                json.addProperty("field", field);
            }
            if (getMessage() != null) {
                json.addProperty("message", getMessage());
            }
            return json;
        }
    }
}
