package com.google.android.gms.common.api.internal;

import app.result.ApiClientBase;
import app.result.PendingResult;
import app.result.Result;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play Services' BasePendingResult, kept because the code's is an
 * app.result.PendingResult of app.result.Results made for an ApiClientBase, which the real one is
 * not: a pending result that setResult completes. await returns the result, or the failed result
 * of a timeout (code 15); the status callback receives the result's status once it is set.
 */
public abstract class BasePendingResult extends PendingResult {
    private final CountDownLatch done = new CountDownLatch(1);
    private Result result;
    private StatusCallback callback;

    /**
     * The client is ignored, and callbacks run on the calling thread rather than on a looper as in
     * Play Services.
     */
    protected BasePendingResult(ApiClientBase apiClient) {
    }

    protected abstract Result createFailedResult(Status status);

    public final void setResult(Result result) {
        StatusCallback toCall;
        synchronized (this) {
            this.result = result;
            toCall = this.callback;
        }
        this.done.countDown();
        if (toCall != null) {
            toCall.onStatus(result.getStatus());
        }
    }

    @Override
    public final Result await(long time, TimeUnit timeUnit) {
        try {
            if (this.done.await(time, timeUnit)) {
                synchronized (this) {
                    return this.result;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt also answers code 15, where Play Services gives INTERRUPTED (14).
            Thread.currentThread().interrupt();
        }
        return createFailedResult(new Status(15, "Timed out"));
    }

    @Override
    public final void setResultCallback(StatusCallback callback) {
        Result ready;
        synchronized (this) {
            this.callback = callback;
            ready = this.result;
        }
        if (ready != null) {
            callback.onStatus(ready.getStatus());
        }
    }
}
