/*
 * Turns GaiaLink's Message-based events into GaiaListener calls. getGaiaHandler wraps a listener,
 * and handleMessage picks the callback from each message's what code.
 */
package com.fenbevio.clik.bluetooth

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zenrovan.gaia.library.GaiaError
import com.zenrovan.gaia.library.GaiaLink
import com.zenrovan.gaia.library.GaiaPacket

/**
 * Receive handler for the GAIA link: turns its messages into calls on the listener, on the main
 * thread.
 */
class GaiaHandler private constructor(private val listener: GaiaListener) : Handler(Looper.getMainLooper()) {

    interface GaiaListener {
        fun onGAIAConnected()
        fun onGAIADisconnected()
        fun handlePacket(packet: GaiaPacket)
        fun handleError(error: GaiaError)
    }

    /**
     * Codes other than these four are dropped silently. The obj casts expect the sender to attach
     * a GaiaPacket or GaiaError, and they throw if it attaches anything else or nothing.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            GaiaLink.MESSAGE_CONNECTED -> listener.onGAIAConnected()
            GaiaLink.MESSAGE_DISCONNECTED -> listener.onGAIADisconnected()
            GaiaLink.MESSAGE_PACKET -> listener.handlePacket(msg.obj as GaiaPacket)
            GaiaLink.MESSAGE_ERROR -> listener.handleError(msg.obj as GaiaError)
        }
    }

    companion object {
        @JvmStatic
        fun getGaiaHandler(listener: GaiaListener): Handler = GaiaHandler(listener)
    }
}
