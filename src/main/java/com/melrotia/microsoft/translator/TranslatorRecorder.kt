/*
 * Fixes one capture format and builds the three things that must agree on it: the AudioRecord, the
 * read buffer and the WAV header that describes the stream.
 */
package com.melrotia.microsoft.translator

import android.media.AudioFormat
import android.media.AudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Audio for the speech socket: 16 kHz mono 16-bit PCM, read in chunks of 100 ms (3200 bytes).
 */
class TranslatorRecorder {
    private val sampleRate = 16000
    private val channel = AudioFormat.CHANNEL_IN_MONO
    private val encoding = AudioFormat.ENCODING_PCM_16BIT

    /**
     * 16000 samples a second at 2 bytes each is 32000 bytes a second, and a tenth of that is 3200.
     */
    val bufferSize = sampleRate * 2 / 10

    /**
     * The WAV header sent before the audio. Its size fields are 0, as the stream has no known
     * length.
     */
    val wavHeader: ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(0).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(sampleRate).putInt(sampleRate * 2)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(0)
            .array()

    /**
     * The record's internal buffer is at least one chunk, or the platform minimum when that is
     * larger.
     */
    fun createAudioRecord(audioSource: Int) = AudioRecord(audioSource, sampleRate, channel, encoding,
            maxOf(bufferSize, AudioRecord.getMinBufferSize(sampleRate, channel, encoding)))

    fun createBuffer() = ByteArray(bufferSize)
}
