/*
 * Gson model of one chat message in both texts; an id of -1 means the reply carried no message_id.
 */
package com.fenbevio.clik.webservice

import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("message_id")
    var id: Int = -1

    @SerializedName("participant_id")
    var participantId: Int = -1

    @SerializedName("translated_text")
    var translatedText: String = ""

    @SerializedName("original_text")
    var originalText: String = ""
}
