/*
 * Mutable result holder whose fields default to empty strings and an id of -1.
 */
package com.melrotia.microsoft.translator

class TextRecognitionResponse {
    var type: String = ""
    var id: Float = -1.0F
    var recognition: String = ""
    var translation: String = ""
}
