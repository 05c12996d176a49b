/*
 * Stores a User as Gson JSON under one preference key and reads it back. The parent's init must
 * run first.
 */
package com.melrotia.fenbevio.login.persist;

import com.google.gson.Gson;
import com.melrotia.fenbevio.login.model.User;

public class UserStore extends SharedPreferencesModel {
    private static final String USER_KEY = "USER";

    public void setUser(User user) {
        if (user == null) {
            // A null user is saved as an empty string, which getUser turns back into null.
            SHARED_PREFERENCES.edit().putString(USER_KEY, "").commit();
        } else {
            SHARED_PREFERENCES.edit().putString(USER_KEY, new Gson().toJson(user)).commit();
        }
    }

    public User getUser() {
        return new Gson().fromJson(SHARED_PREFERENCES.getString(USER_KEY, ""),
                User.class);
    }
}
