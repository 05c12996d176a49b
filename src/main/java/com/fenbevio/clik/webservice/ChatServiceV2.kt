/*
 * Declares the chat server's endpoints for Retrofit. Each method is a GET whose arguments become
 * the named query parameters. Each returns a Call that runs once, either enqueued or executed.
 */
package com.fenbevio.clik.webservice

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ChatServiceV2 {

    @GET("chatroom/query.php")
    fun getChatroom(@Query("uuid") uuid: String): Call<ChatroomDetailsResponse?>

    @GET("chatroom/start.php")
    fun startConversation(
        @Query("language") lang: String,
        @Query("fenbevio_user_id") fenbeVioUserId: String,
        @Query("legacy") legacy: Boolean,
        @Query("name") name: String
    ): Call<ChatroomCreateJoinResponse>


    @GET("chatroom/join.php")
    fun joinConversation(
        @Query("chatroom_id") chatroomId: String, @Query("fenbevio_user_id") fenbeVioUserId: String,
        @Query("language") lang: String,
        @Query("name") name: String
    ): Call<ChatroomCreateJoinResponse>


    /**
     * @participantId - the User's ID
     * @messageId - The message ID to start searching from
     */
    @GET("phrase/query.php")
    fun getMessages(
        @Query("participant_id") participantId: Int,
        @Query("message_id") messageId: Int, @Query("chatroom_id") chatroomId: String
    ): Call<GetMessagesResponse>

    /**
     * Replies as a plain string, which sendMessage does not read; only whether the reply succeeded
     * matters there.
     */
    @GET("phrase/add.php")
    fun addMessage(
        @Query("participant_id") participantId: Int,
        @Query("chatroom_id") chatroomId: String,
        @Query("original_text") originalText: String,
        @Query("translated_text") translatedText: String
    ): Call<String?>
}
