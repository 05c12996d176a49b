/*
 * Gson model of the create and join replies, holding the caller's Participant and the chatroom id;
 * keys absent from the JSON leave these defaults.
 */
package com.fenbevio.clik.webservice

import com.google.gson.annotations.SerializedName

class ChatroomCreateJoinResponse : BaseChatServiceResponse() {
    @SerializedName("participant")
    var participant: Participant? = null

    @SerializedName("chatroom_id")
    var chatroomId: String = ""

    @SerializedName("legacy")
    var legacy: String = ""
}
