package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers behind the placeholder hosts that the app calls (see README, "Stand-ins").
 * The build maps those hosts to {@code -Dstandin.ip} (127.0.0.1 by default) through a hosts file; this
 * server listens there on 443 (TLS, with the key the build made) and on 80, and hands each request to
 * the {@link Service} that serves its Host. Services answer from data files in {@code stubs/server/data}
 * ({@code -Dstandin.data}) or from what the app sent them earlier, computing each reply from the request.
 */
public final class StandInServer {

    /** One server of the outside world: the hosts it stands for and how it answers. */
    public interface Service {
        List<String> hosts();

        /**
         * Answers the call; a call it does not know is left unanswered and goes to the next service
         * of its host (several services may share a host, each answering its own paths), else a 404.
         */
        void handle(Call call) throws IOException;
    }

    /** The services of the stand-in; each area of the app adds its own. */
    static List<Service> services() {
        List<Service> services = new ArrayList<>();
        // start
        // data
        // web
        services.add(new WebService());
        // status
        services.add(new StatusService());
        // lounges
        services.add(new LoungesService());
        // settings
        services.add(new SettingsService());
        // baggage
        services.add(new BaggageService());
        // trips
        services.add(new TripsService());
        // search
        services.add(new SearchService());
        // profile
        services.add(new ProfileService());
        // biometrics
        services.add(new BiometricsService());
        // docreader
        services.add(new DocReaderService());
        // oldui
        services.add(new OldPortalService());
        return services;
    }

    private static StandInServer running;

    private final HttpsServer https;
    private final HttpServer http;
    private final Map<String, List<Service>> byHost = new LinkedHashMap<>();

    private StandInServer() throws Exception {
        for (Service service : services()) {
            for (String host : service.hosts()) byHost.computeIfAbsent(host.toLowerCase(), h -> new ArrayList<>()).add(service);
        }
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", this::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** Starts the stand-in once; tests call this before the app's first request. */
    public static synchronized void start() {
        if (running != null) return;
        try {
            running = new StandInServer();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.https.stop(0);
        running.http.stop(0);
        running = null;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            for (Service service : byHost.getOrDefault(call.host(), List.of())) {
                if (!call.answered) service.handle(call);
            }
            if (!call.answered) call.reply(404, "text/plain", "no such resource: " + call.path());
        } catch (RuntimeException e) {
            if (!call.answered) call.reply(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Reads a data file of the stand-in. */
    public static String data(String name) throws IOException {
        return new String(dataBytes(name), StandardCharsets.UTF_8);
    }

    /** Reads a data file of the stand-in as it is. */
    static byte[] dataBytes(String name) throws IOException {
        return Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/server/data"), name));
    }

    /**
     * Reads a data file of the stand-in as rows: lines split at '|', trimmed; blank lines and lines
     * starting with '#' (the file's head, saying what it stands in for) are skipped.
     */
    public static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : data(name).split("\n")) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) continue;
            String[] cells = text.split("\\|", -1);
            for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
            rows.add(cells);
        }
        return rows;
    }

    /** One request and its answer. */
    public static final class Call {
        private final HttpExchange exchange;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final String body;
        boolean answered;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String host() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) return "";
            int colon = host.indexOf(':');
            return (colon < 0 ? host : host.substring(0, colon)).toLowerCase();
        }

        public String method() { return exchange.getRequestMethod(); }

        public String path() { return exchange.getRequestURI().getPath(); }

        /** A query or form parameter, or null. */
        public String param(String name) { return params.get(name); }

        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        public String body() { return body; }

        public void setHeader(String name, String value) { exchange.getResponseHeaders().set(name, value); }

        public void reply(int status, String contentType, String text) throws IOException {
            reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        private void reply(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            answered = true;
        }

        public void json(String json) throws IOException { reply(200, "application/json; charset=utf-8", json); }

        public void xml(String xml) throws IOException { reply(200, "text/xml; charset=utf-8", xml); }

        /** Answers with a data file as it is (an image). */
        public void file(String name, String contentType) throws IOException {
            reply(200, contentType, dataBytes(name));
        }
    }
}
