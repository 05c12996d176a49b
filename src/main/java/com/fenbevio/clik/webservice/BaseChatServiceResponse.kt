/*
 * Gson-mapped base response carrying the JSON error_message field.
 */
package com.fenbevio.clik.webservice

import com.google.gson.annotations.SerializedName

open class BaseChatServiceResponse {
    @SerializedName("error_message")
    var errorMessage: String = ""
}
