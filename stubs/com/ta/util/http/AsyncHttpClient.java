/*
 * Replacement for com.ta.util.http.AsyncHttpClient (the TA Android framework's HTTP client), which
 * no registry serves. Sends each request for real through HttpURLConnection on a background thread:
 * GET with the parameters in the query string, POST and PUT with them as a form body, DELETE with
 * no body. Added headers go with every request; the timeout applies to connect and read. The
 * handler's callbacks run on the Looper of the thread that created the handler.
 */
package com.ta.util.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10 * 1000;

    public AsyncHttpClient() {
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    /**
     * This stub ignores the context and sends the plain GET. The library's client keeps the
     * context with the request so that requests made for it can be cancelled later. No such
     * cancelling exists here.
     */
    public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        get(url, null, responseHandler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        send("GET", url, null, responseHandler);
    }

    public void post(String url, AsyncHttpResponseHandler responseHandler) {
        send("POST", url, null, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        send("POST", url, params, responseHandler);
    }

    public void put(String url, AsyncHttpResponseHandler responseHandler) {
        send("PUT", url, null, responseHandler);
    }

    public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        send("PUT", url, params, responseHandler);
    }

    /**
     * As with get(Context, ...), this stub ignores the context, so the DELETE can't be cancelled
     * through it, unlike in the library's client.
     */
    public void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        send("DELETE", url, null, responseHandler);
    }

    /** Characters outside ASCII (a plate's province, a city) and spaces go out percent-encoded as UTF-8. */
    static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') out.append('%').append(String.format("%02X", b & 0xFF));
            else out.append((char) b);
        }
        return out.toString();
    }

    private void send(final String method, final String url, final RequestParams params,
                      final AsyncHttpResponseHandler handler) {
        final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
        final int requestTimeout = timeout;
        handler.sendStartMessage();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(requestTimeout);
                    conn.setReadTimeout(requestTimeout);
                    for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
                        conn.addRequestProperty(h.getKey(), h.getValue());
                    }
                    if (params != null && !"GET".equals(method)) {
                        byte[] body = params.toString().getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String content = in == null ? null : read(in);
                    List<Header> responseHeaders = new ArrayList<Header>();
                    for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                        if (h.getKey() != null) {
                            for (String v : h.getValue()) {
                                responseHeaders.add(new BasicHeader(h.getKey(), v));
                            }
                        }
                    }
                    conn.disconnect();
                    if (status >= 300) {
                        handler.sendFailureMessage(new org.apache.http.client.HttpResponseException(status,
                                conn.getResponseMessage()), content);
                    } else {
                        handler.sendSuccessMessage(status, responseHeaders.toArray(new Header[0]), content);
                    }
                } catch (IOException e) {
                    handler.sendFailureMessage(e, null);
                } finally {
                    handler.sendFinishMessage();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
