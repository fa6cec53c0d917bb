// Stand-in for INME's REST server, which can't be had here: a small in-process HTTP server on
// 127.0.0.1 with the endpoints the app calls (OAuth tokens, catalog, users, cart and reserves,
// orders, shipping quotes, product photos). It keeps real state, seeded from stubs/catalog.json.
// start() points the app at it through the system property inme.webservice.
package net.zalbeto.android.inme.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    /** One request as received: method, path with query, Authorization header and body. */
    public record Request(String method, String path, String authorization, String body) {}

    private static StubServer instance;

    public final String base;
    /** Every request received since the last reset. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** When set, requests whose path starts with it answer 503. */
    public volatile String failPath;
    /** When set, a test's own rewrite of every JSON answer, e.g. to drop a key. */
    public volatile UnaryOperator<String> rewrite;

    private JSONObject catalog;
    private final Map<Integer, JSONObject> products = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** email → "product:size" → {in cart, in reserve}. */
    private final Map<String, Map<String, long[]>> counts = new HashMap<>();
    private final Map<String, List<JSONObject>> orders = new HashMap<>();
    private int nextOrder = 1;

    private StubServer() throws IOException, JSONException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /** Starts the server once and points the app at it. */
    public static synchronized StubServer start() throws IOException, JSONException {
        if (instance == null) {
            instance = new StubServer();
        }
        System.setProperty("inme.webservice", instance.base);
        return instance;
    }

    /** Back to the seeded catalog and users: no tokens, carts, reserves or orders. */
    public synchronized void reset() throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalog.json")), StandardCharsets.UTF_8));
        products.clear();
        users.clear();
        accessTokens.clear();
        expiries.clear();
        refreshTokens.clear();
        counts.clear();
        orders.clear();
        nextOrder = 1;
        requests.clear();
        failPath = null;
        rewrite = null;
        JSONArray categories = catalog.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray list = categories.getJSONObject(i).getJSONArray("products");
            for (int j = 0; j < list.length(); j++) {
                products.put(list.getJSONObject(j).getInt("id"), list.getJSONObject(j));
            }
        }
        JSONArray seeded = catalog.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            users.put(seeded.getJSONObject(i).getString("email"), seeded.getJSONObject(i));
        }
    }

    /** Makes every access token expire; with dropRefresh the refresh tokens are refused too. */
    public synchronized void expireTokens(boolean dropRefresh) {
        expiries.replaceAll((token, time) -> 0L);
        if (dropRefresh) refreshTokens.clear();
    }

    /** The units of a product size in the user's cart and on reserve. */
    public synchronized long[] counts(String email, int product, int size) {
        return counts.getOrDefault(email, Map.of()).getOrDefault(product + ":" + size, new long[2]).clone();
    }

    public synchronized List<JSONObject> orders(String email) {
        return new ArrayList<>(orders.getOrDefault(email, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        requests.add(new Request(exchange.getRequestMethod(), path + (query == null ? "" : "?" + query), authorization, body));
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            if (failPath != null && path.startsWith(failPath)) {
                throw new Refusal(503, "Serviço indisponível.");
            }
            Object result;
            synchronized (this) {
                result = route(exchange.getRequestMethod(), path, query, authorization, body);
            }
            if (result instanceof byte[] png) {
                out = png;
                type = "image/png";
            } else {
                out = (rewrite == null ? result.toString() : rewrite.apply(result.toString())).getBytes(StandardCharsets.UTF_8);
                if (exchange.getRequestMethod().equals("POST") && path.equals("/v1/users")) status = 201;
            }
        } catch (Refusal r) {
            status = r.status;
            out = ("{\"message\":" + JSONObject.quote(r.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            out = "{\"message\":\"Pedido mal formatado.\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object route(String method, String path, String query, String authorization, String body) throws IOException, JSONException {
        if (method.equals("POST") && path.equals("/oauth/token")) return token(form(body));
        if (method.equals("GET") && path.matches("/photos/\\d+\\.png")) return photo(Integer.parseInt(path.replaceAll("\\D", "")));
        if (method.equals("POST") && path.equals("/v1/users")) return createUser(new JSONObject(body));
        if (method.equals("POST") && path.equals("/v1/users/recover")) {
            if (!users.containsKey(new JSONObject(body).optString("email"))) throw new Refusal(404, "E-mail não encontrado.");
            return new JSONObject();
        }
        String email = user(authorization);
        if (method.equals("GET") && path.equals("/v1/categories")) return categories(email);
        if (method.equals("GET") && path.matches("/v1/groups/\\d+/categories")) return groups(Integer.parseInt(path.split("/")[3]));
        if (email == null) throw new Refusal(401, "Não autorizado.");
        Map<String, long[]> mine = counts.computeIfAbsent(email, k -> new HashMap<>());
        switch (method + " " + path) {
            case "POST /v1/reserve": return reserve(mine, new JSONObject(body));
            case "POST /v1/clear_cart":
                mine.values().forEach(c -> c[0] = 0);
                return new JSONObject();
            case "POST /v1/send_all": return sendAll(email, mine, new JSONObject(body));
            case "POST /v1/move_reserves":
                take(mine, new JSONObject(body).getJSONArray("products")).forEach((key, q) -> mine.get(key)[0] += q);
                return new JSONObject();
            case "POST /v1/send_to_customer": return sendToCustomer(email, mine, new JSONObject(body));
            case "GET /v1/histories": return new JSONArray(orders.getOrDefault(email, List.of()));
            case "GET /v1/shipping/pac": return shipping(form(query), false);
            case "GET /v1/shipping/sedex": return shipping(form(query), true);
            default: throw new Refusal(404, "Não encontrado.");
        }
    }

    private JSONObject token(Map<String, String> form) throws JSONException {
        String email;
        if ("password".equals(form.get("grant_type"))) {
            email = form.get("username");
            JSONObject user = users.get(email);
            if (user == null || !user.getString("password").equals(form.get("password"))) {
                throw new Refusal(400, "invalid_grant");
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            email = refreshTokens.remove(form.get("refresh_token"));
            if (email == null) throw new Refusal(400, "invalid_grant");
        } else {
            throw new Refusal(400, "unsupported_grant_type");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, email);
        expiries.put(access, System.currentTimeMillis() + 3600 * 1000L);
        refreshTokens.put(refresh, email);
        return new JSONObject().put("access_token", access).put("token_type", "bearer")
                .put("refresh_token", refresh).put("expires_in", 3600);
    }

    /** The caller's e-mail, null without a Bearer header; an unknown or expired token is refused. */
    private String user(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring(7);
        if (!accessTokens.containsKey(token) || expiries.get(token) < System.currentTimeMillis()) {
            throw new Refusal(401, "Token inválido.");
        }
        return accessTokens.get(token);
    }

    private JSONObject createUser(JSONObject user) throws JSONException {
        if (user.optString("email").isEmpty() || user.optString("password").isEmpty()) {
            throw new Refusal(422, "E-mail e senha são obrigatórios.");
        }
        if (users.containsKey(user.getString("email"))) throw new Refusal(409, "E-mail já cadastrado.");
        users.put(user.getString("email"), user);
        return new JSONObject().put("email", user.getString("email"));
    }

    private JSONArray categories(String email) throws JSONException {
        Map<String, long[]> mine = counts.getOrDefault(email, Map.of());
        JSONArray out = new JSONArray();
        JSONArray categories = catalog.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray sizes = new JSONArray();
            JSONArray sizeIds = category.getJSONArray("sizes");
            for (int j = 0; j < sizeIds.length(); j++) {
                sizes.put(size(sizeIds.getInt(j)));
            }
            JSONArray productsOut = new JSONArray();
            JSONArray list = category.getJSONArray("products");
            for (int j = 0; j < list.length(); j++) {
                JSONObject product = list.getJSONObject(j);
                JSONArray productSizes = new JSONArray();
                for (Iterator<String> it = product.getJSONObject("stock").keys(); it.hasNext(); ) {
                    String size = it.next();
                    long[] c = mine.getOrDefault(product.getInt("id") + ":" + size, new long[2]);
                    productSizes.put(size(Integer.parseInt(size)).put("stock", product.getJSONObject("stock").getLong(size))
                            .put("in_cart", c[0]).put("in_reserve", c[1]));
                }
                productsOut.put(new JSONObject().put("id", product.getInt("id")).put("name", product.getString("name"))
                        .put("price", product.getDouble("price"))
                        .put("photos", new JSONArray().put(new JSONObject().put("url", base + "/photos/" + product.getInt("id") + ".png")))
                        .put("sizes", productSizes));
            }
            out.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name"))
                    .put("discount", category.getDouble("discount")).put("category_sizes", sizes).put("products", productsOut));
        }
        return out;
    }

    private JSONArray groups(int group) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray categories = catalog.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (category.optInt("group") == group) {
                out.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name")));
            }
        }
        return out;
    }

    private JSONObject size(int id) throws JSONException {
        return new JSONObject().put("id", id).put("name", catalog.getJSONObject("sizes").getString(String.valueOf(id)));
    }

    private long stock(int product, int size) throws JSONException {
        JSONObject p = products.get(product);
        if (p == null || !p.getJSONObject("stock").has(String.valueOf(size))) throw new Refusal(404, "Produto não encontrado.");
        return p.getJSONObject("stock").getLong(String.valueOf(size));
    }

    private JSONObject reserve(Map<String, long[]> mine, JSONObject body) throws JSONException {
        long cart = body.getLong("quantity_cart"), reserve = body.getLong("quantity_reserve");
        if (cart < 0 || reserve < 0 || cart + reserve > stock(body.getInt("product"), body.getInt("size"))) {
            throw new Refusal(422, "Quantidade indisponível no estoque.");
        }
        mine.put(body.getInt("product") + ":" + body.getInt("size"), new long[]{cart, reserve});
        return new JSONObject();
    }

    private JSONObject sendAll(String email, Map<String, long[]> mine, JSONObject body) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<String, long[]> e : mine.entrySet()) {
            if (e.getValue()[0] > 0) {
                items.add(item(e.getKey(), e.getValue()[0]));
                e.getValue()[0] = 0;
            }
        }
        if (items.isEmpty()) throw new Refusal(422, "O carrinho está vazio.");
        order(email, body.optString("observation"), items);
        return new JSONObject();
    }

    private JSONObject sendToCustomer(String email, Map<String, long[]> mine, JSONObject body) throws JSONException {
        JSONObject customer = body.getJSONObject("customer");
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : take(mine, body.getJSONArray("products")).entrySet()) {
            items.add(item(e.getKey(), e.getValue()));
        }
        if (items.isEmpty()) throw new Refusal(422, "Nenhuma peça reservada foi escolhida.");
        order(email, "Cliente: " + customer.getString("name") + "\n" + customer.optString("observations"), items);
        return new JSONObject();
    }

    /** Takes the given units off the reserves, all or none; returns "product:size" → units. */
    private Map<String, Long> take(Map<String, long[]> mine, JSONArray list) throws JSONException {
        Map<String, Long> wanted = new LinkedHashMap<>();
        for (int i = 0; i < list.length(); i++) {
            JSONArray sizes = list.getJSONObject(i).getJSONArray("sizes");
            for (int j = 0; j < sizes.length(); j++) {
                wanted.merge(list.getJSONObject(i).getInt("id") + ":" + sizes.getJSONObject(j).getInt("id"),
                        sizes.getJSONObject(j).getLong("quantity"), Long::sum);
            }
        }
        wanted.values().removeIf(q -> q == 0);
        for (Map.Entry<String, Long> e : wanted.entrySet()) {
            if (e.getValue() < 0 || e.getValue() > mine.getOrDefault(e.getKey(), new long[2])[1]) {
                throw new Refusal(422, "Quantidade maior que a reservada.");
            }
        }
        wanted.forEach((key, q) -> mine.get(key)[1] -= q);
        return wanted;
    }

    /** An order line; the units leave the stock. */
    private JSONObject item(String key, long quantity) throws JSONException {
        int product = Integer.parseInt(key.split(":")[0]);
        String size = key.split(":")[1];
        JSONObject stock = products.get(product).getJSONObject("stock");
        stock.put(size, stock.getLong(size) - quantity);
        return new JSONObject().put("product_image", base + "/photos/" + product + ".png")
                .put("product", products.get(product).getString("name"))
                .put("size", catalog.getJSONObject("sizes").getString(size)).put("quantity", quantity);
    }

    private void order(String email, String observation, List<JSONObject> items) throws JSONException {
        orders.computeIfAbsent(email, k -> new ArrayList<>()).add(new JSONObject().put("id", nextOrder++)
                .put("status", "Aguardando aprovação").put("observation", observation)
                .put("tracking_code", JSONObject.NULL).put("shipping_company", JSONObject.NULL)
                .put("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).put("orders", new JSONArray(items)));
    }

    /** PAC from 12.00 plus 1.50 a piece and 0.80 a zip region; SEDEX 70% dearer and 3 days faster. */
    private JSONObject shipping(Map<String, String> query, boolean sedex) throws JSONException {
        String zip = query.getOrDefault("zip", "");
        if (!zip.matches("\\d{8}")) throw new Refusal(422, "CEP inválido.");
        int region = zip.charAt(0) - '0';
        double price = 12 + 1.5 * Integer.parseInt(query.getOrDefault("quantity", "0")) + 0.8 * region;
        int eta = 4 + region / 2;
        return sedex ? new JSONObject().put("price", Math.round(price * 170) / 100.0).put("eta", Math.max(1, eta - 3))
                : new JSONObject().put("price", price).put("eta", eta);
    }

    /** A solid square whose colour follows the product id. */
    private byte[] photo(int product) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((product * 0.17f) % 1, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
