/*
 * Serves as the home screen, offering three conversation modes (one device, hosting via Air
 * Translate, and joining from an invite code). Each mode stores a ChooseForType in
 * conversationSelection and then starts BTconnectActivity for a result. onActivityResult reads
 * that field to choose the next screen, so it must be set before the launch, and it is saved in
 * the instance state so it survives recreation. The screen also shows the logged-in user, the
 * update dialog driven by the server settings in Session, and the rating prompt.
 */
package com.fenbevio.clik.controller

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.google.android.gms.analytics.HitBuilders
import com.fenbevio.clik.App
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.chat.ChooseLanguageActivity
import com.fenbevio.clik.controller.chat.ChooseLanguageActivity.ChooseForType
import com.fenbevio.clik.controller.dialog.ChatSelectionDialog
import com.fenbevio.clik.controller.dialog.ChatroomFullDialog
import com.fenbevio.clik.controller.dialog.RateAppDialog
import com.fenbevio.clik.controller.dialog.UnableToContactTranslationServerDialog
import com.fenbevio.clik.controller.dialog.UpdateAppDialog
import com.fenbevio.clik.databinding.ActivityHomeBinding
import com.fenbevio.clik.model.Session
import com.fenbevio.clik.mymanuplay.BTconnectActivity
import com.melrotia.fenbevio.login.FenbeVioLoginActivity
import com.melrotia.fenbevio.login.persist.SharedPreferencesModel
import com.melrotia.fenbevio.login.persist.UserStore

class HomeActivity : BaseActivity() {

    /**
     * Assigned in onCreate, and onResume reads it, so nothing may touch it before setContentView
     * runs.
     */
    private lateinit var binding: ActivityHomeBinding

    /**
     * All three launches share this code, and onActivityResult ignores results carrying any other
     * code.
     */
    private val BTCONNECT_REQUEST_CODE = 100
    private var conversationSelection = ChooseForType.HOST


    /**
     * Boolean extra keys checked in onNewIntent, where each one set to true opens its own dialog.
     */
    companion object {
        @JvmStatic
        val CHATROOM_FULL_KEY = "chatroom full"
        @JvmStatic
        val GOOGLE_NOT_CONNECTED = "google not connected"
    }

    override fun showToolbarLogo(): Boolean? = true

    override fun showToolbarSettings(): Boolean? = true

    override fun showToolbarAvatar(): Boolean? = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated Home keeps the flow that started BTconnectActivity.
        conversationSelection = savedInstanceState?.getSerializable("conversationSelection") as ChooseForType? ?: conversationSelection

        App.tracker.setScreenName("Home")
        App.tracker.send(HitBuilders.ScreenViewBuilder()
                .build())

        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)

        // The solo mode records ONE_DEVICE, so a successful BTconnectActivity result goes on to
        // ChooseLanguageActivity.startAsOneDevice.
        binding.soloChat.setOnClickListener {

            //for analytics
            App.tracker.setScreenName("Solo")
            App.tracker.send(HitBuilders.ScreenViewBuilder()
                    .build())

            conversationSelection = ChooseForType.ONE_DEVICE
            startActivityForResult(Intent(this, BTconnectActivity::class.java), BTCONNECT_REQUEST_CODE)
        }

        binding.clikConnect.setOnClickListener {
            //for analytics
            App.tracker.setScreenName("About Clik")
            App.tracker.send(HitBuilders.ScreenViewBuilder()
                    .build())
            // If no installed app can view the URI, the exception is swallowed and the tap does
            // nothing.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://product-vendor.example/about/"))
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {

            }
        }

        binding.airChat.setOnClickListener {
            //for analytics
            App.tracker.setScreenName("Air Translate")
            App.tracker.send(HitBuilders.ScreenViewBuilder()
                    .build())

            //prevent double clicks
            binding.airChat.isEnabled = false
            // The button is re-enabled after 800 ms, which keeps a second tap from starting a
            // second launch.
            binding.airChat.postDelayed({ binding.airChat.isEnabled = true }, 800)


            // With no stored user, the login screen opens instead and conversationSelection is
            // left unchanged.
            if (UserStore().user == null) {

                FenbeVioLoginActivity.start(this@HomeActivity, HomeActivity::class.java, 2, false)
            }
            else {
                conversationSelection = ChooseForType.HOST
                startActivityForResult(Intent(this, BTconnectActivity::class.java), BTCONNECT_REQUEST_CODE)
            }
        }

        // Elvis binds tighter than !=, so this reads (code ?: "") != "": only a non-empty code, as
        // set from an invite link, starts the join flow, once: a recreated Home doesn't start it again.
        if (savedInstanceState == null && Session.instance.currentChatroom?.chatroomCode ?: "" != "") {
            conversationSelection = ChooseForType.JOIN
            startActivityForResult(Intent(this, BTconnectActivity::class.java), BTCONNECT_REQUEST_CODE)
        }

        showAppRatingDialog()

    }

    override fun onResume() {
        super.onResume()
        if (UserStore().user == null) {
            binding.username.visibility = View.INVISIBLE
            binding.userEmail.visibility = View.INVISIBLE
        } else {
            binding.username.visibility = View.VISIBLE
            binding.username.text = UserStore().user.userName

            // The email is shown only for accounts with no Twitter, Facebook or Google+ id, and it
            // is GONE for the others. With no user at all, both views are INVISIBLE.
            if (UserStore().user.twitterId == null && UserStore().user.facebookId == null && UserStore().user.googlePlusId == null) {
                binding.userEmail.text = UserStore().user.userEmail.toString()
                binding.userEmail.visibility = View.VISIBLE

            } else
                binding.userEmail.visibility = View.GONE

        }

        // SplashActivity sets these settings, and after a failed request versionCode is -1.
        val update = Session.instance.serverUpdateControl.update!!

        // For example, versionCode 15 opens UpdateAppDialog on every resume, while -1 (from a
        // failed Splash request) never does.
        if (14 < update.versionCode) {
            //prompt user to update  : server mandates update
            UpdateAppDialog().start(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("conversationSelection", conversationSelection)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Both extras are checked independently, so one intent can open both dialogs.
        if (intent!!.getBooleanExtra(CHATROOM_FULL_KEY, false)) {
            ChatroomFullDialog().start(this)
        }
        if (intent.getBooleanExtra(GOOGLE_NOT_CONNECTED, false)) {
            UnableToContactTranslationServerDialog().start(this)
        }
    }

    /**
     * These property initializers run when the activity is constructed, before onCreate, so each
     * value is read once per instance. The count defaults to -1 when it was never stored, and that
     * value matches neither case below.
     */
    private val numberOfconvo = SharedPreferencesModel.SHARED_PREFERENCES.getInt("number_of_convos_count", -1)
    private val isRateAppLaterClicked = SharedPreferencesModel.SHARED_PREFERENCES.getBoolean("is_rate_app_later_clicked", false)

    /**
     * For example, count 2 with "later" not clicked shows the dialog, and count 4 with "later"
     * clicked shows it. Count 4 with "later" not clicked shows nothing.
     */
    private fun showAppRatingDialog() {
        if (numberOfconvo == 4 && isRateAppLaterClicked)
            RateAppDialog().start(this)
        else
            if (numberOfconvo == 2 && !isRateAppLaterClicked)
                RateAppDialog().start(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == BTCONNECT_REQUEST_CODE) {
            Session.instance.isUsingHeadset = data!!.getBooleanExtra("isUsingHeadset", false)
            // Each next screen is posted 400 ms later on a Handler created on the main thread.
            // Selections other than these three values are ignored.
            when (conversationSelection) {
                ChooseForType.ONE_DEVICE -> {
                    Handler().postDelayed({ ChooseLanguageActivity.startAsOneDevice(this@HomeActivity) }, 400)
                }
                ChooseForType.HOST -> {
                    Handler().postDelayed({ ChatSelectionDialog().start(this) }, 400)
                }
                ChooseForType.JOIN -> {
                    Handler().postDelayed({ ChooseLanguageActivity.startAsJoin(this@HomeActivity) }, 400)
                }
                else -> {
                }
            }
        }


    }

}
