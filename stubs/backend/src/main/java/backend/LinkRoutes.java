// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Line linking ("Enchúfate"). Seed: "lines" (shared; a line without "user_id" is a carrier number
 * not linked to any account). "line_pins" [{phone_number, user_id, pin}] is filled by the
 * requests: one pending 8-digit PIN per number, replaced on every new request.
 */
final class LinkRoutes {
    private LinkRoutes() {}

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Router r) {
        r.post("/api/lines/associate", LinkRoutes::associate);
        r.post("/api/lines/associate/verify", LinkRoutes::verify);
    }

    /** Form {phone_number}: keeps a new PIN for a carrier number the caller may link; AssociateNewNumber. */
    static Response associate(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return Response.message(401, "Sesión no válida");
        String phone = req.form("phone_number");
        JsonObject line = store.find("lines", "phone_number", phone);
        if (line == null) return Response.message(404, "El número " + phone + " no es una línea de la compañía");
        if (line.has("user_id") && !line.get("user_id").getAsString().equals(user.get("id").getAsString())) {
            return Response.message(409, "El número ya está vinculado a otra cuenta");
        }
        int pin = 10_000_000 + RANDOM.nextInt(90_000_000);
        JsonObject entry = store.find("line_pins", "phone_number", phone);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("phone_number", phone);
            store.add("line_pins", entry);
        }
        entry.add("user_id", user.get("id"));
        entry.addProperty("pin", String.valueOf(pin));
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.addProperty("pin", pin);
        return Response.ok(out);
    }

    /** Form {phone_number, pin}: the caller's right PIN links the line to the caller; VerifyAssociateNumber. */
    static Response verify(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return Response.message(401, "Sesión no válida");
        String phone = req.form("phone_number");
        JsonObject entry = store.find("line_pins", "phone_number", phone);
        if (entry == null || !entry.get("user_id").getAsString().equals(user.get("id").getAsString())
                || !entry.get("pin").getAsString().equals(req.form("pin"))) {
            return Response.message(400, "El código no es correcto");
        }
        store.list("line_pins").remove(entry);
        store.find("lines", "phone_number", phone).add("user_id", user.get("id"));
        return Response.message(200, "Tu línea " + phone + " quedó vinculada");
    }
}
