/*
 * Places a help view just above the bottom buttons, then fades it out.
 */
package com.fenbevio.clik.controller.chat

import android.view.View

class ChatActivitySoloHelpRunnable(
        private val activity: ChatActivity,
        private val view: View
) : Runnable {
    /**
     * Example: a container y of 1500 and a view height of 200 give translationY 1300, so a view
     * laid out at top 0 ends where the container begins.
     */
    override fun run() {
        //necessary as the size of the text view needs time to setup
        view.translationY = activity.binding.bottomButtonsContainer.y - view.height
        // Four seconds after placement above the bottom buttons, the view fades out over one
        // second.
        view.postDelayed({
            view.animate().alpha(0f).setDuration(1000)
        }, 4000)
    }
}
