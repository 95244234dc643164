/*
 * Replacement for net.tsz.afinal.http.HttpHandler (the afinal framework's running download), which
 * no registry serves. Downloads a URL into a file on a background thread; with resume, an existing
 * partial file is continued with a Range header. Callbacks run on the main Looper; stop() ends the
 * download, keeping what has arrived for a later resume.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean resume;
    private final AjaxCallBack<File> callBack;
    private volatile boolean stopped;

    public HttpHandler(String url, String target, boolean resume, AjaxCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.resume = resume;
        this.callBack = callBack;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }

    @Override
    public void run() {
        int status = 0;
        try {
            long have = resume && target.exists() ? target.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            status = conn.getResponseCode();
            if (status == 416) {
                // the whole file is here already
                deliverSuccess();
                return;
            }
            if (status >= 300) {
                throw new java.io.IOException("HTTP " + status);
            }
            boolean append = have > 0 && status == 206;
            if (!append) {
                have = 0;
            }
            final long count = have + Math.max(conn.getContentLength(), 0);
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(target, append);
            byte[] buffer = new byte[8192];
            int n;
            long current = have;
            while (!stopped && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                final long now = current;
                main.post(new Runnable() {
                    public void run() {
                        callBack.onLoading(count, now);
                    }
                });
            }
            out.close();
            in.close();
            conn.disconnect();
            if (stopped) {
                deliverFailure(new InterruptedException("stopped"), 0, "stopped");
            } else {
                deliverSuccess();
            }
        } catch (final Exception e) {
            deliverFailure(e, status, e.getMessage());
        }
    }

    private void deliverSuccess() {
        main.post(new Runnable() {
            public void run() {
                callBack.onSuccess(target);
            }
        });
    }

    private void deliverFailure(final Throwable t, final int errorNo, final String msg) {
        main.post(new Runnable() {
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
