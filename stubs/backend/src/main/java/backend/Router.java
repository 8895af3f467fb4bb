// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Method + path -> handler. A path segment written {name} matches any one segment. */
public final class Router {
    private record Route(String method, String[] segments, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();

    public Router get(String path, Handler h) { return add("GET", path, h); }
    public Router post(String path, Handler h) { return add("POST", path, h); }
    public Router put(String path, Handler h) { return add("PUT", path, h); }
    public Router delete(String path, Handler h) { return add("DELETE", path, h); }

    public Router add(String method, String path, Handler h) {
        routes.add(new Route(method, split(path), h));
        return this;
    }

    /** The handler for the call, with the {name} values put into params; null if none matches. */
    Handler match(String method, String path, Map<String, String> params) {
        String[] parts = split(path);
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segments.length != parts.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String s = r.segments[i];
                if (s.startsWith("{") && s.endsWith("}")) found.put(s.substring(1, s.length() - 1), parts[i]);
                else ok = s.equals(parts[i]);
            }
            if (ok) {
                params.putAll(found);
                return r.handler;
            }
        }
        return null;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }
}
