/*
 * Serves canned config and store answers over HTTP on a loopback port, built from JSON data and
 * one PNG read once in the constructor. start must run before any request, since item and detail
 * put the url it sets into icon and screenshot links. handle records each request URI in requests,
 * then routes by path: getConfig looks up the package query in configs; icon, screenshot and flag
 * paths all get the same image bytes; the app-list paths page through apps by collection,
 * category, start and num; developer, detail and similar paths match on devId or appId. A path or
 * id with no match gets a 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the two servers the app talks to, which can't be had here: the config server
 * (Utils.URL) and the store API (Utils.URL_2). It serves both on one loopback port from the data
 * files in stubs/data (config.json by package, apps.json, placeholder.png), computing each answer
 * from the request, and keeps the paths it was asked for in requests.
 */
public class StubServer {

    public final JsonObject configs;
    final JsonArray apps;
    final byte[] image;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public String url;
    HttpServer server;

    public StubServer(String dataDir) throws IOException {
        configs = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataDir, "config.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        apps = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataDir, "apps.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        image = Files.readAllBytes(Paths.get(dataDir, "placeholder.png"));
    }

    /**
     * Starts on a free loopback port and returns the base URL, ending in "/".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        JsonElement answer = null;
        if (path.equals("/api/getConfig")) {
            answer = configs.get(query.get("package"));
        } else if (path.startsWith("/icon/") || path.startsWith("/screenshot/") || path.startsWith("/data/top_app_store/flag/")) {
            send(exchange, 200, "image/png", image);
            return;
        } else if (path.equals("/api/apps/") || path.equals("/api/apps/editors_choice")) {
            answer = page(query);
        } else if (path.startsWith("/api/developers/")) {
            answer = developerApps(path.split("/")[3]);
        } else if (path.startsWith("/api/apps/")) {
            String[] parts = path.split("/");
            JsonObject app = find(parts[3]);
            if (app != null) answer = parts.length > 4 && parts[4].equals("similar") ? similar(app) : detail(app);
        }

        if (answer == null) send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject find(String appId) {
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("appId").getAsString().equals(appId)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The apps of the collection, and of the category when one is given ("GAME" and "FAMILY" take
     * their sub-categories too), from start, at most num of them.
     */
    JsonObject page(Map<String, String> query) {
        String collection = query.get("collection");
        String category = query.get("category");
        int start = query.containsKey("start") ? Integer.parseInt(query.get("start")) : 0;
        int num = query.containsKey("num") ? Integer.parseInt(query.get("num")) : 60;
        JsonArray results = new JsonArray();
        int matched = 0;
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject();
            String appCategory = app.get("category").getAsString();
            if (!app.getAsJsonArray("collections").toString().contains("\"" + collection + "\"")) continue;
            if (category != null && !appCategory.equals(category) && !appCategory.startsWith(category + "_")) continue;
            if (matched++ >= start && results.size() < num) results.add(item(app));
        }
        return results("results", results);
    }

    JsonObject similar(JsonObject app) {
        JsonArray results = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject other = e.getAsJsonObject();
            if (other != app && other.get("category").equals(app.get("category"))) results.add(item(other));
        }
        return results("results", results);
    }

    JsonObject developerApps(String devId) {
        JsonArray results = new JsonArray();
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("devId").getAsString().equals(devId)) results.add(item(e.getAsJsonObject()));
        }
        return results("apps", results);
    }

    JsonObject results(String name, JsonArray list) {
        JsonObject result = new JsonObject();
        result.add(name, list);
        return result;
    }

    JsonObject item(JsonObject app) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"appId", "title", "summary", "price", "score"}) {
            item.add(key, app.get(key));
        }
        item.addProperty("icon", url + "icon/" + app.get("appId").getAsString() + ".png");
        JsonObject developer = new JsonObject();
        developer.add("devId", app.get("devId"));
        item.add("developer", developer);
        return item;
    }

    JsonObject detail(JsonObject app) {
        JsonObject detail = item(app);
        for (String key : new String[]{"version", "genre", "updated", "androidVersionText", "minInstalls", "maxInstalls"}) {
            detail.add(key, app.get(key));
        }
        detail.addProperty("descriptionHTML", "<p>" + app.get("summary").getAsString() + "</p>");
        JsonArray screenshots = new JsonArray();
        for (int i = 1; i <= app.get("screenshots").getAsInt(); i++) {
            screenshots.add(url + "screenshot/" + app.get("appId").getAsString() + "-" + i + ".png");
        }
        detail.add("screenshots", screenshots);
        return detail;
    }
}
