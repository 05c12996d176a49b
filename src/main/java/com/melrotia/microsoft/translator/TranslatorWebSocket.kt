/*
 * Keeps at most one live socket in webSocket and a queue of audio chunks, both guarded by this
 * object's lock. startIfClosed asks Translator for a socket; when its open event arrives, opened
 * either adopts it, sending the header and then the queue, or closes it. Close and failure events
 * clear webSocket through ended only when they concern the current socket, so a socket dropped on
 * purpose cannot set off a resume.
 */
package com.melrotia.microsoft.translator

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * A speech-translate conversation over sockets opened through [Translator]. Each socket gets the
 * WAV header once it is open, then the audio queued by [addBytesToSend]. After [chunksPerSocket]
 * chunks (0: never) the socket is replaced by a new one, which brings a fresh token. A socket that
 * the server closes is opened again only with [autoResume]. Socket events go on to
 * [webSocketListener].
 */
class TranslatorWebSocket(
        private val translator: Translator,
        private val wavHeader: ByteArray,
        private val fromLanguage: String,
        private val toLanguage: String,
        private val voice: String,
        private val onRecognition: (TextRecognitionResponse?) -> Unit,
        private val onAudio: (ByteString?) -> Unit,
        private val onError: () -> Unit,
        private val webSocketListener: WebSocketListener?,
        private val chunksPerSocket: Int
) : Translator.TranslatorWebSocketInterface {

    /**
     * [textToSpeech] asks the service for spoken translations as well, handed to onAudio.
     */
    constructor(translator: Translator, wavHeader: ByteArray, fromLanguage: String, toLanguage: String,
                voice: String, onRecognition: (TextRecognitionResponse?) -> Unit,
                onAudio: (ByteString?) -> Unit, onError: () -> Unit,
                webSocketListener: WebSocketListener?, textToSpeech: Boolean) :
            this(translator, wavHeader, fromLanguage, toLanguage, voice, onRecognition, onAudio,
                    onError, webSocketListener, 0) {
        this.textToSpeech = textToSpeech
    }

    private var textToSpeech = false
    var autoResume = false
    private var paused = false
    private var webSocket: WebSocket? = null
    private var chunks = 0
    /**
     * Audio not yet sent; it grows while no socket is open, paused or not, and goes out in order
     * to the next socket adopted.
     */
    private val queue = ArrayList<ByteString>()

    private val events = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket?, response: Response?) {
            webSocketListener?.onOpen(webSocket, response)
            opened(webSocket!!)
        }

        override fun onMessage(webSocket: WebSocket?, text: String?) {
            webSocketListener?.onMessage(webSocket, text)
        }

        override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
            webSocketListener?.onMessage(webSocket, bytes)
        }

        override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
            webSocketListener?.onClosing(webSocket, code, reason)
            webSocket?.close(1000, null)
            // ended is true only for the socket in use, so the close of a socket already dropped
            // or replaced never starts a new one.
            if (ended(webSocket) && autoResume) startIfClosed()
        }

        override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
            webSocketListener?.onClosed(webSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
            webSocketListener?.onFailure(webSocket, t, response)
            // Clearing the current socket lets a later startIfClosed open another; nothing is
            // reopened here.
            ended(webSocket)
            if (!paused) onError()
        }
    }

    @Synchronized
    fun startIfClosed() {
        // webSocket stays null from the request until the open event, so two calls in that gap
        // both request sockets, and opened keeps whichever opens first.
        if (webSocket == null && !paused) {
            translator.createTranslationWebSocket(fromLanguage, toLanguage, voice, this, events, textToSpeech)
        }
    }

    /**
     * Copies the bytes, as the recorder reuses its buffer.
     */
    @Synchronized
    fun addBytesToSend(bytes: ByteArray) {
        queue.add(ByteString.of(*bytes))
        webSocket?.let { flush(it) }
        // The chunk that reaches the limit is sent on the old socket first if one is open, and
        // only then is that socket dropped. With chunksPerSocket 3, chunks one to three go out,
        // the count returns to 0, and the fourth waits in the queue for the new socket.
        if (++chunks == chunksPerSocket) {
            chunks = 0
            drop()
            startIfClosed()
        }
    }

    @Synchronized
    fun forcePause() {
        paused = true
        // Also reached through close; the queue is kept, so audio added while paused waits for
        // forceResume.
        drop()
    }

    @Synchronized
    fun forceResume() {
        paused = false
        startIfClosed()
    }

    fun close() = forcePause()

    /**
     * Of sockets opened together, the first one open is kept.
     */
    @Synchronized
    private fun opened(socket: WebSocket) {
        if (webSocket != null || paused) {
            socket.close(1000, null)
        } else {
            webSocket = socket
            // The header goes ahead of any queued audio, so each socket's stream starts as a WAV
            // file.
            socket.send(ByteString.of(*wavHeader))
            flush(socket)
        }
    }

    private fun flush(socket: WebSocket) {
        queue.forEach { socket.send(it) }
        queue.clear()
    }

    private fun drop() {
        // Closing our own socket still produces close events later, but by then ended sees a
        // socket other than the current one and does nothing.
        webSocket?.close(1000, null)
        webSocket = null
    }

    @Synchronized
    private fun ended(socket: WebSocket?): Boolean {
        if (socket !== webSocket) return false
        webSocket = null
        return true
    }

    /**
     * The socket is taken once it is open.
     */
    override fun onCreated(webSocket: WebSocket) {}

    override fun onErrorRetrievingToken(e: Throwable?) {
        // Queued audio is thrown away when no token could be had, so a later socket starts from
        // new audio.
        synchronized(this) { queue.clear() }
        if (!paused) onError()
    }

    override fun onResponse(response: TextRecognitionResponse?) = onRecognition(response)

    override fun onResponse(response: ByteString?) = onAudio(response)

    override fun onClosing(code: Int, reason: String?) {}
}
