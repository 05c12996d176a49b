package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterLoginButton. Nothing leaves the machine: a click signs in at
 * once with the session that a run or test set through setAccount, and fails as cancelled when
 * none is set.
 */
public class TwitterLoginButton extends Button {
    private static TwitterSession account;
    private Callback<TwitterSession> callback;

    public static void setAccount(TwitterSession session) {
        account = session;
    }

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (account == null) {
                callback.failure(new TwitterException("Authorization failed, request was canceled."));
            } else {
                callback.success(new Result<>(account));
            }
        });
    }

    /**
     * Takes null without a check; Twitter Kit throws IllegalArgumentException for a null callback.
     */
    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** The sign-in completes in the click, so no sign-in activity result comes back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
