/*
 * Receives speech-to-text events for the chat activity. A missing access token sends the user back
 * to the home screen, and the end of recognition dismisses the snackbar after a delay. Final
 * results are either sent to the group or translated for a solo chat.
 */
package com.fenbevio.clik.controller.chat

import android.content.Intent

import com.fenbevio.clik.R
import com.fenbevio.clik.controller.HomeActivity

import stackoverflow.android.vogella.com.googlespeech.GoogleSpeechToText

class ChatActivitySpeechServiceListener(private val activity: ChatActivity): GoogleSpeechToText.Listener {

    override fun onFinished(isAccessTokenNull: Boolean) {
        // FLAG_ACTIVITY_CLEAR_TOP with the GOOGLE_NOT_CONNECTED extra brings an existing
        // HomeActivity forward, and finish removes the chat screen.
        if (isAccessTokenNull) {
            val homeIntent = Intent(activity, HomeActivity::class.java)
            homeIntent.putExtra(HomeActivity.GOOGLE_NOT_CONNECTED, true)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(homeIntent)
            activity.finish()
        }
    }

    override fun onFinished() {
        activity.runOnUiThread {
            // Waits 500 ms on the fragment container before clearing expectedFeedback and
            // dismissing the snackbar.
            activity.binding.fragmentContainer.postDelayed({
                activity.expectedFeedback = false
                activity.dismissSnackbar()
            }, 500)
        }
    }

    override fun onSpeechRecognized(text: String, isFinal: Boolean, userId: Int) {
        // Interim results are ignored.
        if (isFinal) {
            //final recognition result
            if (activity.isGroup) {
                // Adds the text with a null sender on the UI thread and sends the same text as
                // both text arguments; the trailing lambda reports a connection issue. The !!
                // throws if chatroom or its deviceHost is null.
                activity.runOnUiThread { activity.addMessageToChatAdapter(null, text) }
                activity.chatServiceImplementation.sendMessage(activity.chatroom?.deviceHost!!, activity.chatroomId,
                        text, text) {
                    activity.handleConnectionIssues(activity.getString(R.string.please_check_your_internet_connection))
                }
            } else {
                activity.soloChatTranslation(text, userId)
            }
        }
    }
}
