/*
 * A loopback HTTP server that answers /config, /user/update and /order from in-memory maps.
 * /config reports vip only for a uid with a paid order, and only test code marks an order paid,
 * through the public orders map. start() reuses the last port after stop(), so the base URL given
 * to the app stays valid.
 */
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on this
 * machine that answers the paths ApiService calls from its own state. The config's info, zone
 * and menu are its settings; a uid is VIP only when one of its orders is paid, and nothing here
 * pays an order. User updates and orders are kept in memory.
 */
public class AppServer {
    public static class Order {
        public final String uid;
        public boolean paid;

        Order(String uid) {
            this.uid = uid;
        }
    }

    /** Users by uid: the fields of their last update. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Orders by prepay id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();

    private final String info;
    private final String zone;
    private final String menu;
    private final String partnerId = "1900000000";
    private final String signKey = UUID.randomUUID().toString();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int port;

    public AppServer(String info, String zone, String menu) {
        this.info = info;
        this.zone = zone;
        this.menu = menu;
    }

    /**
     * Starts on a free loopback port, or again on the port of the last start, and returns the
     * base URL to give the app.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> config = new HashMap<>();
                config.put("info", info);
                config.put("zone", zone);
                config.put("menu", menu);
                config.put("vip", isVip(params(exchange).get("uid")));
                send(exchange, Collections.singletonMap("config", config));
            }
        });
        server.createContext("/user/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> user = params(exchange);
                users.put(user.get("uid"), user);
                send(exchange, Collections.singletonMap("msg", "ok"));
            }
        });
        server.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> order = new HashMap<>();
                order.put("partnerId", partnerId);
                order.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
                order.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                order.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                order.put("sign", md5("noncestr=" + order.get("nonceStr") + "&package=Sign=WXPay&partnerid="
                    + partnerId + "&prepayid=" + order.get("prepayId") + "&timestamp=" + order.get("timeStamp")
                    + "&key=" + signKey));
                order.put("msg", "ok");
                orders.put((String) order.get("prepayId"), new Order(params(exchange).get("uid")));
                send(exchange, order);
            }
        });
        server.start();
        port = server.getAddress().getPort();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private boolean isVip(String uid) {
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The query and the form body, URL-decoded.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
