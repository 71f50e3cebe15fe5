package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (config CDN and API host), a small HTTP server on loopback. The
 * app reaches it when the setting "backend.url" (system property read by
 * net2.http.OkHttpAdapter) holds getUrl(). It speaks the encoding of the encode.JNIUtils
 * stand-in: request bodies are {"encryptedData": Base64(JSON {method, url, params, headers})}
 * and replies are {"code": 0, "data": Base64(JSON {"data": ...})}.
 * <ul>
 * <li>GET /config/cleaner/vivo/config-1.json: the remote config it holds: at first the app's bundled
 * one (src/main/assets/config.json under the working directory), else {}; setConfig replaces it.</li>
 * <li>POST /v1/token/create (params device_id, type, device_token): records the push token
 * (getTokens) and answers {id, device_token}.</li>
 * <li>GET /v1/news/list?channel=&amp;page= (page from 1): 10 news items a page out of those held in
 * news.json beside this class (id, title, type "news", "video" or "ad", image names, adLabel,
 * authorComment), an empty list past the end. Each item also gets its url, images and coverImages
 * (the names as /img/ URLs), coverUrl and channelId (the channel asked).</li>
 * <li>GET /news/{id}.html (an item's page) and /img/{name}.png (a 1x1 picture).</li>
 * </ul>
 * setReply(path, status, body) answers a path with a fixed reply instead, e.g. a broken one.
 * Run alone (from the project folder): java backend.BackendServer [port] (default 8080).
 */
public class BackendServer {
    public static final String CONFIG_PATH = "/config/cleaner/vivo/config-1.json";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private final HttpServer server;
    private final Map<String, String[]> replies = Collections.synchronizedMap(new HashMap<>());
    private final List<Map<String, String>> tokens = Collections.synchronizedList(new ArrayList<>());
    private final JsonArray news = JsonParser.parseReader(new InputStreamReader(
            BackendServer.class.getResourceAsStream("news.json"), StandardCharsets.UTF_8)).getAsJsonArray();
    private volatile String config = "{}";

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend.url=" + server.getUrl());
    }

    /**
     * Starts on the given loopback port (0 = any free port).
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        File bundled = new File("src/main/assets/config.json");
        if (bundled.isFile()) {
            String envelope = new String(Files.readAllBytes(bundled.toPath()), StandardCharsets.UTF_8);
            String payload = JsonParser.parseString(envelope).getAsJsonObject().get("data").getAsString();
            config = JsonParser.parseString(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("data").toString();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The config's JSON object, as the app's RemoteConfig reads it.
     */
    public void setConfig(String configJson) {
        config = configJson;
    }

    public void setReply(String path, int status, String body) {
        replies.put(path, new String[]{String.valueOf(status), body});
    }

    /**
     * Each upload as {device_id, type, device_token, user_agent}, in order.
     */
    public List<Map<String, String>> getTokens() {
        return new ArrayList<>(tokens);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String[] fixed = replies.get(path);
        try {
            if (fixed != null) {
                send(exchange, Integer.parseInt(fixed[0]), "application/json", fixed[1].getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(CONFIG_PATH)) {
                sendData(exchange, JsonParser.parseString(config));
            } else if (path.equals("/v1/token/create") && "POST".equals(exchange.getRequestMethod())) {
                sendData(exchange, createToken(exchange));
            } else if (path.equals("/v1/news/list")) {
                Map<String, String> query = parseQuery(uri.getRawQuery());
                sendData(exchange, news(query.getOrDefault("channel", "1001"),
                        Integer.parseInt(query.getOrDefault("page", "1"))));
            } else if (path.startsWith("/news/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", Base64.getDecoder().decode(PNG));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement createToken(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String encrypted = JsonParser.parseString(body).getAsJsonObject().get("encryptedData").getAsString();
        JsonObject request = JsonParser.parseString(new String(Base64.getDecoder().decode(encrypted),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject params = request.getAsJsonObject("params");
        Map<String, String> token = new HashMap<>();
        for (String key : new String[]{"device_id", "type", "device_token"}) {
            if (!params.has(key)) {
                throw new IllegalArgumentException("missing " + key);
            }
            token.put(key, params.get(key).getAsString());
        }
        token.put("user_agent", exchange.getRequestHeaders().getFirst("User-Agent"));
        tokens.add(token);
        JsonObject result = new JsonObject();
        result.addProperty("id", tokens.size());
        result.addProperty("device_token", token.get("device_token"));
        return result;
    }

    private JsonElement news(String channel, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; page > 0 && i < Math.min(page * 10, news.size()); i++) {
            JsonObject item = news.get(i).getAsJsonObject().deepCopy();
            item.addProperty("url", getUrl() + "/news/" + item.get("id").getAsString() + ".html");
            JsonArray images = new JsonArray();
            for (JsonElement name : item.getAsJsonArray("images")) {
                images.add(getUrl() + "/img/" + name.getAsString() + ".png");
            }
            item.add("images", images);
            item.add("coverImages", images);
            item.addProperty("coverUrl", images.get(0).getAsString());
            item.addProperty("channelId", channel);
            list.add(item);
        }
        return list;
    }

    private void sendData(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("data", Base64.getEncoder().encodeToString(
                new Gson().toJson(result).getBytes(StandardCharsets.UTF_8)));
        send(exchange, 200, "application/json", new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
