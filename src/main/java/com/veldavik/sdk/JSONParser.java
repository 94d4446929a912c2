/*
 * Performs blocking GET and form-encoded POST requests and turns each response body into a
 * JSONObject. Both go through readJSON, which rejects statuses of 400 and above, reads the whole
 * body as UTF-8 and disconnects on every path.
 */
package com.veldavik.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the SDK server and parses the body that comes back. Connection faults and
 * HTTP errors are IOException, a body that is not JSON is JSONException.
 */
public class JSONParser {

    public JSONObject getJSONFromUrlGET(String url) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        return readJSON(conn);
    }

    /**
     * Posts the params form-url-encoded; a null map sends an empty body.
     */
    public JSONObject getJSONFromUrlPOST(String url, Map<String, String> params) throws IOException, JSONException {
        // Each key and value is URL-encoded as UTF-8, and the pairs are joined by & in the map's
        // iteration order. For example, {"a b"="x&y"} becomes a+b=x%26y.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // Output must be enabled before getOutputStream, and closing the stream sends the body
        // before the response is read.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return readJSON(conn);
    }

    private JSONObject readJSON(HttpURLConnection conn) throws IOException, JSONException {
        try {
            // A refused connection already throws an IOException here, before any status check.
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + conn.getURL());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body must be a single JSON object; an array or plain text gives a JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            conn.disconnect();
        }
    }
}
