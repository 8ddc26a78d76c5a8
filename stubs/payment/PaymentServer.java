package payment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment server that verifies in-app purchases, which can't be had here, and
 * for billing, which is not rebuilt. It serves POST /payment/verify_market_in_app.php on
 * 127.0.0.1 at a free port, reads the form fields signature and signed_data, refuses a request
 * without them (400) and answers every purchase as unpaid.
 */
public class PaymentServer {

    public static final String PATH = "/payment/verify_market_in_app.php";
    public static final String UNPAID = "{\"paid\":false}";

    private final HttpServer server;
    /**
     * The form fields of the last request that carried both.
     */
    public volatile Map<String, String> received;

    public PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::verify);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        boolean complete = "POST".equals(exchange.getRequestMethod())
                && form.containsKey("signature") && form.containsKey("signed_data");
        if (complete) {
            received = form;
        }
        byte[] answer = (complete ? UNPAID : "missing signature or signed_data").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(complete ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
