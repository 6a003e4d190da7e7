/*
 * Stand-in for afinal (net.tsz.afinal) FinalHttp file download; only the members the app calls.
 */
package net.tsz.afinal.http;

/** A running download; stop() ends it without a callback. */
public class HttpHandler<T> {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }
}
