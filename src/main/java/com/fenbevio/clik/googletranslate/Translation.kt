/*
 * One translation; Gson fills translationText from the JSON field translatedText.
 */
package com.fenbevio.clik.googletranslate

import com.google.gson.annotations.SerializedName

data class Translation(
    @SerializedName("translatedText")
    val translationText: String
)
