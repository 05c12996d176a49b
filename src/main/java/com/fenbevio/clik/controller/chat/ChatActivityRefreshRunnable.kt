/*
 * A singleton Runnable whose run has no effect.
 */
package com.fenbevio.clik.controller.chat

object ChatActivityRefreshRunnable : Runnable {
    override fun run() {
        //does nothing
    }
}
