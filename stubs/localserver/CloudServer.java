/* Stand-in for the cloud server of com.syteza.cloud (not reachable here): a small HTTP server on
 * loopback that answers the paths the library's requesters call (policy, weather, wallpaper,
 * collection, file) from the data a caller put in. The library finds it through the manifest
 * meta-data xui_server_domain, whose value is host:port, e.g. the value of getDomain(). */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves canned cloud answers over HTTP on loopback from maps a caller fills with the synchronized
 * put and set methods. Each request's query and, for POST, its form body merge into one parameter
 * map; handle counts the path, then dispatches on it under the same lock, wrapping most answers in
 * an envelope of status, accessInterval and a UTC timestamp. Update checks return content URLs
 * built from the request's Host header, so downloads come back to this server. A JSON or runtime
 * failure becomes a 400 with status 1; unknown paths and missing content get an empty 404. start
 * must run before getPort or getDomain.
 */
public class CloudServer {

    private HttpServer server;
    // Seconds the library may answer a policy, collection or file check from its cache.
    private int accessInterval = 0;
    private int collectionRangeSize = 100;

    private final Map<String, Versioned> policies = new HashMap<String, Versioned>();
    private final Map<String, Versioned> files = new HashMap<String, Versioned>();
    private final Map<String, String> cityCodes = new HashMap<String, String>();
    private final Map<String, String> realtime = new HashMap<String, String>();
    private final Map<String, String> hours = new HashMap<String, String>();
    private final Map<String, String> fivedays = new HashMap<String, String>();
    private final TreeMap<Integer, Wallpaper> wallpapers = new TreeMap<Integer, Wallpaper>();
    private final Map<String, TreeMap<Integer, String>> collections = new HashMap<String, TreeMap<Integer, String>>();
    private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();

    private static class Versioned {
        long version;
        String content;
    }

    private static class Wallpaper {
        int id;
        int category;
        long uptime;
        String url;
    }

    /** Listens on 127.0.0.1; port 0 takes a free port. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the xui_server_domain meta-data. */
    public String getDomain() {
        return "127.0.0.1:" + getPort();
    }

    public synchronized void setAccessInterval(int seconds) {
        accessInterval = seconds;
    }

    /** Sids per range that a collection check hands out. */
    public synchronized void setCollectionRangeSize(int size) {
        collectionRangeSize = size;
    }

    public synchronized void putPolicy(String policyId, long version, String content) {
        policies.put(policyId, versioned(version, content));
    }

    public synchronized void putFile(String fileId, long version, String content) {
        files.put(fileId, versioned(version, content));
    }

    public synchronized void putCityCode(String adminArea, String locality, String subLocality, String cityCode) {
        cityCodes.put(adminArea + "|" + locality + "|" + subLocality, cityCode);
    }

    /** The weather records are JSON objects, answered as the "data" of their call. */
    public synchronized void putRealtime(String cityCode, String json) {
        realtime.put(cityCode, json);
    }

    public synchronized void putHours(String cityCode, String json) {
        hours.put(cityCode, json);
    }

    public synchronized void putFivedays(String cityCode, String json) {
        fivedays.put(cityCode, json);
    }

    /** uptime is in milliseconds; latest calls answer the wallpapers put up after theirs. */
    public synchronized void putWallpaper(int id, int category, long uptime, String url) {
        Wallpaper w = new Wallpaper();
        w.id = id;
        w.category = category;
        w.uptime = uptime;
        w.url = url;
        wallpapers.put(id, w);
    }

    public synchronized void putCollectionItem(String collectionId, int sid, String content) {
        TreeMap<Integer, String> items = collections.get(collectionId);
        if (items == null) {
            items = new TreeMap<Integer, String>();
            collections.put(collectionId, items);
        }
        items.put(sid, content);
    }

    /** How many requests reached a path, e.g. "/api/v1/check-policy-update". */
    public synchronized int getRequestCount(String path) {
        Integer n = requestCounts.get(path);
        return n == null ? 0 : n;
    }

    private static Versioned versioned(long version, String content) {
        Versioned v = new Versioned();
        v.version = version;
        v.content = content;
        return v;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(parseForm(readBody(ex.getRequestBody())));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        synchronized (this) {
            Integer n = requestCounts.get(path);
            requestCounts.put(path, n == null ? 1 : n + 1);
            try {
                switch (path) {
                    case "/api/v1/check-policy-update":
                        body = checkUpdate(policies.get(q.get("policyId")), q, "policyId", q.get("policyId"),
                                base + "/api/v1/policy-content?policyId=").toString();
                        break;
                    case "/api/v1/check-file-update":
                        body = checkUpdate(files.get(q.get("fileId")), q, "fileId", q.get("fileId"),
                                base + "/api/v1/file-content?fileId=").toString();
                        break;
                    case "/api/v1/policy-content":
                    case "/api/v1/file-content":
                        Versioned v = (path.contains("policy") ? policies.get(q.get("policyId")) : files.get(q.get("fileId")));
                        type = "text/plain; charset=utf-8";
                        if (v == null) {
                            code = 404;
                            body = "";
                        } else {
                            body = v.content;
                        }
                        break;
                    case "/api/v1/weather/citycode":
                        String cityCode = cityCodes.get(q.get("adminArea") + "|" + q.get("locality") + "|" + q.get("subLocality"));
                        body = weather(cityCode == null ? null : new JSONObject().put("cityCode", cityCode)).toString();
                        break;
                    case "/api/v1/weather/realtime":
                        body = weather(record(realtime, q.get("cityCode"))).toString();
                        break;
                    case "/api/v1/weather/hours":
                        body = weather(record(hours, q.get("cityCode"))).toString();
                        break;
                    case "/api/v1/weather/fivedays":
                        body = weather(record(fivedays, q.get("cityCode"))).toString();
                        break;
                    case "/api/v1/wallpaper/latest":
                    case "/api/v2/wallpaper/latest":
                        body = latestWallpapers(q, path.startsWith("/api/v2")).toString();
                        break;
                    case "/api/v1/wallpaper/history":
                    case "/api/v2/wallpaper/history":
                        body = wallpaperHistory(q, path.startsWith("/api/v2")).toString();
                        break;
                    case "/api/v1/check-collection-update":
                        body = checkCollection(q).toString();
                        break;
                    case "/api/v1/get-collection-update":
                        body = collectionUpdate(q).toString();
                        break;
                    default:
                        code = 404;
                        body = "";
                }
            } catch (JSONException | RuntimeException e) {
                code = 400;
                body = "{\"status\":1,\"errorMessage\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
        ex.close();
    }

    private JSONObject envelope(int status) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("accessInterval", accessInterval);
        o.put("timestamp", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        return o;
    }

    /** A policy or file is an update when its version is above the "version" the caller sent. */
    private JSONObject checkUpdate(Versioned v, Map<String, String> q, String idName, String id, String contentUrl)
            throws JSONException {
        JSONObject o = envelope(0);
        long callerVersion = parseLong(q.get("version"));
        boolean hasUpdate = v != null && v.version > callerVersion;
        o.put("hasUpdate", hasUpdate);
        if (hasUpdate) {
            String url = contentUrl + URLEncoder.encode(id, StandardCharsets.UTF_8);
            JSONObject data = new JSONObject();
            data.put(idName, id);
            data.put("version", v.version);
            data.put("downloadCondition", "all");
            if ("policyId".equals(idName)) {
                data.put("url", url);
                data.put("md5", md5(v.content));
                data.put("encrypted", false);
            } else {
                JSONObject whole = new JSONObject();
                whole.put("encrypted", false);
                whole.put("md5", md5(v.content));
                whole.put("url", url);
                whole.put("zipped", false);
                data.put("whole", whole);
            }
            o.put("data", data);
        }
        return o;
    }

    private static JSONObject record(Map<String, String> records, String cityCode) throws JSONException {
        String json = records.get(cityCode);
        return json == null ? null : new JSONObject(json);
    }

    private JSONObject weather(JSONObject data) throws JSONException {
        if (data == null) {
            JSONObject o = envelope(1);
            o.put("errorMessage", "no data for this city");
            return o;
        }
        JSONObject o = envelope(0);
        o.put("data", data);
        return o;
    }

    private JSONObject wallpaperJson(Wallpaper w, boolean v2) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", w.id);
        o.put("uptime", w.uptime);
        o.put("url", w.url);
        if (v2) {
            o.put("category", w.category);
        }
        return o;
    }

    /** Wallpapers put up after the caller's uptime, newest first. */
    private JSONObject latestWallpapers(Map<String, String> q, boolean v2) throws JSONException {
        long uptime = parseLong(q.get("uptime"));
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        for (Wallpaper w : wallpapers.values()) {
            if (w.uptime > uptime) {
                list.add(w);
            }
        }
        list.sort((a, b) -> Long.compare(b.uptime, a.uptime));
        JSONArray data = new JSONArray();
        for (Wallpaper w : list) {
            data.put(wallpaperJson(w, v2));
        }
        return envelope(0).put("data", data);
    }

    /** Up to pn wallpapers with an id below fromid (from the newest when fromid is 0), id descending; v2 keeps one category. */
    private JSONObject wallpaperHistory(Map<String, String> q, boolean v2) throws JSONException {
        int fromid = (int) parseLong(q.get("fromid"));
        int pn = (int) parseLong(q.get("pn"));
        int category = (int) parseLong(q.get("category"));
        JSONArray data = new JSONArray();
        for (Wallpaper w : wallpapers.descendingMap().values()) {
            if (data.length() >= pn) {
                break;
            }
            if ((fromid <= 0 || w.id < fromid) && (!v2 || w.category == category)) {
                data.put(wallpaperJson(w, v2));
            }
        }
        return envelope(0).put("data", data);
    }

    /**
     * The caller sends its highest sid and the MD5 of its comma-joined sorted sids. When they
     * differ from the server's, the answer lists the sid ranges to fetch.
     */
    private JSONObject checkCollection(Map<String, String> q) throws JSONException {
        TreeMap<Integer, String> items = collections.get(q.get("collectionId"));
        JSONObject o = envelope(0);
        boolean hasUpdate = items != null && !items.isEmpty() && !md5(join(items)).equals(q.get("sidMd5"));
        o.put("hasUpdate", hasUpdate);
        if (hasUpdate) {
            JSONArray ranges = new JSONArray();
            for (int begin = items.firstKey(); begin <= items.lastKey(); begin += collectionRangeSize) {
                ranges.put(new JSONObject().put("begin", begin).put("end", begin + collectionRangeSize - 1));
            }
            o.put("data", new JSONObject().put("downloadCondition", "all").put("range", ranges));
        }
        return o;
    }

    /**
     * Answers the items of [begin, end] the caller lacks. With exist=1 sidList names the sids it
     * holds in the range; with exist=0 it names the ones it lacks.
     */
    private JSONObject collectionUpdate(Map<String, String> q) throws JSONException {
        TreeMap<Integer, String> items = collections.get(q.get("collectionId"));
        int begin = Integer.parseInt(q.get("begin"));
        int end = Integer.parseInt(q.get("end"));
        boolean exist = "1".equals(q.get("exist"));
        List<Integer> listed = new ArrayList<Integer>();
        String sidList = q.get("sidList");
        if (sidList != null && !sidList.isEmpty()) {
            for (String s : sidList.split(",")) {
                listed.add(Integer.parseInt(s.trim()));
            }
        }
        JSONArray data = new JSONArray();
        if (items != null) {
            for (Map.Entry<Integer, String> e : items.subMap(begin, true, end, true).entrySet()) {
                boolean lacks = exist ? !listed.contains(e.getKey()) : listed.contains(e.getKey());
                if (lacks) {
                    data.put(new JSONObject().put("sid", e.getKey()).put("content", e.getValue()));
                }
            }
        }
        return envelope(0).put("data", data);
    }

    private static String join(TreeMap<Integer, String> items) {
        StringBuilder sb = new StringBuilder();
        for (Integer sid : items.keySet()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(sid);
        }
        return sb.toString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return map;
    }
}
