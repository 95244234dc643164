/*
 * Replacement for com.ta.util.http.AsyncHttpResponseHandler (the TA Android framework's HTTP
 * client), which no registry serves. Callbacks run on the Looper of the thread that created the
 * handler (the main Looper if that thread has none): onStart, then onSuccess(int, Header[], String)
 * -> onSuccess(int, String) -> onSuccess(String), or onFailure(Throwable, String) ->
 * onFailure(Throwable) for an I/O error or a status of 300 and over, then onFinish.
 */
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

public class AsyncHttpResponseHandler {

    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    void sendStartMessage() {
        post(new Runnable() {
            public void run() {
                onStart();
            }
        });
    }

    void sendFinishMessage() {
        post(new Runnable() {
            public void run() {
                onFinish();
            }
        });
    }

    void sendSuccessMessage(final int statusCode, final Header[] headers, final String content) {
        post(new Runnable() {
            public void run() {
                onSuccess(statusCode, headers, content);
            }
        });
    }

    void sendFailureMessage(final Throwable error, final String content) {
        post(new Runnable() {
            public void run() {
                onFailure(error, content);
            }
        });
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == handler.getLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
