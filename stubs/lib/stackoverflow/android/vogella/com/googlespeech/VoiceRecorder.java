package stackoverflow.android.vogella.com.googlespeech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Stand-in for the Google speech sample's VoiceRecorder: records 16 kHz mono 16-bit audio on a
 * thread and reports voice to the callback. Voice starts with a chunk that has sound (a non-zero
 * byte) and ends after PcmText.SILENCE_BYTES of silence, or on stop().
 */
public class VoiceRecorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public static abstract class Callback {
        public void onVoiceStart() {
        }

        public void onVoice(byte[] data, int size) {
        }

        public void onVoiceEnd() {
        }
    }

    private final Callback callback;
    private final AudioRecord audioRecord;
    private volatile Thread thread;
    private volatile boolean stopped;

    public VoiceRecorder(Callback callback) {
        this.callback = callback;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING,
                Math.max(PcmText.SILENCE_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)));
    }

    /** False once stopped: a recorder records once. */
    public boolean isRecorderReady() {
        return !stopped && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    /**
     * Fixed at 16 kHz; the speech sample's recorder tries several rates and reports the one that
     * opened.
     */
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public void start() {
        audioRecord.startRecording();
        thread = new Thread(this::record);
        thread.start();
    }

    public void stop() {
        stopped = true;
        thread = null;
    }

    private void record() {
        byte[] buffer = new byte[PcmText.SILENCE_BYTES];
        boolean voice = false;
        int silence = 0;
        while (thread == Thread.currentThread()) {
            int size = audioRecord.read(buffer, 0, buffer.length);
            if (size <= 0) {
                continue;
            }
            boolean sound = false;
            for (int i = 0; i < size && !sound; i++) {
                // Any non-zero byte counts as sound; the sample instead compares each 16-bit
                // sample's amplitude with a threshold.
                sound = buffer[i] != 0;
            }
            if (sound && !voice) {
                voice = true;
                callback.onVoiceStart();
            }
            if (voice) {
                callback.onVoice(Arrays.copyOf(buffer, size), size);
                silence = sound ? 0 : silence + size;
                // Voice ends after 0.1 s of silence and has no length cap, unlike the sample's
                // longer silence timeout and maximum speech length.
                if (silence >= PcmText.SILENCE_BYTES) {
                    voice = false;
                    callback.onVoiceEnd();
                }
            }
        }
        audioRecord.stop();
        audioRecord.release();
        if (voice) {
            callback.onVoiceEnd();
        }
    }
}
