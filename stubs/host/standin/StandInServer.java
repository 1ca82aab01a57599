package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend and WeChat's OAuth server, on a free local port. It answers from
 * a JSON data file: "/jijiu/..." entries are the data of signed calls, "/jijiu/login" logs in the
 * user of b, "wechat" holds the one auth code it accepts and that user's profile, and "files"
 * maps paths to the text of files served for download.
 */
public final class StandInServer {
    public final JsonObject data;
    public final HttpServer http;
    /** The form fields of the last POST. */
    public volatile Map<String, String> lastForm;

    public StandInServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            return new StandInServer(new Gson().fromJson(reader, JsonObject.class));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            lastForm = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            fields.putAll(lastForm);
        }
        JsonObject wechat = data.getAsJsonObject("wechat");
        JsonObject answer = new JsonObject();
        JsonObject files = data.getAsJsonObject("files");
        if (path.startsWith("/jijiu/")) {
            if (!md5(fields.get("c") + fields.get("b")).equals(fields.get("sign"))) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "sign error");
            } else if (path.equals("/jijiu/login")) {
                JsonObject b = new Gson().fromJson(fields.get("b"), JsonObject.class);
                JsonObject user = new JsonObject();
                user.add("name", b.get("nickname"));
                user.add("headImage", b.get("headimgurl"));
                answer.addProperty("code", 0);
                answer.add("data", user);
            } else if (data.has(path)) {
                answer.addProperty("code", 0);
                answer.add("data", data.get(path));
            } else {
                answer.addProperty("code", 404);
                answer.addProperty("msg", "no such call");
            }
        } else if (path.equals("/sns/oauth2/access_token")) {
            if (wechat.get("code").getAsString().equals(fields.get("code"))) {
                answer.add("access_token", wechat.get("access_token"));
                answer.add("openid", wechat.get("openid"));
            } else {
                answer.addProperty("errcode", 40029);
                answer.addProperty("errmsg", "invalid code");
            }
        } else if (path.equals("/sns/userinfo")) {
            if (wechat.get("access_token").getAsString().equals(fields.get("access_token"))
                    && wechat.get("openid").getAsString().equals(fields.get("openid"))) {
                for (String key : new String[]{"openid", "nickname", "headimgurl"}) answer.add(key, wechat.get(key));
            } else {
                answer.addProperty("errcode", 40001);
                answer.addProperty("errmsg", "invalid credential");
            }
        } else {
            JsonElement file = files.get(path);
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file.getAsString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
