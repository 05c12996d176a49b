/*
 * Offers two ways into a chat, creating one or joining one, plus a close button. Each choice logs
 * a screen view to the app's analytics tracker, dismisses the dialog and opens
 * ChooseLanguageActivity in host or join mode. The dialog adds itself through its own fragment
 * transaction, so a show made while state is being saved does not throw. An optional listener, set
 * by the chainable onFinished, gets onFinishing when dismissal starts and onClosed after the
 * fade-out finish callback.
 */
package com.fenbevio.clik.controller.dialog

import android.app.FragmentManager
import android.view.View
import android.view.ViewPropertyAnimator
import com.google.android.gms.analytics.HitBuilders
import com.fenbevio.clik.App
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity
import com.fenbevio.clik.controller.chat.ChooseLanguageActivity

class ChatSelectionDialog : ADialog(), IDialogCreator<ChatSelectionDialog>
{
    override val layoutID: Int
        get() = R.layout.dialog_chat_selection

    override fun manualDismiss(): Boolean
    {
        return false
    }
    override fun setupView(v: View): Boolean
    {
        super.setupView(v)

        // The screen name is set before sending so the hit is recorded under "Create chat", and
        // the dialog is dismissed before the next activity starts.
        v.findViewById<View>(R.id.invite_friend).setOnClickListener {
            App.tracker.setScreenName("Create chat")
            App.tracker.send(HitBuilders.ScreenViewBuilder().build())

            dismissAllowingStateLoss()
            ChooseLanguageActivity.startAsHost(v.context)
        }

        v.findViewById<View>(R.id.join_convo).setOnClickListener {
            App.tracker.setScreenName("Join chat")
            App.tracker.send(HitBuilders.ScreenViewBuilder().build())

            dismissAllowingStateLoss()
            ChooseLanguageActivity.startAsJoin(v.context)
        }

        v.findViewById<View>(R.id.close).setOnClickListener { dismissAllowingStateLoss() }
        return true
    }
    override fun start(context: BaseActivity)
    {
        context.showDialogFragment(this, "chat_selection")
    }
    override fun show(manager: FragmentManager?, tag: String?)
    {
        // A null manager makes this a no-op, and commitAllowingStateLoss plus the swallowed
        // IllegalStateException mean a late show is dropped silently instead of crashing.
        try
        {
            manager?.beginTransaction()?.add(this, tag)?.commitAllowingStateLoss()
        }
        catch (ex: IllegalStateException) { }
    }
    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): ChatSelectionDialog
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
