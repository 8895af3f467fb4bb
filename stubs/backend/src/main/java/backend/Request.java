// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One incoming call: method, path, {path} parameters, query, headers and body. */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> pathParams;
    public final Map<String, String> query;
    public final Headers headers;
    public final String body;
    /** The body as received (for binary uploads such as multipart files). */
    public final byte[] bytes;

    Request(String method, String path, Map<String, String> pathParams, String rawQuery, Headers headers, String body, byte[] bytes) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.body = body;
        this.bytes = bytes;
    }

    /** A {name} segment of the route path. */
    public String param(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as a JSON object (empty object for an empty body). */
    public JsonObject json() {
        return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** A field of a form-encoded body (Retrofit @FormUrlEncoded / @Field). */
    public String form(String name) {
        return parseForm(body).get(name);
    }

    /** The token of an "Authorization: Bearer <token>" header (scheme case-insensitive), or null. */
    public String bearer() {
        String auth = header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return auth.substring(7).trim();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
