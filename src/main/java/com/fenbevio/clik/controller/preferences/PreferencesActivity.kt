/*
 * Shows the settings screen, where three menu rows each log a screen view to the analytics tracker
 * before acting. Support and about open web pages, and the last row either starts login or logs
 * out. onCreate sets that row's label from whether UserStore holds a user, and the click handler
 * later reads the label back to choose its action. Logout calls the remote API and, only on a
 * successful response, clears the stored user and restarts from the splash screen. Any other
 * outcome shows a snackbar.
 */
package com.fenbevio.clik.controller.preferences

import android.content.ActivityNotFoundException
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View

import com.google.android.gms.analytics.HitBuilders
import com.fenbevio.clik.App
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity
import com.fenbevio.clik.controller.HomeActivity
import com.fenbevio.clik.controller.SplashActivity
import com.fenbevio.clik.databinding.ActivityPreferencesBinding
import com.melrotia.fenbevio.login.FenbeVioLoginActivity
import com.melrotia.fenbevio.login.api.FenbeVioApiImplementation
import com.melrotia.fenbevio.login.persist.UserStore

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreferencesActivity : BaseActivity() {

    internal lateinit var binding: ActivityPreferencesBinding

    override fun showToolbarTitle(): Boolean? {
        return true
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.preferences)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set here, before setupMenuListeners, because every listener reaches
        // its views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preferences)
        if (UserStore().user == null) {
            binding.logoutText.text = getString(R.string.log_in)
        } else {
            binding.logoutText.text = getString(R.string.logout)
        }

        setupMenuListeners()

    }

    fun setupMenuListeners() {
        binding.support.setOnClickListener(View.OnClickListener {
            App.tracker.setScreenName("Support")
            App.tracker.send(HitBuilders.ScreenViewBuilder().build())

            // If no app can open the page, the tap does nothing beyond the tracked screen view.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/support/"))
                startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        })

        binding.about.setOnClickListener(View.OnClickListener {
            App.tracker.setScreenName("About Clik")
            App.tracker.send(HitBuilders.ScreenViewBuilder().build())

            // As with support, a missing browser is ignored and only the screen view is recorded.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://product.example/"))
                startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        })

        binding.logOut.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // The label doubles as state: it equals the log-in text only when onCreate found
                // no stored user, so this branch runs for signed-out users.
                if (binding.logoutText.text == getString(R.string.log_in)) {
                    App.tracker.setScreenName("Login")
                    App.tracker.send(HitBuilders.ScreenViewBuilder().build())
                    FenbeVioLoginActivity.start(this@PreferencesActivity, HomeActivity::class.java, 2, false)
                    finish()
                } else {
                    App.tracker.setScreenName("Logout")
                    App.tracker.send(HitBuilders.ScreenViewBuilder().build())
                    val fenbeVioApiImplementation = FenbeVioApiImplementation(2, false)
                    fenbeVioApiImplementation.logout(UserStore().user?.userId ?: "", object : Callback<String> {
                        override fun onResponse(call: Call<String>?, response: Response<String>?) {
                            // A null response counts as a failure, the same as an unsuccessful
                            // one, so the stored user is kept and the snackbar is shown.
                            if (response?.isSuccessful ?: false) {
                                UserStore().user = null
                                finish()
                                // CLEAR_TOP removes any activities above an existing
                                // SplashActivity in the task; this screen has already been
                                // finished.
                                startActivity(Intent(this@PreferencesActivity, SplashActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            } else {
                                Snackbar.make(binding.root, "Error logging out. Please try again", Snackbar.LENGTH_LONG).show()
                            }
                        }

                        override fun onFailure(call: Call<String>?, t: Throwable?) {
                            Snackbar.make(binding.root, "Error logging out. Please try again", Snackbar.LENGTH_LONG).show()
                        }
                    })
                }
            }
        })
    }
}
