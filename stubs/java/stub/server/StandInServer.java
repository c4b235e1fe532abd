/*
 * Local stand-in for the app's backend server, which can't be had. It serves the routes the app's
 * own code asks for (README: Stand-ins) on 127.0.0.1 from the files in stubs/data (system property
 * ethtv.stubs overrides).
 * Sign-in is a licence-server stand-in that ALWAYS refuses. Card pay is a billing stand-in that
 * answers unpaid unless a test's own call sets it paid (setPaid(true)).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dir = Paths.get(System.getProperty("ethtv.stubs", "stubs/data"));
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean paid;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String apiUrl() {
        return base() + "api/";
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().apiUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        log.add(query == null ? path : path + "?" + query);
        Map<String, String> q = params(query);
        try {
            Object out;
            switch (path) {
                case "/api/conf": out = conf(q); break;
                case "/api/login": out = login(q); break;
                case "/api/pay": out = pay(q); break;
                case "/api/vod/kinds": out = kinds(); break;
                case "/api/vod/movies": out = movies(q); break;
                case "/api/vod/hot": out = hot(q); break;
                case "/api/vod/search": out = search(q); break;
                case "/api/channels": out = json("channels.json"); break;
                case "/api/dates": out = dates(); break;
                case "/api/epg": out = epg(q); break;
                default:
                    if (path.startsWith("/data/")) file(ex, dir.resolve("www"), path.substring(6));
                    else if (path.startsWith("/files/")) file(ex, dir.resolve("files"), path.substring(7));
                    else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static int num(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Object json(String name) throws JSONException {
        String text = read(name).trim();
        return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
    }

    private JSONObject conf(Map<String, String> q) throws JSONException {
        JSONObject c = new JSONObject(read("conf.json").replace("BASE ", base()));
        JSONObject up = c.optJSONObject("upgrade");
        if (up != null && up.getInt("version") <= num(q, "ver", 0)) c.remove("upgrade");
        return c;
    }

    private JSONObject login(Map<String, String> q) throws JSONException {
        String id = q.getOrDefault("id", ""), ps = q.getOrDefault("ps", "");
        JSONObject r = new JSONObject().put("ok", false);
        JSONObject user = null;
        JSONArray users = (JSONArray) json("users.json");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) user = users.getJSONObject(i);
        }
        if (id.isEmpty() || user == null || !user.getString("ps").equals(ps)) {
            return r.put("msg", id.isEmpty() ? "No account given: please log in with your account"
                            : "Account and password do not match")
                    .put("needPS", true).put("needPay", true).put("expire", "0").put("region", "");
        }
        String date = user.getString("expired");
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
        return r.put("msg", "Account " + id + " expired on " + date + ": please recharge")
                .put("needPS", false).put("needPay", true).put("expire", String.valueOf(days))
                .put("region", user.getString("region"));
    }

    private JSONObject pay(Map<String, String> q) throws JSONException {
        String card = q.getOrDefault("card", ""), ps = q.getOrDefault("ps", "");
        JSONObject r = new JSONObject().put("ok", false);
        if (card.isEmpty()) return r.put("msg", "Card number is empty");
        JSONArray cards = (JSONArray) json("cards.json");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (!c.getString("card").equals(card)) continue;
            if (!c.getString("ps").equals(ps)) return r.put("msg", "Card password is wrong");
            if (!paid) return r.put("msg", "Card " + card + " is not paid");
            return r.put("ok", true).put("msg", "Recharged " + c.getInt("days") + " days");
        }
        return r.put("msg", "Unknown card " + card);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private JSONArray kinds() throws JSONException {
        List<JSONObject> l = list(((JSONObject) json("vod.json")).getJSONArray("kinds"));
        l.sort((a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
        return new JSONArray(l);
    }

    private List<JSONObject> allMovies() throws JSONException {
        return list(((JSONObject) json("vod.json")).getJSONArray("movies"));
    }

    private static JSONObject page(List<JSONObject> l, int from, int size) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = Math.max(from, 0); i < l.size() && i < from + size; i++) a.put(l.get(i));
        return new JSONObject().put("total", l.size()).put("movies", a);
    }

    private JSONObject movies(Map<String, String> q) throws JSONException {
        int kid = num(q, "kid", 0), size = num(q, "size", 20);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : allMovies()) if (m.getInt("kid") == kid) l.add(m);
        return page(l, num(q, "page", 0) * size, size);
    }

    private JSONObject hot(Map<String, String> q) throws JSONException {
        int kid = num(q, "kid", 0);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : allMovies()) {
            if ((kid == 0 || m.getInt("kid") == kid) && m.optInt("hot") > 0) l.add(m);
        }
        l.sort((a, b) -> Integer.compare(b.optInt("hot"), a.optInt("hot")));
        return page(l, 0, l.size());
    }

    private JSONObject search(Map<String, String> q) throws JSONException {
        String key = q.getOrDefault("key", "").trim().toLowerCase();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : key.isEmpty() ? List.<JSONObject>of() : allMovies()) {
            String title = m.getString("title").toLowerCase();
            StringBuilder initials = new StringBuilder();
            for (String w : title.split("\\s+")) if (!w.isEmpty()) initials.append(w.charAt(0));
            if (title.contains(key) || initials.toString().startsWith(key)) l.add(m);
        }
        return page(l, 0, l.size());
    }

    private static JSONArray dates() throws JSONException {
        JSONArray a = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = today.minusDays(i);
            a.put(new JSONObject().put("weekId", d.getDayOfWeek().getValue()).put("date", d.toString()));
        }
        return a;
    }

    private JSONArray epg(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray list = ((JSONObject) json("epg.json")).optJSONArray(q.getOrDefault("channelId", ""));
        if (list == null) return out;
        LocalDate date = LocalDate.parse(q.getOrDefault("date", ""));
        ZoneId zone = ZoneId.systemDefault();
        for (int i = 0; i < list.length(); i++) {
            JSONArray e = list.getJSONArray(i);
            LocalTime from = LocalTime.parse(e.getString(0));
            boolean last = i + 1 == list.length();
            long start = date.atTime(from).atZone(zone).toEpochSecond();
            long end = last ? date.plusDays(1).atStartOfDay(zone).toEpochSecond()
                    : date.atTime(LocalTime.parse(list.getJSONArray(i + 1).getString(0))).atZone(zone).toEpochSecond();
            out.put(new JSONObject().put("title", e.getString(1))
                    .put("showPlayTime", from.toString())
                    .put("showEndTime", last ? "24:00" : list.getJSONArray(i + 1).getString(0))
                    .put("playTimestamp", String.valueOf(start))
                    .put("endTimestamp", String.valueOf(end)));
        }
        return out;
    }

    private static void file(HttpExchange ex, Path root, String name) throws IOException {
        Path f = root.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(root.normalize()) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
