/*
 * Drives SplashActivity under Robolectric, with or without a VIEW link, and checks which activity
 * it starts next and what it leaves in the shared Session singleton. Each test gets a fresh server
 * from Host.server() and clears the current chatroom first, because Session outlives a single test
 * and a room left by an earlier test would carry over. The tests cover the translation probe that
 * sets the in-China flag, an update check that fails, and an invite link that leads on to the
 * Bluetooth connect screen.
 */
package com.fenbevio.clik.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.mymanuplay.BTconnectActivity;
import com.fenbevio.clik.stubs.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch: SplashActivity through to Home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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

    /**
     * Builds the splash with a VIEW intent whose data is null when no link is given, asserts that
     * it starts something, and returns what Host.next yields for it.
     */
    private Activity launch(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // peekNextStartedActivity looks without consuming, so the started intent is still there
        // for Host.next to read.
        assertTrue(Host.until(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return Host.next(splash);
    }

    /** The activity that Android offers for a tapped link, or null. */
    private static String opener(String link) {
        // Adding BROWSABLE resolves the link as a tapped link would be, so only activities that
        // accept such links match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        return found == null ? null : found.activityInfo.name;
    }

    @Test
    public void launchReachesHomeAndProbesTranslation() throws Exception {
        Session.Companion.getInstance().setInChina(true);
        Activity home = launch(null);
        assertTrue(home instanceof HomeActivity);
        // The probe clears the flag when translation is reachable, and Home is then expected to
        // start nothing further on its own.
        assertTrue(Host.until(() -> !Session.Companion.getInstance().isInChina()));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // With the translate endpoint failing, a second launch sets the flag back to true.
        server.setFailing("google_translate", true);
        launch(null);
        assertTrue(Host.until(() -> Session.Companion.getInstance().isInChina()));
    }

    @Test
    public void anUpdateServerErrorStillReachesHome() throws Exception {
        server.setFailing("update", true);
        assertTrue(launch(null) instanceof HomeActivity);
        // -1 is the version code the session is expected to hold after the update request fails,
        // while Home is still reached.
        assertEquals(-1, Session.Companion.getInstance().getServerUpdateControl().getUpdate().getVersionCode());
    }

    @Test
    public void inviteLinkStartsTheJoinFlow() throws Exception {
        String link = "https://app.chat.example/join?code=ABC";
        // The link must resolve to the splash itself for the invite path to run at all.
        assertEquals(SplashActivity.class.getName(), opener(link));
        Activity home = launch(link);
        assertEquals("ABC", Session.Companion.getInstance().getCurrentChatroom().getChatroomCode());
        assertTrue(Session.Companion.getInstance().isFromInvite());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BTconnectActivity.class.getName(), next.getComponent().getClassName());
        home.findViewById(R.id.clik_connect).performClick();
        // After the connect tap, no activity resolves the next intent's data as a tapped link.
        assertNull(opener(shadowOf(home).getNextStartedActivity().getDataString()));
    }
}
