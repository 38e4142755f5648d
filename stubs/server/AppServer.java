package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own HTTP(S) servers (they can't be had here): one small server on this machine that
 * answers every endpoint the app calls from the requests it gets and the state it keeps (see {@link Store} and
 * {@link Api}). The app's host names are pointed at 127.0.0.1 by the JVM hosts file stubs/server/hosts
 * (-Djdk.net.hosts.file), and TLS uses the certificate that stubs/server/make-cert.sh makes (trusted by the test
 * JVM through -Djavax.net.ssl.trustStore). Start it with {@link #start()} (idempotent) or
 * {@code java -cp ... server.AppServer}.
 * <p>
 * Request parameters come from the query, the form body and the app's "p" wrapper (JSON, optionally Base64 and
 * XOR-ed with AppConstants.keyA, nested once when EncryptionInterceptor wraps an already wrapped map); a "sign"
 * beside them is checked with the app's own salts and hash. Answers are plain JSON (no Encrypt-Control), which
 * both of the app's response interceptors pass through unchanged.
 */
public final class AppServer {
    private static final String STARTED = "appserver.started";
    static final Gson GSON = new Gson();
    private static volatile Api api;

    private AppServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("app server listening: https " + httpsPort() + ", http " + httpPort());
        Thread.currentThread().join();
    }

    static int httpsPort() {
        return Integer.getInteger("appserver.https.port", 443);
    }

    static int httpPort() {
        return Integer.getInteger("appserver.http.port", 80);
    }

    /** Data folder: the served font files and uploads live here. */
    static File dataDir() {
        return new File(System.getProperty("appserver.dir", "target/appserver"));
    }

    /**
     * Starts the server once per JVM (Robolectric loads this class again in each sandbox; the flag lives in the
     * system properties so a second sandbox finds the running server).
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            File dir = dataDir();
            dir.mkdirs();
            File keyStore = new File(dir, "server.p12");
            File trustStore = new File(dir, "trust.p12");
            if (!keyStore.exists() || !trustStore.exists()) {
                makeCert(keyStore, trustStore);
            }
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            api = new Api(new Store(dir));
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort()), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
            https.createContext("/", AppServer::handle);
            https.setExecutor(Executors.newCachedThreadPool(daemon()));
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort()), 50);
            http.createContext("/", AppServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(daemon()));
            https.start();
            http.start();
            System.setProperty(STARTED, "true");
        } catch (BindException e) {
            // another JVM (or an earlier run) already serves these ports
            System.setProperty(STARTED, "elsewhere");
        } catch (Exception e) {
            throw new IllegalStateException("app server did not start: " + e, e);
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        };
    }

    /** Runs stubs/server/make-cert.sh's steps with the JDK's keytool when the build has not made them. */
    private static void makeCert(File keyStore, File trustStore) throws Exception {
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : hosts()) {
            san.append(",dns:").append(host);
        }
        File crt = new File(keyStore.getParentFile(), "server.crt");
        keyStore.delete();
        trustStore.delete();
        run(keytool, "-genkeypair", "-alias", "appserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=app server stand-in", "-ext", san.toString(), "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        run(keytool, "-exportcert", "-rfc", "-alias", "appserver", "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-file", crt.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "appserver", "-file", crt.getPath(),
                "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
    }

    /** Host names of the hosts file (the file named by jdk.net.hosts.file, else stubs/server/hosts). */
    static List<String> hosts() throws IOException {
        String path = System.getProperty("jdk.net.hosts.file", "stubs/server/hosts");
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(new File(path).toPath())) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                if (!hosts.contains(parts[i])) {
                    hosts.add(parts[i]);
                }
            }
        }
        return hosts;
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new TreeMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String signError = unwrap(params);
            Req req = new Req(path, params, body);
            Api.Answer answer = signError != null ? Api.Answer.json(GSON.toJson(errorBody(req, signError)))
                    : api.answer(req);
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, answer.type, answer.body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> errorBody(Req req, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (req.isJavaApi()) {
            m.put("code", 403);
        } else {
            m.put("result", 1);
        }
        m.put("msg", msg);
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * Replaces the "p" wrapper with the parameters it holds (twice at most: EncryptionInterceptor may wrap a map
     * that HttpApi.encryptParams already wrapped) and checks each level's sign. Returns an error text or null.
     */
    static String unwrap(Map<String, String> params) {
        for (int level = 0; level < 3 && params.containsKey("p"); level++) {
            String p = params.remove("p");
            JsonObject inner = decodeP(p);
            if (inner == null) {
                return "bad parameter p";
            }
            Map<String, String> values = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                JsonElement v = e.getValue();
                values.put(e.getKey(), v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            if (values.containsKey("sign") && !signOk(values)) {
                return "sign error";
            }
            values.remove("sign");
            params.putAll(values);
        }
        return null;
    }

    private static JsonObject decodeP(String p) {
        String keyA = Keys.keyA();
        List<String> tries = new ArrayList<>();
        tries.add(p);
        String x = xor(p, keyA);
        tries.add(x);
        try {
            tries.add(new String(Base64.getDecoder().decode(x.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException ignored) {
        }
        try {
            tries.add(new String(Base64.getDecoder().decode(p.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException ignored) {
        }
        for (String s : tries) {
            if (s.trim().startsWith("{")) {
                try {
                    return JsonParser.parseString(s).getAsJsonObject();
                } catch (RuntimeException ignored) {
                }
            }
        }
        return null;
    }

    /** The app's repeating-key XOR over UTF-8 bytes (StringUtils.xorStrings). */
    static String xor(String s, String key) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length == 0) {
            return s;
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (b[i] ^ k[i % k.length]);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * The sign is the hash of salt + the values in key order + salt; EncryptionInterceptor salts with
     * "YOUR_SIGN_SALT", HttpApi.signParams with "SIGN_SALT".
     */
    private static boolean signOk(Map<String, String> values) {
        // Gson drops null values from the JSON that the app signed as "null": the common params may be among them
        Map<String, String> withNulls = new TreeMap<>(values);
        for (String key : new String[]{"userId", "user_id", "client_type", "sys", "clientSW", "ptype", "platform", "t", "channelNumber"}) {
            withNulls.putIfAbsent(key, "null");
        }
        for (Map<String, String> map : List.of(values, withNulls)) {
            StringBuilder seed = new StringBuilder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (!e.getKey().equals("sign")) {
                    seed.append(e.getValue());
                }
            }
            for (String salt : new String[]{"YOUR_SIGN_SALT", "SIGN_SALT"}) {
                if (values.get("sign").equalsIgnoreCase(Keys.hash(salt + seed + salt))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The keys and hash that the app and the server share: read from the app's own classes. */
    static final class Keys {
        static String keyA() {
            return field("keyA");
        }

        static String keyB() {
            return field("keyB");
        }

        private static String field(String name) {
            try {
                Object v = Class.forName("com.dalnezo.makefont.AppConstants").getField(name).get(null);
                return v == null ? "" : v.toString();
            } catch (Throwable t) {
                return System.getProperty("appserver." + name, "");
            }
        }

        static String hash(String s) {
            try {
                Object v = Class.forName("com.dalnezo.makefont.util.HashUtils").getMethod("hash", String.class).invoke(null, s);
                if (v != null) {
                    return v.toString();
                }
            } catch (Throwable ignored) {
            }
            return md5(s);
        }

        static String md5(String s) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

}
