/*
 * Replacement for net.tsz.afinal.FinalHttp (the afinal framework's HTTP client), which no registry
 * serves. Only download(url, target, resume, callBack) is called; see HttpHandler.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        HttpHandler handler = new HttpHandler(url, target, isResume, callback);
        callback.onStart();
        new Thread(handler, "FinalHttp-download").start();
        return handler;
    }
}
