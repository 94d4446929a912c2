/*
 * Runs an HTTP server on the loopback address that starts in the constructor, reads its config
 * number and message list once from the data.json resource, and stops with stop(). Each request
 * under /api/v1/sdk/ is logged in requests, its query and form body are decoded, and one
 * synchronized answer method picks the reply by the first path segment. A request without pkg is
 * refused with code 1. getConfig and setAppList need no user, while the other known calls refuse
 * an empty user segment with code 2. Per-user disabled serials filter getIAM. An unknown call gets
 * 404, and a JSONException gets 200 with an empty object.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK server, which can't be had here: a small HTTP server on 127.0.0.1 serving
 * what SDKServer calls under /api/v1/sdk/. Its config and in-app messages come from data.json
 * beside it; what clients send it, it keeps in memory and serves back. It answers
 * {"response":0,"result":...}, or {"response":N,"message":"..."} for a request it refuses.
 */
public class SDKServerStub {
    public static final String API = "/api/v1/sdk/";

    private final HttpServer mServer;
    private final int mConfig;
    private final JSONArray mMsgs;
    private final Map<String, Set<String>> mDisabled = new HashMap<>();
    private final Map<String, JSONObject> mPushSettings = new HashMap<>();
    /** The installed-app lists, by device id. */
    public final Map<String, Map<String, String>> appLists = Collections.synchronizedMap(new HashMap<>());
    /** The logs, by user. */
    public final Map<String, List<Map<String, String>>> logs = Collections.synchronizedMap(new HashMap<>());
    /** Each request as "METHOD path", path below the API. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public SDKServerStub(int port) throws IOException, JSONException {
        try (InputStream in = SDKServerStub.class.getResourceAsStream("data.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            mConfig = data.getInt("config");
            mMsgs = data.getJSONArray("msgs");
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(API, this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(API.length());
        requests.add(method + " " + path);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer;
        int status = 200;
        try {
            answer = answer(method, path.split("/", -1), query, form);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        if (answer == null) {
            status = 404;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * @return the answer to the request, or null for a path it does not serve.
     */
    private synchronized JSONObject answer(String method, String[] path, Map<String, String> query, Map<String, String> form)
            throws JSONException {
        String api = path[0];
        String user = path.length > 1 ? path[1] : "";
        if (query.getOrDefault("pkg", "").isEmpty()) {
            return refuse(1, "no pkg");
        }
        switch (api) {
            case "getConfig":
                return result(mConfig);
            case "setAppList":
                appLists.put(query.get("andid"), form);
                return result(true);
            default:
        }
        if (!List.of("getIAM", "disableAction", "enableAction", "pushSetting", "logcat_log").contains(api)) {
            return null;
        }
        if (user.isEmpty()) {
            return refuse(2, "empty user");
        }
        Set<String> disabled = mDisabled.computeIfAbsent(user, u -> new HashSet<>());
        switch (api) {
            case "getIAM":
                JSONArray msgs = new JSONArray();
                for (int i = 0; i < mMsgs.length(); i++) {
                    JSONObject msg = mMsgs.getJSONObject(i);
                    if (!disabled.contains(msg.getString("msg_serial"))) {
                        msgs.put(msg);
                    }
                }
                return result(new JSONObject().put("msgs", msgs));
            case "disableAction":
            case "enableAction":
                String serial = path.length > 2 ? path[2] : "";
                if (!hasSerial(serial)) {
                    return refuse(3, "unknown serial " + serial);
                }
                if (api.equals("disableAction")) {
                    disabled.add(serial);
                } else {
                    disabled.remove(serial);
                }
                return result(serial);
            case "pushSetting":
                if (method.equals("POST")) {
                    mPushSettings.put(user, new JSONObject(form));
                    return result(true);
                }
                return result(mPushSettings.getOrDefault(user, new JSONObject()));
            default:
                logs.computeIfAbsent(user, u -> Collections.synchronizedList(new ArrayList<>())).add(form);
                return result(true);
        }
    }

    private boolean hasSerial(String serial) throws JSONException {
        for (int i = 0; i < mMsgs.length(); i++) {
            if (mMsgs.getJSONObject(i).getString("msg_serial").equals(serial)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject result(Object result) throws JSONException {
        return new JSONObject().put("response", 0).put("result", result);
    }

    private static JSONObject refuse(int code, String message) throws JSONException {
        return new JSONObject().put("response", code).put("message", message);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
