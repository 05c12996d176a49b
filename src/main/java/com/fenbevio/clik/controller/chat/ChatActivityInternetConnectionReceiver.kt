/*
 * Handles broadcasts by checking on a background thread whether a fixed host name resolves. If it
 * does and the room was created or joined, it runs the activity's repair and Wi-Fi checks on the
 * UI thread; otherwise it clears webSocketHostJoin.
 */
package com.fenbevio.clik.controller.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.net.InetAddress
import java.net.UnknownHostException

import kotlin.concurrent.thread

class ChatActivityInternetConnectionReceiver(private val activity: ChatActivity) : BroadcastReceiver() {

    /**
     * Returns false when the lookup throws UnknownHostException; the lookup blocks, which is why
     * onReceive calls it inside thread.
     */
    fun isInternetAvailable() = try {
        !InetAddress.getByName("www.google.com").equals("")
    } catch (e: UnknownHostException) {
        false
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        thread {
            if (isInternetAvailable()) {
                activity.runOnUiThread {
                    if (activity.hasSuccessfullyCreatedOrJoined) {
                        //wait until create or join has successfully executed to execute listener
                        activity.onInternetConnectionRepaired()
                        //recheck if still connected to Wi-Fi
                        activity.checkIfConnectedToWifi(context)
                    }
                }
            } else {
                // This assignment runs on the background thread, not the UI thread.
                activity.webSocketHostJoin = null
            }
        }
    }
}
