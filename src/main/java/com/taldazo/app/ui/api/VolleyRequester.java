/*
 * Sends a form POST to R.string.api_base_url plus a path on a shared worker pool. The JSON reply
 * is parsed into the requested BaseEntity subclass, and the callback runs on the main thread.
 * requestUrl resolves the URL, then hands post and parsing to the worker. Any exception, including
 * a non-200 status or a JSON null, becomes onFailure, and each call produces exactly one callback.
 */
package com.taldazo.app.ui.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldazo.app.R;
import com.taldazo.app.ui.entity.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the parameters as a form to the server address (R.string.api_base_url) plus the path on a
 * worker thread, parses the reply into the asked class and calls back on the main thread; a reply
 * that parses to nothing (a bare JSON null) is a failure.
 */
public class VolleyRequester {
    /**
     * A cached pool, shared by all instances, creates threads as needed, so concurrent requests do
     * not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Reply fields that have no matching property are ignored instead of failing the whole parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Context context;
    /**
     * Bound to the main looper so both callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VolleyRequester(Context context) {
        this.context = context;
    }

    public void requestUrl(final Map<String, String> data, String path, final EntityCallback callback,
                           final Class<? extends BaseEntity> cls) {
        // Built on the caller's thread, because reading a resource string needs the context.
        final String url = context.getString(R.string.api_base_url) + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final BaseEntity entity = MAPPER.readValue(post(url, data), cls);
                    // Jackson returns null for a reply body that is the JSON literal null; this
                    // check turns that case into a failure.
                    if (entity == null) {
                        throw new IOException("empty reply");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(entity);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String post(String url, Map<String, String> data) throws IOException {
        StringBuilder form = new StringBuilder();
        // Encodes each pair as key=value joined by '&' in UTF-8; for example, page 2 becomes
        // page=2&pagesize=10&token=….
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Gives up after 10 seconds when connecting and 20 seconds when waiting for data;
            // either one surfaces as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 becomes an IOException such as "HTTP 500", so the error
            // body is never parsed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }
}
