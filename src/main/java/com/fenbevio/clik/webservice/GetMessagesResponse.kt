/*
 * Gson model of a poll reply; pollForMessages takes its next start id from the last entry of
 * messages.
 */
package com.fenbevio.clik.webservice

class GetMessagesResponse : BaseChatServiceResponse() {
    val participants: List<Participant> = java.util.ArrayList()
    val messages: List<Message> = java.util.ArrayList()
}
