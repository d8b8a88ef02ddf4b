package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (many HTTPS hosts with fixed URLs in the code; stubs/hosts maps them all to this
 * machine). It listens on 127.0.0.1:443 (and :80 for the few http URLs), routes on the last segment of the request
 * path (the same operation sits on several hosts) and answers from the state it holds ({@link State}): every reply
 * is computed from the request and that state; a picture that the data names is answered from its placeholder file
 * in stubs/data/pictures. Started in-process by the tests and by the start run.
 */
public final class StubBackend {

    /** One operation: gets the request (JSON body, or form/query fields as JSON) and returns the reply body. */
    public interface Operation {
        Object handle(JSONObject request, HttpExchange exchange) throws Exception;
    }

    private static StubBackend running;

    public final State state = new State();
    public final Ledger ledger = new Ledger();
    private final Map<String, Operation> operations = new HashMap<>();
    private HttpsServer https;
    private HttpServer http;

    /** Starts the backend once per JVM and returns it; later calls return the same one. */
    public static synchronized StubBackend start() throws Exception {
        if (running == null) {
            StubBackend backend = new StubBackend();
            backend.listen();
            running = backend;
        }
        return running;
    }

    private StubBackend() {
        StartOperations.register(this);
        DashboardOperations.register(this);
        AccountOperations.register(this);
        MoneyOperations.register(this);
        BillOperations.register(this);
        FunOperations.register(this);
        TravelOperations.register(this);
        InfoOperations.register(this);
        NoticeOperations.register(this);
        CardOperations.register(this);
        BankOperations.register(this);
        UtilityOperations.register(this);
        IspOperations.register(this);
        KycOperations.register(this);
        ReceiptOperations.register(this);
    }

    public void on(String operation, Operation handler) {
        operations.put(operation.toLowerCase(), handler);
    }

    /** The handler registered for an operation, or null (for an area that answers only some of its requests). */
    Operation operation(String name) {
        return operations.get(name.toLowerCase());
    }

    private void listen() throws Exception {
        String keystore = System.getProperty("qpay.stub.keystore", "target/stub.jks");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            JSONObject request = readRequest(exchange);
            Operation op = operations.get(name.toLowerCase());
            Path picture = op == null ? picture(exchange, name) : null;
            if (picture != null) {
                reply = Files.readAllBytes(picture);
                type = URLConnection.guessContentTypeFromName(picture.toString());
            } else if (op == null) {
                status = 404;
                reply = ("{\"error\":\"no operation " + name + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                Object out = op.handle(request, exchange);
                if (out instanceof byte[]) {
                    reply = (byte[]) out;
                    type = "application/octet-stream";
                } else {
                    reply = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The placeholder of a picture the data names (stubs/data/pictures): the picture's own file (the dashboard banners),
     * else the one picture of its host (logos, bank logos, cards, food, movies, Funland, deals); null for none.
     */
    private static Path picture(HttpExchange exchange, String name) {
        Path own = Paths.get("stubs/data/pictures", name);
        Path host = Paths.get("stubs/data/pictures", exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + ".png");
        return !name.matches(".+\\.(png|jpg)") ? null : Files.exists(own) ? own : Files.exists(host) ? host : null;
    }

    private static JSONObject readRequest(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buf);
        String body = buf.toString(StandardCharsets.UTF_8).trim();
        JSONObject request = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return request;
    }
}
