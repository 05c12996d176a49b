package com.fenbevio.clik.controller.chat

import android.os.Build
import android.text.Html
import android.view.View
import com.fenbevio.clik.controller.dialog.UnsupportedLanguageDialog
import com.fenbevio.clik.model.Session
import com.fenbevio.clik.webservice.GetMessagesResponse
import com.melrotia.microsoft.translator.TranslatorWebSocket

/**
 * Handles one poll result. It registers new participants, opens the host translator socket once,
 * and hides the QR code when the host is ready. Then it shows incoming messages. The two flags are
 * fields of the handler, so their state carries over from one poll to the next.
 */
class MessagePollingResponseHandler
    (
    val chatActivity: ChatActivity
) : (GetMessagesResponse, Boolean) -> Unit {
    private var unsupportedLanguage = false
    private var popupShown = false

    // When skipMessages is set, participant and QR handling still run; only the message loop is
    // bypassed.
    override fun invoke(response: GetMessagesResponse, skipMessages: Boolean) {
        chatActivity.onInternetConnectionRepaired()
        val qrFragment = chatActivity.fragmentManager.findFragmentByTag(chatActivity.QR_TAG)
        // A fresh flag for each poll.
        var hostReady = false
        for (participant in response.participants) {
            // The block skips only the participant whose id matches this device's host. The QR
            // check below still runs for that participant.
            if (chatActivity.chatroom == null || chatActivity.chatroom!!.deviceHost == null || participant.id != chatActivity.chatroom!!.deviceHost!!.id) {
                // If the participant is not in the room list, add them.
                if (chatActivity.chatroom != null && !chatActivity.chatroom!!.isParticipantInRoom(participant.id)) {
                    if (chatActivity.chatroom != null) {
                        chatActivity.chatroom!!.addUserToRoom(participant)
                    }
                }
                if (chatActivity.googleLanguages.contains(
                        chatActivity.getFormattedLocale(participant.language)
                    )
                ) {
                    // Nothing here resets this flag, so once set it stays true for later polls.
                    unsupportedLanguage = true
                }
                // Request the unsupported-language dialog if we need to.
                if (Session.instance!!.isInChina && unsupportedLanguage && !popupShown) {
                    val unsupportedLanguageDialog = UnsupportedLanguageDialog()
                    unsupportedLanguageDialog.start(chatActivity)
                    popupShown = true
                }
                // If the host web socket hasn't been created yet and the host's language isn't handled by Google, create it.
                if (chatActivity.webSocketHostJoin == null && !chatActivity.googleLanguages.contains(
                        chatActivity.getFormattedLocale(
                            chatActivity.lang.locale
                        )
                    )
                ) {
                    // Only the first qualifying participant creates the socket, because
                    // webSocketHostJoin is non-null afterwards. The last argument is integer
                    // division: a buffer size of 3200 gives 15000000 / 3200 = 4687.
                    chatActivity.webSocketHostJoin = TranslatorWebSocket(
                        chatActivity.translator,
                        chatActivity.translatorRecorder.wavHeader,
                        chatActivity.lang.locale,
                        participant.language,
                        chatActivity.lang.voice,
                        chatActivity.createOnRetrievedRecognitionResponse(null),
                        NoOpByteStringHandler,
                        ChatActivityPollingConnectionIssues(chatActivity),
                        chatActivity.myWebSocketLogger,
                        15000000 / chatActivity.translatorRecorder.bufferSize
                    )
                    // This skips the readiness assignment and the QR check for this participant.
                    // For this poll, hostReady then stays false.
                    continue
                }
                // Otherwise the host is ready unless the chatroom has no participants.
                hostReady = chatActivity.chatroom == null || chatActivity.chatroom!!.getNumberOfParticipants() != 0
            }

            // If the host is ready, then get rid of the QR code.
            if (hostReady && !chatActivity.isRedisplayingQR) {
                // If we were previously displaying a QR fragment, then remove it.
                if (qrFragment != null) {
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its state.
                    chatActivity.fragmentManager.beginTransaction().remove(qrFragment)
                        .commitAllowingStateLoss()
                    chatActivity.checkIfConnectedToWifi(chatActivity)
                }
                // Allow the user to speak.
                if (chatActivity.progressDialog.isShowing) {
                    chatActivity.progressDialog.dismiss()
                    // Setting alpha to 0 before making the container visible gives a 650 ms
                    // fade-in instead of a sudden appearance.
                    chatActivity.binding.bottomButtonsContainer.alpha = 0.0f
                    chatActivity.binding.bottomButtonsContainer.visibility = View.VISIBLE
                    chatActivity.binding.bottomButtonsContainer.animate().alpha(1.0f)
                        .setDuration(650)
                }
            }
        }

        // Process the messages that were received from the poll request.
        if (response.messages.size > 0 && !skipMessages) {
            // Loop over each message that was in the response.
            for (message in response.messages) {
                // Messages from this device's own host participant are never shown again here.
                if (message.participantId != chatActivity.chatroom!!.deviceHost!!.id) {
                    // Get the sender of the message.
                    val messageSender = chatActivity.chatroom!!.getChatroomUserByParticipantId(
                        message.participantId
                    )!!

                    // If the chatroom is in legacy mode, then the server will have already translated the message for us.
                    if (chatActivity.chatroom!!.isInLegacyMode) {
                        chatActivity.displayAndPlayMessage(
                            messageSender,
                            message.translatedText,
                            chatActivity.lang
                        )
                    } else {
                        // Language locale of the user who sent the response.
                        val senderLocale =
                            chatActivity.getFormattedLocale(messageSender.paticipant.language)
                        // Both locales go through getFormattedLocale, so they are compared in the
                        // same form.
                        val chatActivityLocale =
                            chatActivity.getFormattedLocale(chatActivity.chatroom!!.deviceHost!!.language)
                        if (senderLocale != chatActivityLocale) {
                            // In China, a sender whose locale is in Google's list gets no
                            // translation call from this handler.
                            if (Session.instance!!.isInChina) {
                                // Only languages outside Google's list are translated here.
                                if (!chatActivity.googleLanguages.contains(senderLocale)) {
                                    chatActivity.translator.translateString(
                                        message.originalText,
                                        messageSender.paticipant.language,
                                        chatActivity.chatroom!!.deviceHost!!.language,
                                        ChatActivityPollingMessageHandler(messageSender, chatActivity)
                                    )
                                }
                            } else {
                                // Use Google Translate.
                                chatActivity.googleTranslate.translate(
                                    message.originalText,
                                    senderLocale,
                                    chatActivityLocale,
                                    ChatActivityPollingTranslationHandler(
                                        messageSender,
                                        chatActivity
                                    ),
                                    GoogleTranslateErrorHandler(this)
                                )
                            }
                        } else {
                            // The responder's language is the same as the host's language.
                            // Use Html.fromHtml to remove all the <b>, <i>, <u> tags that might be present in the message.
                            val finalMessage: String
                            // The flag-less Html.fromHtml is deprecated from API 24 (N).
                            // FROM_HTML_MODE_LEGACY keeps the same parsing on newer devices.
                            finalMessage =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                                    message.originalText,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString() else Html.fromHtml(
                                    message.originalText
                                ).toString()
                            chatActivity.displayAndPlayMessage(
                                messageSender,
                                finalMessage,
                                chatActivity.lang
                            )
                        }
                    }
                }
            }
        }
    }
}
