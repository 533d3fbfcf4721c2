/*
 * Stand-in for the images server behind www.images.example, which can't be had here. It answers
 * GET /php/All/req<Category>.php with {"result":[{"link","autori","authlink","rank"}...]} built
 * from catalogue.tsv beside it (category, picture file, author, author link, rank), and serves the
 * pictures of pics/ at the links it gives out. A category with no pictures gets 404, as a missing
 * script would.
 * On its own, from the project root: java stubs/server/example/images/ImagesServer.java PORT
 * The app reaches it with the JVM settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package example.images;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImagesServer {
    private static final Path DIR = Paths.get("stubs", "server", "example", "images");
    private static final Pattern SCRIPT = Pattern.compile("/php/All/req(\\w+)\\.php");
    private static final Pattern PICTURE = Pattern.compile("/pics/([\\w-]+\\.png)");
    private final HttpServer server;

    /** Starts serving on this machine's loopback address; port 0 takes a free one. */
    public ImagesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ImagesServer images = new ImagesServer(Integer.parseInt(args[0]));
        System.out.println("images stand-in on 127.0.0.1:" + images.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher script = SCRIPT.matcher(path);
        Matcher picture = PICTURE.matcher(path);
        Path file = picture.matches() ? DIR.resolve("pics").resolve(picture.group(1)) : null;
        byte[] body = null;
        if (script.matches()) {
            String json = catalogue(script.group(1), exchange.getRequestHeaders().getFirst("Host"));
            body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        } else if (file != null && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The category's pictures as the app's JSON, with links on the host asked for; null if none. */
    private static String catalogue(String category, String host) throws IOException {
        StringBuilder result = new StringBuilder();
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            String[] field = line.split("\t");
            if (field[0].equals(category)) {
                result.append(result.length() == 0 ? "" : ",")
                        .append("{\"link\":").append(quote("http://" + host + "/pics/" + field[1]))
                        .append(",\"autori\":").append(quote(field[2]))
                        .append(",\"authlink\":").append(quote(field[3]))
                        .append(",\"rank\":").append(Integer.parseInt(field[4])).append('}');
            }
        }
        return result.length() == 0 ? null : "{\"result\":[" + result + "]}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
