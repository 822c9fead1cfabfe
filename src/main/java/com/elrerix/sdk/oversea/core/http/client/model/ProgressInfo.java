/*
 * An immutable report of upload progress: the bytes written out of the total, plus a done flag,
 * all fixed at construction.
 */
package com.elrerix.sdk.oversea.core.http.client.model;

/**
 * Bytes written so far of a request body.
 */
public class ProgressInfo {
    private final long current;
    private final long total;
    private final boolean done;

    public ProgressInfo(long current, long total, boolean done) {
        this.current = current;
        this.total = total;
        this.done = done;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDone() {
        return done;
    }
}
