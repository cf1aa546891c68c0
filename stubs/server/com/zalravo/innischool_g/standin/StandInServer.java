// Stands in for the app's server (the REST API that util/Http/HttpAPIClient calls, and the files
// its answers point at), so the app can run against 127.0.0.1. State lives in memory, seeded from
// stubs/server/data.json; dates there are written "D-3" or "D+0 10:00" (days from today, local time).
package com.zalravo.innischool_g.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's REST API and its file URLs over HTTP on the loopback address, keeping all state
 * in one JSON tree loaded from the data file. An acceptor thread takes connections and gives each
 * its own thread. exchange parses one request, and handle splits the path and query: files/ paths
 * go to the file makers, and every other request runs under the server's lock through route, whose
 * handlers read and change the tree and wrap their result in a meta/data envelope. Tokens from
 * login or issueToken map to user ids in memory until reset.
 */
public class StandInServer {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Pattern DATE = Pattern.compile("^D([+-]\\d+)(?: (\\d{1,2}):(\\d{2}))?$");
    private static final String[] DEPTHS = {"PRODUCT", "BEAUTY", "CUSTOMER_EXPERIENCE"};

    private final ServerSocket socket;
    private final String dataPath;
    private final Thread acceptor;
    private JSONObject data;
    /**
     * Maps each token to a userId; only reset removes entries, so a token stays valid until then.
     */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final List<String> requests = new ArrayList<String>();

    private StandInServer(ServerSocket socket, String dataPath) {
        this.socket = socket;
        this.dataPath = dataPath;
        this.acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "stand-in-server");
        this.acceptor.setDaemon(true);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        // The backlog is 50, and the innischool.standin.data system property can replace the data
        // path; reset runs before the acceptor starts, so the first request already sees a loaded
        // tree.
        StandInServer s = new StandInServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()),
                System.getProperty("innischool.standin.data", "stubs/server/data.json"));
        s.reset();
        s.acceptor.start();
        return s;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the innischool.api.host setting. */
    public String host() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Reloads the state from the data file and forgets every token. */
    public synchronized void reset() {
        try {
            File f = new File(dataPath);
            // When the file is missing, /data.json on the classpath is read instead; only when
            // both are absent does the load fail.
            InputStream in = f.exists() ? new FileInputStream(f) : StandInServer.class.getResourceAsStream("/data.json");
            if (in == null) {
                throw new IOException("data file not found: " + f.getAbsolutePath());
            }
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            // Dates resolve once, here, against the start of the day of the reset, so a server
            // left running past midnight keeps the previous day's values until the next reset.
            dates(data, startOfToday());
            tokens.clear();
            requests.clear();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A valid token for userId, as a login would give. */
    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The live state (the data file's tree, changed by the requests). Use it under a lock on this server. */
    public synchronized JSONObject state() {
        return data;
    }

    /** "METHOD target" of each API request since the last reset, oldest first, as the request line gave them. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server at " + s.host());
        System.out.println("Point the app at it with -Dinnischool.api.host=" + s.host());
        s.acceptor.join();
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP. A plain socket server: the JDK's HttpServer turns "//popup?type=APP" into a URI with
    // authority "popup" and an empty path, and answers 404 before any handler runs.

    private void accept() {
        // Keeps accepting until stop() closes the socket; accept then throws, and the loop test
        // ends the thread.
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        exchange(client);
                    }
                }, "stand-in-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // the socket was closed by stop()
            }
        }
    }

    private void exchange(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            // Header names are trimmed and lower-cased, so "AuthToken" and "authtoken" both reach
            // the token lookup below.
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                // Reads hex chunk sizes until a zero-size chunk; the line after each chunk's data
                // is skipped, and any trailer after the last chunk is left unread because the
                // connection closes after one reply.
                for (int n = Integer.parseInt(line(in).trim(), 16); n > 0; n = Integer.parseInt(line(in).trim(), 16)) {
                    body.write(read(in, n));
                    line(in);
                }
            } else if (headers.containsKey("content-length")) {
                body.write(read(in, Integer.parseInt(headers.get("content-length"))));
            }
            // Only one request is served per connection; respond sends Connection: close and the
            // finally block closes the socket.
            respond(client.getOutputStream(), handle(request[0], request[1], headers.get("authtoken"),
                    new String(body.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(buf, off, n - off);
            if (r < 0) throw new IOException("body cut short");
            off += r;
        }
        return buf;
    }

    /** status, content type and body of an answer */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void respond(OutputStream out, Reply r) throws IOException {
        // Only statuses 200 and 404 are ever built here, so any status other than 200 is labelled
        // Not Found.
        String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
                + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    private Reply handle(String method, String target, String token, String body) throws IOException {
        try {
            int qm = target.indexOf('?');
            // Leading slashes are stripped, so "//popup?type=APP" becomes the path "popup" with
            // the query type=APP.
            String path = (qm < 0 ? target : target.substring(0, qm)).replaceFirst("^/+", "");
            Map<String, String> q = query(qm < 0 ? "" : target.substring(qm + 1));
            String[] s = path.split("/", -1);
            // File requests skip the lock and the request log; file() takes the lock itself only
            // to look up a web page.
            if (s[0].equals("files")) {
                return file(s);
            }
            String reply;
            synchronized (this) {
                requests.add(method + " " + target);
                reply = route(method, s, q, body, token).toString();
            }
            return new Reply(200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            // Any handler error still answers HTTP 200; the failure shows only as errCode 9500 in
            // the envelope's meta.
            return new Reply(200, "application/json; charset=utf-8",
                    "{\"meta\":{\"errCode\":\"9500\",\"errMsg\":\"서버 오류\"},\"data\":null}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply file(String[] s) throws IOException {
        String name = s[s.length - 1];
        if (s.length == 3 && s[1].equals("img")) {
            return new Reply(200, "image/png", StandInFiles.png(name, 160, 120));
        }
        if (s.length == 3 && s[1].equals("pdf")) {
            return new Reply(200, "application/pdf", StandInFiles.pdf(name, 3));
        }
        JSONObject page;
        synchronized (this) {
            page = s.length == 3 && s[1].equals("web") ? data.optJSONObject("pages").optJSONObject(name) : null;
        }
        if (page != null) {
            return new Reply(200, "text/html; charset=utf-8", StandInFiles.html(page.optString("title"), page.optString("body")));
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // The "mine" Q&A list arrives as "??size=…", so a key may start with "?".
            q.put(decode(pair.substring(0, eq)).replaceFirst("^\\?+", ""), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String qs(Map<String, String> q, String key) {
        String v = q.get(key);
        // A missing key and the literal text "null" both read as "", so "?name=null" matches every
        // name.
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static int qi(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(qs(q, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    private static boolean m(String[] s, String... pattern) {
        // A pattern matches only when it has the same number of segments; "*" matches any one
        // segment, including the empty one left by a trailing slash.
        if (s.length != pattern.length) {
            return false;
        }
        for (int i = 0; i < s.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(s[i])) {
                return false;
            }
        }
        return true;
    }

    private JSONObject route(String method, String[] s, Map<String, String> q, String body, String token) throws JSONException {
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT"), delete = method.equals("DELETE");
        if (post && m(s, "auth", "login")) {
            return login(body);
        }
        // Login is the only route that works without a token; a missing or unknown token, or one
        // whose user is no longer in the tree, gets 9001.
        JSONObject user = token == null ? null : user(tokens.get(token));
        if (user == null) {
            return fail("9001", "로그인이 필요합니다.");
        }
        if (get && m(s, "auth", "info")) return ok(userInfo(user));
        if (get && m(s, "membership", "member", "notifications")) return ok(notifications());
        if (put && m(s, "membership", "member", "push")) return pushToken(user, body);
        if (put && m(s, "membership", "member", "push", "receiving")) return pushReceiving(user, body);
        if (get && m(s, "membership", "member", "activity")) return ok(activity(user));
        if (put && m(s, "membership", "member", "profile")) return profile(user, body);
        if (get && m(s, "membership", "point")) return ok(points(user, q));
        if (get && m(s, "membership", "ranking", "rank")) return ok(ranking(user));
        if (get && m(s, "membership", "attendance", "monthly")) return ok(checkins(user, q));
        if (post && m(s, "membership", "attendance", "monthly")) return checkIn(user);
        if (get && m(s, "membership", "badge", "list")) return ok(badges(user));

        if (get && m(s, "learn", "online")) return ok(onlineList(user, q));
        if (get && m(s, "learn", "online", "category", "*")) return ok(onlineCategories(s[3]));
        // A PUT to an existing course's path falls through to the later checks and ends in 9404.
        if (m(s, "learn", "online", "*")) {
            JSONObject c = find(online(), s[2]);
            if (c == null) return fail("3000", "존재하지 않는 교육입니다.", o("id", null));
            if (get) return ok(onlineDetail(c, user));
            if (post) return onlineRegister(c, user);
            if (delete) return onlineCancel(c, user);
        }
        if ((post || delete) && m(s, "learn", "online", "*", "likes")) return like(find(online(), s[2]), user, post);
        // The seventh segment picks between reading contents (GET) and saving progress (PUT), and
        // the eighth names the language.
        if (m(s, "learn", "online", "*", "learning", "lesson", "*", "*", "*")
                && (get && s[6].equals("contents") || put && s[6].equals("progression"))) {
            return lesson(s[2], s[5], s[7], user, put ? new JSONObject(body.isEmpty() ? "{}" : body) : null);
        }
        // Comment paths of four to seven segments all go to comment(), which checks the method and
        // the segment count itself.
        if (m(s, "learn", "online", "*", "comment", "*", "*", "*") || m(s, "learn", "online", "*", "comment", "*", "*")
                || m(s, "learn", "online", "*", "comment", "*") || m(s, "learn", "online", "*", "comment")) {
            return comment(method, s, body, user);
        }
        if (get && m(s, "learn", "offline")) return ok(offlineList(user, q));
        if (get && m(s, "learn", "offline", "history")) return ok(offlineHistory(user, q));
        if (m(s, "learn", "offline", "*")) {
            JSONObject c = find(offline(), s[2]);
            if (c == null) return fail("3100", "존재하지 않는 교육입니다.");
            if (get) return ok(offlineDetail(c, user));
            if (post) return offlineRegister(c, user);
            if (delete) return offlineCancel(c, user);
        }
        if ((post || delete) && m(s, "learn", "offline", "*", "likes")) return like(find(offline(), s[2]), user, post);
        if (put && m(s, "learn", "offline", "*", "learning", "attendance")) return attend(s[2], user, body);

        if (get && m(s, "codes", "code", "*")) return ok(codes(s[2]));
        if (get && m(s, "popup")) return ok(popups(qs(q, "type")));
        if (get && m(s, "brand", "terms")) return ok(terms());
        if (get && m(s, "exam", "independent")) return ok(exams(user, q));
        if (get && m(s, "survey", "independent")) return ok(surveys(user, q));
        if (s[0].equals("board")) return board(method, s, q, body, user);
        return fail("9404", "지원하지 않는 요청입니다.");
    }

    // ---------------------------------------------------------------------------------------------
    // Envelope and JSON helpers

    private static JSONObject ok(Object data) throws JSONException {
        return o("meta", o("errCode", "0", "errMsg", ""), "data", data);
    }

    private static JSONObject fail(String code, String msg) throws JSONException {
        return fail(code, msg, null);
    }

    private static JSONObject fail(String code, String msg, Object data) throws JSONException {
        return o("meta", o("errCode", code, "errMsg", msg), "data", data);
    }

    /** An object from key/value pairs; a null value is written as JSON null. */
    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            // A null value is stored as JSONObject.NULL because org.json's put with null removes
            // the key, which would drop the field from the answer.
            obj.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        }
        return obj;
    }

    private static JSONObject vt(Object value, Object text) throws JSONException {
        return o("value", value, "text", text);
    }

    private static JSONArray list(JSONObject obj, String key) throws JSONException {
        JSONArray a = obj.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            obj.put(key, a);
        }
        return a;
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }

    private static JSONObject find(JSONArray a, String id) {
        for (JSONObject x : objects(a)) {
            if (String.valueOf(x.opt("id")).equals(id)) {
                return x;
            }
        }
        return null;
    }

    private static boolean has(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (v.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JSONArray a, String v) {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (v.equals(a.optString(i))) {
                a.remove(i);
            }
        }
    }

    /**
     * Returns one more than the largest id, never less than min + 1: with min 9000 and ids up to
     * 9003 the next is 9004, and with no rows it is 9001.
     */
    private static int nextId(List<JSONObject> rows, int min) {
        int max = min;
        for (JSONObject r : rows) {
            max = Math.max(max, r.optInt("id"));
        }
        return max + 1;
    }

    /** Shape A paging: page is 1-based in the request, number 0-based in the answer. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> q) throws JSONException {
        // Example: 23 rows with size=10 and page=2 return rows 10 to 19, with totalPages 3 and
        // number 1; a page past the end returns empty content.
        int size = qi(q, "size", 10);
        if (size <= 0) size = 10;
        int page = Math.max(1, qi(q, "page", 1));
        JSONArray content = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            content.put(rows.get(i));
        }
        return o("totalPages", (rows.size() + size - 1) / size, "totalElements", rows.size(),
                "size", size, "number", page - 1, "content", content);
    }

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dates: "D-3", "D+0 10:00" in the data file become epoch milliseconds at load.

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Object date(Object v, long today) {
        if (!(v instanceof String)) {
            return v;
        }
        Matcher mt = DATE.matcher((String) v);
        if (!mt.matches()) {
            return v;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        // "D-3" moves three days back from the start of today and leaves the time at midnight;
        // "D+0 10:00" stays on today and sets 10:00 local time.
        c.add(Calendar.DATE, Integer.parseInt(mt.group(1).replace("+", "")));
        if (mt.group(2) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mt.group(2)));
            c.set(Calendar.MINUTE, Integer.parseInt(mt.group(3)));
        }
        return c.getTimeInMillis();
    }

    private static void dates(Object node, long today) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            List<String> keys = new ArrayList<String>();
            // The keys are copied first so that the puts below do not change the object while its
            // keys are being iterated.
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String k : keys) {
                Object v = obj.get(k);
                obj.put(k, date(v, today));
                // Recurses into the original value; a nested object or array is not a String, so
                // date() has left it in place.
                dates(v, today);
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, date(a.get(i), today));
                dates(a.get(i), today);
            }
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static JSONObject period(JSONObject p) throws JSONException {
        return o("start", p.optLong("start"), "end", p.optLong("end"), "unlimited", p.optBoolean("unlimited"));
    }

    private static boolean inPeriod(JSONObject p) {
        long now = now();
        // Both ends are inclusive, and an unlimited period ignores its end.
        return now >= p.optLong("start") && (p.optBoolean("unlimited") || now <= p.optLong("end"));
    }

    private static boolean before(JSONObject p) {
        return now() < p.optLong("start");
    }

    private static boolean after(JSONObject p) {
        return !p.optBoolean("unlimited") && now() > p.optLong("end");
    }

    /** Items made in the last 7 days count as new. */
    private static boolean recent(long time) {
        // Times in the future do not count as recent.
        return time <= now() && now() - time <= 7 * DAY;
    }

    private String url(String folder, String name) {
        return host() + "files/" + folder + "/" + name;
    }

    private JSONObject image(String name) throws JSONException {
        return o("resourceUri", url("img", name));
    }

    // ---------------------------------------------------------------------------------------------
    // Users, login, membership

    private JSONObject user(String userId) {
        if (userId == null) {
            return null;
        }
        for (JSONObject u : objects(data.optJSONArray("users"))) {
            if (u.optString("userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static String id(JSONObject user) {
        return user.optString("userId");
    }

    private String nameOf(String userId) {
        JSONObject u = user(userId);
        return u == null ? userId : u.optString("name");
    }

    private JSONObject login(String body) throws JSONException {
        JSONObject req = json(body);
        if (req == null) {
            return fail("9000", "잘못된 요청입니다.");
        }
        JSONObject u = user(req.optString("userId"));
        if (u == null) {
            return fail("1100", "등록되지 않은 아이디입니다.");
        }
        // Checks run in order (unknown id, then wrong password, then locked account), so a locked
        // user with a wrong password gets 1200.
        if (!u.optString("password").equals(req.optString("password"))) {
            return fail("1200", "비밀번호가 일치하지 않습니다.");
        }
        if (u.optBoolean("locked")) {
            return fail("1001", "이용이 정지된 계정입니다. 관리자에게 문의해 주세요.");
        }
        return ok(o("token", issueToken(id(u)), "id", id(u), "userId", id(u), "name", u.optString("name"),
                "changePasswordRequest", false));
    }

    private JSONObject userInfo(JSONObject u) throws JSONException {
        return o("userId", id(u), "name", u.optString("name"), "storeName", u.opt("storeName"),
                "brandName", data.optString("brandName"), "permissions", u.getJSONObject("permissions"),
                "resourceUri", url("img", "profile-" + id(u) + ".png"));
    }

    private JSONObject notifications() throws JSONException {
        boolean notice = false;
        for (JSONObject a : objects(board("NOTICE").optJSONArray("articles"))) {
            notice |= recent(a.optLong("time"));
        }
        JSONObject r = o("notice", o("noti", notice));
        for (String depth : DEPTHS) {
            boolean noti = false;
            for (JSONObject c : objects(online())) {
                noti |= depth.equals(depthOf(c.optInt("category"))) && recent(c.optLong("created"));
            }
            r.put("ONLINE_" + depth, o("noti", noti));
        }
        return r;
    }

    private JSONObject pushToken(JSONObject u, String body) throws JSONException {
        JSONObject req = json(body);
        String token = req == null ? "" : req.optString("token");
        // An empty token is not stored, and a token the user already has is not added twice.
        if (!token.isEmpty() && !has(u.optJSONArray("fcmTokens"), token)) {
            list(u, "fcmTokens").put(token);
        }
        return ok(o("token", token));
    }

    private JSONObject pushReceiving(JSONObject u, String body) throws JSONException {
        JSONObject req = json(body);
        // optString turns a JSON true into "true", so both the boolean and the string "true"
        // switch pushes on; anything else, or a body that does not parse, switches them off.
        u.put("pushReceiving", req != null && "true".equals(req.optString("receiving")));
        return ok(o("receiving", u.optBoolean("pushReceiving")));
    }

    private int pointsOf(String userId) {
        int sum = 0;
        for (JSONObject p : objects(data.optJSONArray("points"))) {
            if (p.optString("userId").equals(userId)) {
                // LOSE rows subtract their points; every other value adds them.
                sum += "LOSE".equals(p.optString("value")) ? -p.optInt("point") : p.optInt("point");
            }
        }
        return sum;
    }

    private JSONObject activity(JSONObject u) throws JSONException {
        int badges = 0;
        for (JSONObject b : objects(data.optJSONArray("badges"))) {
            badges += has(b.optJSONArray("holders"), id(u)) ? 1 : 0;
        }
        int rank = 0;
        for (JSONObject r : objects(ranking(u))) {
            if (r.optBoolean("mine")) rank = r.optInt("rank");
        }
        return o("name", u.optString("name"), "storeName", u.opt("storeName"), "brandName", data.optString("brandName"),
                "resourceUri", url("img", "profile-" + id(u) + ".png"), "point", pointsOf(id(u)), "rank", rank,
                "badgeCount", badges, "attendanceCount", list(data.getJSONObject("checkins"), id(u)).length());
    }

    private JSONObject profile(JSONObject u, String body) throws JSONException {
        JSONObject req = json(body);
        if (req == null || req.optString("name").isEmpty()) {
            return fail("5000", "이름을 입력해 주세요.");
        }
        u.put("name", req.optString("name"));
        return ok(o("name", u.optString("name")));
    }

    private JSONObject points(JSONObject u, Map<String, String> q) throws JSONException {
        int days = qi(q, "periodDays", 0);
        String type = qs(q, "type");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : objects(data.optJSONArray("points"))) {
            if (p.optString("userId").equals(id(u)) && (type.isEmpty() || type.equals(p.optString("value")))
                    && (days <= 0 || p.optLong("assignTime") >= now() - days * DAY)) {
                rows.add(o("value", p.optString("value"), "text", "EARN".equals(p.optString("value")) ? "적립" : "차감",
                        "point", p.optInt("point"), "assignTime", p.optLong("assignTime"), "explain", p.optString("explain")));
            }
        }
        Collections.sort(rows, byLong("assignTime", true));
        return page(rows, q);
    }

    private JSONArray ranking(JSONObject me) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : objects(data.optJSONArray("users"))) {
            int point = pointsOf(id(u));
            rows.add(o("name", u.optString("name"), "brandName", data.optString("brandName"), "storeName", u.opt("storeName"),
                    "point", point, "pointStr", String.format("%,d", point), "resourceUri", url("img", "profile-" + id(u) + ".png"),
                    "mine", id(u).equals(id(me))));
        }
        // Collections.sort is stable, so users with equal points keep their order in the data file
        // and still get different ranks.
        Collections.sort(rows, byLong("point", true));
        JSONArray a = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            a.put(rows.get(i).put("rank", i + 1));
        }
        return a;
    }

    private JSONObject checkins(JSONObject u, Map<String, String> q) throws JSONException {
        int year = qi(q, "year", 0), month = qi(q, "month", 0);
        JSONArray days = new JSONArray();
        JSONArray all = list(data.getJSONObject("checkins"), id(u));
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < all.length(); i++) {
            c.setTimeInMillis(all.getLong(i));
            // The query month is 1-based while Calendar months start at 0.
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
                days.put(all.getLong(i));
            }
        }
        return o("year", year, "month", month, "today", checkedToday(all), "days", days);
    }

    private static boolean checkedToday(JSONArray days) {
        long today = startOfToday();
        for (int i = 0; i < days.length(); i++) {
            if (days.optLong(i) >= today && days.optLong(i) < today + DAY) {
                return true;
            }
        }
        return false;
    }

    private JSONObject checkIn(JSONObject u) throws JSONException {
        JSONArray days = list(data.getJSONObject("checkins"), id(u));
        if (checkedToday(days)) {
            return fail("5001", "오늘은 이미 출석체크를 하였습니다.");
        }
        days.put(now());
        return ok(o("day", now()));
    }

    private JSONArray badges(JSONObject u) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject b : objects(data.optJSONArray("badges"))) {
            a.put(o("id", b.opt("id"), "name", b.optString("name"), "description", b.optString("description"),
                    "image", image(b.optString("image")), "acquired", has(b.optJSONArray("holders"), id(u))));
        }
        return a;
    }

    private static Comparator<JSONObject> byLong(final String key, final boolean desc) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int r = Long.compare(a.optLong(key), b.optLong(key));
                return desc ? -r : r;
            }
        };
    }

    // ---------------------------------------------------------------------------------------------
    // Online courses ("degrees")

    private JSONArray online() {
        return data.optJSONObject("online").optJSONArray("degrees");
    }

    private JSONArray onlineCategoryTree() {
        return data.optJSONObject("online").optJSONArray("categories");
    }

    /** The depth (PRODUCT, BEAUTY, CUSTOMER_EXPERIENCE) a child or root category value belongs to. */
    private String depthOf(int category) {
        for (JSONObject root : objects(onlineCategoryTree())) {
            if (root.optInt("value") == category) return root.optString("depth");
            for (JSONObject child : objects(root.optJSONArray("children"))) {
                if (child.optInt("value") == category) return root.optString("depth");
            }
        }
        return "";
    }

    private String onlineCategoryText(int category) {
        for (JSONObject root : objects(onlineCategoryTree())) {
            for (JSONObject child : objects(root.optJSONArray("children"))) {
                if (child.optInt("value") == category) return child.optString("text");
            }
        }
        return "";
    }

    private boolean inOnlineCategory(JSONObject c, String filter) {
        if (filter.isEmpty()) return true;
        for (JSONObject root : objects(onlineCategoryTree())) {
            // A filter equal to a root category's value selects every course in that root's depth;
            // any other filter must equal the course's own category.
            if (String.valueOf(root.opt("value")).equals(filter)) {
                return depthOf(c.optInt("category")).equals(root.optString("depth"));
            }
        }
        return String.valueOf(c.opt("category")).equals(filter);
    }

    private JSONArray onlineCategories(String depth) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject root : objects(onlineCategoryTree())) {
            if (root.optString("depth").equals(depth)) {
                a.put(o("value", root.opt("value"), "text", root.optString("text"), "children", root.optJSONArray("children")));
            }
        }
        return a;
    }

    private static boolean learner(JSONObject c, JSONObject u) {
        return has(c.optJSONArray("learners"), id(u));
    }

    private List<JSONObject> lessonsOf(JSONObject c) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject course : objects(c.optJSONArray("courses"))) {
            l.addAll(objects(course.optJSONArray("lessons")));
        }
        return l;
    }

    private JSONObject progress(JSONObject c, JSONObject lesson, JSONObject u) {
        for (JSONObject p : objects(data.optJSONArray("progress"))) {
            if (p.optString("userId").equals(id(u)) && p.optInt("degreeId") == c.optInt("id")
                    && p.optInt("lessonId") == lesson.optInt("id")) {
                return p;
            }
        }
        return null;
    }

    private int rate(JSONObject c, JSONObject lesson, JSONObject u) {
        JSONObject p = progress(c, lesson, u);
        return p == null ? 0 : p.optInt("rate");
    }

    private String lessonStatus(JSONObject c, JSONObject lesson, JSONObject u) {
        JSONObject learning = c.optJSONObject("learning");
        // A user who has not registered, or a learning period that has not started, gives WAITING
        // before any progress is checked.
        if (!learner(c, u) || before(learning)) return "WAITING";
        if (rate(c, lesson, u) == 100) return "COMPLETION";
        return after(learning) ? "INCOMPLETE" : "LEARNING";
    }

    private JSONObject courseStatus(JSONObject c, JSONObject u) throws JSONException {
        if (!learner(c, u)) return vt("WAITING", "학습대기");
        boolean all = true, any = false;
        for (JSONObject lesson : lessonsOf(c)) {
            int r = rate(c, lesson, u);
            // With no lessons, all stays true, so a registered learner of an empty course counts
            // as COMPLETION.
            all &= r == 100;
            any |= r > 0;
        }
        if (all) return vt("COMPLETION", "수료");
        if (after(c.optJSONObject("learning"))) return vt("INCOMPLETE", "미수료");
        return any ? vt("LEARNING", "학습중") : vt("WAITING", "학습대기");
    }

    private Object courseRate(JSONObject c, JSONObject u) {
        if (!learner(c, u)) return null;
        List<JSONObject> lessons = lessonsOf(c);
        int sum = 0;
        for (JSONObject lesson : lessons) {
            sum += rate(c, lesson, u);
        }
        // An integer average: lesson rates 100, 50 and 0 give 50.
        return lessons.isEmpty() ? 0 : sum / lessons.size();
    }

    private JSONObject onlineCard(JSONObject c, JSONObject u) throws JSONException {
        return o("id", c.opt("id"), "name", c.optString("name"), "thumbnail", image("course-" + c.opt("id") + ".png"),
                "category", vt(c.opt("category"), onlineCategoryText(c.optInt("category"))),
                "level", vt(c.optString("level"), c.optString("level")), "recently", recent(c.optLong("created")),
                "learnerType", o("value", learner(c, u) ? "LEARNER" : "TARGET"), "learningStatus", courseStatus(c, u),
                "rate", courseRate(c, u), "likes", has(c.optJSONArray("likedBy"), id(u)),
                "likesCount", list(c, "likedBy").length(), "learnerCount", list(c, "learners").length(),
                "pointPolicy", o("earnPoint", c.optInt("earnPoint")));
    }

    private JSONObject onlineList(JSONObject u, Map<String, String> q) throws JSONException {
        String category = qs(q, "categories"), status = qs(q, "learningStatus"), name = qs(q, "name");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : objects(online())) {
            JSONObject card = onlineCard(c, u);
            if (inOnlineCategory(c, category) && c.optString("name").contains(name)
                    && (status.isEmpty() || status.equals(card.getJSONObject("learningStatus").optString("value")))) {
                rows.add(card);
            }
        }
        return page(rows, q);
    }

    private JSONObject onlineDetail(JSONObject c, JSONObject u) throws JSONException {
        JSONObject d = onlineCard(c, u);
        JSONObject learning = c.getJSONObject("learning");
        JSONObject review = c.optJSONObject("review") != null ? c.getJSONObject("review")
                : o("start", learning.optLong("end"), "end", learning.optLong("end") + 30 * DAY, "unlimited", false);
        d.put("periodPolicy", o("register", period(c.getJSONObject("register")), "learning", period(learning),
                "review", period(review),
                "scoreConfirm", period(c.optJSONObject("scoreConfirm") != null ? c.getJSONObject("scoreConfirm") : learning),
                "midterm", period(c.optJSONObject("midterm") != null ? c.getJSONObject("midterm") : learning)));
        int restrict = c.optInt("restrictCount");
        d.put("enrollPolicy", o("registerRestrict", restrict > 0 ? vt("LIMITED", "정원제") : vt("UNLIMITED", "제한없음"),
                "restrictCount", restrict));

        JSONArray actions = new JSONArray();
        String callUrl = host() + "learn/online/" + c.opt("id");
        boolean started = false;
        for (JSONObject lesson : lessonsOf(c)) {
            started |= progress(c, lesson, u) != null;
        }
        // Both actions always come, register first and cancel second; "visible" shows the one that fits.
        actions.put(o("name", "수강신청", "callUrl", callUrl, "requestMethod", "POST",
                "enable", restrict <= 0 || list(c, "learners").length() < restrict,
                "visible", !learner(c, u) && inPeriod(c.getJSONObject("register"))));
        actions.put(o("name", "수강취소", "callUrl", callUrl, "requestMethod", "DELETE",
                "enable", !started && inPeriod(c.getJSONObject("register")), "visible", learner(c, u)));
        d.put("actions", actions);

        JSONArray courses = new JSONArray();
        for (JSONObject course : objects(c.optJSONArray("courses"))) {
            JSONArray lessons = new JSONArray();
            for (JSONObject lesson : objects(course.optJSONArray("lessons"))) {
                lessons.put(lessonRow(c, lesson, u));
            }
            courses.put(o("id", course.opt("id"), "name", course.optString("name"),
                    "learnInfo", new JSONArray().put(o("summary", course.optString("summary"))), "lessons", lessons));
        }
        d.put("courses", courses);
        d.put("exams", degreeExams(c, u, learning));
        d.put("survey", degreeSurvey(c, u, learning));
        return d;
    }

    private JSONObject lessonRow(JSONObject c, JSONObject lesson, JSONObject u) throws JSONException {
        JSONObject p = progress(c, lesson, u);
        JSONArray languages = new JSONArray();
        for (Iterator<String> it = lesson.getJSONObject("contents").keys(); it.hasNext(); ) {
            String lang = it.next();
            languages.put(o("id", lang, "name", data.getJSONObject("languages").optString(lang, lang)));
        }
        return o("id", lesson.opt("id"), "degreeId", c.opt("id"), "name", lesson.optString("name"),
                "status", o("value", lessonStatus(c, lesson, u)), "rate", learner(c, u) ? rate(c, lesson, u) : null,
                "contentType", o("value", lesson.optString("type")), "contentDirection", o("value", lesson.optString("direction")),
                "contentQuantity", lesson.opt("quantity"), "languages", languages,
                "languageId", p == null ? null : p.optString("languageId"));
    }

    private JSONArray degreeExams(JSONObject c, JSONObject u, JSONObject learning) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject e : objects(c.optJSONArray("exams"))) {
            boolean mine = learner(c, u) || has(c.optJSONArray("registered"), id(u));
            // Exams follow the learning period only: WAITING before it or for a user not taking
            // part, LEARNING during it, COMPLETION after it.
            String status = !mine || before(learning) ? "WAITING" : after(learning) ? "COMPLETION" : "LEARNING";
            a.put(o("id", e.opt("id"), "name", e.optString("name"), "status", o("value", status),
                    "examineeId", mine ? e.opt("id") + "-" + id(u) : null));
        }
        return a;
    }

    private Object degreeSurvey(JSONObject c, JSONObject u, JSONObject learning) throws JSONException {
        JSONObject s = c.optJSONObject("survey");
        if (s == null) return null;
        boolean mine = learner(c, u) || has(c.optJSONArray("registered"), id(u));
        String status = !mine || before(learning) ? "WAITING" : has(s.optJSONArray("respondedBy"), id(u)) ? "COMPLETION" : "LEARNING";
        return o("id", s.opt("id"), "name", s.optString("name"), "status", o("value", status),
                "respondentId", mine ? s.opt("id") + "-" + id(u) : null);
    }

    private JSONObject onlineRegister(JSONObject c, JSONObject u) throws JSONException {
        if (learner(c, u)) return fail("3001", "이미 수강신청한 교육입니다.");
        if (!inPeriod(c.getJSONObject("register"))) return fail("3002", "수강신청 기간이 아닙니다.");
        int restrict = c.optInt("restrictCount");
        if (restrict > 0 && list(c, "learners").length() >= restrict) return fail("3003", "수강 인원이 마감되었습니다.");
        list(c, "learners").put(id(u));
        return ok(o("msg", "수강신청이 완료되었습니다."));
    }

    private JSONObject onlineCancel(JSONObject c, JSONObject u) throws JSONException {
        if (!learner(c, u)) return fail("3004", "수강신청하지 않은 교육입니다.");
        for (JSONObject lesson : lessonsOf(c)) {
            if (progress(c, lesson, u) != null) return fail("3005", "학습 이력이 있어 취소할 수 없습니다.");
        }
        remove(c.getJSONArray("learners"), id(u));
        return ok(o("msg", "수강신청이 취소되었습니다."));
    }

    /** Likes of an online course or an offline class (/learn/online/{id}/likes, /learn/offline/{id}/likes). */
    private JSONObject like(JSONObject c, JSONObject u, boolean on) throws JSONException {
        if (c == null) return fail("3000", "존재하지 않는 교육입니다.");
        JSONArray likedBy = list(c, "likedBy");
        remove(likedBy, id(u));
        if (on) likedBy.put(id(u));
        return ok(o("likes", on, "likesCount", likedBy.length()));
    }

    /** Lesson contents (GET, codes 115/18) and progress (PUT, codes 116/19; empty total/current only reads). */
    private JSONObject lesson(String degreeId, String lessonId, String lang, JSONObject u, JSONObject body) throws JSONException {
        JSONObject c = find(online(), degreeId);
        JSONObject lesson = null;
        for (JSONObject l : c == null ? new ArrayList<JSONObject>() : lessonsOf(c)) {
            // Keeps the last lesson with a matching id.
            if (String.valueOf(l.opt("id")).equals(lessonId)) lesson = l;
        }
        if (lesson == null) return fail("3010", "학습 정보를 찾을 수 없습니다.");
        if (!learner(c, u)) return fail("3011", "수강신청 후 학습할 수 있습니다.");
        if (before(c.getJSONObject("learning"))) return fail("3012", "학습 기간이 아닙니다.");
        JSONObject contents = lesson.getJSONObject("contents");
        // An unknown language falls back to the first key of contents.
        if (!contents.has(lang)) lang = contents.keys().next();
        JSONObject content = contents.getJSONObject(lang);
        JSONObject p = progress(c, lesson, u);

        if (body != null) {
            try {
                double total = Double.parseDouble(body.optString("total"));
                double current = Double.parseDouble(body.optString("current"));
                if (total > 0) {
                    if (p == null) {
                        p = o("userId", id(u), "degreeId", c.opt("id"), "lessonId", lesson.opt("id"), "rate", 0);
                        list(data, "progress").put(p);
                    }
                    // Example: current 45 of total 60 gives 75; the small epsilon keeps values
                    // such as 28.9999… from a whole-number ratio from being floored one short, and
                    // the max below means a rate never goes down.
                    int r = (int) Math.min(100, Math.floor(current * 100 / total + 1e-6));
                    p.put("rate", Math.max(p.optInt("rate"), r));
                    // number() stores whole values as longs, so 60.0 is kept as 60.
                    p.put("total", number(total));
                    p.put("last", number(current));
                    p.put("languageId", lang);
                }
            } catch (NumberFormatException e) {
                // empty total/current: the call only reads the progress
            }
        }
        JSONObject d = o("lessonId", lesson.opt("id"), "languageId", lang, "rate", p == null ? 0 : p.optInt("rate"),
                "last", p == null ? 0 : p.opt("last"), "total", p == null ? null : p.opt("total"));
        // A PUT answers with the progress fields only; the content fields below are added only for
        // GET.
        if (body != null) return ok(d);

        String type = lesson.optString("type");
        d.put("type", o("value", type));
        d.put("direction", o("value", lesson.optString("direction")));
        d.put("time", content.optInt("time"));
        if (type.equals("VIDEO")) {
            d.put("mp4", o("resourceUri", url("video", content.optString("video")), "duration", content.optInt("duration")));
        } else if (type.equals("PDF")) {
            d.put("file", o("resourceUri", url("pdf", content.optString("pdf"))));
        } else if (type.equals("SLIDE")) {
            JSONArray slides = new JSONArray();
            for (int i = 1; i <= lesson.optInt("quantity"); i++) {
                slides.put(url("img", "slide-" + lesson.opt("id") + "-" + lang + "-" + i + ".png"));
            }
            d.put("file", o("resourceUri", null, "subFileResourceUri", slides));
        } else {
            d.put("url", content.has("url") ? content.optString("url") : url("web", content.optString("page")));
        }
        return ok(d);
    }

    private static Object number(double v) {
        return v == Math.floor(v) ? (Object) (long) v : (Object) v;
    }

    // ---------------------------------------------------------------------------------------------
    // Comments on an online course

    private JSONObject comment(String method, String[] s, String body, JSONObject u) throws JSONException {
        JSONObject c = find(online(), s[2]);
        if (c == null) return fail("3000", "존재하지 않는 교육입니다.");
        JSONArray all = list(c, "comments");
        if (method.equals("GET") && s.length == 5 && s[4].equals("list")) {
            return ok(commentRows(c, u));
        }
        if (method.equals("POST") && s.length <= 5) {
            JSONObject req = json(body);
            if (req == null) return fail("9000", "잘못된 요청입니다.");
            JSONObject parent = s.length == 5 ? find(all, s[4]) : null;
            if (s.length == 5 && parent == null) return fail("3020", "존재하지 않는 댓글입니다.");
            // Comment ids are counted across every course's comments, starting at 9001.
            JSONObject n = o("id", nextId(commentsAll(), 9000), "parentId", parent == null ? null : parent.opt("id"),
                    "userId", id(u), "contents", req.optString("contents"), "time", now(),
                    "images", req.optJSONArray("images") == null ? new JSONArray() : req.getJSONArray("images"),
                    "likedBy", new JSONArray(), "reportedBy", new JSONArray());
            all.put(n);
            return ok(o("id", n.opt("id")));
        }
        JSONObject target = s.length >= 5 ? find(all, s[4]) : null;
        if (target == null) return fail("3020", "존재하지 않는 댓글입니다.");
        if (method.equals("DELETE") && s.length == 5) {
            if (!target.optString("userId").equals(id(u))) return fail("3021", "본인이 작성한 댓글만 삭제할 수 있습니다.");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject x = all.getJSONObject(i);
                // Removes the comment and every comment whose parentId equals its id.
                if (x == target || String.valueOf(x.opt("parentId")).equals(String.valueOf(target.opt("id")))) all.remove(i);
            }
            return ok(o("id", target.opt("id")));
        }
        if (method.equals("PUT") && s.length == 6 && s[5].equals("report")) {
            if (has(target.optJSONArray("reportedBy"), id(u))) return fail("3022", "이미 신고한 댓글입니다.");
            list(target, "reportedBy").put(id(u));
            return ok(o("id", target.opt("id"), "reported", true));
        }
        if ((method.equals("POST") || method.equals("DELETE")) && s.length == 6 && s[5].equals("likes")) {
            JSONArray likedBy = list(target, "likedBy");
            remove(likedBy, id(u));
            if (method.equals("POST")) likedBy.put(id(u));
            return ok(o("id", target.opt("id"), "likes", method.equals("POST"), "likesCount", likedBy.length()));
        }
        return fail("9404", "지원하지 않는 요청입니다.");
    }

    private List<JSONObject> commentsAll() {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : objects(online())) {
            l.addAll(objects(c.optJSONArray("comments")));
        }
        return l;
    }

    /** Top-level comments, newest first, each followed by its replies (oldest first). */
    private JSONArray commentRows(JSONObject c, JSONObject u) throws JSONException {
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (JSONObject x : objects(c.optJSONArray("comments"))) {
            // isNull is true both for a JSON null and for a missing parentId, so either makes a
            // comment top-level.
            if (x.isNull("parentId")) top.add(x);
        }
        Collections.sort(top, byLong("time", true));
        JSONArray rows = new JSONArray();
        for (JSONObject t : top) {
            rows.put(commentRow(c, t, u, 0));
            List<JSONObject> replies = new ArrayList<JSONObject>();
            for (JSONObject x : objects(c.optJSONArray("comments"))) {
                if (String.valueOf(x.opt("parentId")).equals(String.valueOf(t.opt("id")))) replies.add(x);
            }
            Collections.sort(replies, byLong("time", false));
            for (JSONObject r : replies) {
                rows.put(commentRow(c, r, u, 1));
            }
        }
        return rows;
    }

    private JSONObject commentRow(JSONObject c, JSONObject x, JSONObject u, int depth) throws JSONException {
        return o("id", x.opt("id"), "degreeId", c.opt("id"), "parentId", x.opt("parentId"), "depth", depth,
                "contents", x.optString("contents"), "images", commentImages(x),
                "auditor", o("register", o("name", nameOf(x.optString("userId")), "time", x.optLong("time"))),
                "likes", has(x.optJSONArray("likedBy"), id(u)), "likesCount", list(x, "likedBy").length(),
                "reported", has(x.optJSONArray("reportedBy"), id(u)), "mine", x.optString("userId").equals(id(u)));
    }

    /** Photos are stored by file name only; each is shown as a placeholder picture of that name. */
    private JSONArray commentImages(JSONObject x) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject img : objects(list(x, "images"))) {
            a.put(o("name", img.optString("name"), "resourceUri", url("img", img.optString("name"))));
        }
        return a;
    }

    // ---------------------------------------------------------------------------------------------
    // Offline classes

    private JSONArray offline() {
        return data.optJSONObject("offline").optJSONArray("classes");
    }

    private JSONObject offlineCategory(int category) throws JSONException {
        // A root is matched by its value and a child by its id, whose text comes from the child's
        // name.
        for (JSONObject root : objects(data.getJSONObject("codes").optJSONArray("OFFLINE_CATEGORY"))) {
            if (root.optInt("value") == category) return o("value", category, "text", root.optString("text"), "parent", null);
            for (JSONObject child : objects(root.optJSONArray("children"))) {
                if (child.optInt("id") == category) return o("value", category, "text", child.optString("name"), "parent", root.opt("value"));
            }
        }
        return o("value", category, "text", "", "parent", null);
    }

    private String areaText(int area) {
        for (JSONObject a : objects(data.optJSONObject("codes").optJSONArray("AREA"))) {
            if (a.optInt("value") == area) return a.optString("text");
        }
        return "";
    }

    private static boolean registered(JSONObject c, JSONObject u) {
        return has(c.optJSONArray("registered"), id(u));
    }

    private JSONObject offlineStatus(JSONObject c, JSONObject u) throws JSONException {
        JSONObject learning = c.getJSONObject("learning");
        if (!registered(c, u) || before(learning)) return vt("WAITING", "교육대기");
        if (!after(learning)) return vt("LEARNING", "교육중");
        for (JSONObject session : objects(c.optJSONArray("sessions"))) {
            if (!"ATTENDANCE".equals(attendanceOf(session, u))) {
                return vt("INCOMPLETE", "미이수");
            }
        }
        return vt("COMPLETION", "교육완료");
    }

    private static String attendanceOf(JSONObject session, JSONObject u) {
        JSONObject a = session.optJSONObject("attendance");
        return a == null ? "" : a.optString(id(u));
    }

    private JSONObject offlineCard(JSONObject c, JSONObject u) throws JSONException {
        JSONObject category = offlineCategory(c.optInt("category"));
        category.remove("parent");
        return o("id", c.opt("id"), "name", c.optString("name"), "thumbnail", image("class-" + c.opt("id") + ".png"),
                "area", vt(c.optInt("area"), areaText(c.optInt("area"))), "level", vt(c.optString("level"), c.optString("level")),
                "category", category, "learnerType", o("value", registered(c, u) ? "REGISTER" : "TARGET"),
                "enrollPolicy", o("limitedPersonnel", c.optInt("limitedPersonnel"), "register", period(c.getJSONObject("register")),
                        "learning", period(c.getJSONObject("learning")), "registerCancel", period(c.getJSONObject("registerCancel"))),
                "learnerCount", list(c, "registered").length(), "learningStatus", offlineStatus(c, u),
                "recently", recent(c.optLong("created")), "pointPolicy", o("earnPoint", c.optInt("earnPoint")),
                "likes", has(c.optJSONArray("likedBy"), id(u)), "likesCount", list(c, "likedBy").length());
    }

    private boolean full(JSONObject c) throws JSONException {
        // A register period marked unlimited lifts the cap; otherwise limitedPersonnel is the cap,
        // so a class with 0 is always full.
        return !c.getJSONObject("register").optBoolean("unlimited")
                && list(c, "registered").length() >= c.optInt("limitedPersonnel");
    }

    private JSONObject offlineList(JSONObject u, Map<String, String> q) throws JSONException {
        String category = qs(q, "category"), application = qs(q, "application"), area = qs(q, "area"), name = qs(q, "name");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : objects(offline())) {
            JSONObject cat = offlineCategory(c.optInt("category"));
            boolean catOk = category.isEmpty() || category.equals(String.valueOf(c.opt("category")))
                    || category.equals(String.valueOf(cat.opt("parent")));
            // registered() prints as "true" or "false", so application=true lists only the classes
            // the user has applied for.
            boolean appOk = application.isEmpty() || application.equals(String.valueOf(registered(c, u)));
            // Area "0" selects every area.
            boolean areaOk = area.isEmpty() || area.equals("0") || area.equals(String.valueOf(c.opt("area")));
            if (catOk && appOk && areaOk && c.optString("name").contains(name)) {
                rows.add(offlineCard(c, u));
            }
        }
        return page(rows, q);
    }

    private JSONObject offlineHistory(JSONObject u, Map<String, String> q) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : objects(offline())) {
            if (registered(c, u)) rows.add(offlineCard(c, u));
        }
        return page(rows, q);
    }

    private JSONObject offlineDetail(JSONObject c, JSONObject u) throws JSONException {
        JSONObject d = offlineCard(c, u);
        d.put("teachingPlace", c.optString("teachingPlace"));
        d.put("curriculum", c.optString("curriculum"));
        JSONArray actions = new JSONArray();
        if (registered(c, u)) {
            // A registered user can only cancel, and only within registerCancel; any other user
            // can apply only within register and while seats remain.
            if (inPeriod(c.getJSONObject("registerCancel"))) actions.put(vt("ENTER_CANCEL", "신청취소"));
        } else if (inPeriod(c.getJSONObject("register")) && !full(c)) {
            actions.put(vt("ENTER", "신청하기"));
        }
        d.put("actions", actions);
        JSONArray attendances = new JSONArray();
        for (JSONObject session : objects(c.optJSONArray("sessions"))) {
            String status = attendanceOf(session, u);
            attendances.put(o("idx", session.optInt("idx"), "name", session.optString("name"), "day", session.optLong("day"),
                    "attendanceStatus", vt(status.isEmpty() ? null : status, attendanceText(status))));
        }
        d.put("attendances", attendances);
        JSONObject learning = c.getJSONObject("learning");
        d.put("periodPolicy", o("scoreConfirm", period(c.optJSONObject("scoreConfirm") != null ? c.getJSONObject("scoreConfirm") : learning)));
        d.put("exams", degreeExams(c, u, learning));
        d.put("survey", degreeSurvey(c, u, learning));
        return d;
    }

    private static String attendanceText(String status) {
        if (status.equals("ATTENDANCE")) return "출석";
        if (status.equals("EARLY_LEAVE")) return "조퇴";
        if (status.equals("BEING_LATE")) return "지각";
        return "미출석";
    }

    private JSONObject offlineRegister(JSONObject c, JSONObject u) throws JSONException {
        if (registered(c, u)) return fail("3101", "이미 신청한 교육입니다.");
        if (!inPeriod(c.getJSONObject("register"))) return fail("3102", "신청 기간이 아닙니다.");
        if (full(c)) return fail("3103", "신청 인원이 마감되었습니다.");
        list(c, "registered").put(id(u));
        return ok(o("id", c.opt("id"), "learnerCount", list(c, "registered").length()));
    }

    private JSONObject offlineCancel(JSONObject c, JSONObject u) throws JSONException {
        if (!registered(c, u)) return fail("3104", "신청하지 않은 교육입니다.");
        if (!inPeriod(c.getJSONObject("registerCancel"))) return fail("3105", "신청 취소 기간이 아닙니다.");
        remove(c.getJSONArray("registered"), id(u));
        return ok(o("id", c.opt("id"), "learnerCount", list(c, "registered").length()));
    }

    private JSONObject attend(String classId, JSONObject u, String body) throws JSONException {
        JSONObject c = find(offline(), classId);
        JSONObject req = json(body);
        if (c == null || req == null) return fail("3100", "존재하지 않는 교육입니다.");
        if (!registered(c, u)) return fail("3201", "교육 신청자만 출석할 수 있습니다.");
        for (JSONObject session : objects(c.optJSONArray("sessions"))) {
            // The idx values are compared as strings, so the request may send it as either a
            // number or a string.
            if (String.valueOf(session.optInt("idx")).equals(req.optString("idx"))) {
                if (!session.optString("code").equals(req.optString("code"))) {
                    return fail("3202", "출석 코드가 일치하지 않습니다.");
                }
                JSONObject attendance = session.optJSONObject("attendance");
                if (attendance == null) {
                    attendance = new JSONObject();
                    session.put("attendance", attendance);
                }
                attendance.put(id(u), "ATTENDANCE");
                return ok(o("idx", session.optInt("idx"), "attendanceStatus", vt("ATTENDANCE", "출석")));
            }
        }
        return fail("3203", "존재하지 않는 차시입니다.");
    }

    // ---------------------------------------------------------------------------------------------
    // Codes, popup, terms, exams, surveys

    private JSONArray codes(String group) {
        JSONArray a = data.optJSONObject("codes").optJSONArray(group);
        return a == null ? new JSONArray() : a;
    }

    private JSONArray popups(String type) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject p : objects(data.optJSONArray("popups"))) {
            if (p.optString("type").equals(type) && inPeriod(p.getJSONObject("post"))) {
                a.put(o("id", p.opt("id"), "type", p.optString("type"), "post", period(p.getJSONObject("post")),
                        "image", image(p.optString("image")), "linkType", p.optString("linkType"), "linkIdx", p.optString("linkIdx")));
            }
        }
        return a;
    }

    private JSONObject terms() throws JSONException {
        JSONObject r = new JSONObject();
        JSONObject t = data.getJSONObject("terms");
        for (Iterator<String> it = t.keys(); it.hasNext(); ) {
            String key = it.next();
            r.put(key, o("file", o("resourceUri", url("web", t.getString(key)))));
        }
        return r;
    }

    private static String progressionOf(JSONObject x, JSONObject u) {
        JSONObject p = x.optJSONObject("progression");
        // A user's own progression value wins; otherwise the item's "default" entry is used.
        return p.has(id(u)) ? p.optString(id(u)) : p.optString("default");
    }

    private JSONObject exams(JSONObject u, Map<String, String> q) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject e : objects(data.optJSONArray("exams"))) {
            String terms = e.optString("applicationTerms");
            rows.add(o("id", e.opt("id"), "name", e.optString("name"), "earnPoint", e.optInt("earnPoint"),
                    "applicationTerms", vt(terms, terms.equals("ONCE") ? "1회 응시" : "복수 응시"),
                    "period", o("period", period(e.getJSONObject("period"))), "progression", o("value", progressionOf(e, u))));
        }
        return page(rows, q);
    }

    private JSONObject surveys(JSONObject u, Map<String, String> q) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : objects(data.optJSONArray("surveys"))) {
            rows.add(o("id", s.opt("id"), "name", s.optString("name"), "earnPoint", s.optInt("earnPoint"),
                    "category", vt(s.optString("category"), s.optString("category")),
                    "period", o("period", period(s.getJSONObject("period"))), "progression", o("value", progressionOf(s, u))));
        }
        return page(rows, q);
    }

    // ---------------------------------------------------------------------------------------------
    // Boards (NOTICE, EVENT, FAQ, QNA)

    private JSONObject board(String identifier) {
        for (JSONObject b : objects(data.optJSONArray("boards"))) {
            if (b.optString("identifier").equals(identifier)) return b;
        }
        return null;
    }

    private JSONObject board(String method, String[] s, Map<String, String> q, String body, JSONObject u) throws JSONException {
        if (method.equals("GET") && m(s, "board", "list")) {
            JSONArray a = new JSONArray();
            for (JSONObject b : objects(data.optJSONArray("boards"))) {
                a.put(o("identifier", b.optString("identifier"), "name", b.optString("name")));
            }
            return ok(a);
        }
        JSONObject b = s.length > 1 ? board(s[1]) : null;
        if (b == null) return fail("4001", "게시판을 찾을 수 없습니다.");
        if (method.equals("GET") && m(s, "board", "*", "category", "combo")) return ok(list(b, "categories"));
        if (method.equals("GET") && (m(s, "board", "*", "article", "list") || m(s, "board", "*", "article"))) {
            JSONObject page = page(articles(b, q, u), q);
            // /board/{id}/article answers with the page object as data, while /article/list lifts
            // the paging fields to the top level beside the array.
            if (s.length == 3) return ok(page);
            // The /article/list answer keeps paging at the top level, with data as the array.
            JSONObject r = ok(page.getJSONArray("content"));
            r.put("totalPages", page.get("totalPages"));
            r.put("size", page.get("size"));
            r.put("number", page.get("number"));
            return r;
        }
        if (method.equals("POST") && m(s, "board", "*", "article")) return write(b, body, u);
        JSONObject a = s.length > 3 ? find(b.optJSONArray("articles"), s[3]) : null;
        if (a == null) return fail("4002", "게시글을 찾을 수 없습니다.");
        if (method.equals("GET") && m(s, "board", "*", "article", "*")) return ok(article(b, a));
        if (method.equals("GET") && m(s, "board", "*", "article", "*", "comment", "list")) {
            JSONArray rows = new JSONArray();
            for (JSONObject c : objects(a.optJSONArray("comments"))) {
                rows.put(o("id", c.opt("id"), "auditor", o("register", o("name", c.optString("name"), "time", c.optLong("time"))),
                        "contents", c.optString("contents")));
            }
            return ok(rows);
        }
        return fail("9404", "지원하지 않는 요청입니다.");
    }

    private List<JSONObject> articles(JSONObject b, Map<String, String> q, JSONObject u) throws JSONException {
        String name = qs(q, "name"), subject = qs(q, "subject"), contents = qs(q, "contents"), category = qs(q, "category");
        boolean mine = qs(q, "type").equals("MINE");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : objects(b.optJSONArray("articles"))) {
            String subj = a.optString("subject"), text = a.optString("body");
            if ((subj.contains(name) || text.contains(name)) && subj.contains(subject) && text.contains(contents)
                    && (category.isEmpty() || category.equals(a.optString("category")))
                    && (!mine || a.optString("authorId").equals(id(u)))) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                // Fixed articles come first, then newest first by time.
                if (x.optBoolean("fixed") != y.optBoolean("fixed")) return x.optBoolean("fixed") ? -1 : 1;
                return Long.compare(y.optLong("time"), x.optLong("time"));
            }
        });
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : found) {
            rows.add(article(b, a));
        }
        return rows;
    }

    private JSONObject article(JSONObject b, JSONObject a) throws JSONException {
        String category = a.optString("category");
        String categoryText = a.optString("categoryText");
        for (JSONObject c : objects(b.optJSONArray("categories"))) {
            // A matching board category's text overrides the categoryText stored on the article.
            if (c.optString("value").equals(category)) categoryText = c.optString("text");
        }
        JSONArray images = new JSONArray();
        for (int i = 0; i < list(a, "images").length(); i++) {
            images.put(image(a.getJSONArray("images").getString(i)));
        }
        JSONObject contents = o("subject", a.optString("subject"), "body", a.optString("body"), "images", images);
        JSONObject video = a.optJSONObject("video");
        contents.put("video", video == null ? o("id", null, "resourceUri", null)
                : o("id", video.opt("id"), "resourceUri", url("video", video.optString("file"))));
        JSONObject r = o("id", a.opt("id"), "identifier", b.optString("identifier"), "category", vt(category, categoryText),
                "contents", contents, "fixed", a.optBoolean("fixed"), "highlight", recent(a.optLong("time")),
                "auditor", o("register", o("name", a.optString("writer"), "time", a.optLong("time"))),
                "notifyType", o("value", a.optString("notifyType", "NONE")), "commentCount", list(a, "comments").length());
        JSONObject ep = a.optJSONObject("eventPeriod");
        if (ep != null) {
            // Example: an event period from D-1 to D+2 reads PROGRESS today; after its end it
            // reads AFTER_DATE.
            JSONObject status = before(ep) ? vt("BEFORE_DATE", "진행예정") : after(ep) ? vt("AFTER_DATE", "종료") : vt("PROGRESS", "진행중");
            JSONObject p = period(ep);
            p.put("status", status);
            r.put("eventPeriod", p);
        }
        return r;
    }

    private JSONObject write(JSONObject b, String body, JSONObject u) throws JSONException {
        JSONObject req = json(body);
        if (req == null) return fail("9000", "잘못된 요청입니다.");
        JSONObject category = req.optJSONObject("category") == null ? new JSONObject() : req.getJSONObject("category");
        JSONObject contents = req.optJSONObject("contents") == null ? new JSONObject() : req.getJSONObject("contents");
        JSONArray images = new JSONArray();
        for (JSONObject img : objects(contents.optJSONArray("images"))) {
            images.put(img.optString("name"));
        }
        JSONObject notify = req.optJSONObject("notifyType");
        // Article ids are counted per board, starting at 1.
        JSONObject a = o("id", nextId(objects(b.optJSONArray("articles")), 0), "category", category.optString("value"),
                "categoryText", category.optString("text"), "subject", contents.optString("subject"),
                "body", contents.optString("body"), "images", images, "writer", u.optString("name"), "authorId", id(u),
                "time", now(), "notifyType", notify == null ? "NONE" : notify.optString("value", "NONE"),
                "comments", new JSONArray());
        list(b, "articles").put(a);
        return ok(o("id", a.opt("id")));
    }
}
