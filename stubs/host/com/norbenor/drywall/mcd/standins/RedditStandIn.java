// Stand-in for Reddit (and the image hosts), which can't be reached here: a small HTTP server on
// 127.0.0.1 given a folder of images. A listing path (/r/<name>/....json) answers Reddit's listing
// format with one post per image of the folder ("Title - Author.png"); any other path serves the file
// at that path under the folder, or 404. pointHttps() sends the JVM's https URLs here.
package com.norbenor.drywall.mcd.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedditStandIn implements Closeable {

    // System properties: one JVM-wide handler factory serves every Robolectric sandbox's class loader
    private static final String PORT_PROPERTY = "drywall.standin.port";

    private final HttpServer server;
    private final File folder;
    // Listings (the <name> of /r/<name>/) that answer 404
    public final Set<String> refusedListings = new HashSet<>();

    public RedditStandIn(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // Sends every https URL that the JVM opens from now on to this stand-in, path and query kept
    public void pointHttps() {
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        synchronized (System.class) {
            if (System.getProperty("drywall.standin.pointing") != null) return;
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            });
            System.setProperty("drywall.standin.pointing", "true");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body = null;
        if (parts.length > 3 && parts[1].equals("r") && path.endsWith(".json")) {
            if (!refusedListings.contains(parts[2])) body = listing().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String listing() {
        JSONArray children = new JSONArray();
        File[] images = folder.listFiles(File::isFile);
        Arrays.sort(images);
        try {
            for (File image : images) {
                String name = image.getName().replaceFirst("\\.[^.]*$", "");
                String[] titleAndAuthor = name.split(" - ", 2);
                String link = url("/" + image.getName().replace(" ", "%20"));
                children.put(new JSONObject().put("data", new JSONObject()
                        .put("title", titleAndAuthor[0])
                        .put("author", titleAndAuthor.length > 1 ? titleAndAuthor[1] : "unknown")
                        .put("url", link)
                        .put("thumbnail", link)));
            }
            return new JSONObject().put("data", new JSONObject().put("children", children)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
