/*
 * Checks that the preferences screen shows its headings and that support and about each start an
 * activity carrying its own link.
 */
package com.fenbevio.clik.controller.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Preferences' support and about links. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    @Test
    public void supportAndAboutOpenTheirLinks() {
        Activity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertTrue(Host.texts(preferences).containsAll(Arrays.asList("Preferences", "Support", "About Clik")));
        preferences.findViewById(R.id.support).performClick();
        assertEquals("https://vendor.example/support/", shadowOf(preferences).getNextStartedActivity().getDataString());
        // getNextStartedActivity consumes intents in order, so this check sees only the about
        // click's intent.
        preferences.findViewById(R.id.about).performClick();
        assertEquals("https://product.example/", shadowOf(preferences).getNextStartedActivity().getDataString());
    }
}
