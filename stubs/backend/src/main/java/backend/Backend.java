// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the app's backend server (not the real one): a small HTTP server on 127.0.0.1 that
 * keeps all data in memory (Store, seeded from stubs/backend/seed.json).
 * Tests: Backend b = Backend.start(0); System.setProperty("selfcare.api.baseUrl", b.baseUrl()); ... b.stop().
 * By hand: java backend.Backend [port] (default 8080), from the project root.
 */
public final class Backend {

    /**
     * Every area registers its routes here. To add endpoints: write <Area>Routes.java in this
     * package with `static void register(Router r)` (handlers get (Request, Store)), add it to this
     * list, and put its seed data in stubs/backend/seed.json.
     */
    private static final List<Consumer<Router>> AREAS = List.of(
            HelpRoutes::register,
            NotificationRoutes::register,
            ChatRoutes::register,
            CardsRoutes::register,
            AccountRoutes::register,
            LinkRoutes::register,
            PaymentRoutes::register,
            HomeRoutes::register
    );

    private final HttpServer server;
    private final Store store;
    private final Router router = new Router();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        AREAS.forEach(area -> area.accept(router));
        server.createContext("/", this::dispatch);
    }

    /** Starts a backend on 127.0.0.1 with fresh seed data; port 0 picks a free port. */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Backend b = new Backend(server, Store.fromSeed());
        server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    /** The in-memory data, for tests to seed and inspect. */
    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Response res;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Handler h = router.match(method, path, params);
            if (h == null) {
                res = Response.message(404, "No existe " + method + " " + path);
            } else {
                Request req = new Request(method, path, params, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, raw);
                synchronized (store) {
                    res = h.handle(req, store);
                }
            }
        } catch (Exception e) {
            res = Response.message(500, "Error interno: " + e);
        }
        byte[] bytes = res.body;
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend at " + b.baseUrl());
    }
}
