/*
 * Wraps the Retrofit chat API in callback-style calls for creating, joining, polling and posting
 * to a chatroom. One Retrofit service, built once per instance over a shared OkHttp client, backs
 * every call. createRoom, joinRoom and sendMessage each enqueue one request and map its result to
 * the caller's lambdas. pollForMessages instead runs a background loop of blocking requests,
 * controlled through the ThreadControl it returns, and hands successful replies to the main
 * thread. Callers normally create or join first to get a Participant and chatroom id, then poll
 * and send with them.
 */
package com.fenbevio.clik.webservice

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.fenbevio.clik.utils.ThreadControl
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ChatServiceImplementation {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; the polling loop
     * uses it to deliver replies.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder()
            .build()
    /**
     * When the system property clik.chat_url is set, it replaces the fixed URL; Retrofit resolves
     * each ChatServiceV2 path against this base.
     */
    private var chatService: ChatServiceV2 =
        Retrofit.Builder()
            .baseUrl(
                // The environment is fixed to "live"
                System.getProperty("clik.chat_url") ?: if ("live" == "dev")
                    "https:/dev.chat.example/translator/v2/2/"
                else
                    "https://app.chat.example/2/"
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create<ChatServiceV2>(ChatServiceV2::class.java)


    /**
     * Parses a JSON array and reads ID and LanguageOne, as strings, from its last element only;
     * for [{"ID":"1"},{"ID":"7","LanguageOne":"en"}] the result is ["7","en"]. An empty array
     * makes the index -1, and the get throws; a null json gives a null array, and size() throws.
     */
    fun convertQueryConversationPinResponseToPinAndLanguage(json: String?): Array<String> {
        val response = Gson().fromJson(json, JsonArray::class.java)
        val pinAndLanguage = Array(2) { "" }
        pinAndLanguage.set(
            0,
            response.get(response.size() - 1).asJsonObject.get("ID").asString
        )
        pinAndLanguage.set(
            1,
            response.get(response.size() - 1).asJsonObject.get("LanguageOne").asString
        )
        return pinAndLanguage
    }

    /**
     * Sends one start request with legacy defaulting to false. A 2xx reply passes its parsed body
     * to onResponse, while a non-2xx code or a transport error calls onFailure with no detail.
     */
    fun createRoom(
        lang: String,
        fenbeVioUserId: String,
        name: String,
        onResponse: (response: ChatroomCreateJoinResponse) -> Unit,
        onFailure: () -> Unit,
        legacy: Boolean = false
    ) {
        chatService.startConversation(lang, fenbeVioUserId, legacy, name)
            .enqueue(object : Callback<ChatroomCreateJoinResponse> {
                override fun onResponse(
                    call: Call<ChatroomCreateJoinResponse>?,
                    response: Response<ChatroomCreateJoinResponse>
                ) {
                    if (response.isSuccessful) {
                        onResponse(response.body())
                    } else {
                        onFailure()
                    }
                }

                override fun onFailure(call: Call<ChatroomCreateJoinResponse>?, t: Throwable?) {
                    onFailure()
                }
            })

    }

    /**
     * Works like createRoom but for an existing chatroom id. A 403 reply goes to onChatroomFull,
     * kept apart from every other non-2xx code and from transport errors, which call onFailure.
     */
    fun joinRoom(
        lang: String,
        chatroomId: String,
        fenbeVioUserId: String,
        name: String,
        onJoined: (response: ChatroomCreateJoinResponse) -> Unit,
        onFailure: () -> Unit,
        onChatroomFull: () -> Unit
    ) {

        chatService.joinConversation(chatroomId, fenbeVioUserId, lang, name)
            .enqueue(object : Callback<ChatroomCreateJoinResponse> {
                override fun onFailure(call: Call<ChatroomCreateJoinResponse>?, t: Throwable?) {
                    onFailure()
                }

                override fun onResponse(
                    call: Call<ChatroomCreateJoinResponse>?,
                    response: Response<ChatroomCreateJoinResponse>
                ) {
                    if (response.isSuccessful) {
                        onJoined(response.body())
                    } else if (response.code() == 403) {
                        onChatroomFull()
                    } else {
                        onFailure()
                    }
                }
            })
    }

    @Deprecated(message = "No longer needed, returned as part of asking for messages")
    fun waitForUser(
        uuid: String, myId: Int, onUserConnected: (username: String?) -> Unit,
        onErrorRetrievingMessage: (throwable: Throwable) -> Unit
    ): ThreadControl {
        val control = ThreadControl()
        // The started thread no longer does any work
        thread {
        }

        return control
    }

    /**
     * Starts a background thread that keeps asking for messages after startId and returns at once
     * with the ThreadControl the caller uses to stop or pause it. Replies reach onResponse on the
     * main thread, but onErrorRetrievingMessage runs on the polling thread itself.
     */
    fun pollForMessages(
        participant: Participant, latestMessageId: Int, uuid: String,
        onResponse: (response: GetMessagesResponse, clearAllData: Boolean) -> Unit,
        onErrorRetrievingMessage: (throwable: Throwable?) -> Unit
    ): ThreadControl {

        // Advances to the id of the last message in each non-empty reply, so the next request
        // starts there; an empty reply leaves it unchanged.
        var startId = latestMessageId
        val control = ThreadControl()
        // Stays true until the first posted reply has run, so only that reply is delivered with
        // clearAllData true.
        var isFirst = true
        thread {
            /**
             * Keep asking for updates until stopped
             */
            while (true) {
                if (control.shouldStop()) {
                    break
                }
                // Sleeping before the first request means the first results arrive after about 2
                // s. An interrupt, in the sleep or the wait, ends the polling.
                try {
                    Thread.sleep(2000L)
                } catch (exception: InterruptedException) {
                    break
                }
                // While paused, the thread waits on control.lock, which releases the lock until
                // another thread notifies it. The request then runs while holding the lock, so
                // other holders wait for it to finish.
                synchronized(control.lock) {
                    if (control.paused) {
                        try {
                            (control.lock as Object).wait()
                        } catch (exception: InterruptedException) {
                            break
                        }
                    }
                    try {

                        /**
                         * Get the call again since we should not execute the call twice
                         */
                        val response =
                            chatService.getMessages(participant.id, startId, uuid).execute()
                        if (response.isSuccessful) {
                            if (response.body().messages.isNotEmpty()) {
                                // For example, startId 4 and a reply with ids 5, 6 and 7 make the
                                // next request use 7.
                                startId = response.body().messages.last().id
                            }
                            mainHandler.post {
                                onResponse(response.body(), isFirst)
                                isFirst = false
                            }
                        } else {
                            // A non-2xx reply is reported with no throwable and does not stop the
                            // loop.
                            onErrorRetrievingMessage(null)
                        }
                    } catch (exception: Exception) {
                        // A failed request (IOException) or a reply of another form than expected
                        // (e.g. JsonSyntaxException) is reported, and the loop goes on to the next
                        // poll.
                        onErrorRetrievingMessage(exception)
                    }
                }
            }

        }
        return control
    }


    /**
     * A transport error or a non-2xx reply ends in onFailure, on the main thread; a success is not
     * reported.
     */
    fun sendMessage(
        participant: Participant, uuid: String, originalText: String, translatedText: String,
        onFailure: () -> Unit
    ) {
        chatService.addMessage(participant.id, uuid, originalText, translatedText)
            .enqueue(object :
                Callback<String?> {
                override fun onFailure(call: Call<String?>?, t: Throwable?) {
                    onFailure()
                }

                override fun onResponse(call: Call<String?>?, response: Response<String?>?) {
                    if (response?.isSuccessful != true) {
                        onFailure()
                    }
                }

            })
    }
}
