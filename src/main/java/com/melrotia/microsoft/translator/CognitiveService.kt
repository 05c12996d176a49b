/*
 * Retrofit call that POSTs a subscription key header and returns the token body as a String.
 */
package com.melrotia.microsoft.translator

import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST

interface CognitiveService {
    @POST("issueToken")
    fun issueToken(@Header("Ocp-Apim-Subscription-Key") key: String): Call<String>
}
