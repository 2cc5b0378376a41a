/*
 * Stand-in for the app's back end (the PHP endpoints on learning.example, grades.example,
 * exam-prep.example, exam-service.example, server.example, service.example, app.example,
 * quizapp.example, ralvonia.com): one HTTPS server on port 443 of the address that
 * stubs/server/hosts gives every host name (127.0.0.1), keeping users, tokens, payments and downloads in memory.
 *
 * - Volley requests send form fields and read plain text (matched by substring) or JSON; Retrofit
 *   requests (exam-service.example/php/api/) send JSON and read {error_model, message, data}.
 * - sign_up and sign_in issue a token (a new one replaces the old). Every other request except
 *   update/password, get_course_list and get_course_detail must carry "Authorization: Bearer" with
 *   it: Volley callers otherwise get HTTP 401 "unauthenticated", Retrofit callers an error_model
 *   "Unauthenticated.". update/password is the forgot-password reset (the phone was checked by SMS
 *   on the device); the course screen opens from Intro, before any account exists.
 *   An account is used on one device: the first sign-in binds it, another device gets "can't use".
 * - Subjects are those of the grade category and stream (as in ActivatedSubjectList.db), years
 *   2008-2010, PRICE Birr each. Nothing is paid until a test calls approvePayment: a bank payment
 *   (bank/payment/submit[/image]) or a card payment (payment/check_ussd with the USSD replies)
 *   opens a review that stays pending until then or until cancelPayment. The free sample, year
 *   2010 of Biology and Sat (Sat and Civics for the social stream), is offered while nothing is paid.
 *   bank/list answers a display message instead of the banks while a payment is pending or nothing
 *   is left to pay; bank/payment/status gives its title in Amharic when asked in Amharic.
 * - download/subject answers "<db url>,<zip url>,<download id>,<type>" for a paid or sample year
 *   with content (content.txt). Type rule: Sat is served as "firebase" (files under
 *   https://service.example/storage/), every other subject as "pr" (https://server.example/files/).
 * - get_info, get_tutor_info and the FAQ page (GET https://exam-help.example/faqs.html) are
 *   content.txt's [info] texts.
 * - Anything unknown gets an error reply (HTTP 404/405, "error: ..." text or an error_model).
 * - status (the home sync) sends the admin's year lists of content.txt's [status] section for the
 *   user's grade and stream, and payment_type "none" once all is paid, else "bank" or what
 *   usePaymentType set.
 * Tests: start(), received(), pendingPayments(), approvePayment(), cancelPayment(), usePaymentType(),
 * stop(); none of these is reachable over HTTP.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs an in-process HTTPS server whose single handler, exchange, handles each request. It decodes
 * form fields from the query and body, or parses a JSON body, according to the Content-Type,
 * appends the request to the received log and then calls route while holding the instance lock.
 * Requests run on a cached pool of daemon threads, but route and the test hooks pendingPayments,
 * approvePayment and cancelPayment all synchronize on the same instance, so they never touch the
 * plain maps of users, tokens, payments and downloads at the same time. route sends GET requests
 * to the file, FAQ and image handler. It sorts POST requests into the open account and course
 * endpoints, the token-checked JSON API and the token-checked form endpoints. An exception or
 * linkage error anywhere on that path becomes an HTTP 500 "error: ..." text reply, and stop frees
 * the port and deletes the temporary directory with its files.
 */
public final class StubServer {

    /** One request as it arrived: its path and its form fields or JSON body (the other is empty/null). */
    public record Received(String path, Map<String, String> params, JsonObject json) {
    }

    static final int PRICE = 30;
    static final List<String> YEARS = List.of("2008", "2009", "2010");
    private static final List<String> TEN = List.of("Biology", "Chemistry", "Physics", "Math", "English", "Civics", "Sat");
    private static final List<String> SOCIAL = List.of("Geography", "History", "English", "Civics", "Sat", "MathSocial", "Economics");
    private static final String[][] BANKS = {
            // English name, name in Amharic, comment, account, mobile money (phone and name only)
            {"CBE Birr", "ሲቢኢ ብር", "Pay from your CBE Birr wallet", "0911000001", "1"},
            {"Commercial Bank (ንግድ ባንክ)", "ንግድ ባንክ", "Any branch or mobile banking", "1000123456789", ""},
            {"Abyssinia Bank", "አቢሲኒያ ባንክ", "Any branch or Apollo", "54012345", ""},
            {"Awash Bank", "አዋሽ ባንክ", "Any branch or Awash Birr", "01320123456700", ""},
            {"Dashen Bank", "ዳሽን ባንክ", "Any branch or Amole", "5012345678901", ""},
            {"Telebirr", "ቴሌብር", "Pay from your telebirr wallet", "0911000002", "1"}};
    private static final String IMAGES = "https://exam-service.example/images/";
    private static final String RECEIVER = "0911000003";
    private static final Map<String, String> AMHARIC_TITLES = Map.of("pending", "ክፍያዎ እየተረጋገጠ ነው",
            "activated", "ክፍያዎ ተቀባይነት አግኝቷል", "cancelled_admin", "ክፍያዎ አልተገኘም", "cancelled", "ክፍያው ተሰርዟል");
    private static final Set<String> TAGS = Set.of("register_name", "register_grade", "clicked_subject",
            "downloaded_trial", "clicked_payment_activity", "payment_completed");
    /** The form endpoints that need a token (the app sends "Authorization: Bearer" to all of them). */
    private static final Set<String> FORM = Set.of("update/grade", "update/user", "update/app_version",
            "subject/availability", "download/subject", "download/complete", "analytics/signup_payment",
            "analytics/payment_attempt", "payment/info", "payment/check_ussd", "payment/back", "payment/button",
            "insert/rating_user", "insert_feedback", "insert/mistake", "get_info", "get_tutor_info");

    static final class User {
        int id, grade, appVersion, rating;
        long phone;
        String name, password, email, language, referrer, token, deviceId, stream = "", city = "", school = "";
        boolean tablet;
        final Set<String> paid = new LinkedHashSet<>();
        final List<String> feedback = new ArrayList<>();
    }

    static final class Payment {
        String id, bank, status = "pending";
        User user;
        int amount;
        List<String> subjects, activated;
    }

    static final class Download {
        String id, key, type;
        User user;
        long elapsed = -1;
    }

    private final HttpsServer http;
    private final ExecutorService pool;
    private final File dir;
    private final Content content;
    private final SecureRandom random = new SecureRandom();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, User> byPhone = new HashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, Download> downloads = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private volatile String paymentType = "bank";

    private StubServer() throws Exception {
        dir = Files.createTempDirectory("stub-server").toFile();
        content = new Content(new File(System.getProperty("server.content", "stubs/server/content.txt")), dir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        // Robolectric puts Conscrypt first among the providers, which breaks the JDK's own TLS server.
        SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 443), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    /** Releases port 443, so that another test class can start a server again. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The ids of the payments waiting for the admin, oldest first. */
    public synchronized List<String> pendingPayments() {
        List<String> ids = new ArrayList<>();
        payments.values().forEach(p -> {
            if (p.status.equals("pending")) {
                ids.add(p.id);
            }
        });
        return ids;
    }

    /** The admin accepts a pending payment: the subjects (names without grade) become paid. */
    public synchronized void approvePayment(String reviewId, String... subjects) {
        Payment p = pending(reviewId);
        List<String> names = subjects.length == 0 ? p.subjects : Arrays.asList(subjects);
        int category = category(p.user.grade);
        for (String name : names) {
            if (!subjects(category, p.user.stream).contains(name)) {
                throw new IllegalArgumentException(name + " is no subject of grade " + p.user.grade);
            }
        }
        for (String name : names) {
            p.user.paid.add(name + category);
        }
        p.activated = new ArrayList<>(names);
        p.status = "activated";
    }

    /** The payment type the status sync offers a user with subjects left to pay ("bank", the default, or "card"). */
    public void usePaymentType(String type) {
        paymentType = type;
    }

    /** The payment is cancelled, by the admin (rejected) or as if the user had cancelled it. */
    public synchronized void cancelPayment(String reviewId, boolean byAdmin) {
        pending(reviewId).status = byAdmin ? "cancelled_admin" : "cancelled";
    }

    private Payment pending(String reviewId) {
        Payment p = payments.get(reviewId);
        if (p == null || !p.status.equals("pending")) {
            throw new IllegalArgumentException("no pending payment " + reviewId);
        }
        return p;
    }

    // ---- HTTP ----

    private record Reply(int status, String type, byte[] body) {
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String s) {
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply fail(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", ("error: " + s).getBytes(StandardCharsets.UTF_8));
    }

    private static final Reply UNAUTHENTICATED = new Reply(401, "application/json; charset=utf-8",
            "{\"message\":\"unauthenticated\"}".getBytes(StandardCharsets.UTF_8));

    private void exchange(HttpExchange ex) {
        Reply reply;
        try {
            try {
                String path = ex.getRequestURI().getPath();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = new LinkedHashMap<>();
                JsonObject json = null;
                if (type.contains("json")) {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } else {
                    form(ex.getRequestURI().getRawQuery(), params);
                    form(body, params);
                }
                received.add(new Received(path, params, json));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                synchronized (this) {
                    reply = route(ex.getRequestMethod(), path, params, json, auth);
                }
            } catch (Exception | LinkageError e) {
                reply = fail(500, String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Reply route(String method, String path, Map<String, String> p, JsonObject j, String auth) throws Exception {
        if (method.equals("GET")) {
            return get(path);
        }
        if (!method.equals("POST")) {
            return fail(405, method + " " + path);
        }
        if (!path.startsWith("/php/api/")) {
            return fail(404, path);
        }
        String api = path.substring(9);
        switch (api) {
            case "sign_up":
                return signUp(p);
            case "sign_in":
                return signIn(p);
            case "update/password":
                return updatePassword(p);
            case "get_course_list":
                return courseList();
            case "get_course_detail":
                return courseDetail(p);
        }
        if (j == null && !FORM.contains(api)) {
            return fail(404, path);
        }
        // Every other request carries "Authorization: Bearer <token>" and needs the current token.
        User u = byToken.get(bearer(auth));
        if (u == null) {
            return j != null ? json(error("Unauthenticated.", 401)) : UNAUTHENTICATED;
        }
        if (j != null) {
            return json(api(api, u, j));
        }
        if (p.containsKey("phoneNum") && !p.get("phoneNum").equals(String.valueOf(u.id))) {
            return text("error: phoneNum " + p.get("phoneNum") + " is not the signed-in user");
        }
        switch (api) {
            case "update/grade":
                return updateGrade(u, p);
            case "update/user":
                return updateUser(u, p);
            case "update/app_version":
                u.appVersion = num(p.get("appVersion"));
                return text(u.appVersion > 0 ? "success" : "error: appVersion is missing");
            case "subject/availability":
                return availability(u, p);
            case "download/subject":
                return downloadSubject(u, p);
            case "download/complete":
                return downloadComplete(u, p);
            case "payment/info":
                return paymentInfo(u, p);
            case "payment/check_ussd":
                return checkUssd(u, p);
            case "payment/back":
                return text("Thank you, your answer has been received");
            case "insert/rating_user":
                u.rating = num(p.get("ratingCounter"));
                return text(u.rating >= 0 ? "success" : "error: ratingCounter is missing");
            case "insert_feedback":
                return note(u.feedback, p.get("comment"));
            case "insert/mistake":
                return content.years.containsKey(p.getOrDefault("table", "")) && num(p.get("num")) > 0
                        ? note(reports, p.get("table") + " " + p.get("num") + ": " + p.get("isMistake") + " " + p.get("userAnswer")
                        + " " + p.get("userDescription") + " (" + p.get("source") + ")")
                        : text("error: unknown question " + p.get("table") + " " + p.get("num"));
            case "get_info":
            case "get_tutor_info":
                return html(content.info.get(api.equals("get_info") ? "info" : "tutor"));
        }
        // analytics/signup_payment, analytics/payment_attempt, payment/button: recorded in received()
        return api.equals("analytics/signup_payment") && !TAGS.contains(p.getOrDefault("activity", ""))
                ? text("error: unknown activity " + p.get("activity")) : text("success: recorded");
    }

    private static String bearer(String auth) {
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static int num(String s) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
    }

    // ---- accounts ----

    private static long phone(String s) {
        return s != null && s.matches("\\d{9,10}") ? Long.parseLong(s) : -1;
    }

    private Reply signUp(Map<String, String> p) {
        long phone = phone(p.get("phone"));
        String name = p.getOrDefault("name", "").trim();
        String password = p.getOrDefault("password", "");
        if (phone < 0 || name.isEmpty() || password.trim().length() < 4) {
            return text("error: name, phone (0912345678) and a password of 4 or more characters are needed");
        }
        if (byPhone.containsKey(phone)) {
            return text("error: this phone number already has an account, sign in instead");
        }
        User u = new User();
        u.id = 1000 + byId.size() + 1;
        u.phone = phone;
        u.name = name;
        u.password = password;
        u.email = p.getOrDefault("email", "");
        u.language = p.getOrDefault("language", "english");
        u.referrer = p.getOrDefault("install_referrer", "");
        u.appVersion = num(p.get("appVersion"));
        byPhone.put(phone, u);
        byId.put(u.id, u);
        return text(account(u).toString());
    }

    private Reply signIn(Map<String, String> p) {
        User u = byPhone.get(phone(p.get("phone")));
        if (u == null) {
            return text("error: there is no account with this phone number, sign up first");
        }
        if (!u.password.equals(p.get("password"))) {
            return text("The phone number or the password is incorrect");
        }
        String device = p.getOrDefault("deviceId", "");
        if (u.deviceId != null && !u.deviceId.equals(device)) {
            return text("amharic".equals(p.get("language"))
                    ? "ይህን አካውንት በሌላ ስልክ ቀፎ ላይ መጠቀም አይችሉም። ለመቀየር የድጋፍ ቡድናችንን ያነጋግሩ።"
                    : "You can't use this account on this phone: it is registered on another phone. Contact support to move it.");
        }
        u.deviceId = device;
        u.tablet = "true".equals(p.get("signTablet"));
        u.language = p.getOrDefault("language", u.language);
        u.appVersion = num(p.get("appVersion"));
        return text(account(u).toString());
    }

    /** The account as sign_in and sign_up answer it, with a new token (the old one stops working). */
    private JsonObject account(User u) {
        byToken.remove(u.token);
        byte[] b = new byte[20];
        random.nextBytes(b);
        u.token = String.format("%040x", new java.math.BigInteger(1, b));
        byToken.put(u.token, u);
        JsonObject o = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("signUserPhoneNum", u.id);
        o.addProperty("signUserName", u.name);
        o.addProperty("signUserPhone", u.phone);
        o.addProperty("signUserPassword", u.password);
        o.addProperty("signTablet", u.tablet ? 1 : 0);
        o.addProperty("signUserGrade", u.grade);
        o.addProperty("signUserStream", u.stream);
        o.addProperty("signUserCity", u.city);
        o.addProperty("signUserSchool", u.school);
        return o;
    }

    private Reply updateGrade(User u, Map<String, String> p) {
        String grade = p.getOrDefault("grade", "");
        String stream = p.getOrDefault("studentStream", "");
        if (!grade.matches("9|1[0-3]")) {
            return text("error: grade must be 9 to 13");
        }
        int g = Integer.parseInt(grade);
        if ((g == 11 || g == 12) && !stream.equals("natural") && !stream.equals("social")) {
            return text("error: choose the natural or the social stream");
        }
        u.grade = g;
        u.stream = g == 11 || g == 12 ? stream : "";
        u.city = p.getOrDefault("city", u.city);
        u.school = p.getOrDefault("school", u.school);
        return text("success");
    }

    private Reply updateUser(User u, Map<String, String> p) {
        String value = p.getOrDefault("value", "").trim();
        switch (p.getOrDefault("category", "")) {
            case "name":
                if (value.isEmpty()) {
                    return text("error: the name is empty");
                }
                u.name = value;
                break;
            case "phone":
                long phone = phone(value);
                if (phone < 0 || byPhone.containsKey(phone) && byPhone.get(phone) != u) {
                    return text("error: this phone number is not valid or already used");
                }
                byPhone.remove(u.phone);
                u.phone = phone;
                byPhone.put(phone, u);
                break;
            case "password":
                if (value.length() < 4) {
                    return text("error: the password needs 4 or more characters");
                }
                u.password = value;
                break;
            case "city":
                u.city = value;
                break;
            case "school":
                u.school = value;
                break;
            default:
                return text("error: unknown category " + p.get("category"));
        }
        return text("success");
    }

    private Reply updatePassword(Map<String, String> p) {
        User u = byPhone.get(phone(p.get("phone")));
        String password = p.getOrDefault("newPassword", "");
        if (u == null || password.trim().length() < 4) {
            return text("error: unknown phone number or a password shorter than 4 characters");
        }
        u.password = password;
        return text("success: your password has been changed, sign in with it");
    }

    private static Reply note(List<String> into, String text) {
        if (text == null || text.isBlank()) {
            return text("error: the text is empty");
        }
        into.add(text);
        return text("success");
    }

    // ---- subjects and downloads ----

    static int category(int grade) {
        return grade == 11 || grade == 12 ? 12 : grade >= 9 && grade <= 13 ? 10 : 0;
    }

    static List<String> subjects(int category, String stream) {
        return category == 12 && "social".equals(stream) ? SOCIAL : category == 0 ? List.of() : TEN;
    }

    /** A subject of the user's grade category and stream; category as the app sends it. */
    private static boolean offered(User u, String subject, int category) {
        return category == category(u.grade) && subjects(category, u.stream).contains(subject);
    }

    private static List<String> sample(String stream) {
        return "social".equals(stream) ? List.of("Sat", "Civics") : List.of("Biology", "Sat");
    }

    private static List<String> remaining(User u, int category, String stream) {
        List<String> left = new ArrayList<>();
        for (String s : subjects(category, stream)) {
            if (!u.paid.contains(s + category)) {
                left.add(s + category);
            }
        }
        return left;
    }

    private JsonObject subjectStatus(User u, JsonObject j) {
        int category = j.has("grade") ? j.get("grade").getAsInt() : 0;
        String stream = str(j, "stream");
        if (category != 10 && category != 12 || category == 12 && !stream.equals("natural") && !stream.equals("social")) {
            return error("Choose your grade and stream first", 422);
        }
        JsonArray paid = new JsonArray(), paidGrades = new JsonArray();
        for (String s : subjects(category, stream)) {
            if (u.paid.contains(s + category)) {
                paid.add(s);
                paidGrades.add(s + category);
            }
        }
        List<String> left = remaining(u, category, stream);
        JsonObject d = new JsonObject();
        d.add("paid_subjects", paid);
        d.add("paid_subjects_grades", paidGrades);
        Map<String, String> admin = content.status.getOrDefault(category + stream, Map.of());
        for (String model : new String[]{"unlock_free_subject_models", "lock_subjects_models", "hidden_subjects", "hidden_subjects_always"}) {
            JsonArray names = new JsonArray(), years = new JsonArray();
            for (String entry : admin.getOrDefault(model, "").split(",")) {
                String[] pair = entry.trim().split(" ");
                if (pair.length == 2) {
                    names.add(pair[0]);
                    years.add(pair[1]);
                }
            }
            JsonObject m = new JsonObject();
            m.add("subjects", names);
            m.add("years", years);
            d.add(model, m);
        }
        d.add("remaining_subjects", array(left));
        d.addProperty("is_show_all", Boolean.parseBoolean(admin.get("is_show_all")));
        d.addProperty("for_unpaid_message", left.isEmpty() ? "" : "Unlock the remaining " + left.size()
                + " subjects for " + PRICE * left.size() + " Birr by bank transfer.");
        d.addProperty("amount", PRICE * left.size());
        d.addProperty("payment_type", left.isEmpty() ? "none" : paymentType);
        d.addProperty("is_show_unlock_sample", paid.isEmpty());
        return data(d);
    }

    private Reply downloadSubject(User u, Map<String, String> p) {
        String subject = p.getOrDefault("subject", "");
        String year = p.getOrDefault("year", "");
        int category = num(p.get("grade"));
        if (!offered(u, subject, category) || !YEARS.contains(year)) {
            return text("This subject year is not offered for your grade");
        }
        if (!u.paid.contains(subject + category) && !(year.equals("2010") && sample(u.stream).contains(subject))) {
            return text("Unlock this subject before downloading it");
        }
        String key = subject + category + "_" + year;
        if (!content.years.containsKey(key)) {
            return text("The questions of this subject year are not ready yet, try another year");
        }
        Download d = new Download();
        d.id = String.valueOf(5000 + downloads.size() + 1);
        d.key = key;
        d.type = subject.equals("Sat") ? "firebase" : "pr";
        d.user = u;
        downloads.put(d.id, d);
        String base = d.type.equals("pr") ? "https://server.example/files/" : "https://service.example/storage/";
        base += d.id + "/" + key;
        return text(base + ".db," + base + ".zip," + d.id + "," + d.type);
    }

    private Reply downloadComplete(User u, Map<String, String> p) {
        Download d = downloads.get(p.getOrDefault("downloadId", ""));
        if (d == null || d.user != u) {
            return text("error: unknown download");
        }
        String time = p.getOrDefault("timeTaken", "");
        if (!time.matches("\\d{1,15}")) {
            return text("error: timeTaken is missing");
        }
        d.elapsed = Long.parseLong(time);
        return text("success");
    }

    private Reply availability(User u, Map<String, String> p) {
        String subject = p.getOrDefault("subject", "");
        int category = num(p.get("grade"));
        if (!offered(u, subject, category)) {
            return text(subject + " is not a subject of your grade");
        }
        for (String year : YEARS) {
            if (content.years.containsKey(subject + category + "_" + year)) {
                return text("available");
            }
        }
        return text("The questions of " + subject + " are not ready yet");
    }

    /** The card (USSD) payment of one subject: "<amount>,<receiver phone>". */
    private Reply paymentInfo(User u, Map<String, String> p) {
        String subject = p.getOrDefault("subject", "");
        int category = num(p.get("grade"));
        if (!offered(u, subject, category)) {
            return text("error: " + subject + " is not a subject of your grade");
        }
        return text(u.paid.contains(subject + category) ? subject + " is already unlocked" : PRICE + "," + RECEIVER);
    }

    /**
     * Checks a card transfer of one subject. The first check with the USSD replies opens a review,
     * which stays pending until a test approves it; "success" once the subject is paid.
     */
    private Reply checkUssd(User u, Map<String, String> p) {
        String subject = p.getOrDefault("subject", "");
        int category = num(p.get("grade"));
        if (!offered(u, subject, category)) {
            return text("error: " + subject + " is not a subject of your grade");
        }
        if (u.paid.contains(subject + category)) {
            return text("success: " + subject + " is unlocked");
        }
        for (Payment old : payments.values()) {
            if (old.user == u && old.subjects.contains(subject) && old.status.equals("pending")) {
                return text("Your payment " + old.id + " is still being checked, try again later");
            }
        }
        // the USSD replies come as "request=... balance=... transfer=<the transfer's reply>"
        String transfer = p.getOrDefault("ussd", "").replaceFirst("(?s)^.*transfer=", "");
        if (transfer.isBlank() || num(p.get("amount")) < PRICE) {
            return text("No transfer of " + PRICE + " Birr to " + RECEIVER + " was found");
        }
        Payment pay = payment(u, "card (USSD)", num(p.get("amount")), List.of(subject));
        return text("Your payment " + pay.id + " is being checked, try again in a few minutes");
    }

    private Payment payment(User u, String bank, int amount, List<String> subjects) {
        Payment p = new Payment();
        p.id = String.valueOf(9000 + payments.size() + 1);
        p.user = u;
        p.bank = bank;
        p.amount = amount;
        p.subjects = subjects;
        payments.put(p.id, p);
        return p;
    }

    private Reply get(String path) throws Exception {
        String[] part = path.split("/");
        if (part.length == 4 && (part[1].equals("files") || part[1].equals("storage"))) {
            Download d = downloads.get(part[2]);
            if (d != null && part[1].equals(d.type.equals("pr") ? "files" : "storage")) {
                File[] files = content.files(d.key);
                for (File f : files) {
                    if (f.getName().equals(part[3])) {
                        return new Reply(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                    }
                }
            }
        } else if (path.equals("/faqs.html")) {
            return html(content.info.get("faqs"));
        } else if (part.length == 3 && part[1].equals("images") && part[2].matches("(bank_\\d|tr_ref)\\.jpg")) {
            return new Reply(200, "image/jpeg", Content.picture(part[2]));
        }
        return fail(404, path);
    }

    // ---- courses ----

    /** "Economics,Accounting,departmentsEconomics-Micro-Macro,Accounting-Cost-..." as CourseListFragment splits it. */
    private Reply courseList() {
        List<String> groups = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : content.courses.entrySet()) {
            groups.add(e.getKey() + "-" + String.join("-", e.getValue().keySet()));
        }
        return text(String.join(",", content.courses.keySet()) + ",departments" + String.join(",", groups));
    }

    private Reply courseDetail(Map<String, String> p) {
        String name = p.getOrDefault("department", "").trim();
        for (Map.Entry<String, Map<String, String>> e : content.courses.entrySet()) {
            if (e.getKey().equals(name)) {
                return html("<h3>" + name + "</h3><p>Courses: " + String.join(", ", e.getValue().keySet()) + "</p>");
            }
            if (e.getValue().containsKey(name)) {
                return html("<h3>" + name + "</h3><p>" + e.getValue().get(name) + "</p><p>Department: " + e.getKey() + "</p>");
            }
        }
        return html("<p>error: there is no course " + name + "</p>");
    }

    // ---- Retrofit API (JSON) ----

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject data(JsonObject d) {
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private static JsonObject error(String message, int code) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.add("error_model", e);
        return o;
    }

    private JsonObject api(String api, User u, JsonObject j) {
        switch (api) {
            case "payment/subject/status":
                return subjectStatus(u, j);
            case "bank/list":
                return bankList(u, j);
            case "bank/detail":
                return bankDetail(u, j);
            case "bank/payment/submit":
            case "bank/payment/submit/image":
                return submit(u, j, api.endsWith("image"));
            case "bank/payment/status":
                return paymentStatus(u, j);
            case "bank/payment/cancel":
                return cancel(u, j);
        }
        return error("Unknown request " + api, 404);
    }

    /** The banks, or a display message when there is nothing to pay now. */
    private JsonObject bankList(User u, JsonObject j) {
        boolean amharic = str(j, "language").equals("amharic");
        JsonObject d = new JsonObject();
        for (Payment p : payments.values()) {
            if (p.user == u && p.status.equals("pending")) {
                d.addProperty("display_message", "Your payment " + p.id + " is still being checked.");
                return data(d);
            }
        }
        if (category(u.grade) == 0 || remaining(u, category(u.grade), u.stream).isEmpty()) {
            d.addProperty("display_message", category(u.grade) == 0 ? "Choose your grade first." : "All your subjects are unlocked.");
            return data(d);
        }
        JsonArray names = new JsonArray(), english = new JsonArray(), comments = new JsonArray(), images = new JsonArray();
        for (int i = 0; i < BANKS.length; i++) {
            names.add(BANKS[i][amharic ? 1 : 0]);
            english.add(BANKS[i][0]);
            comments.add(BANKS[i][2]);
            images.add(IMAGES + "bank_" + i + ".jpg");
        }
        d.add("default_lang", names);
        d.add("english_lang", english);
        d.add("comment_default", comments);
        d.add("image_url", images);
        return data(d);
    }

    private static String[] bank(String name) {
        for (String[] b : BANKS) {
            if (b[0].equals(name)) {
                return b;
            }
        }
        return null;
    }

    private JsonObject bankDetail(User u, JsonObject j) {
        String[] b = bank(str(j, "bank_name"));
        int category = category(u.grade);
        List<String> left = remaining(u, category, u.stream);
        if (b == null) {
            return error("Unknown bank " + str(j, "bank_name"), 404);
        }
        if (category == 0 || left.isEmpty()) {
            return error(category == 0 ? "Choose your grade first" : "All your subjects are already unlocked", 422);
        }
        boolean wallet = !b[4].isEmpty();
        JsonObject d = new JsonObject();
        d.addProperty("info", "Send <b>" + PRICE * left.size() + " Birr</b> to " + (wallet ? "the " + b[0] + " number" : b[0] + " account")
                + " <b>" + b[3] + "</b> (Ralvonia Education).");
        d.addProperty("info_subject", "This unlocks grade " + category + ": " + String.join(", ", left) + ".");
        d.addProperty("is_show_phone", wallet);
        d.addProperty("is_show_name", true);
        d.addProperty("is_show_transaction", !wallet);
        d.addProperty("label_what_is", "<u>What is a transaction reference?</u>");
        d.addProperty("label_tr_ref", "Transaction reference");
        d.addProperty("label_have_you_paid", "Have you paid?");
        d.addProperty("label_yes_paid", "Yes, I have paid");
        d.addProperty("label_not_paid", "No, not yet");
        d.addProperty("label_select_one_of_these", "Send us one of these");
        d.addProperty("label_photo_receipt", "A photo of the receipt");
        d.addProperty("label_input_tr_ref", "The transaction reference");
        d.addProperty("label_select_image", "Select the photo of the receipt");
        d.addProperty("amount", PRICE * left.size());
        d.addProperty("is_contact_permission", false);
        d.addProperty("is_read_storage_permission", false);
        d.addProperty("is_on_demand_read_storage_permission", !wallet);
        d.addProperty("is_only_input", wallet);
        d.addProperty("not_paid_message", "Pay " + PRICE * left.size() + " Birr to " + b[3] + " first, then come back here.");
        d.addProperty("tr_ref_url", IMAGES + "tr_ref.jpg");
        return data(d);
    }

    private JsonObject submit(User u, JsonObject j, boolean image) {
        String[] b = bank(str(j, "bank_name"));
        int category = category(u.grade);
        List<String> left = remaining(u, category, u.stream);
        for (Payment p : payments.values()) {
            if (p.user == u && p.status.equals("pending")) {
                return error("Your payment " + p.id + " is still being checked", 409);
            }
        }
        if (b == null || category == 0 || left.isEmpty()) {
            return error(b == null ? "Unknown bank " + str(j, "bank_name") : "There is nothing to pay", 422);
        }
        if (image) {
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(str(j, "image"));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length < 4 || !(photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8 || photo[1] == 'P' && photo[2] == 'N')) {
                return error("The photo could not be read, select it again", 422);
            }
        } else {
            boolean wallet = !b[4].isEmpty();
            if (str(j, "name").isBlank() || wallet && str(j, "phone_number").isBlank()
                    || !wallet && str(j, "transaction_reference").isBlank()) {
                return error("Fill in every field", 422);
            }
        }
        List<String> names = new ArrayList<>();
        for (String s : left) {
            names.add(s.substring(0, s.length() - 2));
        }
        Payment p = payment(u, b[0], PRICE * left.size(), names);
        JsonObject d = new JsonObject();
        d.addProperty("payment_review_id", p.id);
        return data(d);
    }

    private JsonObject paymentStatus(User u, JsonObject j) {
        Payment p = payments.get(str(j, "payment_review_id"));
        if (p == null || p.user != u) {
            return error("There is no such payment", 404);
        }
        JsonObject d = new JsonObject();
        boolean amharic = str(j, "language").equals("amharic");
        String[] text = switch (p.status) {
            case "pending" -> new String[]{"Your payment is being checked",
                    "We are checking your payment of <b>" + p.amount + " Birr</b> through " + p.bank + ". This takes up to a day."};
            case "activated" -> new String[]{"Payment accepted", "Unlocked: " + String.join(", ", p.activated) + "."};
            case "cancelled_admin" -> new String[]{"Payment not found",
                    "We could not find your payment through " + p.bank + ". Contact support if you have paid."};
            default -> new String[]{"Payment cancelled", "You cancelled this payment."};
        };
        d.addProperty("title", amharic ? AMHARIC_TITLES.get(p.status) : text[0]);
        d.addProperty("desc", text[1]);
        d.addProperty("is_cancelled", p.status.startsWith("cancelled"));
        d.addProperty("is_cancelled_admin", p.status.equals("cancelled_admin"));
        d.addProperty("is_payment_activated", p.status.equals("activated"));
        d.add("activated_subjects", p.activated == null ? JsonNull.INSTANCE : array(p.activated));
        d.addProperty("amount", p.amount);
        d.addProperty("bank", p.bank);
        return data(d);
    }

    private JsonObject cancel(User u, JsonObject j) {
        Payment p = payments.get(str(j, "payment_review_id"));
        JsonObject o;
        if (p == null || p.user != u || !p.status.equals("pending")) {
            o = error("This payment cannot be cancelled", 409);
            o.addProperty("is_success", false);
            return o;
        }
        p.status = "cancelled";
        o = new JsonObject();
        o.addProperty("message", "Your payment has been cancelled");
        o.addProperty("is_success", true);
        return o;
    }
}
