package com.fenbevio.clik.controller.chat

import okio.ByteString

/**
 * Ignores the audio data returned by the translator web socket.
 */

object NoOpByteStringHandler : (ByteString?) -> Unit
{
    // The buffer is never read, so null input is accepted.
    override fun invoke(buffer: ByteString?) {}
}
