/*
 * Extends the websocket logger so that, after its own failure handling, a connection issue is
 * shown unless the activity's formatted locale is in googleLanguages.
 */
package com.fenbevio.clik.controller.chat

import com.fenbevio.clik.R
import com.melrotia.fenbevio.WebSocketLogger

import okhttp3.Response
import okhttp3.WebSocket

class ChatActivityWebSocketLogger(private val activity: ChatActivity) : WebSocketLogger() {

    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        super.onFailure(webSocket, t, response)
        // Locales found in googleLanguages skip the message, so a websocket failure is shown only
        // for other languages.
        if (!activity.googleLanguages.contains(activity.getFormattedLocale(activity.lang.locale))) {
            val issue = activity.getString(R.string.please_check_your_internet_connection)
            activity.handleConnectionIssues(issue)
        }
    }
}
