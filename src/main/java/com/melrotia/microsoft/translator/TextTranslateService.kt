/*
 * Retrofit interface for translation calls where each method takes the Authorization header value
 * first and returns an unexecuted Call, which the caller must execute or enqueue.
 */
package com.melrotia.microsoft.translator

import com.melrotia.microsoft.translator.model.TranslateResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TextTranslateService {

    /**
     * Sends text, from and to as query parameters and converts the reply into a TranslateResponse.
     */
    @GET("Translate")
    fun translate(@Header("Authorization") bearer: String,
                  @Query("text") text: String,
                  @Query("from") from: String,
                  @Query("to") to: String): Call<TranslateResponse>

    @POST("TranslateArray")
    fun translateArray(@Header("Authorization") bearer: String): Call<*>

    @GET("BreakSentences")
    fun breakSentences(@Header("Authorization") bearer: String): Call<*>

    @GET("Speak")
    fun speak(@Header("Authorization") bearer: String,
              @Query("text") text: String,
              @Query("language") language: String): Call<ResponseBody>

    /**
     * Overload of Speak that adds a format query parameter; both overloads return the raw
     * ResponseBody without conversion.
     */
    @GET("Speak")
    fun speak(@Header("Authorization") bearer: String,
              @Query("text") text: String,
              @Query("language") language: String,
              @Query("format") format: String): Call<ResponseBody>

}
