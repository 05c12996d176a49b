package com.twitter.sdk.android.core.models;

/** Stand-in for Twitter Kit's User model. */
public class User {
    public final long id;
    public final String name;

    public User(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
