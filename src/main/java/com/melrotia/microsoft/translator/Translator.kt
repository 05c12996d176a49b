package com.melrotia.microsoft.translator

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.melrotia.microsoft.translator.model.TranslateResponse
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * tokenRest and tokenWS are each exchanged for a bearer token, for the REST calls and the speech
 * socket respectively.
 */
class Translator(val tokenRest: String, val tokenWS: String) {

    /**
     * Message and closing callbacks of the interface are posted here so they run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val okHttpClient: OkHttpClient
    private val cognitiveService: CognitiveService
    private val textTranslateService: TextTranslateService

    interface TranslatorWebSocketInterface {

        /**
         * Called with the [WebSocket] as soon as it has been created for the translation service.
         */
        fun onCreated(webSocket: WebSocket)

        /**
         * Called on the worker thread when the token request throws an IOException.
         */
        fun onErrorRetrievingToken(e: Throwable?)

        /**
         * Called on the main thread with each text frame parsed as a TextRecognitionResponse.
         */
        fun onResponse(response: TextRecognitionResponse?)

        /**
         * Called on the main thread with each binary frame, unchanged.
         */
        fun onResponse(response: ByteString?)

        /**
         * Called on the main thread when the [WebSocket] is closing, with the close [code] and [reason].
         */
        fun onClosing(code: Int, reason: String?)
    }

    init {

        // Headers and bodies carry the subscription key and tokens, so only the request and response lines are logged.
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build()

        cognitiveService = Retrofit.Builder().baseUrl(System.getProperty("clik.cognitive_url") ?: "https://api.cognitive.microsoft.com/sts/v1.0/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(okHttpClient).build().create(CognitiveService::class.java)

        // Retrofit uses the first converter that accepts a type, so Scalars takes String bodies as
        // plain text and SimpleXml handles TranslateResponse.
        textTranslateService = Retrofit.Builder().baseUrl(System.getProperty("clik.translator_url") ?: "https://api.microsofttranslator.com/V2/Http.svc/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .client(okHttpClient).build().create(TextTranslateService::class.java)
    }

    fun translateString(
        input: String,
        fromLanguage: String,
        toLanguage: String,
        responseCallback: (success: Boolean, text: String) -> Unit
    ) {
        // Warning: Execute will block the thread, so lets do it in its own thread.
        thread {
            // execute() blocks this worker thread until the token arrives. The translation itself
            // is enqueued, and Retrofit on Android delivers its callbacks on the main thread. A
            // token request that throws or fails is reported there the same way.
            val token = restToken { responseCallback(false, it) } ?: return@thread
            textTranslateService.translate("Bearer ${token.body()}", input, from = fromLanguage, to = toLanguage)
                .enqueue(object : Callback<TranslateResponse> {
                    override fun onFailure(call: Call<TranslateResponse>?, t: Throwable?) {
                        // The message is the exception's class name, or an empty string when no
                        // throwable is given.
                        responseCallback(false, t?.javaClass?.name ?: "")
                    }

                    override fun onResponse(call: Call<TranslateResponse>?, response: Response<TranslateResponse>?) {
                        if (response != null && response.isSuccessful) {
                            val translatedText = response.body()?.translatedText ?: ""
                            responseCallback(true, translatedText)
                        } else {
                            // Reading the error body consumes it. A null response and an empty
                            // error body both report an empty string.
                            responseCallback(false, response?.errorBody()?.string() ?: "")
                        }
                    }
                })
        }
    }

    /**
     * Exchanges tokenRest on the calling worker thread. A request that throws or answers with an
     * error status is passed to onFailure on the main thread, with the exception's class name or
     * the error body, and null is returned.
     */
    private fun restToken(onFailure: (message: String) -> Unit): Response<String>? {
        val token = try {
            cognitiveService.issueToken(tokenRest).execute()
        } catch (e: IOException) {
            mainHandler.post { onFailure(e.javaClass.name) }
            return null
        }
        if (!token.isSuccessful) {
            val message = token.errorBody()?.string() ?: ""
            mainHandler.post { onFailure(message) }
            return null
        }
        return token
    }

    /**
     * enqueue does not block, so no extra thread is needed. Retrofit delivers these callbacks on
     * the main thread.
     */
    fun getToken(responseCallback: (success: Boolean, text: String) -> Unit) {
        cognitiveService.issueToken(tokenRest).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                responseCallback(false, t?.javaClass?.name ?: "")
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                if (response != null && response.isSuccessful) {
                    responseCallback(true, response.body() ?: "")
                } else {
                    responseCallback(false, response?.errorBody()?.string() ?: "")
                }
            }
        })
    }

    /**
     * This only builds the OkHttp request without sending it. The token goes into the header as
     * given.
     */
    fun createSpeakRequest(token: String, input: String, language: String): Request {
        return textTranslateService.speak("Bearer $token", input, language).request()
    }

    fun createSpeakRequest(token: String, input: String, language: String, format: String): Request {
        return textTranslateService.speak("Bearer $token", input, language, format).request()
    }

    fun speak(
        input: String,
        language: String,
        responseCallback: (success: Boolean, body: InputStream?, message: String) -> Unit
    ) {
        // Warning: Execute will block the thread, so lets do it in its own thread.
        thread {
            // A token request that throws or fails is reported on the main thread, as the speech
            // request's own callbacks are.
            val token = restToken { responseCallback(false, null, it) } ?: return@thread
            textTranslateService.speak("Bearer ${token.body()}", input, language).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    responseCallback(false, null, t?.javaClass?.name ?: "")
                }

                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    if (response != null && response.isSuccessful) {
                        // The stream reads the live response body, so the callback owns it and
                        // must close it.
                        responseCallback(true, response.body()?.byteStream(), "")
                    } else {
                        responseCallback(false, null, response?.errorBody()?.string() ?: "")
                    }
                }
            })
        }
    }

    /**
     * Create a [WebSocket] and pass it out to the interface as soon as it is created.
     * The received text or bytes is filtered through [TextRecognitionResponse] or left as is accordingly.
     *
     * The optional features "texttospeech" and "partial" are added to the URL when [textToSpeech] or [partial] is set.
     */
    fun createTranslationWebSocket(
        inputLang: String,
        outputLang: String,
        voice: String,
        translatorWebSocketInterface: TranslatorWebSocketInterface,
        webSocketListener: WebSocketListener? = null,
        textToSpeech: Boolean = false,
        partial: Boolean = false
    ) {
        // Employ a thread to fetch the token, since .execute() will be on the calling thread.
        thread {
            try {
                // The socket uses tokenWS, while the REST calls exchange tokenRest.
                val token = cognitiveService.issueToken(tokenWS).execute()
                if (token.isSuccessful) {
                    val tokenBody = token.body()

                    // Both flags set gives "&features=texttospeech,partial", partial alone
                    // "&features=partial". Neither set leaves features empty, so the parameter is
                    // left out of the URL.
                    val tts = if (textToSpeech) "texttospeech" else ""
                    val part = if (partial) ",partial" else ""
                    val args = "$tts$part".removePrefix(",")
                    val features = if (args == "") "" else "&features=$args"

                    val request: Request = Request.Builder()
                        .url((System.getProperty("clik.speech_url") ?: "wss://dev.microsofttranslator.com/speech/translate") + "?from=${inputLang}&to=${outputLang}${features}&voice=$voice&api-version=1.0")
                        .addHeader("Authorization", "Bearer $tokenBody")
                        .addHeader("X-ClientTraceId", UUID.randomUUID().toString())
                        .build()

                    val webSocket: WebSocket =
                        okHttpClient.newWebSocket(request, object : WebSocketListener() {

                            override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
                                super.onOpen(webSocket, response)
                                // The optional listener gets every event first, on OkHttp's socket
                                // thread rather than the main thread. Open, closed and failure
                                // events reach only this listener, never the interface.
                                webSocketListener?.onOpen(webSocket, response)
                            }

                            override fun onMessage(webSocket: WebSocket?, text: String?) {
                                super.onMessage(webSocket, text)
                                webSocketListener?.onMessage(webSocket, text)

                                // The JSON is parsed inside the posted block, so Gson runs on the
                                // main thread along with the callback.
                                mainHandler.post {
                                    translatorWebSocketInterface.onResponse(
                                        Gson().fromJson(
                                            text,
                                            TextRecognitionResponse::class.java
                                        )
                                    )
                                }
                            }

                            override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
                                super.onMessage(webSocket, bytes)
                                webSocketListener?.onMessage(webSocket, bytes)
                                mainHandler.post {
                                    translatorWebSocketInterface.onResponse(bytes)
                                }
                            }

                            override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
                                super.onClosing(webSocket, code, reason)
                                webSocketListener?.onClosing(webSocket, code, reason)

                                mainHandler.post {
                                    translatorWebSocketInterface.onClosing(code, reason)
                                }
                            }

                            override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
                                super.onClosed(webSocket, code, reason)
                                webSocketListener?.onClosed(webSocket, code, reason)
                            }

                            override fun onFailure(webSocket: WebSocket, t: Throwable?, response: okhttp3.Response?) {
                                super.onFailure(webSocket, t, response)
                                webSocketListener?.onFailure(webSocket, t, response)
                            }
                        })

                    // onCreated runs on the worker thread, not the main thread, and only after the
                    // token request succeeded. Socket events may already be arriving by then.
                    translatorWebSocketInterface.onCreated(webSocket)
                }
            } catch (e: IOException) {
                // This runs on the worker thread. Only IOException is caught here.
                translatorWebSocketInterface.onErrorRetrievingToken(e)
            }
        }
    }
}
