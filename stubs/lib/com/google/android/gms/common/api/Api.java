package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api (a key for GoogleApiClient.Builder.addApi). */
public final class Api {
}
