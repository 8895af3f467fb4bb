// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Help centre. Seed section "help": {"populars": [help message ids], "categories": [{id, icon_url,
 * title, sub_categories: [{title, list: [{id, title, description, imageUrl}]}]}]}.
 * Relative image paths in the seed are served by GET /static/help/{name} (a plain coloured square).
 */
final class HelpRoutes {
    private HelpRoutes() {}

    static void register(Router r) {
        r.get("/api/help/categories", HelpRoutes::categories);
        r.get("/static/help/{name}", HelpRoutes::image);
    }

    /** The help content, for a signed-in or anonymous session. */
    static Response categories(Request req, Store store) {
        if (store.token(req.bearer()) == null) {
            return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
        }
        String base = "http://" + req.header("Host") + "/";
        JsonObject help = store.object("help");
        JsonArray categories = help.has("categories") ? help.getAsJsonArray("categories").deepCopy() : new JsonArray();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement c : categories) {
            JsonObject cat = c.getAsJsonObject();
            absolute(cat, "icon_url", base);
            for (JsonElement sub : cat.getAsJsonArray("sub_categories")) {
                for (JsonElement m : sub.getAsJsonObject().getAsJsonArray("list")) {
                    absolute(m.getAsJsonObject(), "imageUrl", base);
                    messages.add(m.getAsJsonObject());
                }
            }
        }
        JsonArray populars = new JsonArray();
        if (help.has("populars")) {
            for (JsonElement id : help.getAsJsonArray("populars")) {
                for (JsonObject m : messages) {
                    if (m.get("id").getAsInt() == id.getAsInt()) {
                        populars.add(m);
                        break;
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.add("populars", populars);
        out.add("categories", categories);
        return Response.ok(out);
    }

    static void absolute(JsonObject o, String key, String base) {
        if (o.has(key) && !o.get(key).getAsString().isEmpty() && !o.get(key).getAsString().contains("://")) {
            o.addProperty(key, base + o.get(key).getAsString());
        }
    }

    /** A 48x48 PNG whose colour follows the file name. */
    static Response image(Request req, Store store) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((req.param("name").hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Response.bytes("image/png", out.toByteArray());
    }
}
