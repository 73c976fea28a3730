// Stand-in for the app's server: its in-memory state and the answers of the REST endpoints and hosted payment pages.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/** Error codes: 400 bad input, 451 wrong user or token, 464 pending payment, 465 no such card, 466 invalid card,
 * 467 unknown friend, 468 insufficient balance, 469 no such trip of the user, 470 trip already rated,
 * 471 no such open payment, 472 payment declined, 473 gateway not available to the user. */
class Api {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);
    private final Map<String, JsonObject> users = new HashMap<>(), trips = new HashMap<>(), providers = new HashMap<>(),
            cityTypes = new HashMap<>(), payments = new HashMap<>();
    private final Map<Integer, String> gatewayNames = new HashMap<>();
    private final AppServer server;
    private int seq;
    String baseUrl;
    boolean approved;

    Api(AppServer server, Reader seed) {
        this.server = server;
        JsonObject s = JsonParser.parseReader(seed).getAsJsonObject();
        for (JsonElement g : s.getAsJsonArray("payment_gateways")) {
            gatewayNames.put(g.getAsJsonObject().get("id").getAsInt(), g.getAsJsonObject().get("name").getAsString());
        }
        index(s, "users", users);
        index(s, "trips", trips);
        index(s, "providers", providers);
        index(s, "city_types", cityTypes);
        for (JsonObject u : users.values()) {
            for (String key : new String[]{"cards", "wallet_history", "required_params"}) {
                if (!u.has(key)) u.add(key, new JsonArray());
            }
        }
    }

    private static void index(JsonObject seed, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    synchronized JsonObject copy(String kind, String id) {
        JsonObject o = (kind.equals("user") ? users : trips).get(id);
        return o == null ? null : o.deepCopy();
    }

    synchronized void setTrip(String id, String key, JsonElement value) {
        trips.get(id).add(key, value);
    }

    /** Answers api/<path>; null for an unknown path. */
    synchronized JsonObject api(String path, JsonObject p) {
        try {
            switch (path) {
                case "card/list": return cardList(auth(p, true));
                case "card/add": {
                    JsonObject u = auth(p, true);
                    u.getAsJsonArray("cards").add(newCard(u, p));
                    return ok();
                }
                case "card/default": return setDefault(auth(p, true), s(p, "card_id"));
                case "card/delete": return deleteCard(auth(p, true), s(p, "card_id"));
                case "card/payment_url": return paymentUrl(auth(p, true), p);
                case "wallet/add": return topUp(auth(p, true), p);
                case "wallet/add_with_params": return withParams(auth(p, true), p);
                case "wallet/confirm": return confirm(auth(p, true), p);
                case "wallet/send": return send(auth(p, false), p);
                case "wallet/use": auth(p, true).addProperty("is_use_wallet", i(p, "is_use_wallet") == 1 ? 1 : 0); return ok();
                case "wallet/history": return history(auth(p, true));
                case "trip/detail": return tripDetail(trip(auth(p, true), s(p, "trip_id")));
                case "trip/review": return review(trip(auth(p, true), s(p, "trip_id")), p);
                case "settings": if (s(p, "user_id") != null) auth(p, true); return ok();
                default: return null;
            }
        } catch (Fail f) {
            return fail(f.code);
        } catch (RuntimeException e) {
            return fail(400);
        }
    }

    /** Answers payments/<ref>: {"redirect": url} or {"html": page}. */
    synchronized JsonObject page(String ref, JsonObject p) {
        if (ref.equals("success") || ref.equals("fail")) {
            return html("<h1>Payment " + (ref.equals("success") ? "successful" : "failed") + "</h1>");
        }
        JsonObject pay = payments.get(ref);
        if (pay == null || pay.get("done").getAsBoolean() || pay.get("kind").getAsString().equals("intent")) {
            return redirect(false);
        }
        JsonObject u = users.get(pay.get("user_id").getAsString());
        boolean card = pay.get("kind").getAsString().equals("card");
        if (card && s(p, "card_number") == null) {
            return html("<form method=\"post\" action=\"" + baseUrl + "payments/" + ref + "\">"
                    + "<input name=\"card_number\"><input name=\"expiry_month\"><input name=\"expiry_year\">"
                    + "<input name=\"cvc\"><button type=\"submit\">Save card</button></form>");
        }
        boolean paid = approved;
        try {
            if (paid && card) {
                u.getAsJsonArray("cards").add(newCard(u, p));
            } else if (paid) {
                creditTopUp(u, pay.get("amount").getAsDouble(), pay.get("gateway").getAsInt());
            }
        } catch (Fail f) {
            paid = false;
        }
        pay.addProperty("done", paid);
        server.emit("'paytabs_" + pay.get("user_id").getAsString() + "'", paid, card ? 2 : 1);
        return redirect(paid);
    }

    private JsonObject cardList(JsonObject u) {
        JsonArray gateways = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("payment_gateway")) {
            JsonObject g = new JsonObject();
            g.addProperty("id", id.getAsInt());
            g.addProperty("name", gatewayNames.get(id.getAsInt()));
            gateways.add(g);
        }
        JsonObject r = withWallet(ok(), u);
        r.add("card", u.get("cards").deepCopy());
        r.add("payment_gateway", gateways);
        r.add("is_use_wallet", u.get("is_use_wallet"));
        r.addProperty("payment_gateway_type", gateways.isEmpty() ? 0 : gateways.get(0).getAsJsonObject().get("id").getAsInt());
        return r;
    }

    private JsonObject newCard(JsonObject u, JsonObject p) {
        String number = String.valueOf(s(p, "card_number")).replaceAll("[ -]", "");
        int month, year;
        try {
            month = i(p, "expiry_month");
            year = i(p, "expiry_year");
        } catch (RuntimeException e) {
            throw new Fail(466);
        }
        year = year < 100 ? year + 2000 : year;
        if (!number.matches("\\d{12,19}") || !luhn(number) || !String.valueOf(s(p, "cvc")).matches("\\d{3,4}")
                || month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC))) {
            throw new Fail(466);
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "card_" + ++seq);
        card.addProperty("last_four", number.substring(number.length() - 4));
        card.addProperty("card_type", number.startsWith("4") ? "Visa" : number.matches("(5[1-5]|2[2-7]).*") ? "MasterCard"
                : number.matches("3[47].*") ? "American Express" : number.matches("(6011|65).*") ? "Discover" : "Card");
        card.addProperty("is_default", u.getAsJsonArray("cards").isEmpty() ? 1 : 0);
        return card;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int d = number.charAt(number.length() - 1 - k) - '0';
            sum += k % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private JsonObject card(JsonObject u, String id) {
        for (JsonElement c : u.getAsJsonArray("cards")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        }
        throw new Fail(465);
    }

    private JsonObject defaultCard(JsonObject u) {
        for (JsonElement c : u.getAsJsonArray("cards")) {
            if (c.getAsJsonObject().get("is_default").getAsInt() == 1) return c.getAsJsonObject();
        }
        throw new Fail(465);
    }

    private JsonObject setDefault(JsonObject u, String cardId) {
        JsonObject chosen = card(u, cardId);
        for (JsonElement c : u.getAsJsonArray("cards")) c.getAsJsonObject().addProperty("is_default", 0);
        chosen.addProperty("is_default", 1);
        return ok();
    }

    private JsonObject deleteCard(JsonObject u, String cardId) {
        if (u.has("pending_payment") && u.get("pending_payment").getAsInt() == 1) throw new Fail(464);
        JsonObject c = card(u, cardId);
        JsonArray cards = u.getAsJsonArray("cards");
        cards.remove(c);
        if (c.get("is_default").getAsInt() == 1 && !cards.isEmpty()) cards.get(0).getAsJsonObject().addProperty("is_default", 1);
        return ok();
    }

    private JsonObject paymentUrl(JsonObject u, JsonObject p) {
        int gateway = gateway(u, p);
        if (gateway != 11 && gateway != 13) throw new Fail(473);
        JsonObject r = ok();
        r.addProperty("authorization_url", baseUrl + "payments/" + newPayment(u, "card", gateway, 0, "ref_"));
        return r;
    }

    private JsonObject topUp(JsonObject u, JsonObject p) {
        double amount = Double.parseDouble(s(p, "amount"));
        int gateway = gateway(u, p);
        if (!(amount > 0)) throw new Fail(400);
        JsonObject r = ok();
        switch (gateway) {
            case 10:
                String cardId = defaultCard(u).get("id").getAsString();
                String intent = newPayment(u, "intent", 10, amount, "pi_");
                r.addProperty("payment_method", cardId);
                r.addProperty("client_secret", intent + "_secret_" + (100000 + seq * 7919 % 900000));
                return r;
            case 11:
                defaultCard(u);
                String ref = newPayment(u, "topup", 11, amount, "ref_");
                JsonObject missing = missingParams(u, p, ref);
                return missing != null ? missing : charge(u, payments.get(ref));
            case 12:
            case 15:
                String action = baseUrl + "payments/" + newPayment(u, "topup", gateway, amount, "ref_");
                r.addProperty("html_form", "<form id=\"pay\" method=\"post\" action=\"" + action + "\">"
                        + "<input type=\"hidden\" name=\"amount\" value=\"" + amount + "\"></form>"
                        + "<script>document.getElementById('pay').submit();</script>");
                return r;
            case 13:
                r.addProperty("authorization_url", baseUrl + "payments/" + newPayment(u, "topup", 13, amount, "ref_"));
                return r;
            default:
                throw new Fail(473);
        }
    }

    private JsonObject withParams(JsonObject u, JsonObject p) {
        String ref = s(p, "reference");
        JsonObject pay = open(u, ref, "topup");
        JsonObject missing = missingParams(u, p, ref);
        return missing != null ? missing : charge(u, pay);
    }

    private JsonObject missingParams(JsonObject u, JsonObject p, String ref) {
        // a pending top-up keeps, under its reference, the parameters already given for it
        JsonObject pay = payments.get(ref);
        if (!pay.has("params")) pay.add("params", new JsonObject());
        JsonObject given = pay.getAsJsonObject("params");
        StringJoiner missing = new StringJoiner(",");
        for (JsonElement name : u.getAsJsonArray("required_params")) {
            String value = s(p, name.getAsString());
            if (value != null && !value.trim().isEmpty()) given.addProperty(name.getAsString(), value);
            if (!given.has(name.getAsString())) missing.add(name.getAsString());
        }
        if (missing.length() == 0) return null;
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("required_param", missing.toString());
        r.addProperty("reference", ref);
        return r;
    }

    private JsonObject charge(JsonObject u, JsonObject pay) {
        if (!approved) {
            JsonObject r = fail(472);
            r.addProperty("error", "The card was declined");
            return r;
        }
        pay.addProperty("done", true);
        creditTopUp(u, pay.get("amount").getAsDouble(), pay.get("gateway").getAsInt());
        return added(u);
    }

    private JsonObject confirm(JsonObject u, JsonObject p) {
        JsonObject pay = null;
        double amount;
        if (s(p, "payment_intent_id") != null) {
            pay = open(u, s(p, "payment_intent_id"), "intent");
            amount = pay.get("amount").getAsDouble();
        } else if (gateway(u, p) == 14) {
            amount = Double.parseDouble(s(p, "wallet"));
            if (!(amount > 0)) throw new Fail(400);
        } else {
            throw new Fail(471);
        }
        if (!approved) throw new Fail(472);
        if (pay != null) pay.addProperty("done", true);
        creditTopUp(u, amount, pay != null ? 10 : 14);
        return added(u);
    }

    private JsonObject send(JsonObject u, JsonObject p) {
        double amount = Double.parseDouble(s(p, "amount"));
        JsonObject friend = users.get(String.valueOf(s(p, "friend_id")));
        if (!(amount > 0)) throw new Fail(400);
        if (friend == null || friend == u) throw new Fail(467);
        if (amount > u.get("wallet").getAsDouble()) throw new Fail(468);
        credit(u, -amount, "Sent to " + name(friend));
        credit(friend, amount, "Received from " + name(u));
        return ok();
    }

    private JsonObject history(JsonObject u) {
        JsonArray list = new JsonArray();
        JsonArray all = u.getAsJsonArray("wallet_history");
        for (int k = all.size() - 1; k >= 0; k--) list.add(all.get(k).deepCopy());
        JsonObject r = ok();
        r.add("wallet_history", list);
        return r;
    }

    private JsonObject trip(JsonObject u, String tripId) {
        JsonObject t = trips.get(tripId);
        if (t == null || !t.get("user_id").equals(u.get("id"))) throw new Fail(469);
        return t;
    }

    private JsonObject tripDetail(JsonObject t) {
        JsonObject trip = t.deepCopy();
        JsonObject r = ok();
        r.add("start_trip_to_end_trip_locations", trip.remove("start_trip_to_end_trip_locations"));
        r.add("trip", trip);
        r.add("trip_service", cityTypes.get(t.get("city_type_id").getAsString()).deepCopy());
        r.add("provider", providers.get(t.get("provider_id").getAsString()).deepCopy());
        return r;
    }

    private JsonObject review(JsonObject t, JsonObject p) {
        if (t.get("is_provider_rated").getAsInt() == 1) throw new Fail(470);
        double rating = Double.parseDouble(s(p, "rating"));
        if (rating < 1 || rating > 5) throw new Fail(400);
        t.addProperty("is_provider_rated", 1);
        t.addProperty("rating", rating);
        t.addProperty("review", s(p, "review"));
        return ok();
    }

    private JsonObject auth(JsonObject p, boolean tokenRequired) {
        JsonObject u = users.get(String.valueOf(s(p, "user_id")));
        String token = s(p, "token");
        if (u == null || (tokenRequired || token != null) && !u.get("token").getAsString().equals(token)) throw new Fail(451);
        return u;
    }

    private int gateway(JsonObject u, JsonObject p) {
        int gateway = i(p, "payment_gateway_type");
        for (JsonElement id : u.getAsJsonArray("payment_gateway")) {
            if (id.getAsInt() == gateway) return gateway;
        }
        throw new Fail(473);
    }

    private String newPayment(JsonObject u, String kind, int gateway, double amount, String prefix) {
        JsonObject pay = new JsonObject();
        pay.add("user_id", u.get("id"));
        pay.addProperty("kind", kind);
        pay.addProperty("gateway", gateway);
        pay.addProperty("amount", amount);
        pay.addProperty("done", false);
        String ref = prefix + ++seq;
        payments.put(ref, pay);
        return ref;
    }

    private JsonObject open(JsonObject u, String ref, String kind) {
        JsonObject pay = payments.get(String.valueOf(ref));
        if (pay == null || !pay.get("user_id").equals(u.get("id")) || pay.get("done").getAsBoolean()
                || !pay.get("kind").getAsString().equals(kind)) {
            throw new Fail(471);
        }
        return pay;
    }

    private void credit(JsonObject u, double amount, String description) {
        u.addProperty("wallet", Math.round((u.get("wallet").getAsDouble() + amount) * 100) / 100.0);
        JsonObject entry = new JsonObject();
        entry.addProperty("wallet_description", description);
        entry.addProperty("added_wallet", amount);
        entry.add("wallet_currency_code", u.get("wallet_currency_code"));
        entry.addProperty("created_at", DATE.format(Instant.now()));
        u.getAsJsonArray("wallet_history").add(entry);
    }

    private void creditTopUp(JsonObject u, double amount, int gateway) {
        credit(u, amount, "Wallet top-up via " + gatewayNames.get(gateway));
    }

    private static String name(JsonObject u) {
        return u.get("first_name").getAsString() + " " + u.get("last_name").getAsString();
    }

    private static JsonObject withWallet(JsonObject r, JsonObject u) {
        r.add("wallet", u.get("wallet"));
        r.add("wallet_currency_code", u.get("wallet_currency_code"));
        return r;
    }

    private static JsonObject added(JsonObject u) {
        JsonObject r = withWallet(ok(), u);
        r.addProperty("message", "Wallet amount added successfully");
        return r;
    }

    private static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int i(JsonObject p, String key) {
        return (int) Double.parseDouble(s(p, key));
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        return r;
    }

    private static JsonObject fail(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("error_code", code);
        return r;
    }

    private static JsonObject html(String body) {
        JsonObject r = new JsonObject();
        r.addProperty("html", "<!DOCTYPE html><html><body>" + body + "</body></html>");
        return r;
    }

    private JsonObject redirect(boolean paid) {
        JsonObject r = new JsonObject();
        r.addProperty("redirect", baseUrl + "payments/" + (paid ? "success" : "fail"));
        return r;
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }
}
