// Stand-in for the SDK's account and order server and for the game's update server (static
// files), on 127.0.0.1 only. Written for this project; it uses the JDK's com.sun.net.httpserver.
//   run by hand: java stubs/server/com/fensatia/server/LocalServer.java PORT FOLDER
package com.fensatia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /auth verifies a channel login and gives the SDK's uid and access token; POST /order gives
 * an order id for a payment of a signed-in user; GET serves the files under the folder.
 */
public class LocalServer {

    private final Path root;
    private final Map<String, Long> uidsByChannelUid = new HashMap<>();
    private final Map<String, Long> uidsByAccessToken = new HashMap<>();
    private long nextUid = 10001;
    private long orders;

    private LocalServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("serving " + args[1] + " at http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port, Path root) throws IOException {
        LocalServer local = new LocalServer(root);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", local::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post && "/auth".equals(path)) {
            answer(exchange, 200, auth(form(exchange)).getBytes(StandardCharsets.UTF_8));
        } else if (post && "/order".equals(path)) {
            answer(exchange, 200, order(form(exchange)).getBytes(StandardCharsets.UTF_8));
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            if (post || !file.startsWith(root) || !Files.isRegularFile(file)) {
                answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, Files.readAllBytes(file));
            }
        }
    }

    /**
     * The field token holds the channel login: {partner_uid, partner_uname, token}.
     */
    private String auth(Map<String, String> form) {
        String login = form.getOrDefault("token", "").trim();
        String channelUid = field(login, "partner_uid");
        if (!login.startsWith("{") || !login.endsWith("}") || channelUid == null) {
            return result(400, "token is not a channel login", null);
        }
        String channelToken = field(login, "token");
        if (channelToken == null || channelToken.isEmpty()) {
            return result(200, "channel token is empty", "{\"suc\":false}");
        }
        Long uid = uidsByChannelUid.computeIfAbsent(channelUid, key -> nextUid++);
        String accessToken = UUID.randomUUID().toString();
        uidsByAccessToken.put(accessToken, uid);
        return result(200, "ok", "{\"suc\":true,\"uid\":" + uid + ",\"uname\":" + quote(field(login, "partner_uname"))
                + ",\"access_token\":" + quote(accessToken) + "}");
    }

    private String order(Map<String, String> form) {
        Long uid = uidsByAccessToken.get(form.get("access_token"));
        if (uid == null || !uid.toString().equals(form.get("uid"))) {
            return result(401, "not signed in", null);
        }
        double price;
        try {
            price = Double.parseDouble(form.get("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (!(price > 0)) {
            return result(400, "price must be above 0", null);
        }
        orders++;
        return result(200, "ok", "{\"order_id\":\"" + System.currentTimeMillis() + orders + "\"}");
    }

    private static String result(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * A string field of a flat JSON object, or null when absent.
     */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        String raw = m.group(1);
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\') {
                c = raw.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(raw.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
