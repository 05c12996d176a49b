package stackoverflow.android.vogella.com.googlespeech;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in speech recogniser, shared by the GoogleSpeechToText stand-in and the speech-translate
 * socket of the test server (stubs/server): no served package recognises speech. Audio is 16 kHz
 * mono 16-bit PCM; its non-zero bytes are taken as the characters of UTF-8 text and zero bytes as
 * silence. A run of SILENCE_BYTES zero bytes (0.1 s) after some text ends the utterance.
 */
public class PcmText {
    public static final int SILENCE_BYTES = 3200;

    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private int zeros;

    /** Feeds the first size bytes of data; returns an utterance that they end, else null. */
    public String feed(byte[] data, int size) {
        String utterance = null;
        for (int i = 0; i < size; i++) {
            if (data[i] != 0) {
                text.write(data[i]);
                zeros = 0;
            } else if (++zeros == SILENCE_BYTES && text.size() > 0) {
                utterance = finish();
            }
        }
        return utterance;
    }

    /** Ends the utterance in progress: its text, or null when none was heard. */
    public String finish() {
        String utterance = new String(text.toByteArray(), StandardCharsets.UTF_8).trim();
        text.reset();
        zeros = 0;
        return utterance.isEmpty() ? null : utterance;
    }
}
