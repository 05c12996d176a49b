/*
 * Reports a connection issue with only a message, passing no retry callback or action title.
 */
package com.fenbevio.clik.controller.chat

import com.fenbevio.clik.R

class ChatActivityPollingConnectionIssues(
        private val activity: ChatActivity
) : () -> Unit {
    override fun invoke() {
        val issue = activity.getString(R.string.please_check_your_internet_connection)
        activity.handleConnectionIssues(issue)
    }
}
