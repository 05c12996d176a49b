/*
 * Holds the translations list that Gson parses from the response's data object.
 */
package com.fenbevio.clik.googletranslate

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("translations")
    val translations: List<Translation>
)
