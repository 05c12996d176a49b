/*
 * Builds SplashActivity from a view intent, carrying the link property as its URI when set, then
 * repeatedly waits for the current screen to start another activity, prints the screen's class
 * name and texts, and builds the next one. The walk ends at HomeActivity or when no next activity
 * can be built.
 */
package com.fenbevio.clik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.fenbevio.clik.controller.HomeActivity;
import com.fenbevio.clik.controller.SplashActivity;
import com.fenbevio.clik.stubs.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app from its launcher activity under Robolectric with the server
 * replacement, as a device would, and prints each screen it reaches until Home.
 * An invite link: -Dlink=https://app.chat.example/?code=ABC
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        try (StandInServer server = Host.server()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (System.getProperty("link") != null) {
                intent.setData(Uri.parse(System.getProperty("link")));
            }
            Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            while (screen != null) {
                Activity shown = screen;
                // A wait that times out is not an error: the screen is still printed, and next
                // then finds nothing, which ends the walk.
                Host.until(() -> shadowOf(shown).peekNextStartedActivity() != null || shown instanceof HomeActivity);
                System.out.println(shown.getClass().getSimpleName() + ": " + Host.texts(shown));
                screen = screen instanceof HomeActivity ? null : Host.next(screen);
            }
        }
    }
}
