package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

/** Stand-in for Twitter Kit's AccountService. Nothing leaves the machine: the user is the session's. */
public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
        callback.success(new Result<>(new User(session.getUserId(), session.getUserName())));
    }
}
