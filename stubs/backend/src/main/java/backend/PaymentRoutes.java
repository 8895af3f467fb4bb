// Part of the stand-in for the app's backend server (stubs/backend), not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Payments: bundle tabs for a number, bundle check, balance, saved cards, add-ons, charges
 * (balance, new card, saved card token, approved PayPal order; top-up or bundle; recurring),
 * coupons and PayPal orders with their approval page.
 * Seed: "lines" (balance.amount), "bundles" (group "Addons" are the add-ons), "offers",
 * "favorite_bundles", "card_tokens", "recurring_payments"; section "payment": {"topups": [amounts],
 * "coupons": [{code, descriptions, data_mb, redeemed_by}]}. Charges are kept in "payments",
 * PayPal orders in "paypal_orders".
 * A signed-out caller (no or an anonymous session) gets the bundle tabs and can pay by card or PayPal.
 * Test cards: a number ending 0002 is declined, one ending 0077 stays in review.
 */
final class PaymentRoutes {
    private PaymentRoutes() {}

    static final String PAYPAL_RETURN = "https://carrier.example/";

    static void register(Router r) {
        r.get("/api/payments/bundles/{number}", PaymentRoutes::bundles);
        r.get("/api/payments/bundle-check/{code}", PaymentRoutes::checkBundle);
        r.get("/api/payments/balance/{number}", PaymentRoutes::balance);
        r.get("/api/payments/cards/{number}", PaymentRoutes::cards);
        r.post("/api/payments/purchase-request", PaymentRoutes::addons);
        r.post("/api/payments/pay", PaymentRoutes::pay);
        r.post("/api/payments/coupons", PaymentRoutes::coupon);
        r.post("/api/payments/paypal/orders", PaymentRoutes::createOrder);
        r.get("/paypal/checkout/{id}", PaymentRoutes::checkoutPage);
        r.get("/paypal/checkout/{id}/approve", PaymentRoutes::approve);
    }

    private static JsonObject line(Store store, String number) {
        return number == null ? null : store.find("lines", "phone_number", number);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject bundle(String name, String type, String code, int price, String number) {
        JsonObject b = new JsonObject();
        b.addProperty("name", name);
        b.addProperty("type", type);
        b.addProperty("productCode", code);
        b.addProperty("price", price);
        b.addProperty("number", number);
        b.addProperty("category", type);
        return b;
    }

    /** Tab 0: top-up amounts (Recarga) or the line owner's favourites; tab 1: the active offers. */
    static Response bundles(Request req, Store store) {
        if (store.expired(req)) return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
        String number = req.param("number");
        JsonObject line = line(store, number);
        if (line == null) return Response.message(404, "El número " + number + " no es de la compañía");
        JsonArray out = new JsonArray();
        if ("1".equals(req.query("tab"))) {
            for (JsonElement e : store.list("offers")) {
                JsonObject offer = e.getAsJsonObject();
                JsonObject b = store.find("bundles", "code", str(offer, "bundle_code"));
                if (b != null && offer.get("active").getAsBoolean()) out.add(bundle(str(offer, "title"), "paquete", str(b, "code"), b.get("amount").getAsInt(), number));
            }
        } else if ("true".equals(req.query("recarga"))) {
            for (JsonElement amount : store.object("payment").getAsJsonArray("topups")) {
                out.add(bundle("Recarga $" + amount.getAsInt(), "saldo", "TOPUP", amount.getAsInt(), number));
            }
        } else {
            for (JsonObject fav : store.findAll("favorite_bundles", "user_id", str(line, "user_id"))) {
                JsonObject b = store.find("bundles", "code", str(fav, "bundle_code"));
                if (b != null) out.add(bundle(str(b, "name"), "paquete", str(b, "code"), b.get("amount").getAsInt(), number));
            }
        }
        return Response.ok(out);
    }

    /** "TOPUP" is a balance top-up ("Saldo"); any other code must be a bundle on sale. */
    static Response checkBundle(Request req, Store store) {
        String code = req.param("code");
        JsonObject b = store.find("bundles", "code", code);
        if (!"TOPUP".equals(code) && b == null) return Response.message(404, "Paquete no disponible");
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.addProperty("bundleCode", code);
        out.addProperty("bundleName", b == null ? "Saldo" : str(b, "name"));
        return Response.ok(out);
    }

    static Response balance(Request req, Store store) {
        JsonObject line = line(store, req.param("number"));
        if (store.token(req.bearer()) == null) return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
        if (line == null) return Response.message(404, "Número no encontrado");
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.addProperty("balance", (int) line.getAsJsonObject("balance").get("amount").getAsDouble());
        return Response.ok(out);
    }

    /** The caller's saved cards; monthly charges are allowed only for the caller's own line. */
    static Response cards(Request req, Store store) {
        JsonObject user = store.caller(req);
        if (user == null) return Response.message(401, "Inicia sesión para usar tus tarjetas");
        JsonObject line = line(store, req.param("number"));
        JsonArray cards = new JsonArray();
        for (JsonObject t : store.findAll("card_tokens", "user_id", str(user, "id"))) {
            JsonObject c = new JsonObject();
            String digits = str(t, "alias").replaceAll("\\D", "");
            c.addProperty("id", str(t, "id_token"));
            c.addProperty("holderName", str(user, "name"));
            c.addProperty("cardNumber", "************" + digits);
            c.addProperty("expiryMonth", t.has("expiry_month") ? str(t, "expiry_month") : "12");
            c.addProperty("expiryYear", t.has("expiry_year") ? str(t, "expiry_year") : "2030");
            c.addProperty("cardType", str(t, "brand"));
            cards.add(c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("cards", cards);
        out.addProperty("recurringAllowed", line != null && str(line, "user_id").equals(str(user, "id")));
        out.addProperty("recurringDays", 30);
        return Response.ok(out);
    }

    /** The add-ons (bundles of group "Addons") offered with a bundle purchase. */
    static Response addons(Request req, Store store) {
        JsonObject body = req.json();
        if (line(store, str(body, "number")) == null) return Response.message(404, "Número no encontrado");
        JsonArray list = new JsonArray();
        for (JsonObject b : store.findAll("bundles", "group", "Addons")) {
            JsonObject a = new JsonObject();
            a.addProperty("tipoAddOn", "datos");
            a.addProperty("nombreDelBeneficio", str(b, "name"));
            a.addProperty("idAddOn", str(b, "code"));
            a.addProperty("costo", str(b, "amount"));
            a.addProperty("vigencia", 3);
            list.add(a);
        }
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", 0);
        result.add("listAddOns", list);
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.add("result", result);
        return Response.ok(out);
    }

    private static Response result(String code, String message, int responseCode, String transactionId) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.addProperty("responseCode", responseCode);
        out.addProperty("transactionId", transactionId);
        return Response.ok(out);
    }

    /**
     * Charges a top-up (type TOPUP: the amount sent, added to the line's balance) or a bundle (its
     * price plus the add-on's). Answers code success / rejected (nothing charged, try another way) /
     * failed (card declined) / pending, with responseCode 0 / 1 / 1 / 2.
     */
    static Response pay(Request req, Store store) {
        if (store.expired(req)) return Response.message(401, "Tu sesión ha expirado, inicia sesión de nuevo");
        JsonObject body = req.json();
        JsonObject user = store.caller(req);
        String method = str(body, "method");
        String number = str(body, "number");
        boolean topUp = "TOPUP".equals(str(body, "type"));
        JsonObject line = line(store, number);
        if (line == null) return result("rejected", "Número no encontrado", 1, null);
        JsonObject bundle = topUp ? null : store.find("bundles", "code", str(body, "bundle"));
        if (!topUp && bundle == null) return result("rejected", "Paquete no disponible", 1, null);
        double price;
        if (topUp) {
            try {
                price = Double.parseDouble(str(body, "amount"));
            } catch (RuntimeException e) {
                price = 0;
            }
            if (price <= 0) return result("rejected", "Monto inválido", 1, null);
        } else {
            price = bundle.get("amount").getAsDouble();
            JsonObject addon = str(body, "addon") == null ? null : store.find("bundles", "code", str(body, "addon"));
            if (addon != null) price += addon.get("amount").getAsDouble();
        }
        JsonObject balance = line.getAsJsonObject("balance");
        String token = str(body, "token");
        switch (method == null ? "" : method) {
            case "balance" -> {
                if (topUp) return result("rejected", "No puedes recargar con saldo", 1, null);
                if (balance.get("amount").getAsDouble() < price) return result("rejected", "Saldo insuficiente", 1, null);
                balance.addProperty("amount", balance.get("amount").getAsDouble() - price);
            }
            case "token" -> {
                JsonObject t = store.find("card_tokens", "id_token", token);
                if (user == null || t == null || !str(t, "user_id").equals(str(user, "id"))) {
                    return result("rejected", "We could not process your transaction with credit card token", 1, null);
                }
            }
            case "card" -> {
                JsonObject card = body.getAsJsonObject("card");
                String digits = card == null || str(card, "number") == null ? "" : str(card, "number").replaceAll("\\D", "");
                if (digits.length() < 15 || digits.endsWith("0002")) return result("failed", "Tarjeta rechazada", 1, null);
                if (digits.endsWith("0077")) return result("pending", "Tu pago está en revisión", 2, null);
                if (body.has("save") && body.get("save").getAsBoolean() && user != null) {
                    JsonObject saved = new JsonObject();
                    saved.addProperty("user_id", user.get("id").getAsInt());
                    saved.addProperty("id_token", "ctk-" + (store.list("card_tokens").size() + 1));
                    saved.addProperty("alias", "TARJETA ****" + digits.substring(digits.length() - 4));
                    saved.addProperty("brand", digits.startsWith("4") ? "visa" : digits.startsWith("3") ? "amex" : "mastercard");
                    store.add("card_tokens", saved);
                    token = str(saved, "id_token");
                }
            }
            case "paypal" -> {
                JsonObject order = store.find("paypal_orders", "payer_id", str(body, "payerId"));
                if (order == null || !"approved".equals(str(order, "status"))) return result("failed", "El pago de PayPal no fue aprobado", 1, null);
                order.addProperty("status", "captured");
                price = order.get("amount").getAsDouble();
            }
            default -> {
                return Response.message(400, "Forma de pago desconocida");
            }
        }
        if (topUp) balance.addProperty("amount", balance.get("amount").getAsDouble() + price);
        if (!topUp && body.has("recurring") && body.get("recurring").getAsBoolean()) {
            if (user == null || token == null) return result("rejected", "El cobro mensual necesita una tarjeta guardada", 1, null);
            JsonObject rec = new JsonObject();
            rec.addProperty("user_id", user.get("id").getAsInt());
            rec.addProperty("phone_number", number);
            rec.addProperty("bundle_code", str(bundle, "code"));
            rec.addProperty("id_token", token);
            rec.addProperty("day_of_month", java.time.LocalDate.now().getDayOfMonth());
            rec.addProperty("active", true);
            store.add("recurring_payments", rec);
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("phone_number", number);
        payment.addProperty("type", topUp ? "TOPUP" : "BUNDLE_PURCHASE");
        payment.addProperty("bundle_code", bundle == null ? null : str(bundle, "code"));
        payment.addProperty("addon", str(body, "addon"));
        payment.addProperty("method", method);
        payment.addProperty("amount", price);
        store.add("payments", payment);
        String transactionId = "TX-" + payment.get("id").getAsInt();
        payment.addProperty("transaction_id", transactionId);
        return result("success", "Pago realizado", 0, transactionId);
    }

    /** A coupon can be redeemed once; redeeming adds its data to the number's line. */
    static Response coupon(Request req, Store store) {
        JsonObject body = req.json();
        JsonObject coupon = null;
        for (JsonElement e : store.object("payment").getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(String.valueOf(str(body, "code")))) coupon = e.getAsJsonObject();
        }
        JsonObject out = new JsonObject();
        if (coupon == null || str(coupon, "redeemed_by") != null) {
            out.addProperty("code", "error");
            out.addProperty("message", coupon == null ? "El cupón no existe" : "Este cupón ya fue usado");
            return Response.ok(out);
        }
        JsonObject line = line(store, str(body, "number"));
        if (line == null) return Response.message(404, "Número no encontrado");
        if (!body.get("validateOnly").getAsBoolean()) {
            coupon.addProperty("redeemed_by", str(body, "number"));
            JsonObject balance = line.getAsJsonObject("balance");
            balance.addProperty("data_mb", balance.get("data_mb").getAsInt() + coupon.get("data_mb").getAsInt());
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", str(coupon, "code"));
        data.addProperty("descriptions", str(coupon, "descriptions"));
        out.addProperty("code", "success");
        out.add("data", data);
        return Response.ok(out);
    }

    /** A PayPal order for the bundle's price (or the top-up amount); the buyer approves it on /paypal/checkout/{id}. */
    static Response createOrder(Request req, Store store) {
        JsonObject body = req.json();
        if (line(store, str(body, "number")) == null) return Response.message(404, "Número no encontrado");
        JsonObject bundle = store.find("bundles", "code", str(body, "bundle"));
        JsonObject order = new JsonObject();
        order.addProperty("number", str(body, "number"));
        order.addProperty("amount", bundle != null && !"TOPUP".equals(str(body, "type")) ? bundle.get("amount").getAsDouble() : Double.parseDouble(str(body, "amount")));
        order.addProperty("status", "created");
        store.add("paypal_orders", order);
        String id = "PP-" + order.get("id").getAsInt();
        order.addProperty("order_id", id);
        JsonObject link = new JsonObject();
        link.addProperty("rel", "approve");
        link.addProperty("method", "GET");
        link.addProperty("href", "http://" + req.header("Host") + "/paypal/checkout/" + id);
        JsonArray links = new JsonArray();
        links.add(link);
        JsonObject paypal = new JsonObject();
        paypal.addProperty("id", id);
        paypal.add("links", links);
        JsonObject out = new JsonObject();
        out.addProperty("code", "success");
        out.add("paypal_reponse", paypal);
        return Response.ok(out);
    }

    static Response checkoutPage(Request req, Store store) {
        JsonObject order = store.find("paypal_orders", "order_id", req.param("id"));
        if (order == null) return Response.message(404, "Orden no encontrada");
        return Response.html("<html><body><h1>PayPal</h1><p>Pagar $" + order.get("amount").getAsDouble() + " MXN</p>"
                + "<a id=\"approve\" href=\"/paypal/checkout/" + req.param("id") + "/approve\">Aprobar pago</a></body></html>");
    }

    /** Approves the order and sends the buyer back to the app's return URL with the payer id. */
    static Response approve(Request req, Store store) {
        JsonObject order = store.find("paypal_orders", "order_id", req.param("id"));
        if (order == null) return Response.message(404, "Orden no encontrada");
        order.addProperty("status", "approved");
        order.addProperty("payer_id", "PAYER-" + req.param("id"));
        String back = PAYPAL_RETURN + "?PayerID=PAYER-" + req.param("id") + "&token=" + req.param("id");
        return Response.html("<html><body><script>location.replace('" + back + "')</script>"
                + "<a id=\"return\" href=\"" + back + "\">Volver a la app</a></body></html>");
    }
}
