package b.b.b;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Volley's RequestQueue: each added request runs on a background thread with
 * HttpURLConnection, is tried again on I/O failure as its retry policy n_2 says, and its result or
 * error is handed to its listener on the main looper.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RequestQueue");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void add(n<T> request) {
        executor.execute(() -> perform(request));
    }

    private <T> void perform(n<T> request) {
        int timeout = request.n_2.timeoutMs;
        Exception failure = null;
        for (int attempt = 0; attempt <= request.n_2.retries; attempt++) {
            try {
                T result = request.parse(fetch(request, timeout));
                mainHandler.post(() -> request.listener.a(result));
                return;
            } catch (IOException e) {
                failure = e;
                timeout += (int) (timeout * request.n_2.backoff);
            } catch (Exception e) {
                failure = e;
                break;
            }
        }
        t error = failure instanceof t ? (t) failure : new t(failure);
        mainHandler.post(() -> request.errorListener.a(error));
    }

    private static byte[] fetch(n<?> request, int timeout) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(canonical(request.url)).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (request.method == 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new t("HTTP " + code + " for " + request.url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, read);
                }
                return data.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Android's HTTP stack percent-encodes what a URL may not carry raw (a space in a search text);
     * the JDK's sends it as it is, so that is done here.
     */
    private static String canonical(String url) {
        StringBuilder out = new StringBuilder();
        for (byte c : url.getBytes(StandardCharsets.UTF_8)) {
            if (c <= 0x20 || c == 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                out.append(String.format("%%%02X", c & 0xff));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
