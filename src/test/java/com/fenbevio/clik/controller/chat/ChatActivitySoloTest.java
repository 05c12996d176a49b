/*
 * Exercises ChatActivity on one device with two languages: en-US on one talk button and de-DE on
 * the other. Each side's speech is shown translated for the other side and spoken. The tests also
 * cover translation failures, turns taken with a headset, releasing the microphone and the player,
 * and restoring history. setUp starts the activity for every test after the server and Chats are
 * ready, so tests that need the in-China flag or a headset set it before talking. tearDown stops
 * whichever controller is current, which historySurvivesRecreation replaces with a new one.
 */
package com.fenbevio.clik.controller.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.stubs.StandInServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A conversation on one device, and its history across recreation. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivitySoloTest {
    /**
     * How the German side's "hallo" is shown once translated outside China.
     */
    private static final String GERMAN_SIDE = "en: hallo";
    private StandInServer server;
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Chats.setUp();
        // English is captured by the Google speech service, German through the speech socket.
        controller = Chats.start(from -> ChatActivity.Companion.startAsOneDevice(from, Chats.language("en-US"), Chats.language("de-DE")));
    }

    @After
    public void tearDown() throws Exception {
        Chats.stop(controller);
        server.close();
    }

    @Test
    public void eachSideIsShownTranslatedAndSpokenToTheOther() throws Exception {
        ChatActivity chat = controller.get();
        assertTrue(Chats.talk(chat, R.id.ptt_lang_1, "hello"));
        assertTrue(Host.until(() -> Host.texts(chat).contains("de: hello")));
        // A single entry equal to the shown text's length means exactly one utterance was played.
        assertEquals(Arrays.asList("de: hello".length()), Chats.spoken);

        // Outside China the socket's recognised words go through Google.
        assertTrue(Chats.talk(chat, R.id.ptt_lang_2, "hallo"));
        assertTrue(Host.until(() -> Host.texts(chat).contains(GERMAN_SIDE)));
        // The second turn adds its own entry after the first, in order.
        assertEquals(Arrays.asList("de: hello".length(), GERMAN_SIDE.length()), Chats.spoken);
    }

    @Test
    public void inChinaTheSocketsOwnTranslationIsUsed() throws Exception {
        // Set after the activity has started; the turn that follows still uses the flag.
        Session.Companion.getInstance().setInChina(true);
        assertTrue(Chats.talk(controller.get(), R.id.ptt_lang_2, "hallo"));
        // The expected text is the target locale followed by the words, unlike the "en: hallo"
        // form seen outside China.
        assertTrue(Host.until(() -> Host.texts(controller.get()).contains("en-US: hallo")));
    }

    @Test
    public void aTranslationFailureIsShownBrieflyAndTheChatGoesOn() throws Exception {
        ChatActivity chat = controller.get();
        server.setFailing("google_translate", true);
        assertTrue(Chats.talk(chat, R.id.ptt_lang_1, "hello"));
        // The failure shows a snackbar that goes away on its own; once the service recovers, the
        // next turn is translated normally.
        assertTrue(Host.until(() -> "Unable to contact the translation server".equals(Chats.snackbar(chat))));
        assertTrue(Host.until(() -> chat.getSnackbar() == null));
        server.setFailing("google_translate", false);
        assertTrue(Chats.talk(chat, R.id.ptt_lang_1, "hello"));
        assertTrue(Host.until(() -> Host.texts(chat).contains("de: hello")));
    }

    @Test
    public void withAHeadsetLettingGoWhileTheTranslationPlaysEndsTheTurn() throws Exception {
        // Bluetooth is enabled and a headset is reported as connected before the turn starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        ChatActivity chat = controller.get();
        View english = chat.findViewById(R.id.ptt_lang_1);
        Chats.touch(english, MotionEvent.ACTION_DOWN);
        assertTrue(Chats.say("hello"));
        assertTrue(Host.until(() -> Host.texts(chat).contains("de: hello")));
        // Letting go after the translation is already shown ends the turn: the other side's button
        // becomes enabled and capture has stopped.
        Chats.touch(english, MotionEvent.ACTION_UP);
        assertTrue(Host.until(() -> chat.findViewById(R.id.ptt_lang_2).isEnabled()));
        assertFalse(Chats.listening());
    }

    @Test
    public void eachTurnLetsGoOfTheMicrophoneAndLeavingLetsGoOfThePlayer() throws Exception {
        assertTrue(Chats.talk(controller.get(), R.id.ptt_lang_2, "hallo"));
        // The AudioRecord is released after each turn, leaving it in STATE_UNINITIALIZED.
        assertTrue(Host.until(() -> Chats.microphone.getState() == AudioRecord.STATE_UNINITIALIZED));
        Chats.stop(controller);
        // Stopping the activity releases the player, which then reaches END.
        assertEquals(ShadowMediaPlayer.State.END, Chats.player.getState());
    }

    @Test
    public void historySurvivesRecreation() throws Exception {
        assertTrue(Chats.talk(controller.get(), R.id.ptt_lang_2, "hallo"));
        assertTrue(Host.until(() -> Host.texts(controller.get()).contains(GERMAN_SIDE)));

        Bundle state = new Bundle();
        // Saves state as the system would before destroying the activity. The Bundle then goes
        // through a Parcel so that only parcelable history survives.
        controller.saveInstanceState(state);
        Intent intent = controller.getIntent();
        Chats.stop(controller);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Rebuilds from the original intent and the restored bundle; passing ChatActivity's class
        // loader lets the bundle's contents be read back.
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup(parcel.readBundle(ChatActivity.class.getClassLoader()));
        assertTrue(Host.until(() -> Host.texts(controller.get()).contains(GERMAN_SIDE)));
    }
}
