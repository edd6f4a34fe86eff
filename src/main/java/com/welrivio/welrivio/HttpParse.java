package com.welrivio.welrivio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST for background threads (AsyncTask.doInBackground).
 */
public class HttpParse {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts params as application/x-www-form-urlencoded UTF-8 and returns the response body.
     * Returns "" (never null) when the request fails or the server answers other than 200, so
     * callers can test the result with matches("").
     */
    public String postRequest(HashMap<String, String> params, String requestURL) {
        HttpURLConnection conn = null;
        try {
            // openConnection gives an HttpsURLConnection for https URLs.
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            os.write(encodeParams(params).getBytes("UTF-8"));
            os.flush();
            os.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    body.append('\n');
                }
                body.append(line);
                first = false;
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // key1=value1&key2=value2, each part URL-encoded as UTF-8. A null value is sent empty.
    private String encodeParams(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append('=');
            result.append(URLEncoder.encode(value, "UTF-8"));
        }
        return result.toString();
    }
}
