/*
 * Checks that Translator's translateString and speak both report failure through their callbacks,
 * first while the test server fails its cognitive service and again after the server is closed.
 * Both entries of each pair carry the same message, so the order inside a pair never changes the
 * expected list.
 */
package com.melrotia.microsoft.translator

import com.fenbevio.clik.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Microsoft token that translation and speech rest on (chat in China). */
@RunWith(RobolectricTestRunner::class)
class TranslatorTest {

    @Test
    fun aFailedTokenRequestIsReportedAsAFailure() {
        val server = Host.server()
        val translator = Translator("key", "key")
        val results = mutableListOf<String>()
        val ask = {
            translator.translateString("hello", "en", "de") { success, text -> results.add("$success $text") }
            translator.speak("hello", "en") { success, _, message -> results.add("$success $message") }
        }
        server.setFailing("cognitive", true)
        ask()
        assertTrue(Host.until { results.size == 2 })
        server.close()
        // With the server closed the connection is refused, so each message is the exception's
        // class name.
        ask()
        assertTrue(Host.until { results.size == 4 })
        assertEquals(listOf("false Service failing", "false Service failing", "false java.net.ConnectException",
                "false java.net.ConnectException"), results)
    }
}
