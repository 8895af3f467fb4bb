// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonObject;

/**
 * Push notifications. Seed: "push_tokens" [{device_id, token, type, user_id?}],
 * "notifications" [{id, user_id, temp_id, title, body, app_link, read, created_at}].
 */
final class NotificationRoutes {
    private NotificationRoutes() {}

    static void register(Router r) {
        r.post("/api/notifications/push-token", NotificationRoutes::associatePushToken);
        r.post("/api/notifications/read", NotificationRoutes::markAsRead);
    }

    /** Body {deviceId, token, type}; one push token per device, tied to the caller when signed in. */
    static Response associatePushToken(Request req, Store store) {
        JsonObject session = store.token(req.bearer());
        if (store.expired(req)) return Response.message(401, "Sesión no válida");
        JsonObject body = req.json();
        if (!body.has("deviceId") || !body.has("token")) return Response.message(400, "Faltan deviceId o token");
        String deviceId = body.get("deviceId").getAsString();
        JsonObject entry = store.find("push_tokens", "device_id", deviceId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("device_id", deviceId);
            store.add("push_tokens", entry);
        }
        entry.addProperty("token", body.get("token").getAsString());
        entry.addProperty("type", body.has("type") ? body.get("type").getAsString() : "fcm");
        if (session != null && session.has("user_id")) entry.add("user_id", session.get("user_id"));
        else entry.remove("user_id");
        return Response.message(200, "Token registrado");
    }

    /** Body {temp_id}; marks the caller's notification as read. */
    static Response markAsRead(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return Response.message(401, "Sesión no válida");
        JsonObject body = req.json();
        String tempId = body.has("temp_id") ? body.get("temp_id").getAsString() : null;
        for (JsonObject n : store.findAll("notifications", "temp_id", tempId)) {
            if (n.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                n.addProperty("read", true);
                return Response.message(200, "Notificación marcada como leída");
            }
        }
        return Response.message(404, "Notificación no encontrada");
    }
}
