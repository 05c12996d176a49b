/*
 * Wraps a Retrofit client for a translation GET endpoint and turns its asynchronous callbacks into
 * two Kotlin lambdas. newInstance must run first, because it builds Retrofit and sets the lateinit
 * interface that translate uses. Calling translate before it throws
 * UninitializedPropertyAccessException.
 */
package com.fenbevio.clik.googletranslate

import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GoogleTranslateApi {

    private lateinit var googleTranslateApiInterface: GoogleTranslateApiInterface

    /**
     * Returns this so setup chains as GoogleTranslateApi().newInstance(client). A null client
     * leaves Retrofit to create its own default OkHttpClient.
     */
    fun newInstance(okHttpClient: OkHttpClient?): GoogleTranslateApi {
        val builder = Retrofit.Builder()

        okHttpClient?.let {
            builder.client(it)
        }

        // The clik.google_translate_url system property overrides the default base URL. Retrofit
        // requires a base URL ending in a slash so that relative endpoint paths resolve under it.
        builder.baseUrl(System.getProperty("clik.google_translate_url") ?: "https://www.googleapis.com/language/")
            .addConverterFactory(GsonConverterFactory.create())


        val retrofit = builder.build()
        googleTranslateApiInterface = retrofit.create(GoogleTranslateApiInterface::class.java)
        return this
    }

    fun translate(
        text: String,
        source: String,
        target: String,
        onResponse: (GoogleTranslateResponse) -> Unit,
        onFailure: () -> Unit
    ) {
        googleTranslateApiInterface
            .translate("YOUR_GOOGLE_API_KEY", text, source, target)
            .enqueue(object : Callback<GoogleTranslateResponse> {
                override fun onResponse(
                    call: Call<GoogleTranslateResponse>?,
                    response: Response<GoogleTranslateResponse>
                ) {
                    // A non-2xx HTTP status goes to onFailure, just as a network error does, so
                    // callers cannot tell the two apart.
                    if (response.isSuccessful) {
                        onResponse(response.body()!!)
                    } else {
                        onFailure()
                    }
                }

                // Connection errors, and bodies that Gson fails to convert, end here too; the
                // Throwable is dropped.
                override fun onFailure(call: Call<GoogleTranslateResponse>?, t: Throwable?) {
                    onFailure()
                }
            })
    }
}
