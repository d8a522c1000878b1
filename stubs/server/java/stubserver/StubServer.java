/*
 * Stand-in server for the launcher app's remote services. It is NOT the real services: it answers
 * the app's requests from small local data files so that runs and tests work offline.
 *
 * HOW TO USE
 *   Point the app's host names at 127.0.0.1 and trust this server's own certificate:
 *     -Djdk.net.hosts.file=stubs/server/hosts
 *     -Djavax.net.ssl.trustStore=target/stubserver.jks -Djavax.net.ssl.trustStorePassword=changeit
 *     -Djavax.net.ssl.trustStoreType=JKS
 *   then call StubServer.start() (idempotent) before the app makes requests.
 *
 * KEY STORE: the build makes target/stubserver.jks with keytool (password changeit), its
 *   SAN naming every host on the 127.0.0.1 line of stubs/server/hosts; the same file works as the
 *   trust store.
 *
 * SYSTEM PROPERTIES (all optional)
 *   stubserver.httpPort (80), stubserver.httpsPort (443)
 *   stubserver.keystore (target/stubserver.jks), stubserver.password (changeit)
 *   stubserver.data (stubs/server/data)          directory of the JSON data files
 *   stubserver.themeApk (target/theme-stub.apk)  theme package served for theme downloads;
 *                                                a file <package>.apk next to it wins if present
 *   stubserver.baseUrl (http://downloads.example[:port])  base of the URLs this server hands out
 *   stubserver.newsJoinCode (YOUR_JOIN_CODE)     join code used to check the news-pool key
 *
 * Only the JDK and Gson are used.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Set once a start() in this JVM has run; its value is the HTTP port. */
    static final String RUNNING = "stubserver.running";
    private static final String INTERNAL = "/__stubserver/";

    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<HttpServer> SERVERS = new ArrayList<>();

    private StubServer() {
    }

    /**
     * Starts the HTTP and HTTPS listeners on 127.0.0.1. Does nothing if a start already ran in this
     * JVM (under any class loader); a port already in use is ignored silently.
     */
    public static synchronized void start() {
        if (!SERVERS.isEmpty() || System.getProperty(RUNNING) != null) {
            return;
        }
        int httpPort = intProp("stubserver.httpPort", 80);
        int httpsPort = intProp("stubserver.httpsPort", 443);
        System.setProperty(RUNNING, String.valueOf(httpPort));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        // The servers' dispatcher threads inherit the daemon flag of the thread that starts them,
        // so they are started from a daemon thread: a test JVM can then exit without a stop call.
        Thread starter = new Thread(() -> {
            listen(httpPort, null, pool);
            SSLContext ssl = sslContext();
            if (ssl != null) {
                listen(httpsPort, ssl, pool);
            }
        }, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Every request so far as "path body" (path without query; body decoded to JSON text, empty if
     * none). If another class loader started the server, the list is fetched from it over HTTP.
     */
    public static List<String> requests() {
        return SERVERS.isEmpty() ? remote("requests") : copy(REQUESTS);
    }

    public static void clearRequests() {
        if (SERVERS.isEmpty()) {
            remote("clear");
        }
        REQUESTS.clear();
    }

    // ---------------------------------------------------------------- listeners

    private static void listen(int port, SSLContext ssl, ExecutorService pool) {
        try {
            InetSocketAddress addr = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            HttpServer server;
            if (ssl != null) {
                HttpsServer s = HttpsServer.create(addr, 64);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server = s;
            } else {
                server = HttpServer.create(addr, 64);
            }
            server.createContext("/", StubServer::handle);
            server.setExecutor(pool);
            server.start();
            SERVERS.add(server);
        } catch (BindException e) {
            // Port taken, probably by another copy of this server: leave it to that one.
        } catch (IOException e) {
            System.err.println("stubserver: cannot listen on " + port + ": " + e);
        }
    }

    private static SSLContext sslContext() {
        String path = System.getProperty("stubserver.keystore", "target/stubserver.jks");
        char[] pass = System.getProperty("stubserver.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            System.err.println("stubserver: no HTTPS (key store " + path + "): " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- one exchange

    private static void handle(HttpExchange ex) {
        try {
            Request req = read(ex);
            Reply reply;
            if (req.path.startsWith(INTERNAL)) {
                reply = internal(req.path.substring(INTERNAL.length()));
            } else {
                REQUESTS.add(req.path + " " + req.shownBody);
                reply = Routes.route(req);
            }
            send(ex, reply, ex.getRequestHeaders().getFirst("Range"));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, Reply.text(500, "stubserver error: " + t), null);
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static Reply internal(String what) {
        if (what.equals("clear")) {
            REQUESTS.clear();
            return Reply.text(200, "ok");
        }
        JsonArray arr = new JsonArray();
        for (String s : copy(REQUESTS)) {
            arr.add(s);
        }
        return Reply.json(arr);
    }

    private static List<String> remote(String what) {
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty(RUNNING, "80") + INTERNAL + what);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                List<String> out = new ArrayList<>();
                if (text.startsWith("[")) {
                    for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                        out.add(e.getAsString());
                    }
                }
                return out;
            }
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.path = ex.getRequestURI().getRawPath();
        String q = ex.getRequestURI().getRawQuery();
        r.params.putAll(form(q == null ? "" : q));
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        Map<String, String> bodyParams = decodeBody(body);
        r.params.putAll(bodyParams);
        r.shownBody = bodyParams.isEmpty() ? body : toJson(bodyParams);
        return r;
    }

    /**
     * Body decoding: Base64 of a JSON object (the app's Encrypt), else an
     * application/x-www-form-urlencoded form. Values keep their order.
     */
    static Map<String, String> decodeBody(String body) {
        if (body.isEmpty()) {
            return new LinkedHashMap<>();
        }
        JsonObject obj = null;
        try {
            String b64 = body.replaceAll("\\s", "");
            obj = asObject(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        if (obj == null) {
            return form(body);
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            out.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return out;
    }

    private static JsonObject asObject(String text) {
        String t = text.trim();
        if (!t.startsWith("{")) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(t);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    private static String toJson(Map<String, String> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::addProperty);
        return o.toString();
    }

    /** Writes the reply; honours a simple "Range: bytes=N-" on binary files (for resumed downloads). */
    private static void send(HttpExchange ex, Reply reply, String range) throws IOException {
        byte[] body = reply.body;
        int status = reply.status;
        if (reply.binary && status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from > 0 && from < body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                byte[] part = new byte[body.length - from];
                System.arraycopy(body, from, part, 0, part.length);
                body = part;
                status = 206;
            }
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.binary) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static int intProp(String name, int def) {
        try {
            return Integer.parseInt(System.getProperty(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<String> copy(List<String> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** One decoded request. params: query-string fields, then body fields (body wins). */
    static final class Request {
        String path;
        String shownBody;
        final Map<String, String> params = new LinkedHashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** One reply: status, content type, bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final boolean binary;

        Reply(int status, String type, byte[] body, boolean binary) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.binary = binary;
        }

        /** Base64 of the JSON text, for callers that pass the reply through Encrypt.decode. */
        static Reply encoded(JsonElement json) {
            byte[] b64 = Base64.getEncoder().encode(json.toString().getBytes(StandardCharsets.UTF_8));
            return new Reply(200, "text/plain; charset=utf-8", b64, false);
        }

        /** Plain JSON, for callers that parse the reply directly. */
        static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8), false);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), false);
        }

        static Reply file(String type, byte[] bytes) {
            return new Reply(200, type, bytes, true);
        }
    }
}
