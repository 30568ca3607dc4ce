package com.google.android.gms.common.api;

/**
 * Stand-in for Play Services code that cannot be had here: an OAuth scope, known by its URI.
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return this.scopeUri;
    }
}
