package com.facebook;

/** Stand-in for the Facebook SDK's HttpMethod. */
public enum HttpMethod {
    /**
     * Only DELETE here; the SDK's enum also has GET and POST.
     */
    DELETE
}
