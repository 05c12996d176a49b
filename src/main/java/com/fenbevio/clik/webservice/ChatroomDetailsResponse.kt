/*
 * Gson model for getChatroom, read from a JSON key spelled exactly as its field.
 */
package com.fenbevio.clik.webservice

import java.util.ArrayList

class ChatroomDetailsResponse {
    val partipants: List<Participant> = ArrayList()
}
