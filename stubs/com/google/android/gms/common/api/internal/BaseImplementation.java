package com.google.android.gms.common.api.internal;

import app.result.ApiClientBase;

/**
 * Stand-in for Play Services' BaseImplementation, kept with the BasePendingResult stand-in that
 * its ApiMethodImpl extends: ApiMethodImpl is a call that an ApiClientBase enqueues and that is a
 * pending result of its own.
 */
public final class BaseImplementation {
    private BaseImplementation() {
    }

    /**
     * Lacks Play Services' abstract doExecute; only setResult completes it.
     */
    public abstract static class ApiMethodImpl extends BasePendingResult {
        protected ApiMethodImpl(ApiClientBase apiClient) {
            super(apiClient);
        }
    }
}
