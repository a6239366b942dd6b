/*
 * Stand-in for the app's HTTP backend and its push server (push.service.example:12222), which
 * can't be had. The app reaches it as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so every
 * host it names lands here; requests are routed by path. State lives in memory, seeded from
 * stubs/backend/data.json. The public methods play what other programs do in real life (the
 * expert's app, the news and release desks, the SMS gateway) and are called by tests.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Backend {
    private static final Map<Integer, Backend> RUNNING = new HashMap<>();
    /** The seed data, relative to the project directory (the tests' and the README's working directory). */
    private static final Path DATA = Paths.get("stubs/backend/data.json");
    /** Consts.HTTP of the app: base for absolute file URLs (videos). */
    private static final String FILE_BASE = "http://api.service.example:8181/";
    /** Consultation states that count as finished (MAsk: 完成, 交流结束, 用户评分, 专家评分). */
    private static final Set<Integer> FINISHED = new HashSet<>(Arrays.asList(0, 7, 8, 9));
    private static final String[] PROFILE = ("work_unit address city_name county_name duty legal_person mobile platform name"
            + " town_name village_name unit_name city_id county_id town_id village_id deposit_bank credit_card wxmobile").split(" ");

    interface H { Object go(Req q) throws Exception; }

    static class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static class Part {
        final String name, file; final byte[] data;
        Part(String name, String file, byte[] data) { this.name = name; this.file = file; this.data = data; }
    }

    private final int port;
    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-backend");
        t.setDaemon(true);
        return t;
    });
    private SSLContext tls;
    private final Map<String, H> routes = new HashMap<>();
    private final Random rnd = new Random();
    private JsonObject db;
    private Map<String, byte[]> files;
    private Map<String, String> captchas, smsCodes;
    private Map<String, JsonArray> pushes;
    private Map<String, JsonElement> nonces;
    private long seq;

    private Backend(int port) throws IOException {
        this.port = port;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        reset();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(pool);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!front.isClosed()) try {
                Socket c = front.accept();
                pool.execute(() -> relay(c));
            } catch (IOException e) { // closed by stop()
            }
        });
    }

    /**
     * The proxy port: plain requests go on to the HTTP server; a CONNECT (the one https:// host) is
     * answered with TLS (stubs/backend/hospital.p12, password "standin") and its requests go on too.
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket in = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream from = c.getInputStream();
            String line = readLine(from);
            Socket s = c;
            if (line.startsWith("CONNECT ")) {
                for (String h = line; !h.trim().isEmpty(); h = readLine(from)) if (!h.endsWith("\n")) return;
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                synchronized (this) {
                    if (tls == null) {
                        KeyStore ks = KeyStore.getInstance("PKCS12");
                        try (InputStream k = Files.newInputStream(DATA.resolveSibling("hospital.p12"))) { ks.load(k, "standin".toCharArray()); }
                        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        kmf.init(ks, "standin".toCharArray());
                        tls = SSLContext.getInstance("TLS");
                        tls.init(kmf.getKeyManagers(), null, null);
                    }
                }
                SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
                t.setUseClientMode(false);
                s = t;
                from = t.getInputStream();
                line = "";
            }
            in.getOutputStream().write(line.getBytes(StandardCharsets.ISO_8859_1));
            final InputStream up = from;
            pool.execute(() -> {
                try { copy(up, in.getOutputStream()); in.shutdownOutput(); } catch (IOException e) { // client gone
                }
            });
            copy(in.getInputStream(), s.getOutputStream());
        } catch (Exception e) { // connection dropped
        }
    }

    /** One line, byte by byte, so that nothing after it is consumed. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder l = new StringBuilder();
        for (int b; l.indexOf("\n") < 0 && (b = in.read()) >= 0; ) l.append((char) b);
        return l.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; out.flush()) out.write(buf, 0, n);
    }

    /**
     * Starts the stand-in on 127.0.0.1:port, or returns the one already running there. One started
     * by another class loader (another Robolectric sandbox) is stopped first, through the Runnable it
     * left in the system properties.
     */
    public static synchronized Backend start(int port) {
        Backend b = RUNNING.get(port);
        if (b == null) {
            Object other = System.getProperties().get("standin.backend." + port);
            if (other instanceof Runnable) ((Runnable) other).run();
            try { b = new Backend(port); } catch (IOException e) { throw new UncheckedIOException(e); }
            RUNNING.put(port, b);
            System.getProperties().put("standin.backend." + port, (Runnable) b::stop);
        }
        return b;
    }

    public static void main(String[] a) throws InterruptedException {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 18181);
        Thread.currentThread().join();
    }

    public synchronized void stop() {
        server.stop(0);
        try { front.close(); } catch (IOException e) { // already closed
        }
        RUNNING.remove(port);
        System.getProperties().remove("standin.backend." + port);
    }

    /** Drops all state and reloads the seed data. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        files = new HashMap<>(); captchas = new HashMap<>(); smsCodes = new HashMap<>();
        pushes = new HashMap<>(); nonces = new HashMap<>();
        seq = 10000;
        seedImages(db);
    }

    /** Every seeded picture path gets a generated picture, so it can be downloaded like an upload. */
    private void seedImages(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) seedImages(c);
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) seedImages(c.getValue());
        else if (e.isJsonPrimitive() && e.getAsString().matches("Uploads/.*\\.(png|jpg)")) files.put(e.getAsString(), png(120, 90, e.getAsString().hashCode(), null));
    }

    // ---------------------------------------------------------------- methods for tests

    public synchronized String captchaText(String mobile) { return captchas.get(mobile); }

    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    public synchronized String userId(String mobile) { return s(find("users", "mobile", mobile), "userId"); }

    public synchronized long lastConsultationId() { return nextId("consults", "id") - 1; }

    /** A stored consultation (MAsk fields, its thread under "messages"), as a copy. */
    public synchronized JsonObject consultation(long id) { return consult(String.valueOf(id)).deepCopy(); }

    public synchronized byte[] file(String relativePath) { return files.get(relativePath); }

    public synchronized long publishNews(String title, String type, String area, String html) {
        JsonObject n = obj("id", nextId("news", "id"), "title", title, "type", type, "area", area, "content", html, "picUrl", "", "publishTime", now());
        insert("news", n);
        return n.get("id").getAsLong();
    }

    /** A bank publishes a loan product (MLoanInfo) in a county. */
    public synchronized void publishLoan(String countyId, String bankname, String name, String introduction) {
        JsonObject c = find("regions", "id", countyId);
        insert("loans", obj("id", String.valueOf(nextId("loans", "id")), "name", name, "bankname", bankname, "introduction", introduction, "demand", "", "type", "1",
                "city_id", s(c, "parent_id"), "city_name", regionName(s(c, "parent_id")), "county_id", countyId, "county_name", s(c, "name"), "credit_officer", "",
                "credit_phone", "", "credit_unit", bankname, "status", "1", "create_time", now(), "flow_path", "", "job_level", ""));
    }

    /** The poverty register records a household (MApploan) that may then apply for a loan; its members come with the application. */
    public synchronized void registerHousehold(String idCard, String name, String phoneNum, double income, int perNum) {
        insert("applicants", obj("id", nextId("applicants", "id"), "idCard", idCard, "householderName", name, "phoneNum", phoneNum, "income", income,
                "perNum", perNum, "status", 0, "checkStatus", 0, "filePathes", "", "myLeadPoorFamilies", new JsonArray()));
    }

    public synchronized void publishVersion(int versionCode, String versionName, String updateMessage, String apkPath) throws IOException {
        String path = "Uploads/apk/poverty_" + versionCode + ".apk";
        files.put(path, Files.readAllBytes(Paths.get(apkPath)));
        insert("versions", obj("versionCode", versionCode, "version_name", versionName, "apk_url", path, "update_message", updateMessage));
    }

    public synchronized void queuePush(String userId, String title, String message) { push(userId, title, message, ""); }

    /** The expert answers in his own app: the answer joins the thread and the asker gets a push. */
    public synchronized void answerConsultation(long consultId, String text) {
        JsonObject c = consult(String.valueOf(consultId));
        message(c, 1, text, null);
        if (st(c) == 5) c.addProperty("status", 6);
        push(s(c, "user_id"), "专家已回复", s(c, "title"), s(c, "id"));
    }

    /** The same answer with a video clip and pictures taken in the expert's app. */
    public synchronized void answerConsultation(long consultId, String text, byte[] video, byte[]... pictures) {
        answerConsultation(consultId, text);
        JsonArray thread = consult(String.valueOf(consultId)).getAsJsonArray("messages");
        JsonObject m = thread.get(thread.size() - 1).getAsJsonObject();
        String[] v = storeVideo(new Part("fileName", "answer.mp4", video));
        m.addProperty("video", FILE_BASE + v[0]);
        m.getAsJsonArray("file_path").add(v[1]);
        for (byte[] p : pictures) m.getAsJsonArray("file_path").add(store("consult", new Part("files[]", "answer.jpg", p), ".jpg"));
    }

    /** The expert closes the case; the platform has to confirm it (待平台确认). */
    public synchronized void expertFinish(long consultId) {
        JsonObject c = consult(String.valueOf(consultId));
        c.addProperty("status", -3);
        c.addProperty("dotype", "待平台确认");
        for (JsonObject u : all("users")) if (st(u, "role_type") == 3 && inArea(u, c)) push(s(u, "userId"), "待确认的咨询", s(c, "title"), s(c, "id"));
    }

    /** The expert sends the consultation back in his own app (-1); its user is asked to choose another expert. */
    public synchronized void expertSendBack(long consultId) {
        JsonObject c = consult(String.valueOf(consultId));
        if (st(c) != 5 && st(c) != 6) throw new IllegalStateException("咨询不在专家手中");
        c.addProperty("status", -1);
        push(s(c, "user_id"), "专家退回了您的咨询", s(c, "title"), s(c, "id"));
    }

    /** The server's time limit for the expert's first answer runs out (-2); its user may choose another expert. */
    public synchronized void answerTimeOut(long consultId) {
        JsonObject c = consult(String.valueOf(consultId));
        if (st(c) != 5) throw new IllegalStateException("咨询不在等待专家回复");
        c.addProperty("status", -2);
        push(s(c, "user_id"), "专家未及时回复", s(c, "title"), s(c, "id"));
    }

    /** The finance desk books an income of an expert on a day (yyyy-MM-dd), paid (已发放) or not, in the expert's own area. */
    public synchronized void bookIncome(String expertId, String day, int income, boolean paid) {
        JsonObject e = user(expertId);
        insert("incomes", obj("expert_id", expertId, "consult_id", "", "income", String.valueOf(income), "income_time", day, "status", paid ? "已发放" : "未发放",
                "ticket_status", paid ? 1 : 0, "city_name", s(e, "city_name"), "county_name", s(e, "county_name"), "town_name", s(e, "town_name"), "village_name", s(e, "village_name")));
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange x) throws IOException {
        Object out;
        try {
            Req q = new Req(x);
            String key = q.path.toLowerCase(), nonce = q.p("math");
            synchronized (this) {
                H h = routes.get(key);
                if (h == null) h = routes.get(key.substring(0, key.lastIndexOf('/') + 1) + "*");
                if (nonce != null && nonces.containsKey(key + nonce)) out = nonces.get(key + nonce);
                else if (h == null) out = files.containsKey(q.path.substring(1)) ? new Raw(type(q.path), files.get(q.path.substring(1))) : null;
                else {
                    try { out = h.go(q); } catch (RuntimeException e) {
                        if (e.getClass() != IllegalArgumentException.class) e.printStackTrace();
                        out = fail(e.getClass() == IllegalArgumentException.class ? e.getMessage() : "请求参数错误");
                    }
                    if (nonce != null && out instanceof JsonElement) nonces.put(key + nonce, (JsonElement) out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误");
        }
        Raw r = out instanceof Raw ? (Raw) out : out == null ? new Raw("text/plain", "Not Found".getBytes(StandardCharsets.UTF_8))
                : new Raw("application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(out == null ? 404 : 200, r.body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(r.body); }
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".mp4") ? "video/mp4"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** One request: parameters from the query string and from a form, multipart or JSON body (sniffed, not trusted from the header). */
    static class Req {
        final String path, tail;
        final Map<String, String> params = new HashMap<>();
        final List<Part> parts = new ArrayList<>();

        Req(HttpExchange x) throws IOException {
            path = ("/" + x.getRequestURI().getPath()).replaceAll("/+", "/");
            tail = path.substring(path.lastIndexOf('/') + 1);
            form(x.getRequestURI().getRawQuery());
            byte[] b = readAll(x.getRequestBody());
            int i = 0;
            while (i < b.length && Character.isWhitespace(b[i])) i++;
            if (i + 1 < b.length && b[i] == '-' && b[i + 1] == '-') multipart(b, i);
            else if (i < b.length && b[i] == '{') {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull()) params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else form(new String(b, StandardCharsets.UTF_8));
        }

        /** A parameter; absent, "" and "null" all mean no value. */
        String p(String k) {
            String v = params.get(k);
            return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v;
        }

        int i(String k, int d) { return (int) num(p(k), d); }

        List<Part> files(String prefix) {
            List<Part> l = new ArrayList<>();
            for (Part f : parts) if (f.name != null && f.name.startsWith(prefix)) l.add(f);
            return l;
        }

        /** The present parameters among keys, as strings. */
        JsonObject pick(String... keys) {
            JsonObject o = new JsonObject();
            for (String k : keys) if (p(k) != null) o.addProperty(k, p(k));
            return o;
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) params.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] b, int start) {
            int eol = indexOf(b, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            byte[] delim = ("\r\n" + new String(b, start, eol - start, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = eol + 2;
            while (true) {
                int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
                int end = head < 0 ? -1 : indexOf(b, delim, head + 4);
                if (end < 0) return;
                String h = new String(b, pos, head - pos, StandardCharsets.UTF_8);
                String name = attr(h, "name"), file = attr(h, "filename");
                byte[] data = Arrays.copyOfRange(b, head + 4, end);
                if (file != null) parts.add(new Part(name, file, data));
                else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
                pos = end + delim.length + 2;
            }
        }

        private static String attr(String head, String k) {
            Matcher m = Pattern.compile("[;\\s]" + k + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    static int indexOf(byte[] b, byte[] w, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - w.length; i++) {
            for (int j = 0; j < w.length; j++) if (b[i + j] != w[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static long num(String v, long d) {
        try { return v == null ? d : (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return d; }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int st(JsonObject o, String k) { return (int) num(s(o, k), 0); }

    static int st(JsonObject c) { return st(c, "status"); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    /** No filter wanted, or the value equals it. */
    static boolean eq(String have, String want) { return want == null || "全部".equals(want) || want.equals(have); }

    static boolean like(String have, String want) { return want == null || have != null && have.contains(want.trim()); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        JsonObject o = new JsonObject();
        if (v instanceof Number) o.addProperty("v", (Number) v);
        else if (v instanceof Boolean) o.addProperty("v", (Boolean) v);
        else o.addProperty("v", v == null ? null : v.toString());
        return o.get("v");
    }

    static JsonObject ok(Object payload) { return obj("success", true, "result", payload); }

    static JsonObject fail(String msg) { return obj("success", false, "result", msg); }

    static JsonObject okB(Object values) { return obj("status", 200, "values", values); }

    static JsonObject failB(String msg) { return obj("status", 500, "message", msg); }

    static JsonArray array(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static JsonObject rows(List<JsonObject> l) { return obj("rows", array(l)); }

    /** One page (1-based, `page`/`limit`, 15 rows by default) of l, each row mapped by f. */
    static JsonObject page(List<JsonObject> l, Req q, Function<JsonObject, JsonObject> f) {
        int limit = q.i("limit", 15), from = (q.i("page", 1) - 1) * limit;
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(from, 0); i < l.size() && i < from + limit; i++) out.add(f.apply(l.get(i)));
        return rows(out);
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : drop) c.remove(k);
        return c;
    }

    private JsonArray table(String t) {
        if (!db.has(t)) db.add(t, new JsonArray());
        return db.getAsJsonArray(t);
    }

    private List<JsonObject> all(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(t)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Rows of t, newest first by key k (a time text or a number). */
    private List<JsonObject> newest(String t, String k) {
        List<JsonObject> l = all(t);
        l.sort((a, b) -> k.equals("id") ? Long.compare(num(s(b, k), 0), num(s(a, k), 0)) : String.valueOf(s(b, k)).compareTo(String.valueOf(s(a, k))));
        return l;
    }

    private JsonObject find(String t, String k, String v) {
        if (v != null) for (JsonObject o : all(t)) if (v.trim().equals(s(o, k))) return o;
        return null;
    }

    private long nextId(String t, String k) {
        long m = 0;
        for (JsonObject o : all(t)) m = Math.max(m, num(s(o, k), 0));
        return m + 1;
    }

    private JsonObject insert(String t, JsonObject o) {
        table(t).add(o);
        return o;
    }

    private JsonObject user(String id) { return find("users", "userId", id); }

    private JsonObject expert(String id) {
        JsonObject u = user(id);
        return u != null && st(u, "role_type") == 2 ? u : null;
    }

    private JsonObject consult(String id) {
        JsonObject c = find("consults", "id", id);
        if (c == null) throw new IllegalArgumentException("咨询不存在");
        return c;
    }

    private String regionName(String id) { return s(find("regions", "id", id), "name"); }

    /** MUser: the account without its password, the id under both names the app reads. */
    private static JsonObject userOut(JsonObject u) {
        JsonObject o = copy(u, "password");
        o.add("user_id", json(s(u, "userId")));
        return o;
    }

    /** MExpert. */
    private static JsonObject expertOut(JsonObject u) {
        JsonObject o = userOut(u);
        o.add("id", u.get("userId"));
        return o;
    }

    /** MAsk list row. */
    private JsonObject askRow(JsonObject c) {
        JsonObject o = copy(c, "messages", "calls", "handled_by");
        JsonObject e = user(s(c, "expert_id"));
        o.addProperty("expert_name", e == null ? "" : s(e, "name"));
        if (!FINISHED.contains(st(c))) o.addProperty("is_solve", "");
        return o;
    }

    private void push(String userId, String title, String message, String extend) {
        if (userId == null) return;
        pushes.computeIfAbsent(userId, k -> new JsonArray()).add(obj("id", seq++, "title", title, "message", message, "time", now(), "extend", extend));
    }

    private String store(String dir, Part f, String defExt) {
        int dot = f.file.lastIndexOf('.');
        String path = "Uploads/" + dir + "/" + (seq++) + (dot >= 0 ? f.file.substring(dot) : defExt);
        files.put(path, f.data);
        return path;
    }

    /** Stores a video and a picture standing for its thumbnail; returns both paths. */
    private String[] storeVideo(Part f) {
        String thumb = "Uploads/video/" + seq + ".png";
        files.put(thumb, png(160, 120, seq, null));
        return new String[]{store("video", f, ".mp4"), thumb};
    }

    /** Appends a thread message; with a request, its images (files[]) and its video (attach_id) go along. */
    private JsonObject message(JsonObject c, int userType, String content, Req q) {
        JsonArray paths = new JsonArray();
        JsonObject m = obj("id", seq++, "user_type", userType, "content", content == null ? "" : content,
                "message_time", now().substring(0, 16), "video", "", "file_path", paths);
        if (q != null) {
            JsonObject a = find("attachments", "attach_id", q.p("attach_id"));
            if (a != null) {
                m.addProperty("video", FILE_BASE + s(a, "path"));
                paths.add(s(a, "thumb"));
            }
            for (Part f : q.files("files")) paths.add(store("consult", f, ".jpg"));
        }
        if (!c.has("messages")) c.add("messages", new JsonArray());
        c.getAsJsonArray("messages").add(m);
        return m;
    }

    private JsonArray thread(JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (!m.has("file_path")) m.add("file_path", new JsonArray());
            a.add(m);
        }
        return a;
    }

    /** A new consultation from the asking request; region from the household, else from the asker. */
    private JsonObject newConsult(Req q, int type, int status, String expertId) {
        JsonObject h = find("poor", "poor_id", q.p("poor_id")), u = user(q.p("user_id"));
        String county = s(h != null ? h : u, "county_id");
        JsonObject c = q.pick("title", "content", "user_id", "poor_id", "industry_field", "industry_size");
        for (Map.Entry<String, JsonElement> e : obj("id", nextId("consults", "id"), "type", type, "status", status, "expert_id", expertId == null ? "" : expertId,
                "is_local", 0, "is_solve", "", "know_id", "", "know_status", 0, "publishTime", now(), "county_id", county,
                "city_id", s(find("regions", "id", county), "parent_id"), "dotype", "", "handled_by", new JsonArray(), "messages", new JsonArray()).entrySet())
            c.add(e.getKey(), e.getValue());
        return insert("consults", c);
    }

    // ---------------------------------------------------------------- platform (triage) scope

    /** The consultation status a platform account works on: county 2, city 3, province 4. */
    private static int level(JsonObject u) {
        int t = st(u, "userType");
        return t == 12 ? 2 : t == 10 ? 3 : t == 21 ? 4 : -99;
    }

    private static boolean inArea(JsonObject u, JsonObject c) {
        int t = st(u, "userType");
        return t == 21 || t == 10 && eq(s(c, "city_id"), s(u, "city_id")) || t == 12 && eq(s(c, "county_id"), s(u, "county_id"));
    }

    /** Triage tab: 1 waiting at my level, 2 handled by me, 3 waiting for my confirmation. */
    private List<JsonObject> triage(JsonObject u, int tab) {
        List<JsonObject> l = new ArrayList<>();
        if (u != null && st(u, "role_type") == 3) for (JsonObject c : newest("consults", "publishTime")) {
            boolean mine = c.has("handled_by") && c.getAsJsonArray("handled_by").contains(json(s(u, "userId")));
            if (inArea(u, c) && (tab == 1 && st(c) == level(u) || tab == 2 && mine || tab == 3 && st(c) == -3)) l.add(c);
        }
        return l;
    }

    private void handled(JsonObject c, Req q, String step) {
        if (!c.has("handled_by")) c.add("handled_by", new JsonArray());
        JsonElement me = json(q.p("user_id"));
        if (q.p("user_id") != null && !c.getAsJsonArray("handled_by").contains(me)) c.getAsJsonArray("handled_by").add(me);
        c.addProperty("dotype", step);
    }

    private void notifyPlatforms(JsonObject c, String title) {
        for (JsonObject u : all("users")) if (st(u, "role_type") == 3 && level(u) == st(c) && inArea(u, c)) push(s(u, "userId"), title, s(c, "title"), s(c, "id"));
    }

    // ---------------------------------------------------------------- pictures

    static byte[] png(int w, int h, long seed, String text) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(seed);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(190 + r.nextInt(60), 190 + r.nextInt(60), 190 + r.nextInt(60)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
            g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
        }
        if (text != null) try {
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h * 2 / 3));
            for (int i = 0; i < text.length(); i++) {
                g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(120)));
                g.drawString(text.substring(i, i + 1), 4 + i * (w - 8) / text.length(), h * 3 / 4);
            }
        } catch (Throwable e) { // no fonts in this JVM: the picture stays without text
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, H h) { routes.put(path.toLowerCase(), h); }

    private void routes() {
        // news, version, files, pages, push
        on("/Admin/News/newsListApi", q -> ok(page(newest("news", "id"), q, n -> copy(n, "content"))));
        on("/Admin/News/newsDetailApi", q -> {
            JsonObject n = find("news", "id", q.p("id"));
            return n == null ? fail("新闻不存在") : ok(n);
        });
        on("/Admin/ExpertApi/checkVersinApi", q -> {
            List<JsonObject> v = all("versions");
            v.sort((a, b) -> Long.compare(num(s(b, "versionCode"), 0), num(s(a, "versionCode"), 0)));
            if (v.isEmpty()) return fail("暂无版本信息");
            JsonObject r = copy(v.get(0), "versionCode");
            r.addProperty("isUpdate", num(s(v.get(0), "versionCode"), 0) > q.i("version_code", 0));
            return ok(r);
        });
        for (String path : db.getAsJsonObject("pages").keySet())
            on(path, q -> new Raw("text/html;charset=utf-8", s(db.getAsJsonObject("pages"), path).getBytes(StandardCharsets.UTF_8)));
        on("/push", q -> {
            JsonArray a = q.p("user_id") == null ? null : pushes.remove(q.p("user_id"));
            return a == null ? new JsonArray() : a;
        });

        // users, captcha, SMS code, profile, regions
        on("/Home/User/verify_c", q -> {
            String m = q.p("mobile") == null ? "" : q.p("mobile").trim(), code = "";
            for (int i = 0; i < 4; i++) code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32));
            captchas.put(m, code);
            return new Raw("image/png", png(100, 36, rnd.nextLong(), code));
        });
        on("/Home/User/usergetcodeApi", q -> {
            String m = q.p("mobile"), v = q.p("verify");
            if (m == null) return fail("请输入手机号");
            if (v == null || !v.trim().equalsIgnoreCase(captchas.get(m.trim())) && !v.trim().equalsIgnoreCase(captchas.get(""))) return fail("图形验证码错误");
            if (find("users", "mobile", m) != null) return fail("该手机号已注册");
            captchas.remove(v.trim().equalsIgnoreCase(captchas.get(m.trim())) ? m.trim() : "");
            smsCodes.put(m.trim(), String.format("%06d", rnd.nextInt(1000000)));
            return ok("验证码已发送至" + m.trim());
        });
        on("/Home/User/registerApi", q -> {
            String m = q.p("mobile"), code = m == null ? null : smsCodes.get(m.trim());
            if (m == null || q.p("password") == null) return fail("请输入手机号和密码");
            if (code == null || !code.equals(String.valueOf(q.p("chkrandom")).trim())) return fail("短信验证码错误或已过期");
            if (find("users", "mobile", m) != null) return fail("该手机号已注册");
            smsCodes.remove(m.trim());
            JsonObject u = q.pick("password", "city_name", "city_id", "county_name", "county_id");
            for (Map.Entry<String, JsonElement> e : obj("userId", nextId("users", "userId"), "mobile", m.trim(), "userName", m.trim(), "name", "",
                    "role_type", 4, "userType", -1, "is_perfect", 0, "picture", "").entrySet()) u.add(e.getKey(), e.getValue());
            return ok(userOut(insert("users", u)));
        });
        on("/Admin/Public/loginApi", q -> {
            String name = q.params.get("username");
            JsonObject u = find("users", "mobile", name);
            if (u == null) u = find("users", "userName", name);
            if (u == null || !s(u, "password").equals(q.params.get("password"))) return fail("用户名或密码错误");
            u.addProperty("is_login", 1);
            return ok(userOut(u));
        });
        on("/Home/User/modifyPasswordApi", q -> {
            JsonObject u = user(q.p("user_id"));
            if (u == null) return fail("请先登录");
            if (!s(u, "password").equals(q.p("old"))) return fail("原密码错误");
            if (q.p("new") == null) return fail("请输入新密码");
            u.addProperty("password", q.p("new"));
            return ok("密码修改成功");
        });
        on("/Admin/UserInfo/userDetailApi", q -> {
            JsonObject u = user(q.p("user_id"));
            return u == null ? fail("用户不存在") : ok(userOut(u));
        });
        on("/Admin/UserInfo/editInfoApi", q -> {
            JsonObject u = user(q.p("user_id"));
            if (u == null) return fail("用户不存在");
            for (String k : PROFILE) if (q.p(k) != null) u.addProperty(k, q.p(k));
            for (Part f : q.files("picture")) u.addProperty("picture", store("avatar", f, ".jpg"));
            u.addProperty("is_perfect", 1);
            return ok(userOut(u));
        });
        on("/Admin/ExpertApi/getNextAreaApi", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : all("regions"))
                if (s(r, "level").equals(q.p("type")) && (q.p("id") == null || q.p("id").equals(s(r, "parent_id")))) l.add(obj("id", r.get("id"), "name", r.get("name")));
            return ok(rows(l));
        });

        // experts, categories, households, consultations, knowledge
        on("/Admin/UserInfo/industryCategoryApi", q -> ok(rows(all("categories"))));
        on("/Admin/UserInfo/allUsersApi", q -> {
            JsonObject c = find("consults", "id", q.p("consult_id"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : all("users"))
                if (st(u, "role_type") == 2 && (eq(null, q.p("industry_name")) || Arrays.asList(String.valueOf(s(u, "industryCategory")).split(",")).contains(q.p("industry_name")))
                        && eq(s(u, "city_name"), q.p("city_name")) && eq(s(u, "county_name"), q.p("county_name")) && eq(s(u, "level"), q.p("level"))
                        && like(s(u, "name"), q.p("exp_name")) && (c == null || !s(u, "userId").equals(s(c, "expert_id")))) l.add(u);
            return ok(page(l, q, Backend::expertOut));
        });
        on("/Admin/UserInfo/userDetailsApi", q -> {
            JsonObject e = expert(q.p("user_id"));
            return e == null ? fail("专家不存在") : ok(expertOut(e));
        });
        on("/Admin/ExpertApi/PoorListsApi", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : all("poor"))
                if (eq(s(h, "user_id"), q.p("user_id")) && like(s(h, "householder_name"), q.p("name"))) l.add(h);
            return ok(rows(l));
        });
        on("/Admin/ExpertApi/addpperApi", q -> {
            JsonObject u = user(q.p("user_id"));
            if (q.p("name") == null) return fail("请输入户主姓名");
            JsonObject h = insert("poor", obj("poor_id", nextId("poor", "poor_id"), "householder_name", q.p("name").trim(), "mobile", q.p("mobile"),
                    "user_id", q.p("user_id"), "county_id", s(u, "county_id"), "town_id", s(u, "town_id"), "village_id", s(u, "village_id")));
            JsonObject r = ok("添加成功");
            r.add("poor_id", h.get("poor_id"));
            return r;
        });
        on("/Admin/ExpertApi/uploadmvApi", q -> {
            if (q.parts.isEmpty()) return fail("请选择视频");
            String[] v = storeVideo(q.parts.get(0));
            String id = String.valueOf(seq++);
            insert("attachments", obj("attach_id", id, "path", v[0], "thumb", v[1]));
            return ok(obj("attach_id", id));
        });
        on("/Admin/ExpertApi/addNewConsultApi", q -> {
            JsonObject e = expert(q.p("expert_id"));
            if (e == null) return fail("请选择专家");
            if (q.p("title") == null || q.p("content") == null) return fail("请填写标题和内容");
            JsonObject c = newConsult(q, 1, 5, s(e, "userId"));
            message(c, 2, q.p("content"), q);
            push(s(e, "userId"), "新的咨询", s(c, "title"), s(c, "id"));
            return ok("提交成功");
        });
        on("/Admin/ExpertApi/NewConsultApi", q -> {
            if (q.p("title") == null || q.p("content") == null) return fail("请填写标题和内容");
            if (q.p("know_id") != null) {
                JsonObject k = consult(q.p("know_id")), c = newConsult(q, 1, 0, s(k, "expert_id"));
                c.addProperty("is_solve", "1");
                c.addProperty("know_id", "1");
                c.addProperty("know_status", 1);
                for (JsonElement m : k.getAsJsonArray("messages")) message(c, st(m.getAsJsonObject(), "user_type"), s(m.getAsJsonObject(), "content"), null)
                        .add("file_path", m.getAsJsonObject().has("file_path") ? m.getAsJsonObject().get("file_path").deepCopy() : new JsonArray());
                return ok("提交成功");
            }
            JsonObject c = newConsult(q, 1, 2, null);
            c.addProperty("dotype", "待分诊");
            message(c, 2, q.p("content"), q);
            notifyPlatforms(c, "新的待分诊咨询");
            return ok("提交成功");
        });
        on("/Admin/ExpertApi/ConsultListApi", q -> {
            String uid = q.p("user_id");
            boolean done = q.i("status", 1) == 0;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : newest("consults", "publishTime"))
                if (uid != null && (uid.equals(s(c, "user_id")) || uid.equals(s(c, "expert_id"))) && FINISHED.contains(st(c)) == done) l.add(c);
            return ok(page(l, q, this::askRow));
        });
        on("/Admin/ExpertApi/ConsultDetailsApi", q -> {
            JsonObject c = consult(q.p("consult_id")), e = user(s(c, "expert_id"));
            return ok(obj("status", st(c), "know_status", st(c, "know_status"), "mobile", s(e, "mobile"), "name", s(e, "name"), "rows", thread(c)));
        });
        on("/Admin/ExpertApi/addRecordApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            if (q.p("content") == null && q.parts.isEmpty() && q.p("attach_id") == null) return fail("请输入咨询内容");
            message(c, 2, q.p("content"), q);
            push(s(c, "expert_id"), "用户继续咨询", s(c, "title"), s(c, "id"));
            return ok("提交成功");
        });
        on("/Admin/ExpertApi/addTelRecordApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            if (!c.has("calls")) c.add("calls", new JsonArray());
            c.getAsJsonArray("calls").add(obj("time", now()));
            return ok("已记录通话");
        });
        on("/Admin/ExpertApi/EndApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            if (FINISHED.contains(st(c))) return fail("咨询已结束");
            c.addProperty("is_solve", q.i("is_solve", 0) == 1 ? "1" : "0");
            // Only an expert's work is graded; one that no expert took (still with the platform) just ends.
            boolean taken = s(c, "expert_id") != null && !s(c, "expert_id").isEmpty();
            c.addProperty("status", taken ? 7 : 0);
            if (taken) {
                message(c, 4, "请为专家的服务评分", null);
                push(s(c, "expert_id"), "咨询已结束", s(c, "title"), s(c, "id"));
            }
            JsonObject r = ok("咨询已结束");
            r.addProperty("is_delete", taken ? 1 : 0);
            return r;
        });
        on("/Admin/ExpertApi/GradeApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            int score = q.i("score", 0);
            if (score < 1 || score > 5) return fail("请选择评分");
            if (st(c) != 7) return fail(st(c) == 8 ? "您已评分" : "咨询尚未结束");
            c.addProperty("score_of_user", String.valueOf(score));
            c.addProperty("status", 8);
            JsonArray keep = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("messages")) if (st(m.getAsJsonObject(), "user_type") != 4) keep.add(m);
            c.add("messages", keep);
            JsonObject h = find("poor", "poor_id", s(c, "poor_id")), place = h != null ? h : user(s(c, "user_id"));
            insert("incomes", obj("expert_id", s(c, "expert_id"), "consult_id", s(c, "id"), "income", String.valueOf(score * db.get("income_per_star").getAsInt()),
                    "income_time", now().substring(0, 10), "status", "未发放", "ticket_status", 0, "village_name", regionName(s(place, "village_id")),
                    "town_name", regionName(s(place, "town_id")), "county_name", regionName(s(c, "county_id")), "city_name", regionName(s(c, "city_id"))));
            push(s(c, "expert_id"), "用户已评分", s(c, "title") + "：" + score + "星", s(c, "id"));
            return ok("评分成功");
        });
        on("/Admin/ExpertApi/editConsultApi", q -> {
            JsonObject c = consult(q.p("consult_id")), e = expert(q.p("expert_id"));
            if (e == null) return fail("请选择专家");
            if (s(e, "userId").equals(s(c, "expert_id"))) return fail("请选择其他专家");
            c.addProperty("expert_id", s(e, "userId"));
            c.addProperty("status", 5);
            push(s(e, "userId"), "新的咨询", s(c, "title"), s(c, "id"));
            return ok("换专家成功");
        });
        on("/Admin/ExpertApi/addTelApi", q -> {
            JsonObject e = expert(q.p("expert_id"));
            if (e == null && q.p("expert_id") != null) return fail("请选择专家");
            JsonObject c = newConsult(q, 2, e == null ? 2 : 6, e == null ? null : s(e, "userId"));
            // No expert chosen (报需求 by phone): the need is triaged, and the household's county platform takes the call.
            for (JsonObject u : all("users")) if (e == null && st(u, "role_type") == 3 && level(u) == st(c) && inArea(u, c)) e = u;
            if (!c.has("content")) c.addProperty("content", s(c, "title") == null ? "" : s(c, "title"));
            push(s(e, "userId"), "电话咨询", s(c, "title"), s(c, "id"));
            JsonObject r = ok("提交成功");
            r.addProperty("mobile", s(e, "mobile"));
            return r;
        });
        on("/admin/consultKnowledge/getKnowledge", q -> {
            Set<String> grams = new HashSet<>();
            for (String term : String.valueOf(q.p("title")).split(";")) {
                if (term.trim().isEmpty() || term.trim().equals("null")) continue;
                for (int i = 0; i + 2 <= term.trim().length(); i++) grams.add(term.trim().substring(i, i + 2));
            }
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : all("consults")) {
                int score = 0;
                for (String g : grams) if ((s(c, "title") + s(c, "content")).contains(g)) score++;
                if (score > 0 && "1".equals(s(c, "is_solve")) && !"1".equals(s(c, "know_id")) && eq(s(c, "industry_field"), q.p("industry")))
                    hits.add(obj("id", c.get("id"), "title", c.get("title"), "content", c.get("content"), "score", score, "details", thread(c)));
            }
            hits.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            int limit = q.i("limit", 10), from = q.i("page", 0) * limit;
            return ok(rows(hits.subList(Math.min(from, hits.size()), Math.min(from + limit, hits.size()))));
        });

        // triage (platform accounts), phone records
        on("/Admin/ExpertApi/NoexpcousultApi", q -> {
            JsonObject u = user(q.p("user_id"));
            return ok(triage(u, 1).size() + triage(u, 3).size());
        });
        on("/Admin/ExpertApi/NoexpAllListApi", q -> {
            List<JsonObject> l = triage(user(q.p("user_id")), q.i("type", 1));
            JsonObject r = page(l, q, this::askRow);
            r.addProperty("sum", l.size());
            return ok(r);
        });
        on("/Admin/ExpertApi/GetDetailsApi", q -> {
            JsonObject c = consult(q.p("consult_id")), u = user(s(c, "user_id"));
            return ok(obj("mobile", s(u, "mobile"), "name", u == null ? null : s(u, "name") == null || s(u, "name").isEmpty() ? s(u, "userName") : s(u, "name"),
                    "industry_size", s(c, "industry_size"), "industry_field", s(c, "industry_field"),
                    "poor_name", s(find("poor", "poor_id", s(c, "poor_id")), "householder_name"), "expert_name", s(user(s(c, "expert_id")), "name"), "rows", thread(c)));
        });
        on("/Admin/ExpertApi/AppointConsultApi", q -> {
            JsonObject c = consult(q.p("consult_id")), e = expert(q.p("expert_id"));
            if (e == null) return fail("请选择专家");
            if (FINISHED.contains(st(c))) return fail("咨询已结束");
            c.addProperty("expert_id", s(e, "userId"));
            c.addProperty("status", 5);
            c.addProperty("is_local", q.i("is_local", 0));
            handled(c, q, "已指派专家");
            push(s(e, "userId"), "新的咨询", s(c, "title"), s(c, "id"));
            push(s(c, "user_id"), "平台已为您指派专家", s(e, "name"), s(c, "id"));
            return ok("指派成功");
        });
        on("/Admin/ExpertApi/forwardApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            if (st(c) == 4) return fail("已是省级平台，无法继续转发");
            if (st(c) != 2 && st(c) != 3) return fail("当前状态不能转发");
            c.addProperty("status", st(c) + 1);
            handled(c, q, "已转发上级平台");
            notifyPlatforms(c, "新的待分诊咨询");
            return ok("已转发上级平台");
        });
        on("/Admin/ExpertApi/SureApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            if (st(c) != -3) return fail("该咨询无需确认");
            c.addProperty("status", 7);
            message(c, 4, "请为专家的服务评分", null);
            handled(c, q, "已确认");
            push(s(c, "user_id"), "咨询已结束", s(c, "title"), s(c, "id"));
            return ok("已确认");
        });
        on("/Admin/ExpertApi/RebutApi", q -> {
            JsonObject c = consult(q.p("consult_id"));
            int s0 = st(c);
            if (s0 != -3 && (s0 < 2 || s0 > 4)) return fail("当前状态不能退回");
            c.addProperty("status", s0 == -3 ? 6 : s0 == 2 ? 0 : s0 - 1);
            if (s0 == 2) c.addProperty("is_solve", "0");
            message(c, 1, "平台退回：" + (q.p("reason") == null ? "" : q.p("reason")), null);
            handled(c, q, s0 == -3 ? "已驳回" : "已退回");
            push(s(c, "user_id"), "咨询被退回", s(c, "title"), s(c, "id"));
            if (s0 == -3) push(s(c, "expert_id"), "平台驳回了结束申请", s(c, "title"), s(c, "id"));
            return ok(s0 == -3 ? "已驳回" : "已退回");
        });

        // expert income
        on("/Admin/ExpertApi/NewGradeApi", q -> {
            TreeMap<Integer, List<JsonObject>> months = new TreeMap<>();
            double sum = 0, paid = 0;
            for (JsonObject i : newest("incomes", "income_time"))
                if (eq(s(i, "expert_id"), q.p("user_id")) && q.p("user_id") != null && s(i, "income_time").startsWith(String.valueOf(q.p("year")))) {
                    months.computeIfAbsent((int) num(s(i, "income_time").substring(5, 7), 0), k -> new ArrayList<>()).add(i);
                    sum += Double.parseDouble(s(i, "income"));
                    if ("已发放".equals(s(i, "status"))) paid += Double.parseDouble(s(i, "income"));
                }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> m : months.descendingMap().entrySet()) {
                double ms = 0, mp = 0;
                for (JsonObject i : m.getValue()) {
                    ms += Double.parseDouble(s(i, "income"));
                    if ("已发放".equals(s(i, "status"))) mp += Double.parseDouble(s(i, "income"));
                }
                rows.add(obj("month", String.valueOf(m.getKey()), "sum", fmt(ms), "already_monthsum", fmt(mp), "details", array(m.getValue())));
            }
            return ok(obj("sum", fmt(sum), "already_sum", fmt(paid), "rows", array(rows)));
        });

        // loan products and credit applications
        on("/Admin/ExpertApi/loan", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : all("loans")) if (eq(s(p, "city_id"), q.p("city")) && eq(s(p, "county_id"), q.p("county"))) l.add(p);
            return ok(rows(l));
        });
        on("/apis/credit/getown/*", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : all("applicants")) l.add(copy(a, "assessment"));
            return okB(array(l));
        });
        on("/apis/credit/getcredit/*", q -> {
            JsonObject a = find("applicants", "idCard", q.tail);
            return a == null || !a.has("assessment") ? failB("暂无该身份证号的评估结果") : okB(a.get("assessment"));
        });
        on("/apis/credit/getleadpoorbycard/*", q -> {
            JsonObject a = find("applicants", "idCard", q.tail);
            if (a == null) return failB(q.tail.isEmpty() ? "请输入身份证号" : "未找到该身份证号的贫困户信息");
            if (!a.has("myLeadPoorFamilies")) a.add("myLeadPoorFamilies", new JsonArray());
            return okB(copy(a, "assessment"));
        });
        on("/apis/credit/uploadMulti", q -> {
            JsonObject a = find("applicants", "idCard", q.p("IdCard"));
            if (a == null) return failB("未找到该身份证号的贫困户信息");
            JsonArray paths = new JsonArray();
            for (Part f : q.parts) paths.add(store("credit", f, ".jpg"));
            String old = s(a, "filePathes");
            for (JsonElement p : paths) old = (old == null || old.isEmpty() ? "" : old + ",") + p.getAsString();
            a.addProperty("filePathes", old);
            return okB(paths);
        });
        on("/apis/credit/updateinfo", q -> {
            JsonObject a = find("applicants", "id", q.p("id"));
            if (a == null) return failB("申请记录不存在");
            for (Map.Entry<String, String> e : q.params.entrySet())
                if (q.p(e.getKey()) != null && !Arrays.asList("id", "myLeadPoorFamilies", "assessment", "inputTime").contains(e.getKey())) a.addProperty(e.getKey(), e.getValue());
            String fam = q.p("myLeadPoorFamilies");
            if (fam != null && fam.trim().startsWith("[")) {
                JsonArray members = JsonParser.parseString(fam).getAsJsonArray();
                for (JsonElement m : members) {
                    if (num(s(m.getAsJsonObject(), "id"), -1) < 0) m.getAsJsonObject().addProperty("id", seq++);
                    m.getAsJsonObject().add("poorId", a.get("id"));
                }
                a.add("myLeadPoorFamilies", members);
            }
            a.add("assessment", assess(a));
            return okB(a.get("assessment"));
        });

        // industry information, enterprises, technology, commerce, hospital link
        on("/Admin/WebPortal/IndustryListApi", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : newest("industries", "publishTime"))
                if (eq(s(i, "industry_name"), q.p("industry_name")) && eq(s(i, "enterprise_name"), q.p("enterprise_name"))) l.add(i);
            return ok(page(l, q, i -> i));
        });
        on("/Admin/WebPortal/enterpriseApi", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : all("enterprises")) if (eq(s(e, "industry_name"), q.p("industry_name"))) l.add(e);
            return ok(rows(l));
        });
        on("/Admin/WebPortal/IndustryApi", q -> {
            JsonObject i = find("industries", "id", q.p("id"));
            return i == null ? fail("信息不存在") : ok(i);
        });
        on("/Admin/WebPortal/IndustryMisApi", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject i : newest("industries", "publishTime"))
                if (like(s(i, "industry_name") + s(i, "enterprise_name") + s(i, "trends"), q.p("current"))) l.add(i);
            return ok(page(l, q, i -> i));
        });
        on("/Admin/WebPortal/TechAchieveListApi", q -> ok(page(techs("achieve", null, null), q, Backend::tech)));
        on("/Admin/WebPortal/TechSupplyListApi", q -> ok(page(techs("supply", q.p("category_name"), q.p("industry_fieldname")), q, Backend::tech)));
        on("/Admin/WebPortal/TechSupplyApi", q -> {
            JsonObject t = find("techs", "id", q.p("id"));
            return t == null ? fail("技术不存在") : ok(tech(t));
        });
        on("/Admin/WebPortal/TechSupplyMisApi", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : newest("techs", "publishTime")) if (like(s(t, "tech_name") + s(t, "title"), q.p("tech_name"))) l.add(t);
            return ok(page(l, q, Backend::tech));
        });
        on("/Admin/Commerce/commerceListApi", q -> ok(page(all("commerce"), q, c -> c)));
        on("/app/fetchSchemeUrl", q -> obj("errcode", 0, "openlink", "weixin://dl/business/?t=" + Long.toString(rnd.nextLong() & Long.MAX_VALUE, 36)));
    }

    /** Technology rows of one kind; word matches the category or the name, field the industry. */
    private List<JsonObject> techs(String kind, String word, String field) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : newest("techs", "publishTime"))
            if (kind.equals(s(t, "kind")) && like(s(t, "category_name") + s(t, "tech_name") + s(t, "title"), word) && eq(s(t, "industry_fieldname"), field)) l.add(t);
        return l;
    }

    /** MTechnologySupply; the detail screen needs both HTML texts non-null. */
    private static JsonObject tech(JsonObject t) {
        JsonObject o = copy(t, "kind");
        for (String k : new String[]{"tech_intro", "typical_case"}) if (s(o, k) == null) o.addProperty(k, "");
        return o;
    }

    /** Credit assessment (MApploanResult) from the application: income per head, healthy workers, out of poverty, loan size. */
    private static JsonObject assess(JsonObject a) {
        double income = num(s(a, "income"), 0), perHead = income / Math.max(1, num(s(a, "perNum"), 1));
        int healthy = 0;
        for (JsonElement m : a.getAsJsonArray("myLeadPoorFamilies")) if ("是".equals(s(m.getAsJsonObject(), "isHealth"))) healthy++;
        long score = Math.round(50 + Math.min(20, perHead / 500) + Math.min(15, healthy * 5) + ("是".equals(s(a, "outPoverty")) ? 10 : 0)
                - (num(s(a, "loanScale"), 0) > income * 3 ? 10 : 0));
        score = Math.max(0, Math.min(100, score));
        String grade = score >= 80 ? "优秀" : score >= 60 ? "良好" : "一般";
        long limit = Math.round(income * (score >= 80 ? 2 : 1) / 1000) * 1000;
        String photos = s(a, "filePathes");
        return obj("id", s(a, "id"), "idCard", s(a, "idCard"), "score", String.valueOf(score), "summerize", score + "分（" + grade + "）",
                "analyzess", score >= 60 ? "建议授信，额度不超过" + limit + "元" : "暂不建议授信，建议先发展产业增加收入",
                "process", "资料已提交（照片" + (photos == null || photos.isEmpty() ? 0 : photos.split(",").length) + "张），等待信贷员审核");
    }
}
