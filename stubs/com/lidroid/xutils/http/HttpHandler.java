/*
 * Replacement for xUtils (no registry serves it), with only what PlaySpliceLoader and MyHttpUtils
 * call: the handle of a running request.
 */
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler {
    private volatile boolean cancelled;
    private Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the request; its callback is not called any more.
     */
    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
