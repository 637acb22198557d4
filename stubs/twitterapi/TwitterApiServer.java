// Stand-in for the Twitter API, for runs and tests on loopback: /1.1/statuses/show.json?id=ID answers
// with the JSON in <folder>/ID.json (404 for an unknown id, as the real API does), and every other
// file of the folder is served under its own name.
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer {

    /**
     * Starts on a free loopback port; the caller stops it.
     */
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, new File(path).getName());
                // No authorization is checked here, while the real v1.1 statuses/show endpoint
                // rejects requests without OAuth credentials. Query parameters other than id are
                // ignored.
                if (path.equals("/1.1/statuses/show.json")) {
                    Matcher id = Pattern.compile("(^|&)id=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
                    file = new File(folder, (id.find() ? id.group(2) : "") + ".json");
                }
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "video/mp4");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
