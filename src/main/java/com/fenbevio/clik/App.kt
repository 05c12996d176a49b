/*
 * Sets up process-wide state in onCreate, before any activity runs: SharedPreferencesModel gets
 * the application, AssetModel gets the asset manager, and the analytics tracker is created.
 */
package com.fenbevio.clik

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.fenbevio.clik.model.AssetModel
import com.melrotia.fenbevio.login.persist.SharedPreferencesModel

class App : Application() {

    companion object {
        /**
         * Reading it before onCreate has assigned it throws UninitializedPropertyAccessException.
         */
        lateinit var tracker: Tracker
    }

    override fun onCreate() {
        super.onCreate()
        SharedPreferencesModel.init(this)
        AssetModel.ASSETS = assets
        tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GOOGLE_ANALYTICS_TRACKING_ID")
    }
}
