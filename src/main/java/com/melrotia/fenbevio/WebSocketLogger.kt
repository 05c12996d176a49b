/*
 * Implements every WebSocketListener callback as one log line under a fixed tag; the class is open
 * so a subclass can override chosen events and keep logging for the rest.
 */
package com.melrotia.fenbevio

import android.util.Log
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Logs every event of a web socket.
 */
open class WebSocketLogger : WebSocketListener() {
    private val tag = "WebSocketLogger"

    override fun onOpen(webSocket: WebSocket?, response: Response?) {
        Log.d(tag, "open: $response")
    }

    override fun onMessage(webSocket: WebSocket?, text: String?) {
        Log.d(tag, "text: $text")
    }

    override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
        // Only the payload size is logged, not its bytes.
        Log.d(tag, "bytes: ${bytes?.size()}")
    }

    override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
        Log.d(tag, "closing: $code $reason")
    }

    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
        Log.d(tag, "closed: $code $reason")
    }

    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        // Logged at error level with the throwable so the stack trace is kept.
        Log.e(tag, "failure: $response", t)
    }
}
