/*
 * Callback for a translation result: on success it turns translatedText from HTML into plain text,
 * then shows and plays it as the sender's message in the activity's language. On failure it does
 * nothing.
 */
package com.fenbevio.clik.controller.chat

import android.os.Build
import android.text.Html

import com.fenbevio.clik.model.Chatroom

class ChatActivityPollingMessageHandler(
        private val sender: Chatroom.ChatroomUser,
        private val activity: ChatActivity
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, translatedText: String) {
        if (success) {
            // fromHtml with a flags argument exists from API 24 (N); older devices use the
            // deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.displayAndPlayMessage(sender, Html.fromHtml(translatedText, Html.FROM_HTML_MODE_LEGACY)
                        .toString(), activity.lang)
            } else {
                @Suppress("DEPRECATION")
                activity.displayAndPlayMessage(sender, Html.fromHtml(translatedText)
                        .toString(), activity.lang)
            }
        }
    }
}
