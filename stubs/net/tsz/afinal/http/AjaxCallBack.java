/*
 * Replacement for net.tsz.afinal.http.AjaxCallBack (the afinal framework's HTTP callback), which no
 * registry serves.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
