/*
 * Replacement for com.qiniu.android.storage.UploadManager (Qiniu cloud storage SDK). The cloud
 * storage can't be had: the file goes to the backend stand-in instead, as a PUT of its bytes to
 * /upload/<key>?token=<upload token>, which stores it under the key (a wrong token is refused).
 * The handler gets the key, the outcome and the reply ({"key"}) on the main Looper, as the
 * SDK delivers it; an I/O error or a refused upload comes back as a failed ResponseInfo.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

    /** Where uploads go: the backend stand-in. */
    public static final String UPLOAD_HOST = "https://api.service.example:443/upload/";

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The options argument is never read here; Qiniu's UploadOptions carries extra params, a MIME
     * type, a progress handler and a cancel signal.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_HOST + key + "?token="
                            + URLEncoder.encode(String.valueOf(token), "UTF-8")).openConnection();
                    // This is a raw PUT of the bytes, where Qiniu's form upload POSTs the file as
                    // multipart form data, with the token and key as fields.
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = conn.getOutputStream();
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                    int status = conn.getResponseCode();
                    InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    while (body != null && (n = body.read(buffer)) != -1) {
                        text.write(buffer, 0, n);
                    }
                    String content = text.toString("UTF-8");
                    // The stand-in answers in its envelope; a refused token comes back with code 401 in it.
                    int code = status == 200 ? new JSONObject(content).optInt("code") : status;
                    if (code == 200) {
                        response = new JSONObject(content).optJSONObject("data");
                        info = new ResponseInfo(status, null);
                    } else {
                        info = new ResponseInfo(code, content);
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject reply = response;
                main.post(new Runnable() {
                    public void run() {
                        completionHandler.complete(key, result, reply);
                    }
                });
            }
        }).start();
    }
}
