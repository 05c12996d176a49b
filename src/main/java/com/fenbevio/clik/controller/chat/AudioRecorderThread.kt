package com.fenbevio.clik.controller.chat

import android.media.AudioRecord
import android.util.Log
import com.fenbevio.clik.utils.ThreadControl
import com.melrotia.microsoft.translator.TranslatorRecorder
import kotlin.concurrent.thread

/**
 * Reads audio from an [AudioRecord] created by a [TranslatorRecorder] on a background thread. Each
 * recording has its own AudioRecord, released when the recording ends.
 */
class AudioRecorderThread(private val translatorRecorder: TranslatorRecorder) {
    val byteBuffer = translatorRecorder.createBuffer()

    /**
     * Start recording
     *
     * @param onRetrievedAudio receives each chunk of recorded audio
     * @return control to pause, resume and stop the recording
     */
    fun startRecording(onRetrievedAudio: (audioData: ByteArray) -> Unit): ThreadControl {
        val audioRecord = translatorRecorder.createAudioRecord(0)
        val threadControl = object : ThreadControl() {
            override fun stop() {
                // Once stopped, the record may be released already; stopping it again would throw.
                if (!isStopped) audioRecord.stop()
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
                val read = audioRecord.read(byteBuffer, 0, byteBuffer.size) // RECORDING
                // The same byteBuffer is passed for every full chunk and overwritten by the next
                // read, so the callback must copy any data it keeps before returning. A short read
                // passes a copy of what was read; an error code passes nothing.
                if (read > 0) onRetrievedAudio(if (read < byteBuffer.size) byteBuffer.copyOf(read) else byteBuffer)
            }
            audioRecord.release()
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
