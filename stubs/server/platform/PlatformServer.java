/*
 * Stand-in for the vehicle-tracking platform that the app talks to. It is not the real platform: a
 * small HTTP server on 127.0.0.1 that answers the app's GetDate requests from the state loaded out
 * of platform.json and kept in memory, in the platform's reply form
 * {"success":true,"data":...} or {"success":false,"errorCode":"<code>"}.
 *
 * Start: java platform.PlatformServer [port] [platform.json]   (port 8080 by default)
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class PlatformServer {

    /** A method's answer: data for a success, the platform's error code, or a file's raw bytes. */
    static final class Reply {
        final JsonElement data;
        final String errorCode;
        final byte[] bytes;

        private Reply(JsonElement data, String errorCode, byte[] bytes) {
            this.data = data;
            this.errorCode = errorCode;
            this.bytes = bytes;
        }

        static Reply ok(JsonElement data) {
            return new Reply(data, null, null);
        }

        static Reply error(String code) {
            return new Reply(null, code, null);
        }

        static Reply raw(byte[] bytes) {
            return new Reply(null, null, bytes);
        }
    }

    /** Error codes of the platform, as the app's ErrorMessages maps them. */
    static final String USER_NOT_EXIST = "7";
    static final String AUTHORIZATION_EXPIRED = "16";
    static final String REPEAT_USER_NAME = "11";
    static final String WRONG_PASSWORD = "17";
    static final String NOT_EXIST_MACID = "12";
    static final String MISSING_PARAMETER = "3000";
    /** The parameter under which a method finds the request's Host header (host:port). */
    static final String HOST = "@host";

    private final HttpServer server;
    private final JsonObject state;
    private final Path files;
    private final Map<String, Function<Map<String, String>, Reply>> methods = new HashMap<>();

    public PlatformServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        files = dataFile.toAbsolutePath().getParent().resolve("files");
        server.createContext("/GetDateServices.asmx/GetDate", this::handle);
        server.createContext("/files/", exchange -> {
            byte[] bytes = file(exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
        });
        registerMethods();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The in-memory state, as loaded and changed by the requests since. */
    public JsonObject getState() {
        return state;
    }

    private void registerMethods() {
        methods.put("Login", this::login);
        methods.put("LoginOut", params -> Reply.ok(new JsonArray()));
        AccountMethods.register(this);
        MenuMethods.register(this);
        MapMethods.register(this);
        FenceTrackMethods.register(this);
        CommandMethods.register(this);
        MediaMethods.register(this);
        RechargeMethods.register(this);
        VoiceMethods.register(this);
        DeviceMethods.register(this);
        CommandPageMethods.register(this);
        SettingsMethods.register(this);
        AlarmMethods.register(this);
    }

    /** Adds or replaces the answer to one request method. */
    public void register(String name, Function<Map<String, String>, Reply> method) {
        methods.put(name, method);
    }

    private Reply login(Map<String, String> params) {
        String name = params.get("userName");
        String password = params.get("psw");
        if (isEmpty(name) || isEmpty(password)) {
            return Reply.error(MISSING_PARAMETER);
        }
        String loginType = params.getOrDefault("loginType", "ENTERPRISE");
        JsonObject user = find("users", u -> name.equals(text(u, "userName"))
                && loginType.equals(text(u, "loginType")));
        if (user == null) {
            return Reply.error(USER_NOT_EXIST);
        }
        if (!password.equals(text(user, "psw"))) {
            return Reply.error(WRONG_PASSWORD);
        }
        JsonObject data = user.deepCopy();
        data.remove("psw");
        return Reply.ok(data);
    }

    /** A request of a known user whose authorization (mds) is not the user's current one. */
    private boolean expired(Map<String, String> params) {
        String userId = params.get("userId");
        String mds = params.get("mds");
        if (isEmpty(userId) || isEmpty(mds)) {
            return false;
        }
        JsonObject user = find("users", u -> userId.equals(text(u, "userId")));
        return user != null && !mds.equals(text(user, "mds"));
    }

    /** The rows of a table of the state; an empty table when the state has none. */
    JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    JsonObject find(String table, java.util.function.Predicate<JsonObject> test) {
        for (JsonElement row : table(table)) {
            if (test.test(row.getAsJsonObject())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The cars of a user; a user with no cars of his own (an IMEI login) has the car of that IMEI. */
    JsonArray carsOf(String userId, String userName) {
        JsonArray cars = new JsonArray();
        for (JsonElement car : table("cars")) {
            JsonObject row = car.getAsJsonObject();
            if (userId != null && userId.equals(text(row, "user_id"))
                    || userName != null && userName.equals(text(row, "sim_id"))) {
                cars.add(row);
            }
        }
        return cars;
    }

    /**
     * A car as the app reads it (CarInfo's keys), at its next stored route point: each call moves a
     * car along its "route" by one point, so a refresh shows a new position.
     */
    JsonObject nextPosition(JsonObject car) {
        JsonArray route = car.getAsJsonArray("route");
        int step = car.has("step") ? car.get("step").getAsInt() : -1;
        step = (step + 1) % route.size();
        car.addProperty("step", step);
        JsonArray point = route.get(step).getAsJsonArray();
        JsonObject info = car.deepCopy();
        info.remove("route");
        info.remove("step");
        info.addProperty("lat", point.get(0).getAsDouble());
        info.addProperty("lng", point.get(1).getAsDouble());
        long now = System.currentTimeMillis();
        info.addProperty("datetime", now);
        info.addProperty("heart_time", now);
        info.addProperty("sys_time", now);
        info.addProperty("server_time", now);
        return info;
    }

    /** The cars of the request's user (its userId). */
    JsonArray carsOf(Map<String, String> p) {
        String userId = p.get("userId");
        JsonObject user = find("users", u -> userId != null && userId.equals(text(u, "userId")));
        return user == null ? new JsonArray() : carsOf(userId, text(user, "userName"));
    }

    /** The car of the request's user whose sim_id is the request's macid, or null. */
    JsonObject carOf(Map<String, String> p) {
        for (JsonElement car : carsOf(p)) {
            if (text(car.getAsJsonObject(), "sim_id").equals(p.get("macid"))) {
                return car.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the largest numeric id under key in the table (at least start + 1). */
    String nextId(String table, String key, long start) {
        long max = start;
        for (JsonElement row : table(table)) {
            max = Math.max(max, Long.parseLong(text(row.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    /**
     * The bytes of a file of the stand-in's own folder "files" beside its data, else of one that
     * the build makes (the command package) under platform/files on the class path; or null.
     */
    byte[] file(String name) {
        Path path = files.resolve(name).normalize();
        try (InputStream built = name.contains("..") ? null : PlatformServer.class.getResourceAsStream("files/" + name)) {
            return path.startsWith(files) && Files.isRegularFile(path) ? Files.readAllBytes(path)
                    : built == null ? null : built.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** The address under which this stand-in serves a file of its folder, on the host the request came to. */
    static String fileUrl(Map<String, String> p, String name) {
        return "http://" + p.get(HOST) + "/files/" + name;
    }

    static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        params.put(HOST, exchange.getRequestHeaders().getFirst("Host"));
        Function<Map<String, String>, Reply> method = methods.get(params.get("method"));
        JsonObject body = new JsonObject();
        Reply reply;
        synchronized (state) {
            reply = method == null ? Reply.error(MISSING_PARAMETER)
                    : expired(params) ? Reply.error(AUTHORIZATION_EXPIRED) : method.apply(params);
        }
        if (reply.bytes != null) {
            send(exchange, 200, "application/octet-stream", reply.bytes);
            return;
        }
        body.addProperty("success", reply.errorCode == null);
        if (reply.errorCode == null) {
            body.add("data", reply.data);
        } else {
            body.addProperty("errorCode", reply.errorCode);
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/platform.json");
        PlatformServer server = new PlatformServer(port, data);
        server.start();
        System.out.println("Platform stand-in listening on http://127.0.0.1:" + server.getPort());
    }
}
