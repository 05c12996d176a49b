package com.fenbevio.clik.controller.chat

import android.media.AudioRecord
import android.util.Log
import com.fenbevio.clik.utils.ThreadControl
import com.melrotia.microsoft.translator.TranslatorRecorder
import kotlin.concurrent.thread

/**
 * Reads audio from an [AudioRecord] created by a [TranslatorRecorder] on a background thread.
 */
class AudioRecorderThread(translatorRecorder: TranslatorRecorder) {
    private val audioRecord = translatorRecorder.createAudioRecord(0)
    val byteBuffer = translatorRecorder.createBuffer()

    /**
     * Start recording
     *
     * @param onRetrievedAudio receives each chunk of recorded audio
     * @return control to pause, resume and stop the recording
     */
    fun startRecording(onRetrievedAudio: (audioData: ByteArray) -> Unit): ThreadControl {
        val threadControl = object : ThreadControl() {
            override fun stop() {
                audioRecord.stop()
                super.stop()
            }
        }
        audioRecord.startRecording()
        thread {
            while (!threadControl.shouldStop()) {
                // allows pause and resume
                synchronized(threadControl.lock) {
                    if (threadControl.paused) {
                        (threadControl.lock as Object).wait()
                    }
                }
                Log.i(this.javaClass.name, "Retrieving audio data (${byteBuffer.size})")
                audioRecord.read(byteBuffer, 0, byteBuffer.size) // RECORDING
                // The same byteBuffer is passed for every chunk and overwritten by the next read,
                // so the callback must copy any data it keeps before returning.
                onRetrievedAudio(byteBuffer)
            }
            // feed silence after the recording has stopped
            for (i in 1..50) {
                // Fifty zero-filled chunks, one every 20 ms, add about one second of trailing
                // silence. Each chunk is a new array, not the shared buffer.
                Thread.sleep(20)
                onRetrievedAudio(ByteArray(byteBuffer.size))
            }
        }
        return threadControl
    }
}
