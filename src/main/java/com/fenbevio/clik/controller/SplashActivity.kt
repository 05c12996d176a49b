/*
 * Starts the app by storing any invite chatroom code from the launch URI in Session, probing a
 * test translation to set Session.isInChina, and requesting the server's update settings with
 * OkHttp. Both the success path and the failure path of that request end in goToHomeActivity,
 * which opens HomeActivity in a fresh task. Navigation does not wait for the translation probe,
 * whose callback may set isInChina before or after Home opens.
 */
package com.fenbevio.clik.controller

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.fenbevio.clik.R
import com.fenbevio.clik.googletranslate.GoogleTranslateApi
import com.fenbevio.clik.model.Chatroom
import com.fenbevio.clik.model.RequiredUpdate
import com.fenbevio.clik.model.Session
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SplashActivity : BaseActivity() {

    private val client = OkHttpClient()

    val requestTag = "UPDATE_REQUEST"

    /**
     * A separate client with a 5-second connect timeout, used only for the translation probe.
     */
    private val googleTranslate = GoogleTranslateApi().newInstance(OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(javaClass.name, intent.data?.toString() ?: "")

        // For example, a URI ending in "join?code=AB12" splits into "code=AB12" and then yields
        // "AB12". An empty value yields "", which HomeActivity treats as no invite.
        val chatroomCode = if (intent.data?.toString()?.contains("?code=") ?: false)
                intent.data?.toString()?.split("?")?.last()?.split("=")?.last()
        else
            null

        if (chatroomCode != null) {
            Session.instance.currentChatroom = Chatroom(chatroomCode)
            Session.instance.isFromInvite = true
        }


        isInChina()

        requestbuildJson()


    }

    fun requestbuildJson() {

        val request = Request.Builder()
                .url(System.getProperty("clik.update_url") ?: getString(R.string.forced_update_url))
                .build()

        // The callbacks run on an OkHttp worker thread, which is why goToHomeActivity posts to the
        // main looper.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                // Setting versionCode to -1 keeps HomeActivity's check (14 < -1) false, so no
                // update dialog appears after a failure.
                Session.instance.serverUpdateControl.update!!.versionCode = -1
                Session.instance.serverUpdateControl.update!!.message = "UNABLE TO CONTACT SERVER : " + e.message

                goToHomeActivity()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once. An error status, or a body that holds no update
                // settings, is handled as a failure.
                val update = try { Gson().fromJson(response.body()?.string(), RequiredUpdate::class.java) } catch (e: JsonParseException) { null }
                if (!response.isSuccessful || update?.update == null) return onFailure(call, IOException("HTTP " + response.code()))
                Session.instance.serverUpdateControl = update
                goToHomeActivity()
            }
        })


    }

    private fun goToHomeActivity() {

        Handler(Looper.getMainLooper()).post {
            // NEW_TASK combined with CLEAR_TASK removes Splash from the back stack, so pressing
            // back from Home does not return here.
            startActivity(Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        }
    }

    // A failed test translation is taken to mean Google services are blocked (China)
    private fun isInChina() {


        val activeNetwork = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        // Without an active, connected network, no probe runs and isInChina is set to false.
        if (activeNetwork != null) { // has an active network
            if (activeNetwork.isConnected) {

                // isInChina is set from this callback whenever it returns, independently of the
                // update request and navigation.
                googleTranslate.translate("hello", "en", "de",
                        onResponse = { Session.instance.isInChina = false },
                        onFailure = { Session.instance.isInChina = true })

            } else {
                // not connected to the internet
                Session.instance.isInChina = false
            }

        } else {
            // not connected to the internet
            Session.instance.isInChina = false
        }


    }


}
