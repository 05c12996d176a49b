package com.fenbevio.clik.controller.chat

import android.app.Fragment

import com.fenbevio.clik.R

import kotlin.jvm.internal.Ref

class ChatActivityPollingConnectionIssues(
        private val activity: ChatActivity,
        private val hasOtherParticipants: Ref.BooleanRef,
        private val qrFragment: Fragment?
) : () -> Unit {
    /**
     * Reports the standard connection message without passing a retry callback.
     */
    override fun invoke() {
        val issue = activity.getString(R.string.please_check_your_internet_connection)
        activity.handleConnectionIssues(issue)
    }
}
