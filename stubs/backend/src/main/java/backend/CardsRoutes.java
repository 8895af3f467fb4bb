// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Saved cards, recurring payments and data transfer (TarjetasActivity, CreditCardActivity,
 * RecurringActivity, DataTransferActivity). Seed: "card_users" [{user_id, client_id, transaction_id}],
 * "card_tokens" [{id, user_id, id_token, alias, brand, card, card_name, expiry_month, expiry_year,
 * fecha_registro}] (a card saved by a payment has only id_token, alias and brand), "recurring_payments" [{id, user_id, phone_number, bundle_code, id_token,
 * day_of_month, active}], plus "bundles" and "lines" (balance.data_mb). Refusals the app shows as
 * such come back as 200 with a code other than "success".
 */
final class CardsRoutes {
    private CardsRoutes() {}

    static void register(Router r) {
        r.post("/api/cards/user", CardsRoutes::cardUser);
        r.get("/api/cards/tokens", CardsRoutes::listTokens);
        r.post("/api/cards/tokens", CardsRoutes::createToken);
        r.get("/api/cards/tokens/{idToken}", CardsRoutes::showToken);
        r.delete("/api/cards/tokens/{idToken}", CardsRoutes::deleteToken);
        r.get("/api/cards/tokens/{idToken}/recurring", CardsRoutes::tokenRecurring);
        r.get("/api/cards/recurring", CardsRoutes::recurringList);
        r.post("/api/cards/recurring/cancel", CardsRoutes::cancelRecurring);
        r.delete("/api/cards/recurring/{id}", CardsRoutes::deleteRecurring);
        r.get("/api/data-transfer/total/{msisdn}", CardsRoutes::totalData);
        r.get("/api/data-transfer/subscriber/{msisdn}", CardsRoutes::subscriberId);
        r.post("/api/data-transfer", CardsRoutes::transfer);
    }

    private static Response expired() {
        return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
    }

    private static JsonObject reply(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    /** The caller's card user, created on first use. */
    static Response cardUser(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        String id = user.get("id").getAsString();
        JsonObject cu = store.find("card_users", "user_id", id);
        if (cu == null) {
            cu = new JsonObject();
            cu.addProperty("user_id", user.get("id").getAsInt());
            cu.addProperty("client_id", "CLI-" + id);
            cu.addProperty("transaction_id", "TRX-" + id);
            store.add("card_users", cu);
        }
        JsonObject out = reply("success", null);
        out.add("client_id", cu.get("client_id"));
        out.add("transaction_id", cu.get("transaction_id"));
        return Response.ok(out);
    }

    static Response listTokens(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonArray tokens = new JsonArray();
        for (JsonObject t : store.findAll("card_tokens", "user_id", user.get("id").getAsString())) {
            JsonObject item = new JsonObject();
            item.add("idToken", t.get("id_token"));
            item.add("alias", t.get("alias"));
            item.add("fechaRegistro", t.get("fecha_registro"));
            tokens.add(item);
        }
        JsonObject out = reply("success", null);
        out.add("tokens", tokens);
        return Response.ok(out);
    }

    private static JsonObject token(Store store, JsonObject user, String idToken) {
        for (JsonObject t : store.findAll("card_tokens", "id_token", idToken)) {
            if (t.get("user_id").getAsString().equals(user.get("id").getAsString())) return t;
        }
        return null;
    }

    static Response showToken(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject t = token(store, user, req.param("idToken"));
        if (t == null) return Response.message(404, "No encontramos esa tarjeta");
        JsonObject out = reply("success", null);
        out.add("idToken", t.get("id_token"));
        // A card saved by a payment keeps only its alias; its details default as PaymentRoutes shows them.
        out.addProperty("card", t.has("card") ? t.get("card").getAsString()
                : "************" + t.get("alias").getAsString().replaceAll("\\D", ""));
        out.addProperty("cardName", t.has("card_name") ? t.get("card_name").getAsString() : user.get("name").getAsString());
        out.addProperty("cardExpireMonth", t.has("expiry_month") ? t.get("expiry_month").getAsString() : "12");
        out.addProperty("cardExpireYear", t.has("expiry_year") ? t.get("expiry_year").getAsString() : "2030");
        return Response.ok(out);
    }

    /** Body: the app's CardTokenRequest (cardNumber, cardHolderName, expiry "MM/20YY", cvv, stringCardType). */
    static Response createToken(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject body = req.json();
        String number = body.has("cardNumber") ? body.get("cardNumber").getAsString().replace(" ", "") : "";
        if (!luhn(number)) return Response.ok(reply("invalid_card", "Este número de tarjeta es inválido"));
        String[] expiry = body.has("expiry") ? body.get("expiry").getAsString().split("/") : new String[0];
        String brand = body.has("stringCardType") ? body.get("stringCardType").getAsString() : "unknown";
        String last4 = number.substring(number.length() - 4);
        JsonObject t = new JsonObject();
        t.addProperty("user_id", user.get("id").getAsInt());
        t.addProperty("id_token", "ctk-" + user.get("id").getAsString() + "-" + (store.list("card_tokens").size() + 1) + "-" + last4);
        t.addProperty("alias", brand.toUpperCase() + " ****" + last4);
        t.addProperty("brand", brand);
        t.addProperty("card", number.substring(0, 6) + "*".repeat(number.length() - 10) + last4);
        t.addProperty("card_name", body.has("cardHolderName") ? body.get("cardHolderName").getAsString() : "");
        t.addProperty("expiry_month", expiry.length > 0 ? expiry[0] : "");
        t.addProperty("expiry_year", expiry.length > 1 ? expiry[1] : "");
        t.addProperty("fecha_registro", LocalDate.now().toString());
        store.add("card_tokens", t);
        JsonObject out = reply("success", "Tarjeta guardada");
        out.add("idToken", t.get("id_token"));
        out.add("alias", t.get("alias"));
        return Response.ok(out);
    }

    /** 13 to 19 digits passing the Luhn check. */
    private static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static Response deleteToken(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject t = token(store, user, req.param("idToken"));
        if (t == null) return Response.message(404, "No encontramos esa tarjeta");
        store.list("card_tokens").remove(t);
        return Response.ok(reply("success", "Tarjeta borrada"));
    }

    /** A recurring payment in the app's RecurringResponse shape. */
    private static JsonObject recurrence(Store store, JsonObject r) {
        JsonObject bundle = store.find("bundles", "code", r.get("bundle_code").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("idRecurrencia", r.get("id").getAsString());
        o.addProperty("idCliente", r.get("user_id").getAsString());
        o.add("idNumeroAplica", r.get("phone_number"));
        o.add("idToken", r.get("id_token"));
        o.addProperty("codigo", r.get("bundle_code").getAsString());
        if (bundle != null) {
            o.add("idPaquete", bundle.get("id"));
            o.add("nombrePaquete", bundle.get("name"));
            o.add("vigencia", bundle.get("validity"));
        }
        o.addProperty("one_description", "Se renueva el día " + r.get("day_of_month").getAsString() + " de cada mes");
        return o;
    }

    private static Response recurrences(Store store, JsonObject user, String idToken) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.findAll("recurring_payments", "user_id", user.get("id").getAsString())) {
            if (!r.get("active").getAsBoolean()) continue;
            if (idToken != null && !idToken.equals(r.get("id_token").getAsString())) continue;
            list.add(recurrence(store, r));
        }
        JsonObject out = reply("success", null);
        out.add("recurring", list);
        return Response.ok(out);
    }

    static Response recurringList(Request req, Store store) {
        JsonObject user = store.caller(req);
        return user == null ? expired() : recurrences(store, user, null);
    }

    static Response tokenRecurring(Request req, Store store) {
        JsonObject user = store.caller(req);
        return user == null ? expired() : recurrences(store, user, req.param("idToken"));
    }

    /** Body: the app's RecurringPackageRecord; ends the caller's active recurrence of that bundle (packageId). */
    static Response cancelRecurring(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject body = req.json();
        String packageId = body.has("packageId") ? body.get("packageId").getAsString() : "";
        for (JsonObject r : store.findAll("recurring_payments", "user_id", user.get("id").getAsString())) {
            JsonObject bundle = store.find("bundles", "code", r.get("bundle_code").getAsString());
            if (r.get("active").getAsBoolean() && bundle != null && bundle.get("id").getAsString().equals(packageId)) {
                r.addProperty("active", false);
                return Response.ok(reply("success", "Recurrencia cancelada"));
            }
        }
        return Response.message(404, "No existe la recurrencia");
    }

    /** Ends the caller's recurrence {id}; with ?msisdn= it must be that line's. */
    static Response deleteRecurring(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        String msisdn = req.query("msisdn");
        for (JsonObject r : store.findAll("recurring_payments", "id", req.param("id"))) {
            if (r.get("user_id").getAsString().equals(user.get("id").getAsString()) && r.get("active").getAsBoolean()
                    && (msisdn == null || msisdn.isEmpty() || msisdn.equals(r.get("phone_number").getAsString()))) {
                r.addProperty("active", false);
                return Response.ok(reply("success", "Recurrencia cancelada"));
            }
        }
        return Response.message(404, "No existe la recurrencia");
    }

    /** The caller's line with that number, or null. */
    private static JsonObject ownLine(Store store, JsonObject user, String msisdn) {
        JsonObject line = store.find("lines", "phone_number", msisdn);
        return line != null && line.get("user_id").getAsString().equals(user.get("id").getAsString()) ? line : null;
    }

    static Response totalData(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject line = ownLine(store, user, req.param("msisdn"));
        if (line == null) return Response.message(404, "No encontramos tu línea");
        JsonObject data = new JsonObject();
        data.addProperty("descripcion", "Datos disponibles");
        data.addProperty("estatus", "activo");
        data.addProperty("megas_totales", line.getAsJsonObject("balance").get("data_mb").getAsString());
        JsonObject out = reply("success", null);
        out.add("data", data);
        return Response.ok(out);
    }

    static Response subscriberId(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject line = ownLine(store, user, req.param("msisdn"));
        if (line == null) return Response.message(404, "No encontramos tu línea");
        JsonObject out = reply("success", null);
        out.add("subscriber_id", line.get("id"));
        out.addProperty("transaction_id", "TRX-" + line.get("id").getAsString());
        return Response.ok(out);
    }

    /** Form: subscriber_id, origin, destination, amount (MB). Moves the MB from the caller's line to another line. */
    static Response transfer(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return expired();
        JsonObject origin = ownLine(store, user, req.form("origin"));
        if (origin == null || !origin.get("id").getAsString().equals(req.form("subscriber_id"))) {
            return Response.message(404, "No encontramos tu línea");
        }
        JsonObject destination = store.find("lines", "phone_number", req.form("destination"));
        if (destination == null) {
            return Response.ok(reply("error", "El número " + req.form("destination") + " no pertenece a nuestra red"));
        }
        int amount = Integer.parseInt(req.form("amount"));
        JsonObject from = origin.getAsJsonObject("balance");
        if (from.get("data_mb").getAsInt() < amount) return Response.ok(reply("error", "No tienes datos suficientes"));
        from.addProperty("data_mb", from.get("data_mb").getAsInt() - amount);
        JsonObject to = destination.getAsJsonObject("balance");
        to.addProperty("data_mb", to.get("data_mb").getAsInt() + amount);
        return Response.ok(reply("success", "Transferiste " + amount + "MB al número " + req.form("destination")));
    }
}
