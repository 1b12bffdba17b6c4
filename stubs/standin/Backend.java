// Stands in for the app's PHP backend, which can't be had here. It serves the paths the app calls,
// from data kept in memory and seeded from seed.json beside this file. Setting the system property
// resetapp.backend (which start() does) sends every request for the backend's hosts here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    /** The setting: host:port of the stand-in. With it set, the backend's hosts are routed here. */
    public static final String ADDRESS = "resetapp.backend";
    static final List<String> HOSTS = Arrays.asList("appserver.example", "app-server.example",
            "app-host.example", "app-backend.example", "cardfeed.example");
    static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    static final String DONE = "\"Done\"";

    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> posts = new ArrayList<>();
    final JSONObject likes, happiness;
    final List<String> images = new ArrayList<>();
    final byte[] placeholder;
    /** Addresses that asked for a password reset, reports as "post|user|reason", and pages asked for. */
    public final List<String> resetRequests = new ArrayList<>(), reports = new ArrayList<>(), pages = new ArrayList<>();
    HttpServer server;

    Backend(String dir) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "seed.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < seed.getJSONArray("users").length(); i++) users.add(seed.getJSONArray("users").getJSONObject(i));
        for (int i = 0; i < seed.getJSONArray("posts").length(); i++) posts.add(seed.getJSONArray("posts").getJSONObject(i));
        for (int i = 0; i < seed.getJSONArray("images").length(); i++) images.add(seed.getJSONArray("images").getString(i));
        likes = seed.getJSONObject("likes");
        happiness = seed.getJSONObject("happiness");
        placeholder = Files.readAllBytes(Paths.get(dir, "placeholder.png"));
    }

    /** Starts a fresh stand-in on a free port of 127.0.0.1 and points the app's hosts at it. */
    public static Backend start() throws IOException, JSONException {
        Backend backend = new Backend("stubs/standin");
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty(ADDRESS, "127.0.0.1:" + backend.server.getAddress().getPort());
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String address = System.getProperty(ADDRESS);
                    if (address == null || !HOSTS.contains(u.getHost().replaceFirst("^www\\.", ""))) {
                        throw new IOException("Only the backend stand-in can be reached here: " + u);
                    }
                    return new URL("http://" + address + u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // The factory can be set once per JVM; the one set reads the address at each request.
        }
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        int status = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/upload/") || path.startsWith("/profile_image/")) {
                    body = images.contains(file) ? placeholder : null;
                } else {
                    String reply = answer(file, fields(exchange));
                    body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException | RuntimeException e) {
            body = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        if (body == null) {
            body = new byte[0];
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form fields sent URL-encoded (StringRequest) or as multipart/form-data. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (head >= 0 && name.find() && name.start() < head) {
                    fields.put(name.group(1), part.substring(head + 4, part.length() - 2));
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    String answer(String endpoint, Map<String, String> f) throws JSONException {
        switch (endpoint) {
            case "loginNew.php": {
                JSONObject user = find(users, "name", f.get("userName"));
                return user != null && user.getString("password").equals(f.get("password")) ? DONE : "\"Wrong\"";
            }
            case "forgotPassword.php":
                if (find(users, "email", f.get("email")) == null) return "\"Not Found\"";
                resetRequests.add(f.get("email"));
                return DONE;
            case "getUserNew.php": {
                JSONObject user = find(users, "name", f.get("userName"));
                return user == null ? "{}" : new JSONObject().put("UserID", user.getString("id")).toString();
            }
            case "profileNew.php": {
                JSONObject user = find(users, "id", f.get("userID"));
                if (user == null) return "{}";
                JSONObject row = new JSONObject().put("Name", user.getString("name")).put("ID", user.getString("id"))
                        .put("DateJoined", user.getString("joined")).put("Email", user.getString("email"))
                        .put("Score", user.getString("score"))
                        .put("Reset", String.valueOf(count(user, "type", "reset")))
                        .put("Gratitude", String.valueOf(count(user, "type", "gratitude")));
                if (user.has("image")) row.put("Profile_Image", user.getString("image"));
                return result(row);
            }
            case "checkHappiness.php": {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                boolean done = has(happiness.optJSONArray(String.valueOf(f.get("userID"))), today);
                return result(new JSONObject().put("result", done ? "Done" : "Empty"));
            }
            case "getLevelDataNew.php": {
                JSONObject user = find(users, "id", f.get("userID"));
                return user == null ? "{\"result\":[]}" : result(new JSONObject().put("Score", user.getString("score")));
            }
            case "getCatStatsNew.php": {
                JSONObject user = find(users, "id", f.get("userID"));
                if (user == null) return "{\"result\":[]}";
                String month = f.get("month");
                if (!month.matches("\\d+")) {
                    try {
                        month = new SimpleDateFormat("M").format(new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(month));
                    } catch (java.text.ParseException e) {
                        throw new JSONException("Unknown month " + month);
                    }
                }
                String prefix = String.format("%s-%02d-", f.get("year"), Integer.parseInt(month));
                JSONObject row = new JSONObject();
                for (String cat : new String[]{"finance", "business", "health", "relay", "others"}) {
                    int n = 0;
                    for (JSONObject p : posts) {
                        if (p.getString("user").equals(user.getString("id")) && p.getString("cat").equals(cat)
                                && p.getString("date").startsWith(prefix)) n++;
                    }
                    row.put(cat, n);
                }
                return result(row);
            }
            case "getUserPosts.php":
            case "getPostsNew.php": {
                boolean feed = endpoint.equals("getPostsNew.php");
                pages.add(f.get("page"));
                List<JSONObject> chosen = new ArrayList<>();
                for (JSONObject p : posts) {
                    if (feed ? p.getString("status").equals("Share") : p.getString("user").equals(f.get("uname"))) chosen.add(p);
                }
                chosen.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
                JSONArray page = new JSONArray();
                int from = (Integer.parseInt(f.get("page")) - 1) * 10;
                for (int i = Math.max(from, 0); i < Math.min(from + 10, chosen.size()); i++) {
                    JSONObject p = chosen.get(i);
                    JSONObject author = find(users, "id", p.getString("user"));
                    JSONObject card = new JSONObject().put("stat", "present").put("image", p.getString("image"))
                            .put("name", author.getString("name")).put("swdyw", p.getString("re"))
                            .put("story", p.getString("story")).put("profile", author.optString("image"))
                            .put("rn", p.getString("rn")).put("date", p.getString("date"))
                            .put("status", p.getString("status")).put("type", p.getString("type"));
                    if (feed) {
                        JSONArray by = likes.optJSONArray(p.getString("rn"));
                        card.put("likes", String.valueOf(by == null ? 0 : by.length()))
                                .put("status", has(by, f.get("uname")) ? "True" : "False");
                    }
                    page.put(card);
                }
                return page.toString();
            }
            case "getContentNew.php": {
                JSONObject p = find(posts, "rn", f.get("rn"));
                if (p == null) return "{\"result\":[]}";
                JSONObject author = find(users, "id", p.getString("user"));
                return result(new JSONObject().put("ID", p.getString("rn")).put("resetText", p.getString("re"))
                        .put("story", p.getString("story")).put("image", p.getString("image"))
                        .put("dateAdded", p.getString("date")).put("profile_img", author.optString("image")));
            }
            case "editDeletePostv2.php":
            case "updateSharedv2.php": {
                JSONObject p = find(posts, "rn", f.get("rn"));
                if (p == null) return "\"Not Found\"";
                if ("Delete".equals(f.get("stat"))) {
                    posts.remove(p);
                    likes.remove(p.getString("rn"));
                    return DONE;
                }
                p.put("re", f.get("re")).put("story", f.get("stor"));
                if (endpoint.equals("updateSharedv2.php")) p.put("status", "Share").put("date", f.get("date"));
                return DONE;
            }
            case "like.php":
            case "dislike.php": {
                if (find(posts, "rn", f.get("id")) == null) return "{\"status\":\"failed\"}";
                JSONArray by = likes.optJSONArray(f.get("id"));
                if (by == null) likes.put(f.get("id"), by = new JSONArray());
                if (endpoint.equals("like.php") && !has(by, f.get("user"))) by.put(f.get("user"));
                for (int i = by.length() - 1; endpoint.equals("dislike.php") && i >= 0; i--) {
                    if (by.getString(i).equals(f.get("user"))) by.remove(i);
                }
                return new JSONObject().put("status", "done").put("content", String.valueOf(by.length())).toString();
            }
            case "reportPost.php":
                if (find(posts, "rn", f.get("id")) == null) return "\"Not Found\"";
                reports.add(f.get("id") + "|" + f.get("uname") + "|" + f.get("repCat"));
                return DONE;
            default:
                return null;
        }
    }

    public static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (row.optString(key).equals(value)) return row;
        }
        return null;
    }

    static boolean has(JSONArray names, String name) throws JSONException {
        for (int i = 0; names != null && i < names.length(); i++) {
            if (names.getString(i).equals(name)) return true;
        }
        return false;
    }

    int count(JSONObject user, String key, String value) throws JSONException {
        int n = 0;
        for (JSONObject p : posts) {
            if (p.getString("user").equals(user.getString("id")) && p.getString(key).equals(value)) n++;
        }
        return n;
    }

    static String result(JSONObject row) throws JSONException {
        return new JSONObject().put("result", new JSONArray().put(row)).toString();
    }
}
