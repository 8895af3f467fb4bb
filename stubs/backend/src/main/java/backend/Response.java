// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** What a handler answers: status, content type and body text. */
public final class Response {
    static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    Response(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the object (a JsonElement, Map or POJO) as JSON. */
    public static Response ok(Object body) {
        return json(200, body);
    }

    public static Response json(int status, Object body) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    /** The usual reply shape of this backend: {"code": "<status>", "message": "..."}. */
    public static Response message(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(status));
        o.addProperty("message", message);
        return json(status, o);
    }

    public static Response html(String html) {
        return new Response(200, "text/html; charset=utf-8", html);
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }
}
