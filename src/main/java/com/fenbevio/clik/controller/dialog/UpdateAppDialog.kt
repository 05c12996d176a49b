/*
 * Shows a dialog asking the user to update; its OK button opens the app's store listing and then
 * dismisses the dialog. The store intent tries the market scheme first and falls back to a web
 * listing when no activity handles that scheme. An optional listener hears onFinishing when
 * dismissal starts and onClosed once the fade-out ends. onFinished must be called before the
 * dialog closes for either callback to fire.
 */
package com.fenbevio.clik.controller.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewPropertyAnimator

import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity

class UpdateAppDialog : ADialog(), IDialogCreator<UpdateAppDialog> {

    override val layoutID: Int
        get() = R.layout.dialog_update_app

    override fun setupView(v: View): Boolean {
        super.setupView(v)
        v.findViewById<View>(R.id.ok).setOnClickListener {
            val uri = Uri.parse("market://details?id=" + activity.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)))
            }

            dismissAllowingStateLoss()
        }
        return true
    }

    override fun manualDismiss(): Boolean {
        return false
    }

    override fun start(context: BaseActivity) {
        context.showDialogFragment(this, "update_app")
    }

    override fun animateIn(view: View): ViewPropertyAnimator {
        view.alpha = 0f
        return view.animate().alpha(1f).setDuration(500)
    }

    override fun animateOut(view: View): ViewPropertyAnimator {
        return view.animate().alpha(0f).setDuration(500)
    }

    /**
     * The listener is told before super runs, so onFinishing always comes before the fade-out and
     * onClosed.
     */
    override fun dismissAllowingStateLoss() {
        onFinishedListener?.onFinishing(tag)
        super.dismissAllowingStateLoss()
    }

    override fun onAnimateOutFinished() {
        super.onAnimateOutFinished()
        onFinishedListener?.onClosed(tag)
    }

    private var onFinishedListener: IDialogCreator.OnFinishedListener? = null

    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): UpdateAppDialog {
        this.onFinishedListener = onFinishedListener
        return this
    }


}
