/*
 * Builds NetworkCall objects for HTTP GET requests: one for a configuration endpoint with query
 * parameters and headers, parsed as a Gson JsonObject, and a generic one parsed into a given
 * class. Nothing is sent until the call is enqueued. The Callable then opens a connection with 10
 * s timeouts, rejects any status other than 200, reads the body as UTF-8 and disconnects.
 */
package http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import network.NetworkCall;

/**
 * 설정 서버와 라디오 API 에 GET 요청을 보낸다
 */
public class HttpClient {
    private static HttpClient instance;
    private final Gson gson = new Gson();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** 설정 요청: ?app_version=&device_type=&app= 에 인증, 문자셋, 유저에이전트 헤더 */
    public NetworkCall<JsonObject> requestConfig(final String authorization, final String userAgent, final String charset,
                                                 String url, String deviceType, String app, String appVersion) {
        // Values are appended to the query string as given. For example, appVersion 1.2 yields
        // ?app_version=1.2&device_type=...
        final String configUrl = url + "?app_version=" + appVersion + "&device_type=" + deviceType + "&app=" + app;
        return new NetworkCall<JsonObject>(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws IOException {
                HttpURLConnection conn = open(configUrl);
                conn.setRequestProperty("Authorization", authorization);
                conn.setRequestProperty("Accept-Charset", charset);
                conn.setRequestProperty("User-Agent", userAgent);
                // A body Gson can't parse throws from fromJson; NetworkCall catches any exception
                // and reports it through onFailure.
                return gson.fromJson(read(conn), JsonObject.class);
            }
        });
    }

    /** API 요청: 응답 JSON 을 type 으로 읽는다 */
    public <T> NetworkCall<T> get(final String url, final Class<T> type) {
        return new NetworkCall<T>(new Callable<T>() {
            @Override
            public T call() throws IOException {
                return gson.fromJson(read(open(url)), type);
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private String read(HttpURLConnection conn) throws IOException {
        try {
            // Any code but 200, including other 2xx codes, fails with an IOException naming the
            // code and URL, before the body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 8 KB chunks into memory, so the whole body is buffered before
            // decoding.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on both success and failure, releasing the connection after the body is fully
            // read.
            conn.disconnect();
        }
    }
}
