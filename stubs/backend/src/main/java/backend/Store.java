// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * All backend data, in memory, loaded from the seed file. Top-level keys of seed.json are
 * collections (JSON arrays of objects, e.g. "users", "tokens", "lines") or single objects
 * (e.g. "app_version"). Handlers run one at a time (Backend holds this object's lock), so they may
 * read and change the JSON directly. Tests reach it through Backend.store().
 */
public final class Store {
    /** System property naming the seed file; default stubs/backend/seed.json under the working dir. */
    public static final String SEED_PROPERTY = "selfcare.backend.seed";

    private final JsonObject data;

    Store(JsonObject data) {
        this.data = data;
    }

    static Store fromSeed() throws IOException {
        Path seed = Path.of(System.getProperty(SEED_PROPERTY, "stubs/backend/seed.json"));
        return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The whole data tree. */
    public JsonObject data() {
        return data;
    }

    /** A collection (created empty if absent). */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** A single-object section (created empty if absent). */
    public JsonObject object(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** Every item of the collection whose field equals value (compared as text). */
    public List<JsonObject> findAll(String collection, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            JsonElement v = o.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    /** The first item whose field equals value, or null. */
    public JsonObject find(String collection, String field, Object value) {
        List<JsonObject> all = findAll(collection, field, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Adds the item, giving it the next numeric "id" if it has none; returns it. */
    public JsonObject add(String collection, JsonObject item) {
        if (!item.has("id")) {
            int max = 0;
            for (JsonElement e : list(collection)) {
                JsonElement id = e.getAsJsonObject().get("id");
                if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) max = Math.max(max, id.getAsInt());
            }
            item.addProperty("id", max + 1);
        }
        list(collection).add(item);
        return item;
    }

    /** The entry of "tokens" for a bearer token ({token, user_id} or {token, anonymous: true}), or null. */
    public JsonObject token(String token) {
        return token == null ? null : find("tokens", "token", token);
    }

    /** The request names a session that isn't there (expired or unknown); a signed-out caller names none. */
    public boolean expired(Request req) {
        String bearer = req.bearer();
        return bearer != null && !bearer.isEmpty() && token(bearer) == null;
    }

    /** The user owning the request's bearer token, or null (no, unknown or anonymous token). */
    public JsonObject caller(Request req) {
        JsonObject t = token(req.bearer());
        if (t == null || !t.has("user_id")) return null;
        return find("users", "id", t.get("user_id").getAsString());
    }
}
