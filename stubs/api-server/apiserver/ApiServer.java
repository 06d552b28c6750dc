// Stand-in for the app's API server, which nothing here serves: a small in-memory HTTP server for
// the paths RetrofitService posts to, answering JSON in the shape of the app's R* models
// ({"Result": {code, msg}, "Param": {...}}). Users, comments and reports live in memory.
// Run: ApiServer <port> [latest version] [ad_enable] [notice]; point the app at it with the system
// property stopdrinking.api_url=http://127.0.0.1:<port>/
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    public static final int PAGE_SIZE = 20;
    static final String[] REFUSED_WORDS = {"바보", "멍청이", "개새", "fuck", "shit"};
    public static final String[] GOOD_WORDS = {
            "오늘 마시지 않은 한 잔이 내일의 나를 바꿉니다.",
            "참는 것이 아니라 나를 지키는 것입니다.",
            "어제보다 하루 더, 충분히 잘하고 있어요.",
    };

    public volatile String latestVersion;
    public volatile int adEnable;
    public volatile String notice;
    public volatile String updateUrl = "market://details?id=com.pelrivik.stopdrinking";

    private final HttpServer server;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();   // newest first
    private final Set<String> reports = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1, nextCommentId = 1;

    public ApiServer(int port, String latestVersion, int adEnable, String notice) throws IOException {
        this.latestVersion = latestVersion;
        this.adEnable = adEnable;
        this.notice = notice;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0.0",
                args.length > 2 ? Integer.parseInt(args[2]) : 1, args.length > 3 ? args[3] : "");
        System.out.println("API server on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject response;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = new Gson().fromJson(body, JsonObject.class);
            synchronized (this) {
                response = answer(exchange.getRequestURI().getPath().substring(1), request == null ? new JsonObject() : request);
            }
        }
        byte[] bytes = (response == null ? "{}" : response.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        JsonObject param = new JsonObject();
        switch (path) {
            case "register": {
                String nickname = text(request, "nickname");
                if (findUser(nickname) != null) return result(param, "complete_flag", 4);
                if (refused(nickname)) return result(param, "complete_flag", 5);
                JsonObject user = new JsonObject();
                user.addProperty("user_id", nextUserId++);
                user.addProperty("access_key", String.format("%032x", new BigInteger(128, random)));
                user.addProperty("nickname", nickname);
                users.put(user.get("user_id").getAsLong(), user);
                param.add("user_id", user.get("user_id"));
                param.add("access_key", user.get("access_key"));
                param.addProperty("nickname", nickname);
                return result(param, "complete_flag", 1);
            }
            case "app_info": {
                boolean update = newer(latestVersion, text(request, "app_version"));
                param.addProperty("latest_version", update ? latestVersion : "");
                if (update) {
                    param.addProperty("update_url", updateUrl);
                    param.addProperty("update_msg", latestVersion + " 버전이 나왔습니다. 업데이트해 주세요.");
                }
                param.addProperty("notice_enable", notice.isEmpty() ? 0 : 1);
                param.addProperty("notice_msg", notice);
                return result(param, null, 0);
            }
            default:
                break;
        }

        JsonObject user = sessionUser(request, path.equals("del_comment") ? "a_user_id" : "user_id");
        if (user == null) return error(1001, "invalid session");
        switch (path) {
            case "register_fcm":
                user.addProperty("fcm", text(request, "fcm"));
                return result(param, "complete_flag", 1);
            case "get_comment":
            case "get_comment_profile": {
                int menu = request.has("menu") ? request.get("menu").getAsInt() : -1;
                long profile = path.equals("get_comment_profile") && request.has("profile_id") ? request.get("profile_id").getAsLong() : -1;
                int offset = request.has("offset") ? request.get("offset").getAsInt() : 0;
                JsonArray list = new JsonArray();
                int matched = 0;
                for (JsonObject comment : comments) {
                    if (menu != -1 && comment.get("menu").getAsInt() != menu) continue;
                    if (profile != -1 && comment.get("user_id").getAsLong() != profile) continue;
                    if (matched++ < offset) continue;
                    if (list.size() == PAGE_SIZE) break;
                    JsonObject row = comment.deepCopy();
                    row.add("nickname", users.get(comment.get("user_id").getAsLong()).get("nickname"));
                    list.add(row);
                }
                param.add("comment_list", list);
                param.addProperty("ad_enable", adEnable);
                param.addProperty("good_word", GOOD_WORDS[random.nextInt(GOOD_WORDS.length)]);
                return result(param, null, 0);
            }
            case "add_comment": {
                String text = text(request, "comment");
                if (refused(text)) return result(param, "complete_flag", 5);
                JsonObject comment = new JsonObject();
                comment.addProperty("comment_id", nextCommentId++);
                comment.add("user_id", user.get("user_id"));
                comment.addProperty("comment", text);
                comment.addProperty("drinkTime", text(request, "drinkTime"));
                comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));
                comment.addProperty("menu", request.has("menu") ? request.get("menu").getAsInt() : 0);
                comments.add(0, comment);
                return result(param, "complete_flag", 1);
            }
            case "del_comment": {
                JsonObject comment = findComment(request);
                boolean own = comment != null && comment.get("user_id").equals(user.get("user_id"));
                if (own) comments.remove(comment);
                return result(param, "complete_flag", own ? 1 : 0);
            }
            case "report": {
                JsonObject comment = findComment(request);
                boolean first = comment != null && reports.add(user.get("user_id") + ":" + comment.get("comment_id"));
                return result(param, "complete_flag", first ? 1 : 0);
            }
            case "change_nickname": {
                String nickname = text(request, "new_nickname");
                JsonObject owner = findUser(nickname);
                if (owner == user) return result(param, "complete_flag", 2);
                if (owner != null) return result(param, "complete_flag", 0);
                if (refused(nickname)) return result(param, "complete_flag", 3);
                user.addProperty("nickname", nickname);
                param.addProperty("changed_nickname", nickname);
                return result(param, "complete_flag", 1);
            }
            default:
                return null;
        }
    }

    private JsonObject sessionUser(JsonObject request, String idField) {
        JsonObject user = request.has(idField) ? users.get(request.get(idField).getAsLong()) : null;
        if (user == null) return null;
        String expected = md5(user.get("access_key").getAsString() + text(request, "random_key"));
        return expected.equals(text(request, "session_key")) ? user : null;
    }

    private JsonObject findUser(String nickname) {
        for (JsonObject user : users.values())
            if (user.get("nickname").getAsString().equals(nickname)) return user;
        return null;
    }

    private JsonObject findComment(JsonObject request) {
        for (JsonObject comment : comments)
            if (request.has("comment_id") && comment.get("comment_id").getAsLong() == request.get("comment_id").getAsLong()) return comment;
        return null;
    }

    private static boolean refused(String text) {
        for (String word : REFUSED_WORDS)
            if (text.toLowerCase(Locale.ROOT).contains(word)) return true;
        return false;
    }

    // dotted versions compared part by part as numbers
    static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.isEmpty() ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static JsonObject result(JsonObject param, String flagName, int flag) {
        if (flagName != null) param.addProperty(flagName, flag);
        JsonObject response = error(0, "");
        response.add("Param", param);
        return response;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        JsonObject response = new JsonObject();
        response.add("Result", result);
        return response;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
