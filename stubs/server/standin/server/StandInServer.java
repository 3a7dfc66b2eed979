/*
 * Stand-in for the app's server (CCPlusAPI's BASE, EC, the file server FS and the office module's URLs): answers on
 * 127.0.0.1 from in-memory state seeded from stubs/server/seed.json. BASE is under /api/ (the app writes its paths
 * with and without a leading slash, and a request path may not start with "//"), EC under /ec/, FS under /fs.
 * Each part adds its paths in its own class in this package whose name ends in "Endpoints" (a public constructor
 * taking this server, calling on(...)); they are found and registered at start. BASE paths are registered as the app
 * writes them ("/security/user/login"), EC paths with "ec/" in front, FS paths with "fs/".
 * POST /standin/expire (the device harness's expire) forgets every token given.
 * Run alone: StandInServer [port]  (0 or none: a free port). The device harness starts it in-process.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

    /** One endpoint: computes its answer from the request and the state. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A body that is not JSON (pages, stored files). */
    public static class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Answered with status 404. */
    public static class NotFound extends RuntimeException {
        public NotFound(String path) {
            super("no such path: " + path);
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final State state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final HttpServer http;

    public StandInServer(int port, File seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        state = new State(seed, this);
        registerParts();
        on("standin/expire", req -> { // the device harness's expire: every token given is forgotten (BASE's and EC's)
            int tokens = state.sessions.size() + Office.of(this).forgetTokens();
            state.sessions.clear();
            return Req.ok(tokens + " tokens forgotten");
        });
    }

    /** Starts a server on the given port (0: a free one) with the seed file from stubs/server. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, new File(System.getProperty("standin.seed", "stubs/server/seed.json")));
        server.http.start();
        log("listening on " + server.baseUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** BASE: pref base_smarti_api, CCPlusAPI.BASE_URL. */
    public String baseUrl() {
        return root() + "api/";
    }

    /** EC: pref ec_base_url, also the login's myECUrl and the office module's HttpParameters.BASE_URL. */
    public String ecUrl() {
        return root() + "ec/";
    }

    /** FS: pref base_file_server; storage paths start with "/", so no slash at its end. */
    public String fileUrl() {
        return root() + "fs";
    }

    private String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers a path (without query; repeated slashes don't matter; BASE's /api/ left out) for every method. */
    public void on(String path, Handler handler) {
        routes.put(normalise(path), handler);
    }

    /** Registers every path that starts with the prefix (a longer registered path wins). */
    public void onPrefix(String prefix, Handler handler) {
        prefixes.put(normalise(prefix), handler);
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
        System.out.flush();
    }

    static String normalise(String path) {
        String p = ("/" + path).replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void registerParts() {
        File dir;
        try {
            dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        String[] names = dir.list((d, name) -> name.endsWith("Endpoints.class"));
        for (String name : names == null ? new String[0] : names) {
            String cls = StandInServer.class.getPackage().getName() + "." + name.substring(0, name.length() - ".class".length());
            try {
                Class.forName(cls).getConstructor(StandInServer.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't register " + cls, e);
            }
        }
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        String best = "";
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                    handler = e.getValue();
                }
            }
        }
        return handler;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        Req req = null;
        try {
            req = new Req(ex, state);
            Handler handler = find(req.path);
            if (handler == null) {
                throw new NotFound(req.path);
            }
            synchronized (state) {
                answer = handler.handle(req);
            }
        } catch (NotFound e) {
            status = 404;
            answer = Req.fail(e.getMessage());
        } catch (Req.LoginOut e) {
            JsonObject out = new JsonObject();
            out.addProperty("result", false);
            out.addProperty("data", "loginout");
            out.addProperty("message", e.getMessage());
            answer = out;
        } catch (Exception e) {
            status = 500;
            answer = Req.fail(e.toString());
            e.printStackTrace(System.out);
        }
        byte[] bytes;
        String type;
        if (answer instanceof Raw) {
            bytes = ((Raw) answer).bytes;
            type = ((Raw) answer).contentType;
        } else {
            bytes = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + bytes.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        if (req != null && req.newToken != null) {
            ex.getResponseHeaders().set("Token", req.newToken);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }
}
