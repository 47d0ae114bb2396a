// Stand-in for the app's backend services (CRM, matrix chat and analytics servers): one
// in-process server on 127.0.0.1, HTTPS on 443 and HTTP on 80, routed by host and path. Its state
// lives in memory, seeded from seed.json beside it; every answer is computed from the request and
// that state.
package stubserver;

import com.google.gson.Gson;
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
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final String STARTED = "stubserver.started";
    private static final String SEED = "stubs/server/seed.json";
    private static final String KEYSTORE = "target/stub-tls/server.jks";

    /** One request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final String body;
        /** The body's bytes, for uploads. */
        public final byte[] raw;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, byte[] raw) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            this.path = exchange.getRequestURI().getPath();
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decodeForm(this.body) : new HashMap<String, String>();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public Map<String, List<String>> headers() {
            return exchange.getRequestHeaders();
        }

        /** A header of the answer, beside its content type. */
        public void replyHeader(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        /** The JSON object that the app posts in its "params" form field. */
        public JsonObject params() {
            String params = form.get("params");
            return params == null ? new JsonObject() : new JsonParser().parse(params).getAsJsonObject();
        }

        public JsonObject jsonBody() {
            return body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** An answer with a status other than 200. */
    public static class Reply extends RuntimeException {
        final int status;

        public Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A refusal the app reads from the answer itself: status 200, stat 0, status false, msg. */
    public static class Refusal extends Reply {
        public Refusal(String message) {
            super(200, message);
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    /** Hosts whose connections are closed without an answer, as when a server is unreachable. */
    private final Set<String> down = Collections.synchronizedSet(new HashSet<String>());
    private static final String CONTROL = "stub.example";
    final State state;

    StubServer(State state) {
        this.state = state;
        new CrmRoutes(state).register(this);
        new MatrixRoutes(state).register(this);
        new AnalyticsRoutes(state).register(this);
        new PushRoutes(state).register(this);
        new StudentRoutes(state).register(this);
        new HomeworkRoutes(state).register(this);
        new AssignmentRoutes(state).register(this);
        new ChatRoutes(state).register(this);
        new MessagesRoutes(state).register(this);
        new PicturesRoutes(state).register(this);
        // for tests and runs: read a list of the state, or let a host stop answering
        routePrefix(CONTROL, "/state/", request -> state.records(request.path.substring("/state/".length())));
        route(CONTROL, "/down", request -> {
            String host = request.query.get("host");
            if (Boolean.parseBoolean(request.query.get("on"))) {
                down.add(host);
            } else {
                down.remove(host);
            }
            return new JsonObject();
        });
    }

    void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** A handler for every path under the prefix (files served back, for one). */
    void routePrefix(String host, String prefix, Handler handler) {
        prefixes.put(host + prefix, handler);
    }

    private Handler handlerFor(Request request) {
        Handler handler = routes.get(request.host + request.path);
        for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
            if (handler == null && (request.host + request.path).startsWith(entry.getKey())) {
                handler = entry.getValue();
            }
        }
        return handler;
    }

    /**
     * Starts the server once per JVM: Robolectric may load this class in more than one sandbox,
     * so the guard is a system property rather than a static field.
     */
    public static synchronized void ensureStarted() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            State state = State.load(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            new StubServer(state).listen();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        System.setProperty(STARTED, "true");
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("stand-in server on 127.0.0.1:80 and :443");
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the security providers when a test starts, and
        // the JDK's TLS tables cannot initialise through it: initialise them now, before that.
        context.createSSLEngine();
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        byte[] bytes = null;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            if (down.contains(request.host)) {
                exchange.close();
                return;
            }
            Handler handler = handlerFor(request);
            if (handler == null) {
                throw new Reply(404, "no route for " + request.host + request.path);
            }
            Object result;
            // serialised under the lock too: an answer may be a live list of the state
            synchronized (state) {
                result = handler.handle(request);
                answer = result instanceof String || result instanceof byte[] ? String.valueOf(result) : GSON.toJson(result);
            }
            if (result instanceof byte[]) {
                bytes = (byte[]) result;
            } else if (result instanceof String) {
                answer = (String) result;
            }
        } catch (Reply reply) {
            status = reply.status;
            answer = error(reply.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(String.valueOf(e));
        }
        if (bytes != null) { // a file, of the type its name says
            String type = URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        } else {
            bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("stat", 0);
        json.addProperty("status", false);
        json.addProperty("msg", message);
        return json.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return values;
    }

    static JsonElement toJson(Object value) {
        return GSON.toJsonTree(value);
    }
}
