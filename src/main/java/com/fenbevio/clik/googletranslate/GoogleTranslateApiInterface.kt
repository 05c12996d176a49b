/*
 * Declares the translate/v2 GET request, which sends key, q, source and target as URL query
 * parameters and yields a GoogleTranslateResponse.
 */
package com.fenbevio.clik.googletranslate

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GoogleTranslateApiInterface {

    @GET("translate/v2?")
    fun translate(
        @Query(value = "key") key: String,
        @Query(value = "q") text: String,
        @Query(value = "source") source: String,
        @Query(value = "target") target: String
    ): Call<GoogleTranslateResponse>
}
