/*
 * Asks the user to rate the app and records the answer in shared preferences. "Later" and "rate
 * now" both reset the conversation counter to zero. Later sets the later-clicked flag, while rate
 * now clears it, stores a fixed app_version string and opens the store page. Dismissal and the
 * fades follow the same listener pattern as the other dialogs: onFinishing on dismiss, onClosed
 * after the fade-out finish callback.
 */
package com.fenbevio.clik.controller.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewPropertyAnimator
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity
import com.melrotia.fenbevio.login.persist.SharedPreferencesModel

class RateAppDialog : ADialog(), IDialogCreator<RateAppDialog>
{
    override val layoutID: Int
        get() = R.layout.dialog_rate_app

    override fun manualDismiss(): Boolean
    {
        return false
    }
    override fun setupView(v: View): Boolean
    {
        super.setupView(v)

        v.findViewById<View>(R.id.later).setOnClickListener {
            dismissAllowingStateLoss()

            //  This will reset the conversation count
            SharedPreferencesModel.SHARED_PREFERENCES.edit().putInt("number_of_convos_count", 0).apply()

            // User has clicked the 'Maybe Later' button.
            SharedPreferencesModel.SHARED_PREFERENCES.edit().putBoolean("is_rate_app_later_clicked", true).apply()
        }

        v.findViewById<View>(R.id.rate_now).setOnClickListener {
            // Each preference gets its own edit and apply, so the three writes are queued
            // separately rather than as one commit.
            SharedPreferencesModel.SHARED_PREFERENCES.edit().putInt("number_of_convos_count", 0).apply()
            SharedPreferencesModel.SHARED_PREFERENCES.edit().putBoolean("is_rate_app_later_clicked", false).apply()
            SharedPreferencesModel.SHARED_PREFERENCES.edit().putString("app_version", "1.4.2_14").apply()

            val uri = Uri.parse("market://details?id=${activity.packageName}")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try
            {
                startActivity(goToMarket)
            }
            catch (e: ActivityNotFoundException)
            {
                // If no app handles the market: scheme, the same details page is opened through an
                // http URL instead.
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=${activity.packageName}")
                ))
            }

            // Dismissal comes last, after the store intent has been started using the activity's
            // package name.
            dismissAllowingStateLoss()
        }

        return true
    }
    override fun start(context: BaseActivity)
    {
        context.showDialogFragment(this, "chat_selection")
    }
    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): RateAppDialog
    {
        this.onFinishedListener = onFinishedListener

        return this
    }
    override fun animateIn(view: View): ViewPropertyAnimator
    {
        view.alpha = 0f
        return view.animate().alpha(1f).setDuration(500)
    }
    override fun animateOut(view: View): ViewPropertyAnimator
    {
        return view.animate().alpha(0f).setDuration(500)
    }
    override fun dismissAllowingStateLoss()
    {
        onFinishedListener?.onFinishing(tag)
        super.dismissAllowingStateLoss()
    }
    override fun onAnimateOutFinished()
    {
        super.onAnimateOutFinished()
        onFinishedListener?.onClosed(tag)
    }
    private var onFinishedListener: IDialogCreator.OnFinishedListener? = null
}
