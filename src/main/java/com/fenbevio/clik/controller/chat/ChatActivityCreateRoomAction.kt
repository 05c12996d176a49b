/*
 * Builds a retry action that reports a connection issue to the chat activity; pressing retry calls
 * createRoom again.
 */
package com.fenbevio.clik.controller.chat

import com.fenbevio.clik.R

class ChatActivityCreateRoomAction(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        val issue = activity.getString(R.string.please_check_your_internet_connection)
        val action = activity.getString(R.string.retry)
        activity.handleConnectionIssues(issue, { activity.createRoom() }, action)
    }
}
