// Stand-in for the servers that are not in the repository: the app's backend (Api.BASE_URL +
// /apkp), the reward-task server (/rewardTaskServer) and the points-shop server. One small HTTP
// server on localhost that keeps real state (users, codes, tokens, balances, orders) in memory and
// computes every reply from the requests. Each area adds its endpoints with route(...).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {

    /** The port the tests and the start command use, unless -Dbackend.port says otherwise. */
    public static final int DEFAULT_PORT = 18089;

    /** One request: its JSON body (or form fields), headers and raw bytes. */
    public static class Request {
        public final String path;
        public final JSONObject body;
        public final Map<String, String> headers;
        public final byte[] raw;

        Request(String path, JSONObject body, Map<String, String> headers, byte[] raw) {
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.raw = raw;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** Computes the reply to one request. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public final Users users = new Users();
    public final ShopApi shop;
    public final AccountApi account;
    public final RentApi rent;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        // each area of the stand-in adds its endpoints here, one line each
        CardApi.register(this);
        shop = ShopApi.register(this);
        PersonalApi.register(this);
        account = AccountApi.register(this);
        rent = RentApi.register(this);
        HomeApi.register(this);
        RedEnvApi.register(this);
        UbApi.register(this);
    }

    /** Adds an endpoint at a full path, e.g. "/apkp/user/loginPwd". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        int code = 200;
        String type = "application/json;charset=UTF-8";
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                code = 404;
                reply = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject body = parseBody(raw, exchange.getRequestURI().getRawQuery(), headers.get("content-type"));
                Object result = endpoint.handle(new Request(path, body, headers, raw));
                if (result instanceof byte[]) {
                    type = "image/png";
                    reply = (byte[]) result;
                } else if (result instanceof String) {
                    type = "text/html;charset=UTF-8";
                    reply = ((String) result).getBytes(StandardCharsets.UTF_8);
                } else {
                    reply = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
                }
                System.out.println("[backend] " + path + " " + body + " -> " + (result instanceof byte[] ? reply.length + " bytes" : new String(reply, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A JSON body, a multipart form (files as byte[]), or url-encoded form fields and query parameters. */
    private static JSONObject parseBody(byte[] raw, String query, String contentType) throws IOException {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return JSON.parseObject(text);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        }
        JSONObject form = new JSONObject();
        for (String part : ((query == null ? "" : query) + "&" + (text.contains("=") && !text.contains("\n") ? text : "")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Each part of a multipart form under its name: text as String, a file part as its bytes. */
    private static JSONObject parseMultipart(byte[] raw, String boundary) {
        JSONObject form = new JSONObject();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            String head = part.substring(0, end);
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            form.put(name.group(1), head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendStandIn backend = new BackendStandIn(port).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.getPort());
    }
}
