/*
 * Top-level response body; Gson maps the JSON data object into Data.
 */
package com.fenbevio.clik.googletranslate

import com.google.gson.annotations.SerializedName

data class GoogleTranslateResponse(
    @SerializedName("data")
    val data: Data
)
