/*
 * A ByteString callback that returns without reading its argument, for callers that must supply
 * one.
 */
package com.fenbevio.clik.controller.chat

import okio.ByteString

/**
 * One shared stateless handler; null and non-null payloads alike are dropped.
 */
object ChatActivitySoloSocketIgnore : (ByteString?) -> Unit {
    override fun invoke(bytes: ByteString?) {
        //binary messages are ignored
    }
}
