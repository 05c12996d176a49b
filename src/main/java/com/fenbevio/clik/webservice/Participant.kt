/*
 * Gson model of a chat member, also Java-serializable; its id is sent as participant_id when
 * polling and posting messages.
 */
package com.fenbevio.clik.webservice

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Participant : Serializable {
    @SerializedName("participant_id")
    var id: Int = -1

    @SerializedName("language")
    var language: String = ""

    @SerializedName("name")
    var username: String = ""

    @SerializedName("fenbevio_user_id")
    var fenbeVioId: String = ""

}
