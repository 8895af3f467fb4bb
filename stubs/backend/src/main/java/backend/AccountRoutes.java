// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Account routes: login (email / social), registration, password reset, the user's profile, avatar
 * and linked line, the line's balance detail, history and chargeable-data switch.
 * Seed: "users", "tokens", "lines" (shared), "line_history" [{phone_number, date, hour, action,
 * charge, currencyName, usedUnits, serviceChannel}], "password_resets" (filled by reset requests).
 * A line's chargeable-data setting is its "chargeable_data" field (absent = off). Uploaded avatars
 * sit in the section "avatars" (base64 by file name) and are served by GET /avatars/{name}.
 */
final class AccountRoutes {
    private AccountRoutes() {}

    static void register(Router r) {
        r.post("/api/auth/login", AccountRoutes::login);
        r.post("/api/auth/social-login", AccountRoutes::socialLogin);
        r.post("/api/auth/register", AccountRoutes::register);
        r.post("/api/auth/reset-password", AccountRoutes::resetPassword);
        r.get("/api/user/details", AccountRoutes::details);
        r.put("/api/user/profile", AccountRoutes::updateProfile);
        r.put("/api/user/preferences", AccountRoutes::updatePreferences);
        r.post("/api/user/avatar", AccountRoutes::uploadAvatar);
        r.get("/avatars/{name}", AccountRoutes::avatar);
        r.post("/api/user/phone/disassociate", AccountRoutes::disassociate);
        r.get("/api/lines/{phone}/saldo", AccountRoutes::saldo);
        r.get("/api/lines/{phone}/history", AccountRoutes::history);
        r.post("/api/lines/data-control", AccountRoutes::dataControl);
    }

    /** Form {email, password, push_token, push_type, device_id, app_version}: Authenticate. */
    static Response login(Request req, Store store) {
        JsonObject user = store.find("users", "email", lower(req.form("email")));
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(req.form("password"))) {
            return Response.message(401, "Correo o contraseña incorrectos");
        }
        String token = session(req, store, user);
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.addProperty("access_token", token);
        out.add("id", user.get("id"));
        out.add("name", user.get("name"));
        out.add("email", user.get("email"));
        JsonObject line = line(store, user);
        if (line != null) {
            JsonObject phone = new JsonObject();
            phone.add("phone_number", line.get("phone_number"));
            phone.add("subscriber_id_inew", line.get("subscriber_id_inew"));
            phone.add("active", line.get("active"));
            out.add("phone", phone);
        }
        return Response.ok(out);
    }

    /** Form {name, email, social_id, provider, avatar, push...}: the account of that social id or email, made on first use. */
    static Response socialLogin(Request req, Store store) {
        String provider = req.form("provider");
        String socialId = req.form("social_id");
        String email = lower(req.form("email"));
        if (provider == null || socialId == null || socialId.isEmpty() || email == null || email.isEmpty()) {
            return Response.message(400, "Faltan el id o el correo de la cuenta social");
        }
        JsonObject user = null;
        for (JsonObject u : store.findAll("users", "social_id", socialId)) {
            if (provider.equals(str(u, "provider"))) user = u;
        }
        if (user == null) user = store.find("users", "email", email);
        if (user == null) {
            user = newUser(req.form("name"), email);
            store.add("users", user);
        }
        user.addProperty("provider", provider);
        user.addProperty("social_id", socialId);
        if (req.form("avatar") != null && str(user, "avatar").isEmpty()) user.addProperty("avatar", req.form("avatar"));
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.addProperty("token", session(req, store, user));
        out.addProperty("message", "Bienvenido");
        return Response.ok(out);
    }

    /** JSON {first_name, email, password}: a new email account. */
    static Response register(Request req, Store store) {
        JsonObject body = req.json();
        String name = str(body, "first_name");
        String email = lower(str(body, "email"));
        String password = str(body, "password");
        if (name.isEmpty() || !email.contains("@") || password.isEmpty()) {
            return Response.message(400, "Nombre, correo y contraseña son obligatorios");
        }
        if (store.find("users", "email", email) != null) {
            return Response.message(409, "Ya existe una cuenta con ese correo");
        }
        JsonObject user = newUser(name, email);
        user.addProperty("password", password);
        store.add("users", user);
        return success("Registro exitoso");
    }

    /** Form {email}: records a reset request (the mail itself is not sent by this stand-in). */
    static Response resetPassword(Request req, Store store) {
        JsonObject user = store.find("users", "email", lower(req.form("email")));
        if (user == null) return Response.message(404, "No hay ninguna cuenta con ese correo");
        JsonObject reset = new JsonObject();
        reset.add("user_id", user.get("id"));
        reset.addProperty("code", UUID.randomUUID().toString());
        store.add("password_resets", reset);
        return success("Te enviamos un correo para restablecer tu contraseña");
    }

    /** UserGetResponse of the caller: user (with phone_activation_date) and the linked line. */
    static Response details(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject u = user.deepCopy();
        u.remove("password");
        JsonObject line = line(store, user);
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        if (line != null) {
            u.add("phone_activation_date", line.get("activation_date"));
            JsonObject phone = new JsonObject();
            for (String k : new String[]{"id", "user_id", "phone_number", "subscriber_id_inew", "active"}) phone.add(k, line.get(k));
            out.add("phone", phone);
        }
        out.add("user", u);
        return Response.ok(out);
    }

    /** JSON {name, gender, postal_code, date_of_birth}. */
    static Response updateProfile(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject body = req.json();
        for (String k : new String[]{"name", "gender", "postal_code", "date_of_birth"}) {
            if (body.has(k)) user.add(k, body.get(k));
        }
        return success("Perfil actualizado");
    }

    /** JSON of the eight interest flags (0/1). */
    static Response updatePreferences(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        user.add("preferences", req.json());
        return success("Perfil actualizado");
    }

    /** Multipart, part "avatar" (an image file): stored and made the caller's avatar. */
    static Response uploadAvatar(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        byte[] image = part(req, "avatar");
        if (image == null || image.length == 0) return Response.message(400, "Falta la imagen");
        String file = "user-" + user.get("id").getAsString() + "-" + UUID.randomUUID().toString().substring(0, 8) + ".img";
        store.object("avatars").addProperty(file, Base64.getEncoder().encodeToString(image));
        String url = "http://" + req.header("Host") + "/avatars/" + file;
        user.addProperty("avatar", url);
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.addProperty("file", file);
        out.addProperty("image_path", url);
        return Response.ok(out);
    }

    static Response avatar(Request req, Store store) {
        JsonElement data = store.object("avatars").get(req.param("name"));
        if (data == null) return Response.message(404, "No existe la imagen");
        return Response.bytes("image/png", Base64.getDecoder().decode(data.getAsString()));
    }

    /** Unlinks the caller's line from the account. */
    static Response disassociate(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject line = line(store, user);
        if (line == null) return Response.message(404, "No tienes una línea vinculada");
        line.remove("user_id");
        return success("Línea desvinculada");
    }

    /** MiSaldo of one of the caller's lines. */
    static Response saldo(Request req, Store store) {
        JsonObject line = ownLine(req, store);
        if (line == null) return lineMissing(req, store);
        JsonObject b = line.getAsJsonObject("balance");
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.addProperty("tariff_name", line.has("tariff_name") ? line.get("tariff_name").getAsString() : "Prepago");
        JsonObject balance = new JsonObject();
        balance.add("total", b.get("amount"));
        balance.addProperty("currency", "MXN");
        out.add("balance", balance);
        out.add("mega_bites", category(b.get("data_mb").getAsDouble()));
        out.add("minutes", category(b.get("minutes").getAsDouble()));
        out.add("sms", category(b.get("sms").getAsDouble()));
        out.addProperty("data_status", Boolean.TRUE.equals(bool(line, "chargeable_data")) ? "CHARGEABLE_DATA_ENABLED" : "CHARGEABLE_DATA_DISABLED");
        return Response.ok(out);
    }

    /** HistoryList of one of the caller's lines: entries grouped by date, newest date first. */
    static Response history(Request req, Store store) {
        JsonObject line = ownLine(req, store);
        if (line == null) return lineMissing(req, store);
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        List<JsonObject> entries = new ArrayList<>(store.findAll("line_history", "phone_number", line.get("phone_number").getAsString()));
        entries.sort((a, c) -> (str(c, "date") + str(c, "hour")).compareTo(str(a, "date") + str(a, "hour")));
        for (JsonObject e : entries) {
            JsonObject h = e.deepCopy();
            h.remove("phone_number");
            byDate.computeIfAbsent(str(e, "date"), d -> new JsonArray()).add(h);
        }
        JsonArray days = new JsonArray();
        byDate.values().forEach(days::add);
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("historyByDate", days);
        return Response.ok(out);
    }

    /** Form {action}: GETDATA reads, ENABLECHARGED / DISABLECHARGED switch the caller's line. */
    static Response dataControl(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject line = line(store, user);
        if (line == null) return Response.message(404, "No tienes una línea vinculada");
        String action = String.valueOf(req.form("action"));
        switch (action) {
            case "GETDATA": break;
            case "ENABLECHARGED": line.addProperty("chargeable_data", true); break;
            case "DISABLECHARGED": line.addProperty("chargeable_data", false); break;
            default: return Response.message(400, "Acción desconocida: " + action);
        }
        boolean on = Boolean.TRUE.equals(bool(line, "chargeable_data"));
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.addProperty("chargeableDataEnabled", on);
        out.addProperty("chargeableDataDisabled", !on);
        out.addProperty("dataControlStatus", on ? "CHARGEABLE_DATA_ENABLED" : "CHARGEABLE_DATA_DISABLED");
        out.addProperty("message", on ? "Datos con cargo a saldo activados" : "Datos con cargo a saldo desactivados");
        return Response.ok(out);
    }

    // ---- helpers ----

    /** A new session token for the user; a push token sent with the login is tied to the user. */
    private static String session(Request req, Store store, JsonObject user) {
        String token = "tok-" + UUID.randomUUID();
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.add("user_id", user.get("id"));
        store.add("tokens", t);
        String push = req.form("push_token");
        String device = req.form("device_id");
        if (push != null && !push.isEmpty() && device != null) {
            JsonObject entry = store.find("push_tokens", "device_id", device);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("device_id", device);
                store.add("push_tokens", entry);
            }
            entry.addProperty("token", push);
            entry.addProperty("type", req.form("push_type") == null || req.form("push_type").isEmpty() ? "fcm" : req.form("push_type"));
            entry.add("user_id", user.get("id"));
        }
        return token;
    }

    private static JsonObject newUser(String name, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("name", name);
        u.addProperty("first_name", name);
        u.addProperty("email", email);
        u.addProperty("active", 1);
        u.addProperty("role", "user");
        u.addProperty("provider", "email");
        u.addProperty("avatar", "");
        u.add("preferences", new JsonObject());
        return u;
    }

    private static JsonObject line(Store store, JsonObject user) {
        return store.find("lines", "user_id", user.get("id").getAsString());
    }

    /** The line {phone} of the path, when it belongs to the caller. */
    private static JsonObject ownLine(Request req, Store store) {
        JsonObject user = store.caller(req);
        JsonObject line = store.find("lines", "phone_number", req.param("phone"));
        if (user == null || line == null || !line.has("user_id")) return null;
        return line.get("user_id").getAsString().equals(user.get("id").getAsString()) ? line : null;
    }

    private static Response lineMissing(Request req, Store store) {
        return store.caller(req) == null ? expired() : Response.message(404, "No tienes una línea vinculada con ese número");
    }

    private static JsonObject category(double total) {
        JsonObject c = new JsonObject();
        c.addProperty("total", Math.max(total, 0));
        c.addProperty("unlimited", total < 0);
        c.add("data", new JsonArray());
        return c;
    }

    /** The bytes of the named part of a multipart/form-data body. */
    private static byte[] part(Request req, String name) {
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.bytes;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(sep, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(marker, at)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf(marker, at + marker.length());
            if (headersEnd < 0 || next < 0) return null;
            if (text.substring(at, headersEnd).contains("name=\"" + name + "\"")) {
                int start = headersEnd + 4;
                int end = next - 2; // the CRLF before the next boundary
                byte[] out = new byte[end - start];
                System.arraycopy(body, start, out, 0, out.length);
                return out;
            }
            at = next;
        }
        return null;
    }

    private static Response success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "success");
        o.addProperty("message", message);
        return Response.ok(o);
    }

    private static Response expired() {
        return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static Boolean bool(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBoolean() : null;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }
}
