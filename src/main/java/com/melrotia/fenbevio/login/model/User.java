/*
 * Carries one account as parsed by Gson, which fills the private fields from the JSON keys named
 * in each annotation; there are no setters. A key absent from the JSON leaves its field null, as
 * when only name and email are given.
 */
package com.melrotia.fenbevio.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account server's user (login reply's data[0]). The social ids are null for e-mail accounts.
 */
public class User {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("name")
    private String userName;
    @SerializedName("email")
    private String userEmail;
    @SerializedName("twitter_id")
    private String twitterId;
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("googleplus_id")
    private String googlePlusId;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }
}
