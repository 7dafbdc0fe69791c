// Stand-in for the app's server, for tests and local runs: App/Api/User/*, App/Api/Frequency/*, the App/Home
// pages and the recordings' audio, written from the app's calls, with its state in memory. Not the real server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    private static final List<String> PAGES = List.of("about", "instruction", "disclaimer", "privacy_policy");
    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");

    private record Freq(String frId, String name, String cat, List<String[]> range) {
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Freq> freqs = new ArrayList<>();
    private final List<Map<String, String>> subs = new ArrayList<>();
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, Set<String>> saved = new HashMap<>();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private final List<String[]> calls = new ArrayList<>();
    private final HttpServer server;
    private int nextId = 1;
    private boolean acceptPayments;
    private Integer bareListCode;
    private String lastLanguage;

    private StandInServer(int port) throws IOException {
        JsonObject d = gson.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/backend/data.json"), UTF_8), JsonObject.class);
        for (String cat : new String[]{"1", "2"}) {
            for (JsonElement e : d.getAsJsonArray(cat.equals("1") ? "rife" : "brainwave")) {
                JsonObject o = e.getAsJsonObject();
                List<String[]> range = new ArrayList<>();
                o.getAsJsonArray("range").forEach(r -> range.add(gson.fromJson(r, String[].class)));
                freqs.add(new Freq(o.get("fr_id").getAsString(), o.get("name").getAsString(), cat, range));
            }
        }
        d.getAsJsonArray("subliminal").forEach(e -> subs.add(gson.fromJson(e, new TypeToken<Map<String, String>>() {
        }.getType())));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).getAddress());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setAcceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    /** Test hook: the three list calls answer this code with no data object; null answers them as usual. */
    public synchronized void answerListsBare(Integer code) {
        bareListCode = code;
    }

    /** A copy of the user with this user id, device id or email, or null. */
    public synchronized Map<String, String> user(String idOrEmail) {
        for (String k : new String[]{"user_id", "device_id", "email"}) {
            Map<String, String> u = find(k, idOrEmail);
            if (u != null) return new HashMap<>(u);
        }
        return null;
    }

    /** The "language" header of the last request. */
    public synchronized String lastLanguage() {
        return lastLanguage;
    }

    /** The user's saved entries as "fr_id|freq_id|series_no", in the order saved. */
    public synchronized List<String> saved(String userId) {
        return new ArrayList<>(saved.getOrDefault(userId, Set.of()));
    }

    public synchronized Set<String> purchases(String userId) {
        return new LinkedHashSet<>(bought.getOrDefault(userId, Set.of()));
    }

    /** The confirm address that a mail to this email would carry, or null. */
    public synchronized String confirmLink(String email) {
        Map<String, String> u = find("email", email);
        return u == null || u.get("confirm_code") == null ? null : getAddress() + "App/Api/User/confirm?code=" + u.get("confirm_code");
    }

    /** The pages that this user asked of this call (e.g. "Frequency/getRifeFrequency"), in order. */
    public synchronized List<String> pages(String userId, String call) {
        List<String> out = new ArrayList<>();
        for (String[] c : calls) {
            if (userId.equals(c[0]) && call.equals(c[1])) out.add(c[2]);
        }
        return out;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        lastLanguage = ex.getRequestHeaders().getFirst("language");
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/App/Api/User/confirm")) {
                Map<String, String> u = find("confirm_code", q.get("code"));
                if (u != null) u.put("confirmed", "1");
                send(ex, u == null ? 404 : 200, "text/html", html(u == null ? "Unknown link" : "Email confirmed", u == null ? "" : u.get("email")));
            } else if (path.startsWith("/App/Api/")) {
                Map<String, Object> r = api(path.substring(9), params(ex));
                send(ex, r == null ? 404 : 200, "application/json", r == null ? "{}" : gson.toJson(r));
            } else if (path.startsWith("/App/Home/") && PAGES.contains(path.substring(10))) {
                String name = path.substring(10);
                String title = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
                send(ex, 200, "text/html", html(title, "Language: " + q.getOrDefault("ln", "").replaceAll("[^\\w-]", "")));
            } else if (path.startsWith("/App/Audio/") && path.endsWith(".wav") && sub(path.substring(11, path.length() - 4)) != null) {
                byte[] b = wav(220 + 55 * Integer.parseInt(path.substring(11, path.length() - 4)));
                ex.getResponseHeaders().set("Content-Type", "audio/wav");
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(b);
                }
            } else {
                send(ex, 404, "text/html", html("Not found", path));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", gson.toJson(answer(0, "Bad request: " + e.getMessage(), null, null)));
        }
    }

    private Map<String, Object> api(String call, Map<String, String> p) {
        Map<String, String> u = find("user_id", p.get("user_id"));
        String uid = u == null ? "" : u.get("user_id");
        calls.add(new String[]{uid, call, p.get("page")});
        switch (call) {
            case "User/addDeviceId": {
                String dev = p.getOrDefault("device_id", "");
                if (dev.isEmpty()) return answer(0, "The device id is missing", null, null);
                Map<String, String> d = find("device_id", dev);
                if (d == null) {
                    d = newUser(p);
                    d.put("device_id", dev);
                }
                return answer(1, "Device registered", "data", userJson(d));
            }
            case "User/signUp": {
                String email = p.getOrDefault("email", "").trim();
                if (find("email", email) != null) return answer(0, "This email is already registered", null, null);
                Map<String, String> n = newUser(p);
                n.put("password", p.get("password"));
                n.put("phone", p.get("phone"));
                n.put("profile", p.getOrDefault("profile", ""));
                n.put("confirmed", "0");
                n.put("confirm_code", UUID.randomUUID().toString().replace("-", ""));
                System.out.println("Confirm link for " + email + ": " + confirmLink(email));
                return answer(2, "Please confirm your email: we have sent a link to " + email, "data", obj("email", email));
            }
            case "User/resendConfirm": {
                Map<String, String> n = find("email", p.get("email"));
                if (n == null || !"0".equals(n.get("confirmed"))) return answer(0, "No unconfirmed account has this email", null, null);
                System.out.println("Confirm link for " + n.get("email") + ": " + confirmLink(n.get("email")));
                return answer(1, "We have sent the confirmation link again", null, null);
            }
            case "User/login": {
                Map<String, String> n = find("email", p.get("email"));
                if (n == null || !p.getOrDefault("password", "").equals(n.get("password"))) return answer(0, "Wrong email or password", null, null);
                if ("0".equals(n.get("confirmed"))) return answer(2, "Please confirm your email first", null, null);
                return answer(1, "Signed in", "data", userJson(n));
            }
            case "User/forgotPassword":
                return find("email", p.get("email")) == null ? answer(0, "No account has this email", null, null)
                        : answer(1, "We have sent a password reset link to " + p.get("email").trim(), null, null);
            case "User/logOut":
                return u == null ? answer(0, "Unknown user", null, null) : answer(1, "Signed out", null, null);
            case "User/deleteAccount":
                if (u == null) return answer(0, "Unknown user", null, null);
                users.remove(u);
                saved.remove(uid);
                bought.remove(uid);
                return answer(1, "Account deleted", null, null);
            case "User/setSubscriptionDate": {
                if (u == null) return answer(0, "Unknown user", null, null);
                String startDate = p.getOrDefault("subscription_start_date", "");
                String end = LocalDate.parse(startDate.substring(0, Math.min(10, startDate.length()))).plusMonths(1).toString();
                u.put("is_purchage", p.get("is_purchage"));
                u.put("subscription_start_date", startDate);
                u.put("subscription_end_date", end);
                return answer(1, "Subscription saved", "data", userJson(u));
            }
            case "Frequency/getRifeFrequency":
            case "Frequency/getBrainwaveFrequency": {
                if (bareListCode != null) return answer(bareListCode, "No list", null, null);
                String cat = call.endsWith("RifeFrequency") ? "1" : "2";
                String s = p.getOrDefault("search", "").trim().toLowerCase();
                List<Freq> m = freqs.stream().filter(f -> f.cat.equals(cat) && f.name.toLowerCase().contains(s))
                        .sorted(Comparator.comparing(Freq::name, String.CASE_INSENSITIVE_ORDER)).toList();
                List<Object> out = new ArrayList<>();
                for (Freq f : page(m, p)) {
                    out.add(obj("fr_id", f.frId, "name", f.name, "cat_id", f.cat, "range", range(f, uid)));
                }
                return answer(1, "Frequencies", "data", obj("total_all", "" + m.size(), "frequency", out));
            }
            case "Frequency/getSubliminalRecording": {
                if (bareListCode != null) return answer(bareListCode, "No list", null, null);
                Set<String> mine = bought.getOrDefault(uid, Set.of());
                List<Map<String, String>> m = subs.stream().filter(r -> !"1".equals(p.get("is_my")) || mine.contains(r.get("sub_id"))).toList();
                List<Object> out = new ArrayList<>();
                for (Map<String, String> r : page(m, p)) {
                    Map<String, String> e = new LinkedHashMap<>(r);
                    e.put("audio", getAddress() + "App/Audio/" + r.get("sub_id") + ".wav");
                    e.put("is_buy", mine.contains(r.get("sub_id")) ? "1" : "0");
                    out.add(e);
                }
                return answer(1, "Subliminal recordings", "data", obj("total_all", "" + m.size(), "frequency", out));
            }
            case "Frequency/saveFrequency": {
                if (u == null) return answer(0, "Unknown user", null, null);
                Freq f = freq(p.get("fr_id"));
                int n = num(p.get("series_no"), 0);
                if (f == null || n < 1 || n > f.range.size() || !f.range.get(n - 1)[0].equals(p.get("freq_id"))) return answer(0, "Unknown frequency", null, null);
                Set<String> s = saved.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                String key = f.frId + "|" + p.get("freq_id") + "|" + n;
                boolean now = s.add(key) || !s.remove(key);
                return answer(1, now ? "Frequency saved" : "Frequency removed", "data", obj("is_saved", now ? "1" : "0"));
            }
            case "Frequency/getSavedFrequency": {
                if (u == null) return answer(0, "Unknown user", null, null);
                List<Object> out = new ArrayList<>();
                for (String k : saved.getOrDefault(uid, Set.of())) {
                    String[] a = k.split("\\|");
                    Freq f = freq(a[0]);
                    String[] r = f.range.get(Integer.parseInt(a[2]) - 1);
                    out.add(obj("fr_id", f.frId, "freq_id", a[1], "frequency_name", f.name, "series_no", a[2], "freq_value", r[1], "freq_value1", r[2],
                            "cat_id", f.cat, "is_saved", "1", "is_purchage", u.get("is_purchage"), "range", range(f, uid)));
                }
                return answer(1, "Saved frequencies", "saved", out);
            }
            case "Frequency/buySubliminal": {
                String id = p.get("sub_id");
                if (u == null || sub(id) == null) return answer(0, "Unknown user or recording", null, null);
                if (!acceptPayments) return answer(0, "Payment declined: this server takes no payments", null, null);
                bought.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(id);
                return answer(1, "Payment successful", "data", obj("sub_id", id, "is_buy", "1"));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> answer(int code, String msg, String key, Object data) {
        Map<String, Object> r = obj("Result", code == 0 ? "failed" : "success", "ResponseCode", code, "ResponseMsg", msg,
                "ServerTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        if (key != null) r.put(key, data);
        return r;
    }

    private Map<String, String> newUser(Map<String, String> p) {
        Map<String, String> u = new HashMap<>();
        u.put("user_id", "" + nextId++);
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("first_name", p.get("first_name"));
        u.put("last_name", p.get("last_name"));
        u.put("email", p.getOrDefault("email", "").trim());
        u.put("is_purchage", "0");
        u.put("subscription_start_date", "");
        u.put("subscription_end_date", "");
        users.add(u);
        return u;
    }

    private Map<String, Object> userJson(Map<String, String> u) {
        return obj("user_id", u.get("user_id"), "token", u.get("token"), "email", u.get("email"), "is_purchage", u.get("is_purchage"),
                "subscription_start_date", u.get("subscription_start_date"), "subscription_end_date", u.get("subscription_end_date"));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private List<Object> range(Freq f, String uid) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < f.range.size(); i++) {
            String[] r = f.range.get(i);
            boolean s = saved.getOrDefault(uid, Set.of()).contains(f.frId + "|" + r[0] + "|" + (i + 1));
            out.add(obj("fr_id", f.frId, "freq_id", r[0], "freq_value", r[1], "freq_value1", r[2], "series_no", "" + (i + 1), "is_saved", s ? "1" : "0"));
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int limit = num(p.get("limit"), 50);
        int from = Math.min((Math.max(num(p.get("page"), 1), 1) - 1) * limit, all.size());
        return all.subList(from, Math.min(from + limit, all.size()));
    }

    private static int num(String s, int dflt) {
        return s == null || !s.trim().matches("\\d+") ? dflt : Integer.parseInt(s.trim());
    }

    private Map<String, String> find(String key, String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (Map<String, String> u : users) {
            if (value.trim().equalsIgnoreCase(u.get(key))) return u;
        }
        return null;
    }

    private Freq freq(String frId) {
        return freqs.stream().filter(f -> f.frId.equals(frId)).findFirst().orElse(null);
    }

    private Map<String, String> sub(String id) {
        return subs.stream().filter(s -> s.get("sub_id").equals(id)).findFirst().orElse(null);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) return form(new String(body, UTF_8));
        Map<String, String> m = new HashMap<>();
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(i < 0 ? "" : part.substring(0, i));
            if (!n.find()) continue;
            String v = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            // a file part is kept as its size in bytes
            m.put(n.group(1), part.substring(0, i).contains("filename=") ? "" + v.length() : new String(v.getBytes(ISO_8859_1), UTF_8));
        }
        return m;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            m.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
        return m;
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p><p>A page of the stand-in server.</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Three seconds of a sine tone, 8 kHz 16-bit mono WAV. */
    private static byte[] wav(double hz) {
        int rate = 8000, n = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }
}
