/*
 * Sends HTTP requests on a shared cached thread pool and reports back through the Handler each
 * callback owns. execute posts onStart, then on a worker calls open, which applies the timeouts,
 * headers and optional form body from the HttpRequest, and read, which drains the response.
 * Response headers are flattened into a map, and the status code picks between onResponse and an
 * HttpException.
 */
package calculator;

import android.content.Context;

import broker.RequestConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the calling thread; each callback gets onStart, then onResponse (2xx) or
 * onFailure, then onFinish.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void execute(Context context, final HttpRequest request, final HttpCallback callback) {
        // onStart is posted before the task is submitted, so it is queued on the handler ahead of
        // anything the worker posts.
        callback.handler.post(callback::onStart);
        executor.execute(() -> {
            try {
                HttpURLConnection connection = open(request);
                int code = connection.getResponseCode();
                // For codes 400 and up getInputStream throws, so the error stream is read instead.
                // It can be null, which gives an empty body.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String body = in == null ? "" : read(in);
                HashMap<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // getHeaderFields lists the status line under a null key, which is skipped
                    // here.
                    if (header.getKey() != null) {
                        // Repeated headers are joined, so two Set-Cookie values a=1 and b=2 become
                        // "a=1,b=2".
                        headers.put(header.getKey(), String.join(",", header.getValue()));
                    }
                }
                connection.disconnect();
                if (code >= 200 && code < 300) {
                    callback.handler.post(() -> callback.onResponse(code, body, headers));
                } else {
                    // Any status outside 200–299 lands here, including 3xx. For 404 the callback
                    // gets HttpException(404, body) and the message "HTTP 404".
                    callback.handler.post(() -> callback.onFailure(new HttpException(code, body), "HTTP " + code));
                }
            } catch (Exception e) {
                // Timeouts, bad URLs and I/O errors all arrive here with e.toString() as the
                // message.
                callback.handler.post(() -> callback.onFailure(e, e.toString()));
            }
            // onFinish is posted after both the success and the failure branch, so it follows the
            // result on the same handler.
            callback.handler.post(callback::onFinish);
        });
    }

    private static HttpURLConnection open(HttpRequest request) throws Exception {
        // A request without a BaseAction uses the default fifteen-second timeouts.
        RequestConfig config = request.method != null ? request.method.config : RequestConfig.getDefault();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(config.connectTimeoutMillis);
        connection.setReadTimeout(config.readTimeoutMillis);
        if (request.headers != null) {
            for (Object header : request.headers) {
                // The split limit of 2 keeps colons inside values, so "X-Time: 12:30" becomes name
                // "X-Time" and value "12:30". Entries with no colon are dropped.
                String[] pair = String.valueOf(header).split(":", 2);
                if (pair.length == 2) {
                    connection.setRequestProperty(pair[0].trim(), pair[1].trim());
                }
            }
        }
        // Any non-null params map, even an empty one, turns the request into a POST; an empty map
        // sends an empty body.
        if (request.params != null) {
            StringBuilder form = new StringBuilder();
            for (Object entry : request.params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                if (form.length() > 0) form.append('&');
                // Keys and values are URL-encoded as UTF-8, so {a=1, b=x y} becomes "a=1&b=x+y".
                // The pair order follows HashMap iteration.
                form.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body here sends the request before execute asks for the response code.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
