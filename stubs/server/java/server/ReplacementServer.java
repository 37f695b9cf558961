// Stand-in for the app's own server (every *.example host) and the Google web APIs it calls
// (maps.googleapis.com): one in-process HTTP server on 127.0.0.1:80 and HTTPS on :443, reached
// through -Djdk.net.hosts.file=stubs/hosts. Each area's endpoints live in their own class.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class ReplacementServer {

    /** One request as the app sent it. */
    public static class Request {
        public String host;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public byte[] body;
        public String contentType;
        /** Whether it came over HTTPS (:443). */
        public boolean secure;

        public String get(String name) { return query.get(name); }

        public int getInt(String name, int fallback) {
            try { return Integer.parseInt(query.get(name).trim()); } catch (Exception e) { return fallback; }
        }

        public double getDouble(String name) { return Double.parseDouble(query.get(name).trim()); }
    }

    /** Answers a request: a String (JSON text), an org.json object or a byte[] (media). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** Billing answers (subscription, caller tone, gift, greeting SMS): unpaid unless a test says otherwise. */
    public static volatile boolean paid = false;

    private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private static boolean started;

    /** Registers an endpoint for every request path that ends with, or starts with, the given path; returns the one it replaces. */
    public static Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        CoreEndpoints.register();
        QuranEndpoints.register();
        PrayerEndpoints.register();
        MediaEndpoints.register();
        AzkarEndpoints.register();
        TrackingEndpoints.register();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", ReplacementServer::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            SSLContext tls = tlsContext();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", ReplacementServer::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            // Every HTTPS connection opened through HttpsURLConnection after this point trusts
            // only this self-signed certificate. That is why the app accepts it in place of the
            // publicly issued certificate that the real maps.googleapis.com presents. It also
            // means an HTTPS connection to a host outside the hosts file fails its handshake.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (BindException alreadyRunning) {
            // another class loader of this JVM started it
        }
    }

    /** A self-signed certificate for maps.googleapis.com and admin.app.example, made once with the JDK's keytool. */
    private static SSLContext tlsContext() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "iqra-replacement-server-2.p12");
        if (!store.exists()) {
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=maps.googleapis.com",
                    "-ext", "SAN=dns:maps.googleapis.com,dns:admin.app.example", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start();
            p.waitFor();
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", ks.getCertificate("server"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private static void handle(HttpExchange exchange) {
        try {
            Request request = new Request();
            request.host = exchange.getRequestHeaders().getFirst("Host");
            request.path = exchange.getRequestURI().getPath();
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            request.secure = exchange instanceof HttpsExchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    request.query.put(key, value);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            request.body = body.toByteArray();

            Endpoint endpoint = find(request.path);
            Object answer = endpoint == null ? null : endpoint.answer(request);
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no such resource: " + request.path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, mediaType(request.path), (byte[]) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(exchange, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    /** The longest registered path that the request path ends with or starts with. */
    private static Endpoint find(String path) {
        String best = null;
        for (String key : endpoints.keySet()) {
            // Matching looks only at the path and ignores the Host header. The app's hosts and
            // maps.googleapis.com therefore share one table, and a given path gets the same answer
            // on every host, unlike the real servers.
            if ((path.endsWith(key) || path.startsWith(key)) && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : endpoints.get(best);
    }

    /** The app's failure answer: status_code 0 with the message it shows. */
    public static JSONObject error(String message) {
        try {
            return new JSONObject().put("status_code", 0).put("status_message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A placeholder picture (PNG) of one solid colour. */
    public static byte[] picture(int width, int height, Color colour) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String mediaType(String path) {
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
