/*
 * Reads the first translation from a translation response and converts its HTML to plain text. It
 * then passes the text to displayAndPlayMessage for the sender in the activity's language.
 */
package com.fenbevio.clik.controller.chat

import android.os.Build
import android.text.Html

import com.fenbevio.clik.googletranslate.GoogleTranslateResponse
import com.fenbevio.clik.model.Chatroom

class ChatActivityPollingTranslationHandler(
        private val sender: Chatroom.ChatroomUser,
        private val activity: ChatActivity
) : (GoogleTranslateResponse) -> Unit {
    override fun invoke(result: GoogleTranslateResponse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only index 0 is read; an empty translations list throws IndexOutOfBoundsException
            // here.
            activity.displayAndPlayMessage(sender, Html
                    .fromHtml(result.data.translations[0].translationText, Html.FROM_HTML_MODE_LEGACY)
                    .toString(), activity.lang)
        } else {
            // Same HTML-to-text conversion through the pre-N overload.
            @Suppress("DEPRECATION")
            activity.displayAndPlayMessage(sender,
                    Html.fromHtml(result.data.translations[0].translationText).toString(), activity.lang)
        }
    }
}
