// Stand-in for the app's pay server (Config's "pay" URL), a billing back end that can't be had here.
// PayOrderActivity POSTs an order as JSON (channel, amount, name, content, dId, taskId, addition, uId,
// orderNo, type, delivery); each order is answered with a charge carrying an order number made here (order_no).
// Run: java -cp target/classes:<fastjson jar> payserver.PayServer PORT   (binds 127.0.0.1:PORT)
package payserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
    private static final AtomicInteger sSequence = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("pay server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Port 0 picks a free port; the server's address tells which. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PayServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject order = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                order = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                order = null;
            }
        }
        JSONObject answer;
        int status;
        if (order == null || order.getString("channel") == null || order.get("amount") == null) {
            status = 400;
            answer = new JSONObject();
            answer.put("error", "an order needs channel and amount");
        } else {
            status = 200;
            answer = charge();
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject charge() {
        JSONObject charge = new JSONObject();
        charge.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", sSequence.incrementAndGet() % 10000));
        return charge;
    }
}
