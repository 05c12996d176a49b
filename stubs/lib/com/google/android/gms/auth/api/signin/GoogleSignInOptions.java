package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' GoogleSignInOptions (the stand-in sign-in needs no options). */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Ignored; the real builder makes sign-in return an id token.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
