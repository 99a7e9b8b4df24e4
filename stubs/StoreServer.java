/*
 * Stand-in for the app's servers, run as its own process with `java stubs/StoreServer.java`: the
 * game catalogue (catalog.service.example), the store with its version list and files
 * (api.store.example) and the account, licence and billing server (api.gameserver.example).
 * HTTPS on port 443 with the certificate in server.p12, plain HTTP on port 80, on 127.0.0.1;
 * the hosts file beside it points the three names here.
 * GET serves the files under data/ (the catalogue and version list under /v3/games and
 * /v3/versions) with a Last-Modified header. Being the licence server too, it refuses every
 * account call and grants no trial or subscription; _subscribe_user answers with the address of
 * a payment page, and no payment is ever recorded.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer implements HttpHandler {
    static final String PAYMENT_PAGE = "https://api.store.example/payment.html";

    final Path data;

    StoreServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        Path stubs = Paths.get(args.length > 0 ? args[0] : "stubs").toAbsolutePath();
        StoreServer handler = new StoreServer(stubs.resolve("data"));

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(stubs.resolve("server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", handler);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.start();
        System.out.println("StoreServer listening on 127.0.0.1:443 and 127.0.0.1:80");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getRequestBody().readAllBytes();
            if (path.endsWith("/_subscribe_user")) {
                send(exchange, 200, "text/plain", PAYMENT_PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                String refusal = "{\"error\": \"The account server refused the request\"}";
                send(exchange, 200, "application/json", refusal.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (path.equals("/v3/games")) {
            path = "/games.json";
        } else if (path.equals("/v3/versions")) {
            path = "/versions.json";
        }
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Instant modified = Files.getLastModifiedTime(file).toInstant();
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(modified.atOffset(ZoneOffset.UTC)));
        String type = path.endsWith(".json") ? "application/json"
                : path.endsWith(".png") ? "image/png"
                : path.endsWith(".html") ? "text/html"
                : "application/vnd.android.package-archive";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
