/*
 * Shows a connection-problem snackbar on the chat activity, sets or clears its action, and turns
 * off the always-on switch, all in one run of this Runnable.
 */
package com.fenbevio.clik.controller.chat

class ChatActivityConnectionIssuesRunnable(
        private val activity: ChatActivity,
        private val snackBarMessage: String,
        private val snackBarLength: Int,
        private val actionCallback: (() -> Unit)?,
        private val actionTitle: String
) : Runnable {
    override fun run() {
        // A new snackbar is made only when none is showing and the message is non-empty, so an
        // existing snackbar is reused and only its action changes.
        if (activity.snackbar == null && snackBarMessage != "") {
            activity.displaySnackbar(snackBarMessage, snackBarLength)
        }
        if (actionCallback != null) {
            // snackbarHasAction records whether the current snackbar carries a real action; the
            // else branch sets an empty-titled, no-op action instead.
            activity.snackbarHasAction = true
            activity.snackbar?.setAction(actionTitle) {
                actionCallback.invoke()
            }
        } else {
            activity.snackbarHasAction = false
            activity.snackbar?.setAction("") {
                //empty action
            }
        }
        if (activity.binding.switchAlwaysOn.isChecked) {
            activity.binding.switchAlwaysOn.isChecked = false
        }
    }
}
