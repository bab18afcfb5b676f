package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the events server that the app reaches at R.string.jsonUrl: a small working
 * replacement on 127.0.0.1 that serves the endpoints the app calls from its own data file
 * (stubs/eventsserver/data.json) and changes that data, in memory, as the calls ask.
 * The routes of each area are registered by the classes named in the constructor.
 */
public class EventsServer {

    /** The data file that a new server reads. */
    public static final String DATA_FILE = "stubs/eventsserver/data.json";

    /** One request, as a route sees it. */
    public static final class Call {
        public final String method;
        public final String token;
        public final Map<String, String> query;
        public final JsonNode body;
        private final Matcher path;

        Call(String method, String token, Map<String, String> query, JsonNode body, Matcher path) {
            this.method = method;
            this.token = token;
            this.query = query;
            this.body = body;
            this.path = path;
        }

        /** The n-th group of the route's path pattern. */
        public String path(int group) {
            return path.group(group);
        }
    }

    /** An answer: a status, a content type and a body (JSON text, or empty, or a file's bytes). */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String body) {
            this(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A route's work. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;
        final boolean open;

        Route(String method, Pattern path, Handler handler, boolean open) {
            this.method = method;
            this.path = path;
            this.handler = handler;
            this.open = open;
        }
    }

    public final ObjectMapper json = new ObjectMapper();
    /** The whole data set; routes read and change it under this server's lock. */
    public final ObjectNode data;
    /** The data file's folder; its img/ folder holds the placeholder pictures that the data names. */
    public final File folder;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public EventsServer(File dataFile) throws IOException {
        data = (ObjectNode) json.readTree(dataFile);
        folder = dataFile.getAbsoluteFile().getParentFile();
        EventRoutes.register(this);
        ProfileRoutes.register(this);
        MessageRoutes.register(this);
        MeetingRoutes.register(this);
        ModuleRoutes.register(this);
        VoteRoutes.register(this);
        DashboardRoutes.register(this);
        PushRoutes.register(this);
        CheckInRoutes.register(this);
    }

    /** Adds a route: method and a path pattern whose groups the handler reads. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler, false));
    }

    /** Adds a route that answers without the session token. */
    public void openRoute(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler, true));
    }

    public Reply ok(Object body) throws IOException {
        return new Reply(200, body instanceof String ? (String) body : json.writeValueAsString(body));
    }

    /** A reply without content; an error still carries a small JSON body, as a real server sends. */
    public Reply status(int status) {
        return new Reply(status, status >= 400 ? "{\"status\":" + status + "}" : "");
    }

    /** Whether a JSON array holds the value (as text). */
    public static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Starts listening on 127.0.0.1 at the port (0: any free one) and returns that port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = new Reply(500, "{\"error\":" + json.writeValueAsString(String.valueOf(e)) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String token = exchange.getRequestHeaders().getFirst("x-auth-token");
        boolean signedIn = token != null && token.equals(data.path("token").asText());
        Route route = null;
        Matcher matcher = null;
        for (Route candidate : routes) {
            matcher = candidate.path.matcher(uri.getPath());
            if (candidate.method.equals(method) && matcher.matches()) {
                route = candidate;
                break;
            }
        }
        // without the session token only an open route answers; other calls learn nothing more
        if (route == null || !signedIn && !route.open) {
            return status(signedIn ? 404 : 401);
        }
        JsonNode body = null;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            if (bytes.length > 0) {
                body = json.readTree(bytes);
            }
        }
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        synchronized (this) {
            return route.handler.handle(new Call(method, token, query, body, matcher));
        }
    }

    /** Runs the server at the port of the first argument until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = new EventsServer(new File(DATA_FILE)).start(Integer.parseInt(args[0]));
        System.out.println("events server on 127.0.0.1:" + port);
    }
}
