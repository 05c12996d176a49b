/*
 * Forwards each byte buffer it is invoked with to the given translator web socket through
 * addBytesToSend.
 */
package com.fenbevio.clik.controller.chat

import com.melrotia.microsoft.translator.TranslatorWebSocket

internal class TranslatorBytesHandler
    (
    private val translatorWebSocket: TranslatorWebSocket
) : (ByteArray) -> Unit {
    override fun invoke(buffer: ByteArray) {
        translatorWebSocket.addBytesToSend(buffer)
    }

}
