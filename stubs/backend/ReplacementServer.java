/*
 * Stand-in for the app's backend, which cannot be reached: it serves the content API
 * (APIInterface, under /api/Misc/), the online-test API (ExamAPI, under /api/mweb/), the video
 * play page (/api/video/playvideo) and the PDF/video/image files (/files/<name>, with Range).
 * JDK HttpServer + Gson only, on 127.0.0.1, so it runs inside Robolectric tests and alone (main).
 * Data are read from stubs/data (system property "extraclass.stub.data" overrides); users, OTPs,
 * profiles and exam results live in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ReplacementServer {

    /** Same value as AppConstant.salt (kept literal so the server runs without Android classes). */
    static final String SALT = "YOUR_SALT";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> LAST_OTP = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final File dataDir;
    private final JsonObject content;
    private final JsonObject exam;
    private final JsonArray notifications;
    private volatile boolean subscribed;

    // Guarded by "this" (all JSON routes run synchronized).
    private final Map<String, String> pendingOtp = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByAuthkey = new HashMap<>();
    private final List<Result> results = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private static class User {
        String id, phone, device, token, authkey;
        final Map<String, String> profile = new HashMap<>();

        String name() {
            String n = profile.get("username");
            return n == null || n.isEmpty() ? "User " + id : n;
        }
    }

    private static class Result {
        final User user;
        final String subject, section, test;
        final int percent, attempted;

        Result(User user, String subject, String section, String test, int percent, int attempted) {
            this.user = user;
            this.subject = subject;
            this.section = section;
            this.test = test;
            this.percent = percent;
            this.attempted = attempted;
        }
    }

    /** Thrown by a content call whose authkey belongs to no user: answered with HTTP 401. */
    private static class Denied extends RuntimeException {
    }

    private ReplacementServer(int port) throws IOException {
        dataDir = new File(System.getProperty("extraclass.stub.data", "stubs/data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        content = load("content.json");
        exam = load("exam.json");
        notifications = load("notifications.json").getAsJsonArray("notifications");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (JsonElement e : notifications) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("days_ago")) {
                // Calendar reads the JDK clock (a direct System.currentTimeMillis() call would be
                // redirected to Robolectric's fake clock inside tests).
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -n.remove("days_ago").getAsInt());
                n.addProperty("UpdateDate", fmt.format(c.getTime()));
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiBase() {
        return base + "/api/Misc/";
    }

    public String examBase() {
        return base + "/api/mweb/";
    }

    /** The play page's URL, to which videoWebView appends its signed query. */
    public String playUrl() {
        return base + "/api/video/playvideo?";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP made for this phone, or null. */
    public static String lastOtp(String phone) {
        return LAST_OTP.get(phone);
    }

    /** Test-only read: the profile fields updateProfile stored for this phone (empty if none). */
    public synchronized Map<String, String> profile(String phone) {
        User u = usersByPhone.get(phone);
        return u == null ? Collections.emptyMap() : new HashMap<>(u.profile);
    }

    /** Test-only switch: true makes every exam subject/section/test subscribed. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API base: " + s.apiBase());
        System.out.println("Exam base: " + s.examBase());
        System.out.println("Play URL: " + s.playUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (path.equalsIgnoreCase("/api/video/playvideo")) {
                playVideo(ex, q);
            } else {
                JsonObject body;
                try {
                    body = route(path.toLowerCase(Locale.ROOT), q);
                } catch (Denied d) {
                    send(ex, 401, "application/json; charset=utf-8", bytes(GSON.toJson(status(false, "Invalid authkey"))));
                    return;
                }
                if (body == null) {
                    send(ex, 404, "application/json; charset=utf-8", bytes(GSON.toJson(status(false, "Not found"))));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", bytes(GSON.toJson(body)));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject route(String p, Map<String, String> q) {
        switch (p) {
            case "/api/misc/user/verifymobile": return verifyMobile(q);
            case "/api/misc/user/registration": return registration(q);
            case "/api/misc/user/validatetoken": return validateToken(q);
            case "/api/misc/standards/standardslist": return standardsList(q);
            case "/api/misc/standards/subjectlist": return subjectList(q);
            case "/api/misc/standards/chapterlist": return chapterList(q);
            case "/api/misc/standards/chaptercontent": return chapterContent(q);
            case "/api/misc/notification": return notification(q);
            case "/api/misc/user/updateprofile": return updateProfile(q);
            case "/api/mweb/nativeexam/packagelist": return packageList(q);
            case "/api/mweb/nativeexam/subjectslist": return examSubjects(q);
            case "/api/mweb/nativeexam/sectionslist": return examSections(q);
            case "/api/mweb/nativeexam/testslist": return examTests(q);
            case "/api/mweb/nativeexam/questionslist": return examQuestions(q);
            case "/api/mweb/nativeexam/storeresult": return storeResult(q);
            case "/api/mweb/nativeexam/getrank": return getRank(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- login and profile

    private JsonObject verifyMobile(Map<String, String> q) {
        String phone = q.get("mobileno");
        if (phone == null || phone.isEmpty() || !md5(phone + "!" + SALT).equals(q.get("secret"))) {
            return status(false, "Invalid request");
        }
        String otp = String.format("%04d", random.nextInt(10000));
        pendingOtp.put(phone, otp);
        LAST_OTP.put(phone, otp);
        System.out.println("OTP for " + phone + ": " + otp);
        return status(true, "OTP sent");
    }

    private JsonObject registration(Map<String, String> q) {
        String phone = q.get("phone");
        String otp = pendingOtp.get(phone);
        if (otp == null || !otp.equals(q.get("otp"))) {
            return status(false, "Invalid OTP");
        }
        pendingOtp.remove(phone);
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(usersByPhone.size() + 1);
            u.phone = phone;
            usersByPhone.put(phone, u);
        } else {
            usersByAuthkey.remove(u.authkey);
        }
        u.device = q.get("deviceid");
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.authkey = UUID.randomUUID().toString().replace("-", "");
        usersByAuthkey.put(u.authkey, u);
        JsonObject o = status(true, "Registered");
        o.addProperty("token", u.token);
        o.addProperty("authkey", u.authkey);
        o.addProperty("id", u.id);
        return o;
    }

    private JsonObject validateToken(Map<String, String> q) {
        User u = usersByPhone.get(q.get("phone"));
        boolean ok = u != null && u.token.equals(q.get("storedtoken")) && Objects.equals(u.device, q.get("deviceinfo"));
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("authkey", ok ? u.authkey : "");
        return o;
    }

    private User user(Map<String, String> q) {
        User u = usersByAuthkey.get(q.get("authkey"));
        if (u == null) {
            throw new Denied();
        }
        return u;
    }

    private JsonObject updateProfile(Map<String, String> q) {
        User u = user(q);
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("authkey")) {
                u.profile.put(e.getKey(), e.getValue());
            }
        }
        return status(true, "Profile updated");
    }

    // ---------------------------------------------------------------- content

    private JsonObject standardsList(Map<String, String> q) {
        user(q);
        return data(content.getAsJsonArray("standards"));
    }

    private JsonObject subjectList(Map<String, String> q) {
        user(q);
        String std = q.get("standardid");
        if (find(content.getAsJsonArray("standards"), "id", std) == null) {
            return status(false, "Unknown standard");
        }
        return data(filter(content.getAsJsonArray("subjects"), "standard_id", std));
    }

    private JsonObject chapterList(Map<String, String> q) {
        user(q);
        JsonObject subject = find(content.getAsJsonArray("subjects"), "id", q.get("subjectid"));
        if (subject == null || !str(subject, "standard_id").equals(q.get("standardid"))) {
            return status(false, "Unknown subject");
        }
        return data(filter(content.getAsJsonArray("chapters"), "subject_id", q.get("subjectid")));
    }

    private JsonObject chapterContent(Map<String, String> q) {
        user(q);
        JsonObject subject = find(content.getAsJsonArray("subjects"), "id", q.get("subjectid"));
        JsonObject chapter = find(content.getAsJsonArray("chapters"), "id", q.get("chapterid"));
        if (subject == null || chapter == null || !str(subject, "standard_id").equals(q.get("standardid"))
                || !str(chapter, "subject_id").equals(q.get("subjectid"))) {
            return status(false, "Unknown chapter");
        }
        JsonArray videos = filter(content.getAsJsonArray("videos"), "chapter_id", q.get("chapterid"));
        for (JsonElement e : videos) {
            String url = str(e.getAsJsonObject(), "url");
            e.getAsJsonObject().addProperty("download_location", url.substring(url.lastIndexOf('/') + 1));
        }
        JsonObject d = new JsonObject();
        d.add("pdf", filter(content.getAsJsonArray("pdfs"), "chapter_id", q.get("chapterid")));
        d.add("video", videos);
        JsonObject o = status(true, "");
        o.add("data", d);
        return o;
    }

    private JsonObject notification(Map<String, String> q) {
        LocalDate from, to;
        try {
            from = date(q.get("from"));
            to = date(q.get("to"));
        } catch (RuntimeException e) {
            return status(false, "Invalid date");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : notifications) {
            LocalDate d = date(str(e.getAsJsonObject(), "UpdateDate").substring(0, 10));
            if (!d.isBefore(from) && !d.isAfter(to)) {
                list.add(e);
            }
        }
        // Nothing in range is answered with status false, the answer the app shows its empty state for.
        return list.size() == 0 ? status(false, "No notifications") : data(list);
    }

    /** Parses yyyy-M-d, month and day padded or not (the app sends e.g. 2025-9-1). */
    private static LocalDate date(String s) {
        String[] p = s.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private void playVideo(HttpExchange ex, Map<String, String> q) throws IOException {
        String authkey = q.get("authkey"), vid = q.get("vid");
        boolean known;
        synchronized (this) {
            known = usersByAuthkey.containsKey(authkey);
        }
        if (!known || vid == null || q.get("rn") == null
                || !md5(vid + "#" + q.get("rn") + "*" + SALT + "@" + authkey).equals(q.get("secret"))) {
            send(ex, 403, "text/html; charset=utf-8", bytes("<html><body><p>Not allowed</p></body></html>"));
            return;
        }
        JsonObject video = find(content.getAsJsonArray("videos"), "id", vid);
        if (video == null) {
            send(ex, 404, "text/html; charset=utf-8", bytes("<html><body><p>Video not found</p></body></html>"));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + str(video, "name") + "</title></head>"
                + "<body style=\"margin:0;background:#000\"><video src=\"" + str(video, "url")
                + "\" controls autoplay playsinline style=\"width:100%;height:100vh\"></video></body></html>"));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, "files/" + name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("Not found"));
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        int total = all.length, start = 0, end = total - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            if (r[0].trim().isEmpty()) {
                start = Math.max(0, total - Integer.parseInt(r[1].trim()));
            } else {
                start = Integer.parseInt(r[0].trim());
                if (r.length > 1 && !r[1].trim().isEmpty()) {
                    end = Math.min(end, Integer.parseInt(r[1].trim()));
                }
            }
            if (start >= total || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        send(ex, code, contentType(name), Arrays.copyOfRange(all, start, end + 1));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- online tests

    private JsonObject packageList(Map<String, String> q) {
        String type = q.getOrDefault("pkg_type", ""), id = q.getOrDefault("pkg_id", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            if ((type.isEmpty() || str(p, "type").equalsIgnoreCase(type)) && (id.isEmpty() || str(p, "id").equals(id))) {
                list.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("topimage", exam.get("topimage"));
        o.add("exampackage", list);
        return o;
    }

    /** Subject ids of the package (all subjects when pkg_id is empty), or null for an unknown package. */
    private Set<String> packageSubjects(String pkgId) {
        Set<String> ids = new HashSet<>();
        if (pkgId == null || pkgId.isEmpty()) {
            for (JsonElement e : exam.getAsJsonArray("subjects")) {
                ids.add(str(e.getAsJsonObject(), "subject_id"));
            }
            return ids;
        }
        JsonObject p = find(exam.getAsJsonArray("packages"), "id", pkgId);
        if (p == null) {
            return null;
        }
        for (String s : str(p, "subjects").split(",")) {
            ids.add(s.trim());
        }
        return ids;
    }

    /** The subject if the authkey is a user's and the subject belongs to the query's package, else null. */
    private JsonObject examSubject(Map<String, String> q) {
        Set<String> ids = usersByAuthkey.containsKey(q.get("authkey")) ? packageSubjects(q.get("pkg_id")) : null;
        String id = q.get("subjectid");
        return ids != null && ids.contains(id) ? find(exam.getAsJsonArray("subjects"), "subject_id", id) : null;
    }

    private JsonObject examSubjects(Map<String, String> q) {
        Set<String> ids = usersByAuthkey.containsKey(q.get("authkey")) ? packageSubjects(q.get("pkg_id")) : null;
        JsonArray list = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("subjects")) {
            if (ids != null && ids.contains(str(e.getAsJsonObject(), "subject_id"))) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("is_subscribed", subscribed ? 1 : 0);
                list.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", ids != null ? "1" : "0");
        o.addProperty("is_subscribed", subscribed ? 1 : 0);
        o.addProperty("is_free", 0);
        o.add("subject_categories", list);
        return o;
    }

    private JsonObject examSections(Map<String, String> q) {
        JsonObject subject = examSubject(q);
        JsonArray list = subject == null ? new JsonArray()
                : filter(exam.getAsJsonArray("sections"), "subject_id", q.get("subjectid"));
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("is_subscribed", subscribed ? 1 : 0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", subject != null ? "1" : "0");
        o.add("section_categories", list);
        return o;
    }

    private JsonObject examTests(Map<String, String> q) {
        JsonObject subject = examSubject(q);
        JsonObject o = new JsonObject();
        if (subject == null) {
            o.addProperty("success", "0");
            return o;
        }
        JsonArray fixed = new JsonArray(), randomTests = new JsonArray();
        for (JsonElement e : filter(exam.getAsJsonArray("tests"), "subject_id", q.get("subjectid"))) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "section_id").equals(q.get("sectionid"))) {
                (t.remove("is_random").getAsInt() == 1 ? randomTests : fixed).add(t);
                t.remove("section_id");
            }
        }
        JsonArray groups = new JsonArray();
        JsonArray defs = exam.getAsJsonArray("testgroups");
        JsonObject g0 = defs.get(0).getAsJsonObject().deepCopy();
        g0.add("1", fixed);
        groups.add(g0);
        if (randomTests.size() > 0) {
            JsonObject g1 = defs.get(1).getAsJsonObject().deepCopy();
            g1.add("2", randomTests);
            groups.add(g1);
        }
        o.addProperty("success", "1");
        o.addProperty("is_subscribed", subscribed ? "1" : "0");
        o.addProperty("is_free", str(subject, "is_free"));
        o.add("testgps", groups);
        return o;
    }

    private JsonObject examQuestions(Map<String, String> q) {
        JsonObject subject = examSubject(q);
        JsonObject test = find(exam.getAsJsonArray("tests"), "id", q.get("testid"));
        JsonObject o = new JsonObject();
        boolean ok = subject != null && test != null && str(test, "subject_id").equals(q.get("subjectid"))
                && str(test, "section_id").equals(q.get("sectionid"))
                && (subscribed || str(test, "is_free").equals("1") || str(subject, "is_free").equals("1"));
        List<JsonElement> list = new ArrayList<>();
        if (ok) {
            for (JsonElement e : filter(exam.getAsJsonArray("questions"), "test_id", q.get("testid"))) {
                list.add(e);
            }
            if ("1".equals(q.get("is_random"))) {
                Collections.shuffle(list, random);
            }
            int limit = Integer.parseInt(q.getOrDefault("limitno", "0"));
            if (limit > 0 && limit < list.size()) {
                list = list.subList(0, limit);
            }
        }
        JsonArray message = new JsonArray();
        list.forEach(message::add);
        o.addProperty("success", ok ? "1" : "0");
        if (ok) {
            o.addProperty("testid", Integer.parseInt(q.get("testid")));
        }
        o.add("message", message);
        return o;
    }

    private JsonObject storeResult(Map<String, String> q) {
        String expected = md5(q.get("subjectid") + "!" + SALT + "!" + q.get("sectionid") + "!" + q.get("testid")
                + "!" + q.get("testtype") + "!" + q.get("totalque") + "!" + q.get("atempque") + "!" + q.get("correctans")
                + "!" + q.get("timetaken") + "!" + q.get("authkey"));
        JsonObject o = new JsonObject();
        if (!expected.equals(q.get("secret"))) {
            o.addProperty("success", "0");
            o.addProperty("message", "Invalid secret");
            return o;
        }
        User u = usersByAuthkey.get(q.get("authkey"));
        if (u == null) {
            o.addProperty("success", "0");
            o.addProperty("message", "Invalid authkey");
            return o;
        }
        int total = Integer.parseInt(q.get("totalque")), attempted = Integer.parseInt(q.get("atempque"));
        int percent = total > 0 ? Integer.parseInt(q.get("correctans")) * 100 / total : 0;
        Result mine = new Result(u, q.get("subjectid"), q.get("sectionid"), q.get("testid"), percent, attempted);
        results.add(mine);
        o = ranks(r -> Objects.equals(r.subject, mine.subject) && Objects.equals(r.section, mine.section)
                && Objects.equals(r.test, mine.test));
        o.addProperty("yourpercentage", String.valueOf(percent));
        o.addProperty("youratempque", String.valueOf(attempted));
        return o;
    }

    private JsonObject getRank(Map<String, String> q) {
        User u = usersByAuthkey.get(q.get("authkey"));
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty("success", "0");
            o.addProperty("message", "Invalid authkey");
            return o;
        }
        String subject = q.get("subjectid");
        int best = 0, attempted = 0;
        for (Result r : results) {
            if (r.user == u && Objects.equals(r.subject, subject)) {
                best = Math.max(best, r.percent);
                attempted += r.attempted;
            }
        }
        JsonObject o = ranks(r -> Objects.equals(r.subject, subject));
        o.addProperty("yourpercentage", String.valueOf(best));
        o.addProperty("youratempque", String.valueOf(attempted));
        return o;
    }

    /** success "1" with topuser (best percent per user) and activeuser (attempted per user), top 3 each. */
    private JsonObject ranks(Predicate<Result> scope) {
        Map<User, Integer> best = new LinkedHashMap<>(), active = new LinkedHashMap<>();
        for (Result r : results) {
            if (scope.test(r)) {
                best.merge(r.user, r.percent, Math::max);
                active.merge(r.user, r.attempted, Integer::sum);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", "1");
        o.add("topuser", top(best, "percent", true));
        o.add("activeuser", top(active, "atempque", false));
        return o;
    }

    private static JsonArray top(Map<User, Integer> values, String key, boolean asString) {
        List<Map.Entry<User, Integer>> sorted = new ArrayList<>(values.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(3, sorted.size()); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(i + 1));
            row.addProperty("name", sorted.get(i).getKey().name());
            if (asString) {
                row.addProperty(key, String.valueOf(sorted.get(i).getValue()));
            } else {
                row.addProperty(key, sorted.get(i).getValue());
            }
            list.add(row);
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject load(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return GSON.fromJson(text.replace("${BASE}", base), JsonObject.class);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                if (!kv.isEmpty()) {
                    String[] a = kv.split("=", 2);
                    m.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8),
                            a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonElement e : arr) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies of the items whose key equals value, without that key. */
    private static JsonArray filter(JsonArray arr, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove(key);
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject status(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject data(JsonArray list) {
        JsonObject o = status(true, "");
        o.add("data", list);
        return o;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
