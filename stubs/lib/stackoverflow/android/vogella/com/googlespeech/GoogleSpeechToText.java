package stackoverflow.android.vogella.com.googlespeech;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Stand-in for the Google Cloud Speech streaming service: recognises audio locally with
 * {@link PcmText} and reports each utterance as a final result on the main thread.
 */
public class GoogleSpeechToText extends Service {

    public interface Listener {
        void onFinished(boolean isAccessTokenNull);

        void onFinished();

        void onSpeechRecognized(String text, boolean isFinal, int userId);
    }

    private final IBinder binder = new SpeechBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PcmText pcmText = new PcmText();
    private Listener listener;
    private int userId;

    private class SpeechBinder extends Binder {
        GoogleSpeechToText getService() {
            return GoogleSpeechToText.this;
        }
    }

    public static GoogleSpeechToText from(IBinder binder) {
        return ((SpeechBinder) binder).getService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts a new utterance; the rule needs neither the rate nor the language. */
    public synchronized void startRecognizing(int sampleRate, String languageCode) {
        pcmText.finish();
    }

    public synchronized void recognize(byte[] data, int userId) {
        this.userId = userId;
        report(pcmText.feed(data, data.length), userId);
    }

    public synchronized void finishRecognizing() {
        report(pcmText.finish(), userId);
        mainHandler.post(() -> listener.onFinished());
    }

    private void report(String text, int userId) {
        if (text != null) {
            mainHandler.post(() -> listener.onSpeechRecognized(text, true, userId));
        }
    }
}
