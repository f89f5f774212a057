/*
 * A small stand-in for the payment gateway, which can't be had here; for trying the library and
 * for its tests. It is not the gateway: it issues trade numbers, checks signatures and shows a
 * cashdesk page that only says "awaiting payment". Nothing is ever paid.
 * Run: main(port, appId, appSecret); it listens on localhost.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GatewayStub {
    private final String appId;
    private final String appSecret;
    private final Map<String, String> tradeNoByOrder = new HashMap<>();
    private final Map<String, JsonObject> bizByTradeNo = new HashMap<>();

    private GatewayStub(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("gateway stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the stand-in on localhost; port 0 takes a free one. */
    public static HttpServer start(int port, String appId, String appSecret) throws IOException {
        GatewayStub stub = new GatewayStub(appId, appSecret);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/gateway", stub::gateway);
        server.createContext("/cashdesk", stub::cashdesk);
        server.start();
        return server;
    }

    private void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> form = pairs(readBody(exchange));
        JsonObject biz = parseObject(form.get("biz_content"));
        String outOrderNo = biz.has("out_order_no") ? biz.get("out_order_no").getAsString() : "";
        long amount = biz.has("total_amount") ? biz.get("total_amount").getAsLong() : 0;
        String refusal = null;
        if (!appId.equals(form.get("app_id"))) {
            refusal = "unknown app_id";
        } else if (!signOf(form).equals(form.get("sign"))) {
            refusal = "sign mismatch";
        } else if (!"tp.trade.create".equals(form.get("method"))) {
            refusal = "unsupported method " + form.get("method");
        } else if (outOrderNo.isEmpty()) {
            refusal = "biz_content lacks out_order_no";
        } else if (amount <= 0) {
            refusal = "biz_content lacks a positive total_amount";
        }
        Map<String, Object> reply = new HashMap<>();
        String result = refusal;
        if (refusal == null) {
            String tradeNo = tradeNoByOrder.computeIfAbsent(outOrderNo, order -> String.format("T%08d", tradeNoByOrder.size() + 1));
            bizByTradeNo.put(tradeNo, biz);
            Map<String, String> data = new HashMap<>();
            data.put("trade_no", tradeNo);
            reply.put("code", 0);
            reply.put("msg", "success");
            reply.put("data", data);
            result = tradeNo;
        } else {
            reply.put("code", 1);
            reply.put("msg", refusal);
        }
        System.out.println(form.get("method") + " log_id=" + exchange.getRequestHeaders().getFirst("X-Log-Id")
                + " out_order_no=" + outOrderNo + " -> " + result);
        send(exchange, 200, "application/json", new Gson().toJson(reply));
    }

    private void cashdesk(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = pairs(raw == null ? "" : raw);
        String tradeNo = query.get("trade_no");
        JsonObject biz = bizByTradeNo.get(tradeNo);
        if (!signOf(query).equals(query.get("sign"))) {
            send(exchange, 403, "text/plain; charset=UTF-8", "refused: sign mismatch\n");
        } else if (biz == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "refused: unknown trade_no " + tradeNo + "\n");
        } else {
            send(exchange, 200, "text/plain; charset=UTF-8", "cashdesk\ntrade_no: " + tradeNo + "\nout_order_no: "
                    + biz.get("out_order_no").getAsString() + "\namount: " + biz.get("total_amount") + "\nawaiting payment\n");
        }
    }

    /** MD5 of the sorted key=value pairs but sign, joined by &amp;, with the secret appended. */
    private String signOf(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((content + appSecret).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL-decoded key=value pairs of a form or query. */
    private static Map<String, String> pairs(String text) throws IOException {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            pairs.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return pairs;
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json == null ? "" : json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
