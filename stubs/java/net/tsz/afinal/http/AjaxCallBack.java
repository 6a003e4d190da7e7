/*
 * Stand-in for afinal (net.tsz.afinal) FinalHttp file download; only the members the app calls.
 */
package net.tsz.afinal.http;

/** Callbacks of a download, all on the main thread. */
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
