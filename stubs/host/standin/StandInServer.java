package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * Stand-in for the app's backend and WeChat's OAuth server, on a free local port. It answers from
 * a JSON data file: "/jijiu/..." entries are the data of signed calls, "/jijiu/login" logs in the
 * user of b, "wechat" holds the one auth code it accepts and that user's profile, and "files"
 * maps paths to the text of files served for download.
 */
public final class StandInServer {
    private static final Gson gson = new Gson();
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
            return new StandInServer(gson.fromJson(reader, JsonObject.class));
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
        JsonObject answer;
        if (path.startsWith("/jijiu/")) {
            JsonObject b = gson.fromJson(fields.get("b"), JsonObject.class);
            answer = !ByteString.encodeUtf8(fields.get("c") + fields.get("b")).md5().hex().equals(fields.get("sign"))
                    ? json("code", 1, "msg", "sign error")
                    : path.equals("/jijiu/login") ? json("code", 0, "data", json("name", b.get("nickname"), "headImage", b.get("headimgurl")))
                    : data.has(path) ? json("code", 0, "data", data.get(path)) : json("code", 404, "msg", "no such call");
        } else if (path.equals("/sns/oauth2/access_token")) {
            answer = wechat.get("code").getAsString().equals(fields.get("code"))
                    ? json("access_token", wechat.get("access_token"), "openid", wechat.get("openid"))
                    : json("errcode", 40029, "errmsg", "invalid code");
        } else if (path.equals("/sns/userinfo")) {
            answer = wechat.get("access_token").getAsString().equals(fields.get("access_token"))
                    && wechat.get("openid").getAsString().equals(fields.get("openid"))
                    ? json("openid", wechat.get("openid"), "nickname", wechat.get("nickname"), "headimgurl", wechat.get("headimgurl"))
                    : json("errcode", 40001, "errmsg", "invalid credential");
        } else {
            JsonElement file = data.getAsJsonObject("files").get(path);
            send(exchange, file == null ? 404 : 200, file == null ? "" : file.getAsString());
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) object.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        return object;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return fields;
    }
}
