/*
 * Hex formatting of bytes; negative bytes print unsigned, so -1 gives ff.
 */
package com.fenbevio.clik.utils

object PrimitiveUtils {
    /**
     * Two lower-case hex digits per byte, e.g. [0x40, 0x70] gives "4070".
     */
    fun bytesToHex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
