package com.fenbevio.clik.controller.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.controller.HomeActivity;
import com.fenbevio.clik.controller.SplashActivity;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.stubs.StandInServer;
import com.google.gson.Gson;
import com.melrotia.fenbevio.login.FenbeVioLoginActivity;
import com.melrotia.fenbevio.login.model.User;
import com.melrotia.fenbevio.login.persist.UserStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Preferences' log in / log out. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesLogoutTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Session.Companion.getInstance().setCurrentChatroom(null);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void logOutClearsTheUserAndReturnsToSplash() throws Exception {
        String id = server.addUser("Ann", "ann@example.com", "Secret1");
        // The stored user carries the id that addUser returned, so the server knows the account
        // being logged out.
        new UserStore().setUser(new Gson().fromJson("{\"user_id\":\"" + id + "\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}", User.class));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.settings).performClick();
        Activity preferences = Host.next(home);
        assertTrue(Host.texts(preferences).contains("Log out"));

        // Makes the server's account calls fail until the next step switches them back.
        server.setFailing("account", true);
        preferences.findViewById(R.id.log_out).performClick();
        assertTrue(Host.until(() -> Host.texts(preferences).contains("Error logging out. Please try again")));
        assertNotNull(new UserStore().getUser());
        assertFalse(preferences.isFinishing());

        server.setFailing("account", false);
        preferences.findViewById(R.id.log_out).performClick();
        // Waits, because the screen finishes only after the server replies.
        assertTrue(Host.until(preferences::isFinishing));
        assertNull(new UserStore().getUser());
        Intent next = shadowOf(preferences).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // assertEquals on the whole flag value means CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void logInOpensTheLoginScreen() throws Exception {
        Activity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertTrue(Host.texts(preferences).contains("Log in"));
        // The log-out button acts as log in when no user is stored.
        preferences.findViewById(R.id.log_out).performClick();
        assertTrue(preferences.isFinishing());
        assertTrue(Host.next(preferences) instanceof FenbeVioLoginActivity);
    }
}
