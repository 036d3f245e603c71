/*
 * handle reads the form body and runs dispatch while holding the server's lock, so the user maps,
 * sessions, lists and id counters change one request at a time. dispatch answers null for any name
 * it does not know, which handle turns into a 404 with no body. Every endpoint except
 * fbaccountkitlogin needs a userid whose accesstoken maps back to that same userid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the app's PHP server: a small in-memory replacement used by the tests and the
 * start command. Serves POST {@code <name>.php} with form-encoded fields, answers JSON objects
 * whose values are strings, listens on 127.0.0.1 only. Fixed data (model prices, promo codes,
 * promo image names, settings) comes from data.json, and the promo image files beside it are
 * served as the promo image host's GET /app/promo_images/<name>; everything else lives in memory.
 */
public class StubServer {

    /** The fixed data read at start; tests may change it in-process (e.g. settings.book_now). */
    public final JsonObject data;

    private final HttpServer http;
    private final File dir; // data.json's folder, which also holds the promo image files
    private final Map<String, JsonObject> usersByAccount = new HashMap<>();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // accesstoken -> userid
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int nextUserId = 1, nextAddressId = 1, nextOrderId = 1, nextItemId = 1;

    private StubServer(int port) throws IOException {
        String prop = System.getProperty("stubserver.data");
        // With no stubserver.data property, the path is relative to the working directory, so
        // start from the project root or set the property.
        File file = new File(prop != null && !prop.isEmpty() ? prop : "stubs/server/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        dir = file.getAbsoluteFile().getParentFile();
        // A port of 0 lets the system choose a free port; port() and baseUrl() then report the
        // port actually bound.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // HttpServer picks the longest matching context, so paths under /app/promo_images/ go to
        // image and every other path goes to handle.
        http.createContext("/", this::handle);
        http.createContext("/app/promo_images/", this::image);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/") && path.endsWith(".php")
                    ? path.substring(1, path.length() - 4) : "";
            Map<String, String> f = parseForm(readAll(ex.getRequestBody()));
            JsonObject answer;
            synchronized (this) {
                answer = dispatch(name, f);
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * Stands in for the promo image host: GET /app/promo_images/<name> answers the file of that
     * name beside data.json when data.json's promo_images lists it, else 404.
     */
    private void image(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/app/promo_images/".length());
            File file = new File(dir, name);
            if (!ex.getRequestMethod().equals("GET") || !data.getAsJsonArray("promo_images").contains(new JsonPrimitive(name))
                    || !file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops on -1 at end of stream, and also on a read of 0 bytes.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    private static JsonObject reply(boolean ok, String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "true" : "false");
        o.addProperty("status_code", code);
        o.addProperty("error_msg", msg);
        return o;
    }

    private static JsonObject ok(String msg) {
        return reply(true, "200", msg);
    }

    private static JsonObject refuse(String msg) {
        return reply(false, "201", msg);
    }

    private static JsonObject list(JsonArray items) {
        JsonObject o = ok("");
        o.addProperty("count", String.valueOf(items.size()));
        o.add("data", items);
        return o;
    }

    private static JsonObject promoFields(JsonObject o, String percentage, String promotional) {
        o.addProperty("discount_percentage", percentage);
        o.addProperty("promotional_offer", promotional);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    // ---- endpoints ----

    private JsonObject dispatch(String name, Map<String, String> f) {
        if (name.equals("fbaccountkitlogin")) return login(f);
        if (!name.matches("updateprofile|logout|getpromoimages|getmodelwithprice|getaddress|addaddress"
                + "|deleteaddress|getsettings|checkpromocode|neworder|getmyorders|cancelorder")) return null;
        String userid = f.getOrDefault("userid", "");
        String token = f.getOrDefault("accesstoken", "");
        JsonObject user = usersById.get(userid);
        // A token from an earlier login stays valid until logout removes that one token.
        // checkpromocode still gets its two promo fields on this path.
        if (user == null || !userid.equals(sessions.get(token))) {
            JsonObject o = reply(false, "204", "Session expired");
            if (name.equals("checkpromocode")) promoFields(o, "0", "false");
            return o;
        }
        switch (name) {
            case "updateprofile":
                for (String k : new String[]{"name", "phone", "email"})
                    if (f.containsKey(k)) user.addProperty(k, f.get(k));
                return ok("Profile updated successfully");
            case "logout":
                sessions.remove(token);
                return ok("Logged out successfully");
            case "getpromoimages": {
                JsonArray out = new JsonArray();
                JsonArray images = data.getAsJsonArray("promo_images");
                for (int i = 0; i < images.size(); i++) {
                    JsonObject img = new JsonObject();
                    img.addProperty("id", String.valueOf(i + 1));
                    img.addProperty("image_url", images.get(i).getAsString());
                    out.add(img);
                }
                return list(out);
            }
            case "getmodelwithprice": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("models")) {
                    JsonObject m = e.getAsJsonObject();
                    if (s(m, "type").equals(f.get("type")) && s(m, "service_type").equals(f.get("service_type")))
                        out.add(m.deepCopy());
                }
                return list(out);
            }
            case "getaddress": {
                JsonArray out = new JsonArray();
                for (JsonObject a : addresses) if (s(a, "userid").equals(userid)) out.add(a.deepCopy());
                return list(out);
            }
            case "addaddress": {
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(nextAddressId++));
                a.addProperty("userid", userid);
                for (String k : new String[]{"lat", "lng", "address", "houseno", "landmark", "type"})
                    a.addProperty(k, f.getOrDefault(k, ""));
                addresses.add(a);
                return ok("Address added successfully");
            }
            case "deleteaddress": {
                JsonObject a = ownAddress(userid, f.getOrDefault("id", ""));
                if (a == null) return refuse("Address not found");
                addresses.remove(a);
                return ok("Address deleted successfully");
            }
            case "getsettings": {
                JsonObject settings = data.getAsJsonObject("settings");
                int cancelled = 0;
                for (JsonObject o : orders)
                    if (s(o, "userid").equals(userid) && s(o, "status").equals("6")) cancelled++;
                JsonObject o = ok("");
                o.addProperty("book_now", s(settings, "book_now"));
                o.addProperty("travel_allowance", s(settings, "travel_allowance"));
                o.addProperty("no_of_cancellation", String.valueOf(cancelled));
                return o;
            }
            case "checkpromocode": {
                String code = f.getOrDefault("promocode", "").trim();
                for (JsonElement e : data.getAsJsonArray("promocodes")) {
                    JsonObject p = e.getAsJsonObject();
                    // Codes match after trimming and ignoring case, so " save10 " matches
                    // "SAVE10"; an empty code never matches.
                    if (!code.isEmpty() && s(p, "promocode").equalsIgnoreCase(code))
                        return promoFields(ok("Promo code applied"), s(p, "discount_percentage"),
                                s(p, "promotional_offer"));
                }
                return promoFields(refuse("Invalid promo code"), "0", "false");
            }
            case "neworder":
                return newOrder(user, f);
            case "getmyorders": {
                JsonArray out = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) { // newest first
                    JsonObject o = orders.get(i);
                    if (!s(o, "userid").equals(userid)) continue;
                    JsonObject c = o.deepCopy();
                    c.addProperty("username", s(user, "name"));
                    c.addProperty("phone", s(user, "phone"));
                    c.addProperty("email", s(user, "email"));
                    out.add(c);
                }
                return list(out);
            }
            case "cancelorder": {
                for (JsonObject o : orders) {
                    if (s(o, "orderid").equals(f.get("orderid")) && s(o, "userid").equals(userid)) {
                        // The new status is whatever order_status is sent; getsettings counts only
                        // status "6" as a cancellation.
                        o.addProperty("status", f.getOrDefault("order_status", ""));
                        return ok("Order cancelled successfully");
                    }
                }
                return refuse("Order not found");
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> f) {
        String accountid = f.getOrDefault("accountid", "");
        if (accountid.isEmpty()) return refuse("Account id is required");
        JsonObject user = usersByAccount.get(accountid);
        // The same account id always returns the same user; each login adds one more token and
        // keeps the older ones.
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userid", String.valueOf(nextUserId++));
            user.addProperty("password", "");
            user.addProperty("name", "");
            user.addProperty("phone", f.getOrDefault("phone", ""));
            user.addProperty("email", "");
            user.addProperty("profile_image", "");
            usersByAccount.put(accountid, user);
            usersById.put(s(user, "userid"), user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(user, "userid"));
        JsonObject d = user.deepCopy();
        d.addProperty("accesstoken", token);
        JsonObject o = ok("Login successful");
        o.add("data", d);
        return o;
    }

    private JsonObject newOrder(JsonObject user, Map<String, String> f) {
        String userid = s(user, "userid");
        JsonObject addr = ownAddress(userid, f.getOrDefault("address", ""));
        if (addr == null) return refuse("Address not found");
        JsonArray vehicles;
        try {
            vehicles = JsonParser.parseString(f.getOrDefault("data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return refuse("Invalid vehicle data");
        }
        if (vehicles.size() == 0) return refuse("No vehicles in the order");
        String orderid = String.valueOf(nextOrderId++);
        JsonArray items = new JsonArray();
        for (JsonElement e : vehicles) {
            if (!e.isJsonObject()) return refuse("Invalid vehicle data");
            JsonObject v = e.getAsJsonObject(), item = new JsonObject();
            item.addProperty("id", String.valueOf(nextItemId++));
            item.addProperty("orderid", orderid);
            for (String k : new String[]{"modelid", "model_name", "price", "model", "carno"})
                item.addProperty(k, s(v, k));
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderid", orderid);
        o.addProperty("userid", userid);
        for (String k : new String[]{"totalprice", "sub_total", "discount", "tax"})
            o.addProperty(k, f.getOrDefault(k, ""));
        o.addProperty("created_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String type = f.getOrDefault("type", ""), st = f.getOrDefault("service_type", "");
        o.addProperty("type", type);
        o.addProperty("service_type", st);
        // For example, type "2" gives an empty name, while type "1" with service_type "3" gives
        // "Premium".
        o.addProperty("service_type_name", type.equals("2") ? ""
                : st.equals("1") ? "Economy" : st.equals("2") ? "Standard" : st.equals("3") ? "Premium" : "");
        o.addProperty("choosed_date", f.getOrDefault("choosed_date", ""));
        o.addProperty("choosed_slot", f.getOrDefault("choosed_slot", ""));
        o.addProperty("addressid", s(addr, "id"));
        for (String k : new String[]{"address", "lat", "lng", "houseno", "landmark"})
            o.addProperty(k, s(addr, k));
        String status = f.getOrDefault("status", "");
        // An order sent with no status field starts at "1".
        o.addProperty("status", status.isEmpty() ? "1" : status);
        o.addProperty("payment_option", f.getOrDefault("payment_option", ""));
        o.addProperty("payment_status", f.getOrDefault("payment_status", ""));
        o.addProperty("assigned_to", "0");
        o.addProperty("assigned_to_name", "");
        o.addProperty("assigned_to_phone", "");
        o.addProperty("items_count", String.valueOf(items.size()));
        o.add("items_data", items);
        orders.add(o);
        return ok("Order placed successfully");
    }

    private JsonObject ownAddress(String userid, String id) {
        for (JsonObject a : addresses)
            if (s(a, "id").equals(id) && s(a, "userid").equals(userid)) return a;
        return null;
    }
}
