/*
 * Exercises ChatActivity started as host: the QR code shown until a guest joins, sending and
 * receiving translated messages, speech playback, the always-on switch, and the connection-trouble
 * snackbar. Each test starts from Host.server() and Chats.setUp(). tearDown stops any running
 * activity, shuts down the per-test MockWebServer if one was made, then closes the server. Single
 * services are redirected through the clik.chat_url and clik.tts_url system properties, which are
 * set before host() is called. host() always stops the previous controller, so one test may host
 * twice. Asynchronous polls and callbacks are awaited with Host.until rather than asserted at
 * once.
 */
package com.fenbevio.clik.controller.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.controller.qr.QRCodeGeneratorFragment;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.stubs.StandInServer;
import com.fenbevio.clik.webservice.Message;
import java.io.IOException;
import java.util.Arrays;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Hosting a conversation, the always-on switch, and connection trouble. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityHostTest {
    /**
     * Snackbar text expected whenever a chat request fails or a poll comes back unusable.
     */
    private static final String CHECK = "Please check your internet connection";
    /**
     * Participant JSON for a de-DE host with id 1, reused in start.php replies and in poll bodies.
     */
    private static final String HANS = "{\"participant_id\":1,\"language\":\"de-DE\",\"name\":\"Hans\"}";
    private StandInServer server;
    /** A server that stands in for one service in one test. */
    private MockWebServer other;
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Chats.setUp();
    }

    @After
    public void tearDown() throws Exception {
        Chats.stop(controller);
        if (other != null) other.shutdown();
        server.close();
    }

    private ChatActivity host(String locale) {
        Chats.stop(controller);
        // Stops any earlier activity first so two hosts never run at once, then starts the chat as
        // host in the given locale.
        controller = Chats.start(from -> ChatActivity.Companion.startAsHost(from, Chats.language(locale)));
        return controller.get();
    }

    private static Fragment qr(ChatActivity chat) {
        // Both the generator and the scanner sit under the activity's QR tag; null means no code
        // is on screen.
        return chat.getFragmentManager().findFragmentByTag(chat.getQR_TAG());
    }

    /** Points the app at a chat server for Hans's room R1 that answers polls with poll and sends with HTTP sent. */
    private void chatServer(String poll, int sent) throws IOException {
        other = new MockWebServer();
        other.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routing is by path suffix: start.php returns room R1 with the de-DE participant,
                // add.php (a send) returns the given HTTP code, and every other path, polls
                // included, returns the poll body.
                String path = request.getRequestUrl().encodedPath();
                if (path.endsWith("start.php")) return new MockResponse().setBody("{\"chatroom_id\":\"R1\",\"legacy\":\"0\",\"participant\":" + HANS + "}");
                return path.endsWith("add.php") ? new MockResponse().setResponseCode(sent) : new MockResponse().setBody(poll);
            }
        });
        other.start();
        // The base URL ends in "/" so paths such as chatroom/start.php can be appended to it;
        // url() is read after start() because the server must already be running.
        System.setProperty("clik.chat_url", other.url("/").toString());
    }

    /** Hosts a room and waits until a guest who joined it is shown in, the code gone. */
    private String hostWithGuest(ChatActivity chat) throws Exception {
        // Requiring the code on screen first keeps the later wait for it to vanish from passing
        // trivially.
        assertTrue(Host.until(() -> qr(chat) != null));
        // The guest joins in fr-FR, so the host's messages are translated for French.
        server.join(server.lastRoom(), "fr-FR", "Marie");
        assertTrue(Host.until(() -> qr(chat) == null));
        return server.lastRoom();
    }

    @Test
    public void hostShowsTheCodeUntilAGuestJoinsThenTheyTalk() throws Exception {
        ChatActivity chat = host("de-DE");
        // Waits for the generator's view and not just the fragment, because the code image is read
        // from that view below.
        assertTrue(Host.until(() -> qr(chat) instanceof QRCodeGeneratorFragment && qr(chat).getView() != null));
        String room = server.lastRoom();
        assertEquals(room, chat.getChatroomId());
        assertNotNull(((ImageView) qr(chat).getView().findViewById(R.id.code)).getDrawable());
        View ptt = chat.findViewById(R.id.ptt_button);
        Chats.touch(ptt, MotionEvent.ACTION_DOWN);
        // While pressed before anyone has joined, the talk button stays at full opacity.
        assertEquals(1f, ptt.getAlpha(), 0f);
        Chats.touch(ptt, MotionEvent.ACTION_UP);

        hostWithGuest(chat);
        // Index 1 is the guest; the host, who created the room, is at index 0.
        int guest = server.participants(room).get(1).getId();
        assertTrue(Chats.talk(chat, R.id.ptt_button, "guten tag"));
        assertTrue(Host.until(() -> server.messages(room).size() == 1));
        Message sent = server.messages(room).get(0);
        assertEquals("guten tag", sent.getOriginalText());
        // The expected translation is the target locale followed by the original text.
        assertEquals("fr-FR: guten tag", sent.getTranslatedText());
        assertTrue(Host.until(() -> Host.texts(chat).contains("guten tag")));

        // The toolbar's share button shows the code again; polls leave it, a tap closes it.
        chat.findViewById(R.id.share).performClick();
        assertTrue(Host.until(() -> qr(chat) != null && qr(chat).getView() != null));
        // The guest's message arrives with its own translation for the host, which the screen
        // shows as "de: bonjour".
        server.post(room, guest, "bonjour", "de-DE: bonjour");
        assertTrue(Host.until(() -> Host.texts(chat).containsAll(Arrays.asList("marie", "de: bonjour"))));
        // Chats.spoken is compared with the shown text's length, confirming that this message was
        // played.
        assertTrue(Host.until(() -> Chats.spoken.contains("de: bonjour".length())));
        // Polls arriving while the code is shown must not close it.
        assertNotNull(qr(chat));
        // A down then up touch on the code view closes it, and the activity keeps running.
        Chats.touch(qr(chat).getView(), MotionEvent.ACTION_DOWN);
        Chats.touch(qr(chat).getView(), MotionEvent.ACTION_UP);
        assertTrue(Host.until(() -> qr(chat) == null));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void speechThatDoesNotComeOrDoesNotPlayIsPassedOverAndLaterMessagesAreSpoken() throws Exception {
        // Responses are served in order: an error, a body without audio, then two bodies of
        // different sizes. Only the third message is expected to be played, recorded in
        // Chats.spoken as 3.
        other = new MockWebServer();
        other.enqueue(new MockResponse().setResponseCode(500));
        other.enqueue(new MockResponse().setBody("no audio"));
        other.enqueue(new MockResponse().setBody(new Buffer().write(new byte[44 + 1600 * 3])));
        other.enqueue(new MockResponse().setBody(new Buffer().write(new byte[44 + 1600 * 4])));
        System.setProperty("clik.tts_url", other.url("/tts").toString());
        ChatActivity chat = host("de-DE");
        String room = hostWithGuest(chat);
        int guest = server.participants(room).get(1).getId();
        server.post(room, guest, "un", "");
        server.post(room, guest, "deux", "");
        server.post(room, guest, "trois", "");
        assertTrue(Host.until(() -> Chats.spoken.equals(Arrays.asList(3))));

        // The player stops on an error; like a device's, it then takes calls only in order.
        Chats.player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Chats.player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        server.post(room, guest, "quatre", "");
        // The fourth message is still played after the player error, so playback carries on past
        // it.
        assertTrue(Host.until(() -> Chats.spoken.equals(Arrays.asList(3, 4))));
    }

    @Test
    public void aPollAnsweredWithoutTheMessagesShowsTheSnackbar() throws Exception {
        // PHP's json_encode gives [] for an empty result.
        chatServer("[]", 200);
        // A bare [] has no participants or messages fields, so the host treats the poll as failed.
        ChatActivity chat = host("de-DE");
        assertTrue(Host.until(() -> CHECK.equals(Chats.snackbar(chat))));
    }

    @Test
    public void aMessageTheServerRefusesIsReportedAsConnectionTrouble() throws Exception {
        // Polls return both participants, so the code is dismissed at once, while every send
        // returns HTTP 500.
        chatServer("{\"participants\":[" + HANS + ",{\"participant_id\":2,\"language\":\"fr-FR\",\"name\":\"Marie\"}],\"messages\":[]}", 500);
        ChatActivity chat = host("de-DE");
        assertTrue(Host.until(() -> qr(chat) == null));
        CompoundButton alwaysOn = chat.findViewById(R.id.switch_always_on);
        // With always-on checked, Chats.say can capture speech without the talk button.
        alwaysOn.performClick();
        assertTrue(Chats.say("guten tag"));
        // Connection trouble turns always-on off (the snackbar goes with the next good poll).
        assertTrue(Host.until(() -> !alwaysOn.isChecked()));
    }

    @Test
    public void inChinaMicrosoftTranslatesAndGoogleCapturedGuestsAreFlagged() throws Exception {
        // With the in-China flag set, an es-ES guest's message is translated and no
        // unsupported-language dialog appears, while a later fr-FR guest brings that dialog up.
        Session.Companion.getInstance().setInChina(true);
        ChatActivity chat = host("de-DE");
        assertTrue(Host.until(() -> qr(chat) != null));
        String room = server.lastRoom();
        int guest = server.join(room, "es-ES", "Ana").getId();
        assertTrue(Host.until(() -> qr(chat) == null));
        server.post(room, guest, "hola", "");
        assertTrue(Host.until(() -> Host.texts(chat).contains("de-DE: hola")));
        assertNull(chat.getFragmentManager().findFragmentByTag("unsupported_language"));

        server.join(room, "fr-FR", "Marie");
        assertTrue(Host.until(() -> chat.getFragmentManager().findFragmentByTag("unsupported_language") != null));
    }

    @Test
    public void alwaysOnCapturesWithoutTheButtonOnWifiAndIsOffAndHiddenElsewhere() throws Exception {
        ChatActivity chat = host("en-US");
        String room = hostWithGuest(chat);
        CompoundButton alwaysOn = chat.findViewById(R.id.switch_always_on);
        alwaysOn.performClick();
        // While always-on is checked the talk button is disabled.
        assertFalse(chat.findViewById(R.id.ptt_button).isEnabled());
        assertTrue(Chats.say("good morning"));
        assertTrue(Host.until(() -> server.messages(room).size() == 1));
        assertEquals("good morning", server.messages(room).get(0).getOriginalText());
        // Stopping the activity must also stop speech capture.
        Chats.stop(controller);
        assertFalse(Chats.listening());

        // The second host runs on a mobile network instead of Wi-Fi.
        Chats.network(ConnectivityManager.TYPE_MOBILE);
        ChatActivity mobile = host("en-US");
        hostWithGuest(mobile);
        assertEquals("You need to be connected to Wi-Fi to use the always-on feature", Chats.snackbar(mobile));
        assertFalse(mobile.findViewById(R.id.switch_always_on).isEnabled());
        // The switch is disabled at once, but the holder's alpha reaches 0 only later, hence the
        // wait.
        assertTrue(Host.until(() -> mobile.findViewById(R.id.always_on_holder).getAlpha() == 0f));
    }

    @Test
    public void connectionTroubleShowsTheSnackbarAndRetryCreatesTheRoom() throws Exception {
        // Every chat request fails, so the room cannot be created and the snackbar offers a retry.
        server.setFailing("chat", true);
        ChatActivity chat = host("en-US");
        assertTrue(Host.until(() -> CHECK.equals(Chats.snackbar(chat))));
        View retry = chat.getSnackbar().getView().findViewById(R.id.snackbar_action);
        assertEquals(View.VISIBLE, retry.getVisibility());
        server.setFailing("chat", false);
        // Retry creates the room: the code appears, the snackbar goes, and the new room holds only
        // the host.
        retry.performClick();
        assertTrue(Host.until(() -> qr(chat) != null && chat.getSnackbar() == null));
        assertEquals(1, server.participants(server.lastRoom()).size());

        // A failure after the room exists shows the same text without the retry action, and the
        // next good poll dismisses it.
        server.setFailing("chat", true);
        assertTrue(Host.until(() -> CHECK.equals(Chats.snackbar(chat))));
        assertEquals(View.GONE, chat.getSnackbar().getView().findViewById(R.id.snackbar_action).getVisibility());
        server.setFailing("chat", false);
        assertTrue(Host.until(() -> chat.getSnackbar() == null));
    }
}
