// Part of the stand-in backend (stubs/server) that stands in for the app's HTTPS server, which can't be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** In-memory state of the stand-in backend, loaded from the seed file at start. */
class Store {
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The order keys the app reads; every order carries them all. */
    static final String[] ORDER_KEYS = {"ordernum", "type", "status", "quhuo_status", "codenum", "goodstype",
            "weight", "amount", "distance", "stime", "note", "sendaddr", "sendcon", "sendphone", "send_lat",
            "send_lng", "toaddr", "tocon", "tophone", "to_lat", "to_lng", "is_yuyue", "sendtime", "time", "rtime"};
    private static final Set<String> DATED = new HashSet<>(Arrays.asList("time", "rtime", "ftime", "sendtime"));

    final JsonObject db;
    /** SMS and other codes sent, by purpose and phone (receiver codes by order number). */
    final Map<String, String> codes = new HashMap<>();
    /** Uploaded avatars (decoded image bytes) by uid. */
    final Map<String, byte[]> avatars = new HashMap<>();
    private final Random random = new Random();

    private Store(JsonObject db) {
        this.db = db;
    }

    static Store load(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        Store s = new Store(new Gson().fromJson(text, JsonObject.class));
        // the seed's dates are written around base_date; they move so that base_date becomes today
        shift(s.db, ChronoUnit.DAYS.between(LocalDate.parse(str(s.db, "base_date")), LocalDate.now()));
        for (JsonObject o : s.list("orders")) {
            for (String k : ORDER_KEYS) {
                if (!o.has(k)) o.addProperty(k, k.equals("status") ? "1" : k.equals("quhuo_status") || k.equals("is_yuyue") ? "0" : "");
            }
            if (!o.has("rider")) o.addProperty("rider", "");
            if (!o.has("second_order")) o.add("second_order", new JsonArray());
            if (str(o, "distance").isEmpty()) {
                o.addProperty("distance", String.format(Locale.US, "%.1f",
                        km(num(o, "send_lat"), num(o, "send_lng"), num(o, "to_lat"), num(o, "to_lng"))));
            }
        }
        return s;
    }

    private static void shift(JsonElement e, long days) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) shift(c, days);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (DATED.contains(k) && v.isJsonPrimitive() && !v.getAsString().isEmpty()) {
                    LocalDateTime t = LocalDateTime.parse(v.getAsString(), MINUTE).plusDays(days);
                    o.add(k, new JsonPrimitive(t.format(MINUTE)));
                } else {
                    shift(v, days);
                }
            }
        }
    }

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String name, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonObject o : list(name)) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    JsonObject rider(String uid) {
        return find("riders", "uid", uid);
    }

    JsonObject riderByPhone(String phone) {
        return find("riders", "phone", phone);
    }

    JsonObject order(String ordernum) {
        return find("orders", "ordernum", ordernum);
    }

    /** Makes, keeps and returns a random code of the given length. */
    String newCode(String key, int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        codes.put(key, b.toString());
        return b.toString();
    }

    boolean codeOk(String key, String code) {
        return !code.isEmpty() && code.equals(codes.get(key));
    }

    /** Adds a money record of the rider; usermoney is the balance after it. */
    void record(JsonObject u, String type, String accountType, String status, double amount) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", str(u, "uid"));
        r.addProperty("time", now());
        r.addProperty("type", type);
        r.addProperty("account_type", accountType);
        r.addProperty("status", status);
        r.addProperty("amount", money(amount));
        r.addProperty("usermoney", str(u, "money"));
        db.getAsJsonArray("records").add(r);
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double num(JsonObject o, String key) {
        return parse(str(o, key));
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Page p (counted from 0) of 10 items. */
    static JsonArray page(List<JsonObject> items, String p) {
        double n = parse(p);
        int from = n > 0 ? (int) n * 10 : 0;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + 10); i++) rows.add(items.get(i));
        return rows;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
