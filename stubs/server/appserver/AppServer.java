/*
 * Reads catalogue.tsv once when built, keeping each non-empty line as a tab-split row, then serves
 * three routes from one HttpServer bound to loopback: config paths map straight onto files under
 * the data folder, /images filters, sorts and pages the rows into JSON whose URLs point back at
 * /pictures/ on the request's Host, and /pictures/ looks a row up by ID to send its file.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's outside servers, which can't be reached here: the app-config host (the
 * data folder's config/ files, served as files), the images endpoint (/images, answered from the
 * data folder's catalogue.tsv) and the image host (/pictures/ID/NAME, the picture of catalogue
 * row ID). Run as "AppServer PORT DATA_FOLDER". The app reaches it through Splash.appConfigUrl and
 * the JVM's http.proxyHost and http.proxyPort, whatever host its URLs name.
 */
public class AppServer {

    final HttpServer server;
    final File data;
    /** Catalogue rows: id, category_id, rating, picture file, width, height. */
    final List<String[]> catalogue = new ArrayList<>();

    public AppServer(int port, File data) throws IOException {
        this.data = data;
        for (String line : Files.readAllLines(new File(data, "catalogue.tsv").toPath())) {
            if (!line.isEmpty()) {
                catalogue.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config/", this::config);
        server.createContext("/images", this::images);
        server.createContext("/pictures/", this::pictures);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void config(HttpExchange exchange) throws IOException {
        send(exchange, new File(data, exchange.getRequestURI().getPath()), "application/json");
    }

    /** Filters by category_id, orders by rating for sort=rating, then gives limit rows from offset. */
    void images(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        List<String[]> rows = new ArrayList<>();
        for (String[] row : catalogue) {
            if (!query.containsKey("category_id") || row[1].equals(query.get("category_id"))) {
                rows.add(row);
            }
        }
        if ("rating".equals(query.get("sort"))) {
            rows.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pictures/";
        JSONArray items = new JSONArray();
        try {
            for (String[] row : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
                String ext = row[3].substring(row[3].lastIndexOf('.'));
                String prefix = base + row[0] + "/wall" + row[0];
                items.put(new JSONObject()
                        .put("url_preview_small", prefix + "s" + ext)
                        .put("url_preview_large", prefix + ext)
                        .put("url_download", prefix + "_" + row[4] + "x" + row[5] + ext));
            }
            byte[] body = new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    void pictures(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().split("/")[2];
        for (String[] row : catalogue) {
            if (row[0].equals(id)) {
                send(exchange, new File(data, "pictures/" + row[3]), "image/png");
                return;
            }
        }
        send(exchange, null, null);
    }

    static void send(HttpExchange exchange, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("App server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
