// Stand-in for the app-list server behind AdConfig.weLoveUrl / playStoreUrl, answering from a catalogue file.
package catalogue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves GET (any path) as {"AdActivity":[...]}: every app of the catalogue file except the one whose
 * "link" is the request's link parameter, with image/banner made absolute; /images/<file> serves the PNGs
 * kept in the images folder beside the catalogue file.
 */
public class CatalogueServer implements HttpHandler {
    public static final String DEFAULT_CATALOGUE = "stubs/catalogue/catalogue.json";

    private final HttpServer server;
    private final File catalogue;
    private final File images;

    private CatalogueServer(int port, String cataloguePath) throws IOException {
        catalogue = new File(cataloguePath);
        images = new File(catalogue.getAbsoluteFile().getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on loopback at port (0 = any free port) reading the default catalogue file. */
    public static CatalogueServer start(int port) throws IOException {
        return start(port, DEFAULT_CATALOGUE);
    }

    /** Starts a server on loopback at port (0 = any free port) reading the given catalogue file. */
    public static CatalogueServer start(int port, String cataloguePath) throws IOException {
        return new CatalogueServer(port, cataloguePath);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File file = new File(images, new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        listFor(exchange).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The catalogue without the asking app, with image and banner as absolute URLs on this server. */
    private String listFor(HttpExchange exchange) throws IOException {
        String asker = linkParam(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
        }
        JsonObject all;
        Reader reader = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8);
        try {
            all = new Gson().fromJson(reader, JsonObject.class);
        } finally {
            reader.close();
        }
        JsonArray apps = new JsonArray();
        for (JsonElement element : all.getAsJsonArray("AdActivity")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("link").getAsString().equals(asker)) {
                continue;
            }
            app.addProperty("image", "http://" + host + "/" + app.get("image").getAsString());
            app.addProperty("banner", "http://" + host + "/" + app.get("banner").getAsString());
            apps.add(app);
        }
        JsonObject answer = new JsonObject();
        answer.add("AdActivity", apps);
        return answer.toString();
    }

    /** The URL-decoded value of "link" in a raw query string, or null. */
    private static String linkParam(String rawQuery) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals("link")) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** Runs the server on the port given (default 8765) and optional catalogue path, until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        CatalogueServer server = start(port, args.length > 1 ? args[1] : DEFAULT_CATALOGUE);
        System.out.println("Catalogue server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
