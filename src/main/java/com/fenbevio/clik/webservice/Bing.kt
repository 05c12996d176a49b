/*
 * Turns text into audio with two blocking HTTP calls on a new thread: one POST fetches an access
 * token, a second POSTs the SSML with that token and the output format, and the result goes back
 * through the main looper.
 */
package com.fenbevio.clik.webservice

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import kotlin.concurrent.thread
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Text to speech: the text is sent as SSML with a token from the cognitive token service.
 */
object Bing {
    private const val SUBSCRIPTION_KEY = "YOUR_BING_SPEECH_KEY"
    private val okHttpClient = OkHttpClient()

    enum class Gender(val ssml: String) { MALE("Male"), FEMALE("Female") }

    enum class Quality(val outputFormat: String) {
        QUALITY_16KHZ_16BIT_MONO_MP3_128KBPS("audio-16khz-128kbitrate-mono-mp3")
    }

    /**
     * The callback runs on the main thread with the audio, or with null when a request fails.
     */
    fun getSpeech(text: String, locale: String, gender: Gender, quality: Quality, context: Context,
                  callback: (ByteArray?) -> Unit) {
        thread {
            val audio = try {
                // The endpoint can be replaced through a system property; the token is the raw
                // response body.
                val token = fetch(Request.Builder()
                        .url((System.getProperty("clik.cognitive_url") ?: "https://api.cognitive.microsoft.com/sts/v1.0/") + "issueToken")
                        .header("Ocp-Apim-Subscription-Key", SUBSCRIPTION_KEY)
                        .post(RequestBody.create(null, ByteArray(0)))
                        .build())
                // htmlEncode escapes the text so characters such as < or & stay text inside the
                // voice element.
                val ssml = "<speak version='1.0' xml:lang='$locale'><voice xml:lang='$locale' " +
                        "xml:gender='${gender.ssml}'>${TextUtils.htmlEncode(text)}</voice></speak>"
                // A failed token request gives null audio without a second call.
                if (token == null) null else fetch(Request.Builder()
                        .url(System.getProperty("clik.tts_url") ?: "https://speech.platform.bing.com/synthesize")
                        .header("Authorization", "Bearer " + String(token))
                        .header("X-Microsoft-OutputFormat", quality.outputFormat)
                        .post(RequestBody.create(MediaType.parse("application/ssml+xml"), ssml.toByteArray()))
                        .build())
            } catch (e: Exception) {
                // Any exception from either call, such as a network error, also ends as null
                // audio.
                null
            }
            Handler(context.mainLooper).post { callback(audio) }
        }
    }

    /**
     * Closes the response in every case and returns null for a non-2xx status or a missing body.
     */
    private fun fetch(request: Request): ByteArray? =
            okHttpClient.newCall(request).execute().use { if (it.isSuccessful) it.body()?.bytes() else null }
}
