package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' Auth (Google Sign-In). Nothing leaves the machine: the sign-in
 * intent carries the id token that a run or test set through GoogleSignInApi.setAccount (none:
 * cancelled); whoever returns that intent as the activity result lets getIdToken read it back.
 */
public final class Auth {
    public static final Api GOOGLE_SIGN_IN_API = new Api();

    public static class GoogleSignInApi {
        private static final String EXTRA_ID_TOKEN = "id_token";
        private static String account;

        public static void setAccount(String idToken) {
            account = idToken;
        }

        public static Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_ID_TOKEN, account);
        }

        public static String getIdToken(Intent data) {
            return data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        }
    }
}
