/*
 * create gives a manager that ignores every result and returns false, whereas the SDK's manager
 * passes results to registered callbacks.
 */
package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager. LoginManager's stand-in signs in without a
 * sign-in activity, so no activity result is ever pending for it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
