/*
 * Fakes the device around ChatActivity for the chat tests, using Robolectric shadows and static
 * state, so setUp must run before anything else. setUp resets the session singleton, grants
 * microphone and camera, binds the speech service, installs a microphone source and installs a
 * reader that sizes the player's clip. Text queued by say is played into the microphone as raw
 * bytes, one text per read. reads counts every read so that listening can tell whether anything
 * records. The player's duration comes from the clip file's size and is logged in spoken, while
 * start opens a chat and grants its permission request.
 */
package com.fenbevio.clik.controller.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.model.Language;
import com.fenbevio.clik.model.Session;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import stackoverflow.android.vogella.com.googlespeech.GoogleSpeechToText;

/** The device's part in the chat tests: microphone, speech service, speaker, network, permissions. */
final class Chats {
    /** The length of each text spoken, read from the clip the player was given (50 ms a character). */
    static final List<Integer> spoken = new ArrayList<>();
    /**
     * Texts waiting to be heard, in a concurrent queue because say adds on the test thread while
     * reads poll from whichever thread records. Only setUp clears it, so a text that no read
     * consumed stays for the next recording.
     */
    private static final Queue<String> words = new ConcurrentLinkedQueue<>();
    /**
     * Counts completed microphone reads; an interrupted read returns before counting, and
     * listening compares two samples of this count.
     */
    private static volatile int reads;
    /** The microphone read last, and the player made last. */
    static volatile AudioRecord microphone;
    static ShadowMediaPlayer player;

    static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Session session = Session.Companion.getInstance();
        session.setCurrentChatroom(null);
        session.setFromInvite(false);
        session.setInChina(false);
        session.setUsingHeadset(false);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GoogleSpeechToText.class),
                Robolectric.setupService(GoogleSpeechToText.class).onBind(null));
        words.clear();
        // The microphone hears silence (zero bytes) in real time, and each said text once.
        ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size/32 ms paces reads at 32 bytes a millisecond, so a 3200-byte
                    // buffer takes 100 ms, as a live microphone would.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                reads++;
                Arrays.fill(data, offset, offset + size, (byte) 0);
                // A read hears at most one text: its UTF-8 bytes go at the start of the otherwise
                // silent buffer, and the full size is reported either way.
                String text = words.poll();
                if (text != null) {
                    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(bytes, 0, data, offset, bytes.length);
                }
                return size;
            }
        };
        // Every AudioRecord gets the same source; the provider runs once per record, so microphone
        // holds the latest one.
        ShadowAudioRecord.setSourceProvider(record -> {
            microphone = record;
            return source;
        });
        spoken.clear();
        // Keeps the shadow of the most recently created MediaPlayer.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
        // The clip's length is read afresh each time a player asks for media info; a missing file
        // has length 0, so it fails like a too-short one.
        File clip = new File(ContextCompat.getExternalFilesDirs(app, "tmp")[0], "musicfile.3gp");
        ShadowMediaPlayer.setMediaInfoProvider(played -> {
            // A clip shorter than a WAV header is not audio: the player throws, as a device's does.
            if (clip.length() < 44) throw Chats.<RuntimeException>thrown(new IOException("Prepare failed"));
            // Bytes past the 44-byte header are counted at 1600 a character, so 44 + 3200 bytes
            // logs 2 characters and gives a 100 ms duration. Integer division drops any remainder
            // under 1600.
            int characters = (int) (clip.length() - 44) / 1600;
            spoken.add(characters);
            return new ShadowMediaPlayer.MediaInfo(50 * characters, 0);
        });
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Throws a checked exception from a lambda that cannot declare it. T is inferred as
     * RuntimeException at the call and the cast is erased, so the IOException itself propagates,
     * and the return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T thrown(Throwable checked) throws T {
        throw (T) checked;
    }

    /**
     * Makes the given ConnectivityManager type the active network, connected and available; setUp
     * picks wifi, and tests call this again to switch.
     */
    static void network(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Matches the exact locale string over the app's language list; an unknown locale throws
     * IllegalArgumentException carrying it.
     */
    static Language language(String locale) {
        for (Language language : Language.Companion.getLanguages()) if (language.getLocale().equals(locale)) return language;
        throw new IllegalArgumentException(locale);
    }

    /** Creates the chat that an activity asks for and answers its permission request as granted. */
    static ActivityController<ChatActivity> start(Consumer<Activity> asker) {
        // A bare activity stands in as the caller, so asker starts the chat the way the app would
        // and the intent can be taken from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        asker.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // A fresh int array of the same length is all zeros, which is PERMISSION_GRANTED for every
        // permission. The chat must have asked during setup, or request is null.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return controller;
    }

    static void stop(ActivityController<ChatActivity> controller) {
        // Skips a null controller and a chat already destroyed, so tests can call this after a
        // chat has closed itself.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** A finger on the middle of the view, as the screen delivers it. */
    static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Dispatches from the root view at the centre in window coordinates, so the event goes
        // through normal hit testing down to the view.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    /** Whether a recording microphone heard the text. */
    static boolean say(String text) throws Exception {
        words.add(text);
        // True once a read has polled the text; if none does, the text stays queued.
        return Host.until(words::isEmpty);
    }

    /** Whether anything records from the microphone, after reads under way have ended. */
    static boolean listening() throws Exception {
        // The first 200 ms lets a read already under way finish; any change in the count over the
        // next 300 ms means some read completed.
        Thread.sleep(200);
        int before = reads;
        Thread.sleep(300);
        return reads != before;
    }

    /** Holds the button while saying the text, then lets go; whether it was heard. */
    static boolean talk(ChatActivity chat, int button, String text) throws Exception {
        View view = chat.findViewById(button);
        touch(view, MotionEvent.ACTION_DOWN);
        boolean heard = say(text);
        // Lets go whether or not the text was heard.
        touch(view, MotionEvent.ACTION_UP);
        return heard;
    }

    /** The text of the snackbar showing, or null. */
    static String snackbar(ChatActivity chat) {
        // Reads the TextView inside the snackbar's view by its snackbar_text id.
        return chat.getSnackbar() == null ? null : ((TextView) chat.getSnackbar().getView().findViewById(R.id.snackbar_text)).getText().toString();
    }
}
