/* Stand-in for the app's health server (https://uhealth.example/, not reachable here): a small HTTP
 * server on loopback that keeps, per user id, what the app sends to the api/v1/health/... paths
 * DataInterface calls (profile, targets, hour, measure, ryfit, sport, position and device data,
 * growth value) and answers the reads from it as {"status":0,"msg":...,"data":...}. The compressed
 * calls carry their fields in the query and gzip JSON in the body. The sign is not checked. The app
 * finds it through the manifest meta-data uhealth_server, whose value is getBaseUrl(). */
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
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

public class HealthServer {

    private static final String PREFIX = "/api/v1/health/";
    /** Kinds of records a user keeps, named as the all-data answers name them. */
    public static final String HOUR = "hourData";
    public static final String MEASURE = "measureData";
    public static final String RYFIT = "ryfitData";
    public static final String SPORT = "sportData";
    public static final String POSITION = "positionData";
    public static final String DEVICE = "deviceData";

    private HttpServer server;
    /** Days holding data that one getPageData page carries; items per page for the other reads. */
    private int pageDays = 30;
    private int pageItems = 50;

    private final Map<Long, Account> accounts = new HashMap<Long, Account>();
    private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
    private final Map<String, String> failures = new HashMap<String, String>();

    private static class Account {
        JSONObject user;
        JSONObject target;
        final Map<String, TreeMap<String, JSONObject>> records = new HashMap<String, TreeMap<String, JSONObject>>();
        final List<Integer> expFlags = new ArrayList<Integer>();

        TreeMap<String, JSONObject> of(String kind) {
            TreeMap<String, JSONObject> m = records.get(kind);
            if (m == null) {
                m = new TreeMap<String, JSONObject>();
                records.put(kind, m);
            }
            return m;
        }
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

    /** The value for the uhealth_server meta-data. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void setPageDays(int days) {
        pageDays = days;
    }

    /** The next request to the endpoint (e.g. "incrExp") answers status 1 with this data. */
    public synchronized void failNext(String endpoint, String data) {
        failures.put(endpoint, data);
    }

    /** How many requests reached an endpoint, e.g. "commitAllData". */
    public synchronized int getRequestCount(String endpoint) {
        Integer n = requestCounts.get(endpoint);
        return n == null ? 0 : n;
    }

    /** The user's profile as kept, or null. */
    public synchronized JSONObject getUser(long uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.user;
    }

    public synchronized void putUser(long uid, JSONObject user) throws JSONException {
        account(uid).user = stamp(new JSONObject(user.toString()), uid);
    }

    public synchronized JSONObject getTarget(long uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.target;
    }

    public synchronized void putTarget(long uid, JSONObject target) throws JSONException {
        account(uid).target = stamp(new JSONObject(target.toString()), uid);
    }

    /** The records of one kind (HOUR, MEASURE, ...) as kept, in key order. */
    public synchronized List<JSONObject> getRecords(long uid, String kind) {
        Account a = accounts.get(uid);
        return a == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(a.of(kind).values());
    }

    /** Puts a record as the commit calls send it (hour items: date, hour, calorie, step, activeness). */
    public synchronized void putRecord(long uid, String kind, JSONObject item) throws JSONException {
        store(account(uid), kind, new JSONObject(item.toString()));
    }

    /** The exp flags incrExp brought for the user, in order. */
    public synchronized List<Integer> getExpFlags(long uid) {
        Account a = accounts.get(uid);
        return a == null ? new ArrayList<Integer>() : new ArrayList<Integer>(a.expFlags);
    }

    private Account account(long uid) {
        Account a = accounts.get(uid);
        if (a == null) {
            a = new Account();
            accounts.put(uid, a);
        }
        return a;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        String body = null;
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] raw = readBody(ex.getRequestBody());
            if (raw.length >= 2 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
                body = new String(readBody(new GZIPInputStream(new java.io.ByteArrayInputStream(raw))), StandardCharsets.UTF_8);
            } else {
                q.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
            }
        }
        int code = 200;
        String answer;
        synchronized (this) {
            String endpoint = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            Integer n = requestCounts.get(endpoint);
            requestCounts.put(endpoint, n == null ? 1 : n + 1);
            try {
                if (failures.containsKey(endpoint)) {
                    answer = reply(1, "fail", failures.remove(endpoint)).toString();
                } else if (!path.startsWith(PREFIX)) {
                    code = 404;
                    answer = "";
                } else {
                    Object data = answer(endpoint, q, body);
                    answer = data == NOT_FOUND ? "" : (data instanceof JSONObject && ((JSONObject) data).has("status")
                            ? data.toString() : reply(0, "success", data).toString());
                    if (data == NOT_FOUND) {
                        code = 404;
                    }
                }
            } catch (JSONException | RuntimeException e) {
                code = 400;
                answer = "";
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, answer);
    }

    /** Answers the exchange with the code and the text (no body when it is empty). */
    static void send(HttpExchange ex, int code, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
        ex.close();
    }

    private static final Object NOT_FOUND = new Object();

    private static JSONObject reply(int status, String msg, Object data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data == null ? "" : data);
        return o;
    }

    private Object answer(String endpoint, Map<String, String> q, String body) throws JSONException {
        long uid = parseLong(q.get("uid"));
        Account a = account(uid);
        switch (endpoint) {
            case "userBind":
                // Binding registers the profile once; later changes come through userUpdate and
                // commitAllData.
                if (a.user == null) {
                    a.user = stamp(profile(q), uid);
                }
                return String.valueOf(uid);
            case "userUpdate":
                a.user = stamp(merge(a.user, profile(q)), uid);
                return String.valueOf(uid);
            case "getUserInfo":
                if (a.user == null) {
                    return reply(1, "fail", "user " + uid + " is not exists");
                }
                return new JSONArray().put(a.user);
            case "setUserTarget":
            case "updateUserTarget":
                a.target = stamp(targetFrom(q), uid);
                return String.valueOf(uid);
            case "getUserTarget":
                return a.target == null ? new JSONArray() : new JSONArray().put(a.target);
            case "incrExp":
                a.expFlags.add((int) parseLong(q.get("exp_flag")));
                return String.valueOf(a.expFlags.size());
            case "commitAllData":
                commitAll(a, uid, new JSONObject(body == null ? "{}" : body));
                return "";
            case "commitHourData":
                storeAll(a, HOUR, body);
                return "";
            case "commitSportData":
                storeAll(a, SPORT, body);
                return "";
            case "commitRyFit":
                storeAll(a, RYFIT, body);
                return "";
            case "commitPositionData":
                storeAll(a, POSITION, body);
                return "";
            case "commitMeasureData": {
                JSONObject item = new JSONObject();
                item.put("type", parseLong(q.get("type")));
                item.put("data", parseDouble(q.get("data")));
                item.put("typeValueOther", parseDouble(q.get("typeValueOther")));
                item.put("measureTime", parseLong(q.get("measureTime")));
                item.put("date", q.get("date"));
                item.put("sportdata_id", parseLong(q.get("sportdata_id")));
                item.put("auto", parseLong(q.get("auto")));
                store(a, MEASURE, item);
                return "";
            }
            case "delSportData":
                delete(a, SPORT, q.get("sportIds"));
                return "";
            case "delMeasureData":
                delete(a, MEASURE, q.get("measureIds"));
                return "";
            case "delRyfitData":
                delete(a, RYFIT, q.get("ryfitIds"));
                return "";
            case "bindDevice": {
                JSONObject item = new JSONObject();
                item.put("devName", q.get("devName"));
                item.put("macAddress", q.get("macAddress"));
                item.put("info", q.get("info"));
                item.put("company", parseLong(q.get("company")));
                item.put("type", parseLong(q.get("type")));
                store(a, DEVICE, item);
                return "";
            }
            case "bindDeviceSlot":
                a.user = stamp(merge(a.user, new JSONObject().put("ryfitTag", q.get("ryfitTag"))), uid);
                for (JSONObject d : a.of(DEVICE).values()) {
                    d.put("devCode", q.get("devCode"));
                }
                return "";
            case "getDeviceInfo":
                for (JSONObject d : a.of(DEVICE).values()) {
                    if (d.optString("devName").equals(q.get("devName"))) {
                        return d;
                    }
                }
                return new JSONObject();
            case "getHourData":
                return page(hourDays(a, q.get("beginDate"), q.get("endDate"), null), q);
            case "getSportData":
                return page(inRange(a, SPORT, q.get("beginDate"), q.get("endDate"), null), q);
            case "getRyFitData":
                return page(inRange(a, RYFIT, q.get("beginDate"), q.get("endDate"), null), q);
            case "getMeasureData":
                return page(inRange(a, MEASURE, q.get("beginDate"), q.get("endDate"), null), q);
            case "getRyFitInfo": {
                JSONArray list = inRange(a, RYFIT, q.get("beginDate"), q.get("endDate"), null);
                JSONObject info = new JSONObject();
                if (list.length() > 0) {
                    JSONObject last = list.getJSONObject(list.length() - 1);
                    info.put("date", day(last, RYFIT));
                    info.put("ryfitIndex", (int) Math.round(last.optJSONObject("data") == null ? 0
                            : last.optJSONObject("data").optDouble("healthIndex", 0)));
                    info.put("suggestions", "");
                }
                return info;
            }
            case "getAllData":
                return allData(a, uid, q, false);
            case "getPageData":
                if (a.user == null && a.records.isEmpty() && a.target == null) {
                    return reply(1, "fail", "user " + uid + " is not exists");
                }
                return allData(a, uid, q, true);
            default:
                return NOT_FOUND;
        }
    }

    private void commitAll(Account a, long uid, JSONObject o) throws JSONException {
        JSONObject user = o.optJSONObject("userData");
        if (user != null && user.length() > 0) {
            a.user = stamp(merge(a.user, user), uid);
        }
        JSONObject target = o.optJSONObject("targetData");
        if (target != null && target.length() > 0) {
            a.target = stamp(merge(a.target, target), uid);
            a.target.put("date", a.target.optString("updatetime").substring(0, 10));
        }
        for (String kind : new String[] {HOUR, MEASURE, RYFIT, SPORT, POSITION, DEVICE}) {
            JSONArray arr = o.optJSONArray(kind);
            if (arr != null) {
                storeAll(a, kind, arr.toString());
            }
        }
        delete(a, MEASURE, o.optString("delMeasureData"));
        delete(a, RYFIT, o.optString("delRyfitData"));
        delete(a, SPORT, o.optString("delSportData"));
        String macs = o.optString("delThirdDeviceData");
        if (!macs.isEmpty()) {
            for (String mac : macs.split(",")) {
                a.of(DEVICE).remove(mac.trim());
            }
        }
    }

    /** Keys records so that a record sent again replaces the earlier one. */
    private static String key(JSONObject item, String kind) {
        switch (kind) {
            case HOUR:
                return item.optString("date") + "|" + String.format("%02d", item.optInt("hour"));
            case MEASURE:
                return String.format("%020d|%d", item.optLong("measureTime"), item.optInt("type"));
            case RYFIT:
                return String.format("%020d", item.optLong("measureTime"));
            case SPORT:
                return String.format("%020d", item.optLong("stime"));
            case POSITION:
                return String.format("%020d|%06d", item.optLong("sportId"), item.optInt("dataIndex"));
            default:
                return item.optString("macAddress");
        }
    }

    private static void store(Account a, String kind, JSONObject item) {
        a.of(kind).put(key(item, kind), item);
    }

    private static void storeAll(Account a, String kind, String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return;
        }
        JSONArray arr = new JSONArray(json);
        for (int i = 0; i < arr.length(); i++) {
            store(a, kind, arr.getJSONObject(i));
        }
    }

    /** Deletions name the records by their time (measureTime or stime), comma-joined. */
    private static void delete(Account a, String kind, String times) {
        if (times == null || times.isEmpty()) {
            return;
        }
        for (String t : times.split(",")) {
            String prefix = String.format("%020d", parseLong(t.trim()));
            a.of(kind).keySet().removeIf(k -> k.startsWith(prefix));
        }
    }

    private static JSONObject profile(Map<String, String> q) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("sex", parseLong(q.get("sex")));
        o.put("height", parseDouble(q.get("height")));
        o.put("weight", parseDouble(q.get("weight")));
        o.put("birthday", q.get("birthday"));
        o.put("stepWidth", parseLong(q.get("stepWidth")));
        o.put("skin", parseLong(q.get("skin")));
        o.put("ryfitTag", q.get("ryfitTag"));
        o.put("deviceData", deviceData(q));
        return o;
    }

    private static JSONObject targetFrom(Map<String, String> q) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("targetCalories", parseLong(q.get("targetCalories")));
        o.put("targetStepCount", parseLong(q.get("targetStepCount")));
        o.put("targetWeight", parseDouble(q.get("targetWeight")));
        o.put("activeDuration", parseLong(q.get("activeDuration")));
        o.put("deviceData", deviceData(q));
        o.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return o;
    }

    private static JSONObject deviceData(Map<String, String> q) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("uid", parseLong(q.get("uid")));
        for (String k : new String[] {"packageName", "versionName", "deviceId1", "rom", "os", "model"}) {
            d.put(k, q.get(k));
        }
        d.put("versionCode", parseLong(q.get("versionCode")));
        return d;
    }

    private static JSONObject merge(JSONObject old, JSONObject changes) throws JSONException {
        JSONObject o = old == null ? new JSONObject() : new JSONObject(old.toString());
        for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String k = it.next();
            o.put(k, changes.get(k));
        }
        return o;
    }

    private static JSONObject stamp(JSONObject o, long uid) throws JSONException {
        o.put("uid", uid);
        o.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    /** The day ("yyyy-MM-dd") a record belongs to. */
    private static String day(JSONObject item, String kind) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        switch (kind) {
            case HOUR:
                return item.optString("date");
            case MEASURE:
                return f.format(new Date(item.optLong("measureTime")));
            case RYFIT:
                return f.format(new Date(item.optLong("measureTime")));
            case SPORT:
            case POSITION:
                return f.format(new Date(item.optLong("stime")));
            default:
                return "";
        }
    }

    /** Normalises "yyyy-MM-dd" or "yyyyMMdd"; null for an open end such as "-". */
    private static String normDay(String s) {
        if (s == null) {
            return null;
        }
        for (String p : new String[] {"yyyy-MM-dd", "yyyyMMdd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(s.trim()));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static boolean within(String day, String begin, String end, TreeSet<String> days) {
        return (begin == null || day.compareTo(begin) >= 0) && (end == null || day.compareTo(end) <= 0)
                && (days == null || days.contains(day));
    }

    private JSONArray inRange(Account a, String kind, String beginDate, String endDate, TreeSet<String> days) throws JSONException {
        String begin = normDay(beginDate);
        String end = normDay(endDate);
        JSONArray arr = new JSONArray();
        for (JSONObject item : a.of(kind).values()) {
            if (within(day(item, kind), begin, end, days)) {
                JSONObject o = new JSONObject(item.toString());
                o.put("isUpload", 1);
                arr.put(o);
            }
        }
        return arr;
    }

    /** Hour items grouped by day as {day, calories, step_cnts, activeness}, each keyed by hour. */
    private JSONArray hourDays(Account a, String beginDate, String endDate, TreeSet<String> days) throws JSONException {
        String begin = normDay(beginDate);
        String end = normDay(endDate);
        TreeMap<String, JSONObject> byDay = new TreeMap<String, JSONObject>();
        for (JSONObject item : a.of(HOUR).values()) {
            String d = item.optString("date");
            if (!within(d, begin, end, days)) {
                continue;
            }
            JSONObject o = byDay.get(d);
            if (o == null) {
                o = new JSONObject().put("day", d).put("calories", new JSONObject())
                        .put("step_cnts", new JSONObject()).put("activeness", new JSONObject());
                byDay.put(d, o);
            }
            String h = String.valueOf(item.optInt("hour"));
            o.getJSONObject("calories").put(h, item.optDouble("calorie", 0));
            o.getJSONObject("step_cnts").put(h, item.optLong("step"));
            o.getJSONObject("activeness").put(h, item.optInt("activeness"));
        }
        JSONArray arr = new JSONArray();
        for (JSONObject o : byDay.values()) {
            arr.put(o);
        }
        return arr;
    }

    private JSONObject page(JSONArray all, Map<String, String> q) throws JSONException {
        int pages = Math.max(1, (all.length() + pageItems - 1) / pageItems);
        int page = (int) Math.min(Math.max(1, parseLong(q.get("page"))), pages);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageItems; i < Math.min(all.length(), page * pageItems); i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("page", page).put("pageSize", pages).put("dataList", list);
    }

    /**
     * All the user's data in [beginDate, endDate]. Paged, the days that hold data are split into
     * pages of pageDays, newest first; page 1 also carries the profile and the target.
     */
    private JSONObject allData(Account a, long uid, Map<String, String> q, boolean paged) throws JSONException {
        String begin = normDay(q.get("beginDate"));
        String end = normDay(q.get("endDate"));
        TreeSet<String> allDays = new TreeSet<String>();
        for (String kind : new String[] {HOUR, MEASURE, RYFIT, SPORT, POSITION}) {
            for (JSONObject item : a.of(kind).values()) {
                String d = day(item, kind);
                if (within(d, begin, end, null)) {
                    allDays.add(d);
                }
            }
        }
        List<String> newestFirst = new ArrayList<String>(allDays.descendingSet());
        int pages = paged ? Math.max(1, (newestFirst.size() + pageDays - 1) / pageDays) : 1;
        int page = paged ? (int) Math.min(Math.max(1, parseLong(q.get("page"))), pages) : 1;
        TreeSet<String> days = new TreeSet<String>();
        if (paged) {
            days.addAll(newestFirst.subList(Math.min(newestFirst.size(), (page - 1) * pageDays),
                    Math.min(newestFirst.size(), page * pageDays)));
        } else {
            days.addAll(allDays);
        }
        JSONObject data = new JSONObject();
        data.put("page", page);
        data.put("pageSize", pages);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        data.put("pageBeginDate", days.isEmpty() ? (begin == null ? "2016-04-01" : begin) : days.first());
        data.put("pageEndDate", days.isEmpty() ? (end == null ? today : end) : days.last());
        data.put(HOUR, hourDays(a, null, null, days));
        for (String kind : new String[] {MEASURE, RYFIT, SPORT, POSITION}) {
            data.put(kind, inRange(a, kind, null, null, days));
        }
        JSONArray devices = new JSONArray();
        for (JSONObject d : a.of(DEVICE).values()) {
            devices.put(d);
        }
        data.put(DEVICE, page == 1 ? devices : new JSONArray());
        if (paged) {
            if (page == 1 && a.user != null) {
                data.put("userData", a.user);
            }
            if (page == 1 && a.target != null) {
                data.put("targetData", a.target);
            }
        } else {
            data.put("userData", a.user == null ? new JSONArray() : new JSONArray().put(a.user));
            data.put("targetData", a.target == null ? new JSONArray() : new JSONArray().put(a.target));
        }
        return data;
    }

    private static long parseLong(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static Map<String, String> parseForm(String s) throws IOException {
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
