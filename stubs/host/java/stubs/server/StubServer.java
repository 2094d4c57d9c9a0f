/*
 * Answers every routed host from one HTTPS listener and sends each request by path to accounts,
 * weather, placeholder images or the guide's data. Unlike the real hosts, any host name reaches
 * the same routes; only the rent-a-car page checks that the host ends in travelguide.example.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Replacement for the app's servers, which can't be reached here: the guide's WordPress sites, JSON
 * feeds and image hosts, its account API and OpenWeather. One HTTPS server on 127.0.0.1:443 answers
 * for every host name in stubs/host/hosts (the JVM maps them here with -Djdk.net.hosts.file and
 * trusts the certificate made by stubs/host/keystore.sh). Requests are routed by path; the content
 * comes from stubs/host/data.
 */
public final class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String MARK = "X-Stub-Server";
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Pattern DETAIL = Pattern.compile("/wp-json/wp/v2/([a-z_-]+)/(\\d{1,9})/?");
    private static final Pattern TAXONOMY = Pattern.compile("/wp-json/wp/v2/([a-z_-]+)/?");
    private static final Pattern FEED = Pattern.compile("/app/([a-z-]+)\\.json");
    private static final Pattern ICON = Pattern.compile("/app/weather/icons/(0[1-4]|09|1[013]|50)[dn]\\.png");

    private static boolean started;
    private static Guide guide;
    private static Accounts accounts;
    private static Weather weather;

    private StubServer() {
    }

    /** Starts the server once; if a server of ours already holds port 443, uses that one. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Path data = Paths.get("stubs/host/data");
            guide = new Guide(data);
            accounts = new Accounts(Guide.read(data.resolve("users.json")));
            weather = new Weather(Guide.read(data.resolve("weather.json")));
            SSLContext ssl = sslContext();
            HttpsServer server;
            try {
                // Binds where the hosts file points the app's hosts (127.0.0.1 in stubs/host/hosts).
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("travelguide.example"), 443), 50);
            } catch (BindException e) {
                if (!answering(ssl)) {
                    throw new IllegalStateException("port 443 is held by another server", e);
                }
                started = true;
                return;
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::exchange);
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stubs/server.p12"))) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return ssl;
    }

    /** Whether the server on port 443 is one of ours (it presents our certificate and our mark). */
    private static boolean answering(SSLContext ssl) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://travelguide.example/app/app-style.css").openConnection();
            c.setSSLSocketFactory(ssl.getSocketFactory());
            c.setHostnameVerifier((host, session) -> true);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            boolean ours = c.getHeaderField(MARK) != null;
            c.disconnect();
            return ours;
        } catch (IOException e) {
            return false;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            reply = route(host == null ? "" : host.replaceAll(":\\d+$", ""), path, query(ex.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "internal_error", String.valueOf(e));
        }
        if (reply == null) {
            reply = Reply.notFound(path);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // Every reply carries this header, which the real servers do not send; answering() looks
        // for it to recognise a server of ours already on port 443.
        ex.getResponseHeaders().set(MARK, "1");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    /** The answer for one request, or null for an unknown route or id (404). */
    static Reply route(String host, String path, Map<String, String> q) {
        LocalDate today = LocalDate.now();
        Matcher m;
        if (path.startsWith("/api/")) {
            return accounts.handle(path, q);
        }
        if (path.startsWith("/data/2.5/")) {
            return weather.handle(path, q);
        }
        if (path.startsWith("/wp-content/uploads/")) {
            String file = path.substring("/wp-content/uploads/".length());
            // Any upload the guide knows is served as the same 64 by 32 flat-colour PNG, whatever
            // the real file's type or size.
            return guide.isUpload(file) ? new Reply(200, "image/png", Placeholder.png(file, 64, 32)) : null;
        }
        if (ICON.matcher(path).matches()) {
            return new Reply(200, "image/png", Placeholder.png(path, 50, 50));
        }
        if (host.endsWith("travelguide.example") && path.endsWith("/rent-a-car/")) {
            return Reply.text(200, "text/html; charset=UTF-8", guide.rentACar());
        }
        switch (path) {
            case "/app/portada.json":
                return Reply.json(guide.home(today));
            case "/app/ads/ads.json":
                return Reply.json(guide.ads);
            case "/app/app-style.css":
                return Reply.text(200, "text/css; charset=UTF-8", guide.css);
            case "/wp-json/app/v2/zonas":
                return Reply.json(guide.zonas());
            case "/agenda.php":
                return json(guide.agenda(q.get("category"), today));
            case "/json.php":
                return calendar(q, today);
            default:
                break;
        }
        if ((m = FEED.matcher(path)).matches()) {
            return json(guide.feed(m.group(1)));
        }
        if ((m = DETAIL.matcher(path)).matches()) {
            JsonObject detail = guide.detail(m.group(1), Integer.parseInt(m.group(2)), today);
            return detail != null ? Reply.json(detail) : Reply.error(404, "rest_post_invalid_id", "Invalid post ID.");
        }
        if ((m = TAXONOMY.matcher(path)).matches()) {
            // A per_page or page that is not a number of up to six digits falls back to the
            // default here, whereas WordPress rejects a non-integer value with 400
            // rest_invalid_param.
            int perPage = number(q.get("per_page"), 10);
            int page = number(q.get("page"), 1);
            if (perPage < 1 || perPage > 100 || page < 1) {
                return Reply.error(400, "rest_invalid_param", "Invalid parameter(s): per_page, page");
            }
            return json(guide.taxonomy(m.group(1), perPage, page));
        }
        return null;
    }

    /** json.php: menu-del-dia (today), calendario-fiestas and calendario-eventos (for "dia"). */
    private static Reply calendar(Map<String, String> q, LocalDate today) {
        String type = String.valueOf(q.get("type"));
        if (type.equals("menu-del-dia")) {
            return Reply.json(guide.menus(today));
        }
        if (!type.equals("calendario-fiestas") && !type.equals("calendario-eventos")) {
            return null;
        }
        LocalDate day;
        try {
            day = q.get("dia") == null ? today : LocalDate.parse(q.get("dia"), DIA);
        } catch (DateTimeParseException e) {
            return Reply.error(400, "invalid_date", "dia must be dd-MM-yyyy");
        }
        return Reply.json(type.equals("calendario-fiestas") ? guide.parties(day, today) : guide.events(day, today, true));
    }

    private static Reply json(JsonElement json) {
        return json == null ? null : Reply.json(json);
    }

    private static int number(String s, int fallback) {
        return s != null && s.matches("-?\\d{1,6}") ? Integer.parseInt(s) : fallback;
    }

    /** Query parameters, decoded; a literal '+' stays a '+' (the app leaves some values unencoded). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(decode(key), decode(value));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
