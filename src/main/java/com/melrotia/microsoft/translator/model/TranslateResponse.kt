/*
 * Simple XML reads the root element's text into translatedText, and with strict false it ignores
 * anything it has no field for.
 */
package com.melrotia.microsoft.translator.model

import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * Reply of the V2 Translate call:
 * `<string xmlns="http://schemas.microsoft.com/2003/10/Serialization/">text</string>`.
 */
@Root(name = "string", strict = false)
class TranslateResponse {
    @field:Text(required = false)
    var translatedText: String? = null
}
