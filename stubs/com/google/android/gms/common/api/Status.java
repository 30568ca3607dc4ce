/*
 * There is no equals here, so two statuses with the same code and message compare unequal, unlike
 * Play Services' Status.
 */
package com.google.android.gms.common.api;

import app.result.Result;

/**
 * Stand-in for Play Services' Status, kept because the code hands a status on as an
 * app.result.Result, which the real one is not: the status of a call, a code and an optional
 * message. A code of 0 or below is a success.
 */
public final class Status implements Result {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public boolean isSuccess() {
        return this.statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
