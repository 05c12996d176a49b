/*
 * Warns that the translation server could not be reached, and the OK button closes the warning.
 * start shows it under "unable_to_contact_translation_server". onFinished stores an optional
 * listener and returns this dialog so the call chains before start. Fade-in and fade-out each last
 * 500 ms. Dismissal first reports onFinishing with the fragment tag, then the superclass
 * dismisses, and onClosed follows from the fade-out finish callback.
 */
package com.fenbevio.clik.controller.dialog

import android.view.View
import android.view.ViewPropertyAnimator
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity

class UnableToContactTranslationServerDialog : ADialog(), IDialogCreator<UnableToContactTranslationServerDialog>
{
    override val layoutID: Int
        get() = R.layout.dialog_unable_to_contact_translation_server
    override fun manualDismiss(): Boolean
    {
        return false
    }
    override fun setupView(v: View): Boolean
    {
        super.setupView(v)

        v.findViewById<View>(R.id.ok).setOnClickListener { dismissAllowingStateLoss() }
        return true
    }
    override fun start(context: BaseActivity)
    {
        context.showDialogFragment(this, "unable_to_contact_translation_server")
    }
    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): UnableToContactTranslationServerDialog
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
        // The listener is called before the superclass dismissal, so onFinishing reaches it ahead
        // of any superclass dismissal work.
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
