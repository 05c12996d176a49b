/*
 * Builds a retry action that reports a connection issue; pressing retry calls joinRoom and then
 * onInternetConnectionRepaired, in that order.
 */
package com.fenbevio.clik.controller.chat

import com.fenbevio.clik.R

class ChatActivityJoinRoomAction(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        val issue = activity.getString(R.string.please_check_your_internet_connection)
        val action = activity.getString(R.string.retry)
        activity.handleConnectionIssues(issue, {
            activity.joinRoom()
            activity.onInternetConnectionRepaired()
        }, action)
    }
}
