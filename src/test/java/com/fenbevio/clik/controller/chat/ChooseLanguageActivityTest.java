/*
 * Checks that the language screen, reached from home or through startAsHost, finishes after the
 * choice and starts ChatActivity. The chat's intent carries the first chosen language in lang, a
 * second one in lang_2 for the one-device chat, and chat_type. choose clicks rows on whatever
 * screen the caller opened, and homeAfterHeadset answers home's headset request so that home moves
 * on to the language screen.
 */
package com.fenbevio.clik.controller.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.controller.HomeActivity;
import com.fenbevio.clik.model.Chatroom;
import com.fenbevio.clik.model.Language;
import com.fenbevio.clik.model.RequiredUpdate;
import com.fenbevio.clik.model.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing languages starts the chat with them: one for host and join, two for solo. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {
    /**
     * Gives the locale of a row of the app's language list; the assertions expect the screen's
     * rows in this order.
     */
    private static String locale(int row) {
        return Language.Companion.getLanguages().get(row).getLocale();
    }

    /**
     * Runs both before and after each test, because the session singleton outlives a test: it
     * leaves no chatroom and a fresh RequiredUpdate.
     */
    @Before
    @After
    public void reset() {
        Session.Companion.getInstance().setCurrentChatroom(null);
        Session.Companion.getInstance().setServerUpdateControl(new RequiredUpdate());
    }

    /** Picks the given rows on the language screen that from opened; returns the chat's intent. */
    private Intent choose(Activity from, int... rows) throws Exception {
        Activity screen = Host.next(from);
        RecyclerView list = screen.findViewById(R.id.languages);
        for (int row : rows) {
            // Runs pending main-thread work before each click, so each click sees the list as the
            // previous one left it.
            shadowOf(Looper.getMainLooper()).idle();
            list.getChildAt(row).performClick();
        }
        assertTrue(screen.isFinishing());
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The first row clicked becomes lang; with rows 0 and 1, lang is locale(0) and lang_2 is
        // locale(1).
        assertEquals(locale(rows[0]), ((Language) chat.getSerializableExtra("lang")).getLocale());
        return chat;
    }

    /** Home after the headset screen returned, with the language screen asked for. */
    private Activity homeAfterHeadset(Activity home) throws Exception {
        // Answers home's pending request, the headset screen, with OK and an empty intent, so no
        // headset extra comes back.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(Host.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        return home;
    }

    @Test
    public void soloTakesTwoLanguages() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.solo_chat).performClick();
        Intent chat = choose(homeAfterHeadset(home), 0, 1);
        assertEquals("ONE_DEVICE", chat.getSerializableExtra("chat_type").toString());
        assertEquals(locale(1), ((Language) chat.getSerializableExtra("lang_2")).getLocale());
    }

    @Test
    public void hostAndJoinTakeOneLanguage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseLanguageActivity.Companion.startAsHost(from);
        Intent chat = choose(from, 2);
        assertEquals("HOST", chat.getSerializableExtra("chat_type").toString());
        assertNull(chat.getSerializableExtra("lang_2"));

        // With a chatroom in the session, home starts the headset screen during setup without a
        // click, and the chat that follows is a JOIN.
        Session.Companion.getInstance().setCurrentChatroom(new Chatroom("ABC"));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("JOIN", choose(homeAfterHeadset(home), 3).getSerializableExtra("chat_type").toString());
    }
}
