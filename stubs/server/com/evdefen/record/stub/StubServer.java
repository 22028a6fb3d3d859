// Stand-in for the app's REST server (no such server can be had), used by the tests and the start command.
package com.evdefen.record.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's REST API (/api/v1/...) and its CDN (/cdn/...) on 127.0.0.1 and a free port, with all
 * state in memory. One instance per JVM; {@link #reset()} forgets everything.
 */
public final class StubServer {
    private static StubServer instance;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    State st = new State();

    interface Handler { Object handle(Req q); }
    private record Route(String method, String[] pat, Handler h) {}
    /** Ends a call with a non-zero errorCode. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    public static synchronized StubServer start() {
        if (instance == null) {
            try { instance = new StubServer(); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return instance;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        Accounts.routes(this);
        Boards.routes(this);
        http.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
    public synchronized void reset() { st = new State(); }
    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (instance == this) instance = null;
        }
    }
    /** The last SMS code sent to this phone number (a test types it like a user reading the SMS), or null. */
    public synchronized String smsCode(String phone) { return st.sms.get(State.digits(phone)); }

    void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern.split("/"), h)); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/cdn/")) {
                State.Blob b;
                synchronized (this) { b = st.files.get(path.substring(5)); }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, b.type(), b.data());
                return;
            }
            int at = path.indexOf("/api/v1/");
            Object out = null;
            if (at >= 0) {
                Req q = new Req(ex, path.substring(at + 8));
                synchronized (this) { q.st = st; out = dispatch(q); }
            }
            if (out == null) send(ex, 404, "text/plain", ("no route " + ex.getRequestMethod() + " " + path).getBytes());
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req q) {
        String[] seg = q.path.split("/");
        for (Route r : routes) {
            if (!r.method.equals(q.method) || r.pat.length != seg.length) continue;
            List<String> args = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; ok && i < seg.length; i++) {
                if (r.pat[i].equals("*")) args.add(seg[i]); else ok = r.pat[i].equals(seg[i]);
            }
            if (!ok) continue;
            q.args = args;
            try { return envelope("0", "success", r.h.handle(q)); }
            catch (Fail f) { return envelope(f.code, f.getMessage(), null); }
        }
        return null;
    }

    private static Map<String, Object> envelope(String code, String msg, Object response) {
        return State.m("code", "200", "status", code.equals("0") ? "success" : "fail", "message", State.m("response", response,
                "resultData", State.m("errorCode", code, "errorMsg", msg, "serverTime", State.now())));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    record Part(String name, String filename, String type, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** One call: path arguments, query, form, multipart parts or JSON body, and the caller. */
    static final class Req {
        final String method, path;
        final Map<String, List<String>> fields = new LinkedHashMap<>(); // query, form and text parts
        final List<Part> files = new ArrayList<>();
        final String userIdx, userToken;
        JsonObject json;
        List<String> args;
        State st;

        Req(HttpExchange ex, String path) throws IOException {
            method = ex.getRequestMethod();
            this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            userIdx = ex.getRequestHeaders().getFirst("useridx");
            userToken = ex.getRequestHeaders().getFirst("usertoken");
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) json = GSON.fromJson(text, JsonObject.class);
            else if (type.contains("multipart/")) multipart(body, type);
            else if (type.contains("x-www-form-urlencoded")) parseForm(text);
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
                fields.computeIfAbsent(k, x -> new ArrayList<>()).add(e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        }

        /** multipart/form-data as OkHttp writes it: text parts go to fields, parts with a filename to files. */
        private void multipart(byte[] body, String type) {
            String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delim, start), hdrEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
                if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
                String hdr = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                String name = attr(hdr, "name"), file = attr(hdr, "filename");
                String ct = hdr.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                if (ct.equals(hdr)) ct = null;
                if (file != null) files.add(new Part(name, file, ct, data));
                else if (name != null) fields.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }
        private static String attr(String hdr, String key) {
            java.util.regex.Matcher mt = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(hdr);
            return mt.find() ? mt.group(1) : null;
        }
        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        String arg(int i) { return args.get(i); }
        int num(int i) {
            try { return Integer.parseInt(args.get(i)); } catch (NumberFormatException e) { throw new Fail("-1", "bad number " + args.get(i)); }
        }
        /** First value of a field from the query, form, text parts or JSON body; null if absent. */
        String p(String name) {
            List<String> l = fields.get(name);
            if (l != null && !l.isEmpty()) return l.get(0);
            JsonElement e = json == null ? null : json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String need(String name) {
            String v = State.nz(p(name));
            if (v == null) throw new Fail("-1", name + " missing");
            return v;
        }
        List<String> all(String name) { return fields.getOrDefault(name, List.of()); }
        Part file(String name) { return files.stream().filter(f -> f.name().equals(name)).findFirst().orElse(null); }

        /** The caller from the useridx/usertoken headers; a missing or stale token forces a logout (-16). */
        State.User me() {
            State.User u = st.active(userIdx);
            if (u == null || userToken == null || !u.idx.equals(st.tokens.get(userToken))) throw new Fail("-16", "login required");
            return u;
        }
    }
}
