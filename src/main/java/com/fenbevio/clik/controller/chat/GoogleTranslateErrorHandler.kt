package com.fenbevio.clik.controller.chat

import android.support.design.widget.Snackbar
import android.util.Log
import com.fenbevio.clik.R

// This lambda class is called when we are unable to contact Google Translate.
internal class GoogleTranslateErrorHandler(
    private val handler: MessagePollingResponseHandler
) : () -> Unit {
    /**
     * This only logs and notifies the user. The message that failed is neither retried nor
     * displayed.
     */
    override fun invoke() {
        Log.e("Clik", "googleTranslateError: ")
        // Display a snackbar notifying the user of the error.
        handler.chatActivity.displaySnackbar(
            handler.chatActivity.getString(R.string.unable_to_contact_translation_server),
            Snackbar.LENGTH_SHORT
        )
    }

}
