package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Nothing leaves the machine: a login succeeds with
 * the access token that a run or test set through setAccount, and is cancelled when none is set.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String account;
    private FacebookCallback<LoginResult> callback;

    public static void setAccount(String accessToken) {
        account = accessToken;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Calls back at once, where the SDK opens a login screen and answers through
     * CallbackManager.onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(account);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
