/*
 * Posts to a URL with HttpURLConnection, either a UTF-8 JSON body or a multipart form, and returns
 * the reply as UTF-8 text. Both public methods follow the same order. open configures a POST
 * connection, then the method writes and closes the body, and read checks the status, collects the
 * body and disconnects. copy moves the bytes of file parts and of the reply. Any IOException is
 * printed and turned into null.
 */
package com.garvotia.tools.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP posts to the payment host. Each call returns the reply body, or null when the host
 * cannot be reached or answers with an error status.
 */
public class HttpClientHelper {
    /**
     * Separates the multipart parts; the closing marker is this value with two dashes before and
     * after it.
     */
    private static final String BOUNDARY = "----garvotia-boundary";
    private static HttpClientHelper instance;

    /**
     * Creates one shared instance lazily under the class lock; the object holds no fields, so
     * every caller uses the same stateless methods.
     */
    public static synchronized HttpClientHelper getInstance() {
        if (instance == null) {
            instance = new HttpClientHelper();
        }
        return instance;
    }

    public String postJson(String url, String json) {
        try {
            HttpURLConnection connection = open(url, "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // A null json throws NullPointerException here, which is not an IOException, so it
            // reaches the caller.
            out.write(json.getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts a multipart form: File values as file parts, every other value as a text part, with
     * the token as one more text part.
     */
    public String uploadFile(String url, String token, Map params) {
        try {
            HttpURLConnection connection = open(url, "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            // Puts the token into the caller's map itself and replaces any existing "token" entry,
            // so the map must accept put and keeps the entry afterwards.
            params.put("token", token);
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"");
                if (value instanceof File) {
                    head.append("; filename=\"").append(((File) value).getName())
                            .append("\"\r\nContent-Type: application/octet-stream");
                }
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                if (value instanceof File) {
                    InputStream in = new FileInputStream((File) value);
                    copy(in, out);
                    in.close();
                } else {
                    out.write(String.valueOf(value).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection open(String url, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s, and each read of the reply up to 60 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Asking for the status is what sends the request; any status but 200, even another
            // 2xx such as 201, gives null and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on both the null path and the body path, so read always disconnects.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1; neither stream is closed
        // here, and the callers close them.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
