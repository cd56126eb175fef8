package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the order API server, which can't be had here: a small working replacement on the
 * JDK's HttpServer. It keeps the orders of stubs/orders.json in memory and changes them as the real
 * server would, answering {"code": 0 or 1, "msg", "data"} to form posts under /order/. Under
 * /merchant/ it does to an order what its merchant does (accept, next, refuse, ask_cancel,
 * confirm_cancel), for tries and tests; /img/ serves the sku images of stubs/img.
 * Times in the seed are seconds relative to the start.
 */
public class OrderServer {
    private static final long PAY_WINDOW = 900;
    private static final List<String> CANCELABLE = Arrays.asList("10", "20", "22", "24", "26", "30");
    private static final List<String> FLOW = Arrays.asList("20", "22", "24", "26", "30", "36");
    /** From the merchant's acceptance to delivery: the user may confirm receipt. */
    private static final List<String> RECEIPT = FLOW.subList(1, 6);
    private static final List<String> TIMES = Arrays.asList("created_at", "paid_at", "receive_by");
    private static HttpServer server;
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static JSONArray cancelReasons;
    private static int nextId;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /**
     * Loads the seed anew, and listens on port of this machine unless it already does.
     */
    public static synchronized void start(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "orders.json")), StandardCharsets.UTF_8));
        cancelReasons = seed.getJSONArray("cancel_reasons");
        orders.clear();
        nextId = 2001;
        for (Object item : seed.getJSONArray("orders")) {
            JSONObject order = JSON.parseObject(seed.getString("base"));
            for (Map.Entry<String, Object> part : ((JSONObject) item).entrySet()) {
                order.getJSONObject(part.getKey()).putAll((JSONObject) part.getValue());
            }
            JSONObject info = order.getJSONObject("order_info");
            for (String time : TIMES) {
                info.put(time, now() + info.getLongValue(time));
            }
            orders.put(info.getString("order_id"), order);
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", OrderServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            body = Files.readAllBytes(Paths.get("stubs", "img", path.substring(5)));
        } else {
            Map<String, String> params = new HashMap<>();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "&" + exchange.getRequestURI().getRawQuery();
            for (String pair : form.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
            JSONObject answer = new JSONObject();
            try {
                synchronized (OrderServer.class) {
                    answer.put("data", answer(path, params, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/"));
                }
                answer.put("code", 0);
                answer.put("msg", "ok");
            } catch (IllegalStateException e) {
                answer.put("code", 1);
                answer.put("msg", e.getMessage());
            }
            body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object answer(String path, Map<String, String> params, String baseUrl) {
        if (path.equals("/order/cancel_reasons")) {
            return new JSONObject().fluentPut("list", cancelReasons);
        }
        JSONObject order = orders.get(params.get("order_id"));
        if (order == null) {
            throw new IllegalStateException("订单不存在");
        }
        JSONObject info = order.getJSONObject("order_info");
        String status = info.getString("detail_status");
        String reason = params.get("reason");
        switch (path) {
            case "/order/detail":
                return view(order, baseUrl);
            case "/order/status":
                JSONObject polled = new JSONObject().fluentPut("order_id", info.get("order_id")).fluentPut("detail_status", status);
                return new JSONObject().fluentPut("list", Arrays.asList(polled));
            case "/order/cancel":
            case "/order/refuse":
                boolean refuse = path.equals("/order/refuse");
                String to = status.equals("10") ? "41" : status.equals("20") ? "911" : "92";
                move(info, to, refuse ? Arrays.asList("36") : CANCELABLE);
                if (to.equals("92")) {
                    info.put("revoke_to", status);
                    info.put("user_cancel_text", reason);
                    info.put("is_user_do_revoke", "0");
                }
                return null;
            case "/order/postpone":
                move(info, "36", Arrays.asList("36"));
                info.put("receive_by", info.getLongValue("receive_by") + 86400);
                return null;
            case "/order/confirm":
                move(info, "40", RECEIPT);
                return null;
            case "/order/agree_cancel":
                move(info, "820", Arrays.asList("82"));
                info.put("is_complaint", "0");
                return null;
            case "/order/revoke_cancel":
                move(info, info.getString("revoke_to"), Arrays.asList("92"));
                return null;
            case "/order/retry":
                move(info, "20", Arrays.asList("912"));
                return null;
            case "/order/buy_again":
                JSONObject copy = JSON.parseObject(order.toJSONString());
                JSONObject newInfo = copy.getJSONObject("order_info");
                newInfo.put("order_id", String.valueOf(nextId++));
                newInfo.put("created_at", now());
                setStatus(newInfo, "10");
                copy.getJSONObject("share_info").put("is_share", "0");
                orders.put(newInfo.getString("order_id"), copy);
                return new JSONObject().fluentPut("order_id", newInfo.get("order_id"));
            case "/merchant/accept":
                move(info, "22", Arrays.asList("20"));
                return null;
            case "/merchant/next":
                move(info, FLOW.get(Math.min(FLOW.indexOf(status) + 1, 5)), FLOW.subList(1, 5));
                return null;
            case "/merchant/refuse":
                move(info, "912", Arrays.asList("20"));
                info.put("mcht_cancel_text", reason);
                return null;
            case "/merchant/ask_cancel":
                move(info, "82", FLOW);
                info.put("mcht_refusal_text", reason);
                return null;
            case "/merchant/confirm_cancel":
                move(info, "920", Arrays.asList("92"));
                return null;
            default:
                throw new IllegalStateException("未知接口 " + path);
        }
    }

    /**
     * Moves the order to status, refused unless it stands at one of from. The flags of the user's
     * next step follow the status.
     */
    private static void move(JSONObject info, String status, List<String> from) {
        if (!from.contains(info.getString("detail_status"))) {
            throw new IllegalStateException("订单当前状态不能进行此操作");
        }
        setStatus(info, status);
    }

    private static void setStatus(JSONObject info, String status) {
        info.put("detail_status", status);
        info.put("is_payable", status.equals("10") ? "1" : "0");
        info.put("is_receipt", RECEIPT.contains(status) ? "1" : "0");
        info.put("is_comment", status.equals("40") ? "1" : "0");
    }

    /**
     * The order as the API answers it: its times counted to now, and its image links made whole.
     */
    private static JSONObject view(JSONObject order, String baseUrl) {
        JSONObject copy = JSON.parseObject(order.toJSONString());
        JSONObject info = copy.getJSONObject("order_info");
        long now = now();
        info.put("collect_time", String.valueOf(now - info.getLongValue("paid_at")));
        info.put("timer", String.valueOf(Math.max(0, info.getLongValue("created_at") + PAY_WINDOW - now)));
        info.put("mcht_recv_time", String.valueOf(Math.max(0, info.getLongValue("receive_by") - now)));
        info.put("created_at_text", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.getLongValue("created_at") * 1000)));
        for (Object sku : copy.getJSONArray("sku_list")) {
            ((JSONObject) sku).put("img_url", baseUrl + ((JSONObject) sku).getString("img_url"));
        }
        return copy;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
