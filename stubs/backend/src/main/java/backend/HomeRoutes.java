// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Start and home: app version rules, the app's web addresses, the caller's notification list and
 * the rewards shown on the benefits tabs.
 * Seed: "app_version" {code, android, min_android_version (a version code), ...}, "misc_urls"
 * (relative addresses are made absolute against this server), "notifications" (shared with
 * NotificationRoutes), "benefit_campaigns" [{id, title, body, url, sequence, visible}],
 * "rewards" [{id, user_id, name, clientName, codeBelrarex, linkBelrarex, description}]; campaign
 * urls and reward links are pages of this server (/webview/benefits/{name}); "pages"
 * [{path, title, text}] are the legal, terms and invoice pages that misc_urls names (/webview/{name}).
 */
final class HomeRoutes {
    private HomeRoutes() {}

    static void register(Router r) {
        r.get("/api/app/version", HomeRoutes::appVersion);
        r.get("/api/app/misc-urls", HomeRoutes::miscUrls);
        r.get("/api/notifications", HomeRoutes::notifications);
        r.get("/api/benefits/campaigns", HomeRoutes::campaigns);
        r.get("/api/benefits/rewards", HomeRoutes::rewards);
        r.get("/webview/benefits/{name}", HomeRoutes::benefitPage);
        r.get("/webview/{name}", HomeRoutes::page);
    }

    /** AppVersion: the version rules, open to any caller (asked before any login). */
    static Response appVersion(Request req, Store store) {
        return Response.ok(store.object("app_version"));
    }

    /** MiscUrls {code, data}: the app's web addresses, absolute. */
    static Response miscUrls(Request req, Store store) {
        String base = "http://" + req.header("Host") + "/";
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.object("misc_urls").entrySet()) {
            String v = e.getValue().getAsString();
            boolean address = e.getKey().contains("url") || e.getKey().startsWith("_LINK") || e.getKey().equals("rockchat")
                    || e.getKey().equals("recibo_regalo");
            data.addProperty(e.getKey(), address && !v.contains("://") ? base + v : v);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("data", data);
        return Response.ok(out);
    }

    /** Notification {code, data: [Message], next_page}: the caller's notifications, newest first. */
    static Response notifications(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return Response.message(401, "Inicia sesión para ver tus notificaciones");
        List<JsonObject> own = new ArrayList<>(store.findAll("notifications", "user_id", user.get("id").getAsString()));
        own.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        JsonArray data = new JsonArray();
        for (JsonObject n : own) {
            String created = n.get("created_at").getAsString();
            boolean read = n.has("read") && n.get("read").getAsBoolean();
            JsonObject m = new JsonObject();
            m.add("id", n.get("temp_id"));
            m.add("title", n.get("title"));
            m.add("body", n.get("body"));
            m.add("app_link", n.get("app_link"));
            m.addProperty("created_date", created);
            m.addProperty("human_date", created.substring(8, 10) + "/" + created.substring(5, 7) + "/" + created.substring(0, 4)
                    + " " + created.substring(11, 16));
            m.addProperty("isRead", read);
            data.add(m);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("data", data);
        return Response.ok(out);
    }

    /** BelrarexResponse {code, campaigns: {data}}: the visible campaigns in their order. */
    static Response campaigns(Request req, Store store) {
        List<JsonObject> visible = new ArrayList<>();
        for (JsonElement e : store.list("benefit_campaigns")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("visible") || "1".equals(c.get("visible").getAsString())) visible.add(c);
        }
        visible.sort((a, b) -> Integer.compare(a.get("sequence").getAsInt(), b.get("sequence").getAsInt()));
        JsonArray data = new JsonArray();
        String base = "http://" + req.header("Host") + "/";
        for (JsonObject c : visible) {
            JsonObject copy = c.deepCopy();
            HelpRoutes.absolute(copy, "url", base);
            data.add(copy);
        }
        JsonObject campaigns = new JsonObject();
        campaigns.add("data", data);
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("campaigns", campaigns);
        return Response.ok(out);
    }

    /** BelrarexRewardResponse {code, data}: the caller's rewards. */
    static Response rewards(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
        JsonArray data = new JsonArray();
        for (JsonObject r : store.findAll("rewards", "user_id", user.get("id").getAsString())) {
            JsonObject copy = r.deepCopy();
            copy.remove("user_id");
            copy.addProperty("id", r.get("id").getAsString());
            HelpRoutes.absolute(copy, "linkBelrarex", "http://" + req.header("Host") + "/");
            data.add(copy);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("data", data);
        return Response.ok(out);
    }

    /** The page a campaign's url or a reward's link names: its title and text. */
    static Response benefitPage(Request req, Store store) {
        String path = "webview/benefits/" + req.param("name");
        JsonObject c = store.find("benefit_campaigns", "url", path);
        JsonObject r = store.find("rewards", "linkBelrarex", path);
        if (c == null && r == null) return Response.message(404, "Página no encontrada");
        String title = c != null ? c.get("title").getAsString() : r.get("name").getAsString();
        String text = c != null ? c.get("body").getAsString() : r.get("description").getAsString();
        return titled(title, text);
    }

    /** A page that misc_urls names (legal, terms, invoice): its title and text. */
    static Response page(Request req, Store store) {
        JsonObject p = store.find("pages", "path", "webview/" + req.param("name"));
        if (p == null) return Response.message(404, "Página no encontrada");
        return titled(p.get("title").getAsString(), p.get("text").getAsString());
    }

    private static Response titled(String title, String text) {
        return Response.html("<html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
