/*
 * Shows the unsupported-language notice from its layout, with an OK button that dismisses it.
 * start adds it under "unsupported_language". onFinished keeps an optional listener and returns
 * the dialog so it can be chained before start. Closing notifies onFinishing with the fragment tag
 * before the superclass dismissal, and onClosed after the fade-out finish callback.
 */
package com.fenbevio.clik.controller.dialog

import android.view.View
import android.view.ViewPropertyAnimator
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity

class UnsupportedLanguageDialog : ADialog(), IDialogCreator<UnsupportedLanguageDialog>
{
    override val layoutID: Int
        get() = R.layout.dialog_unsupported_language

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
        context.showDialogFragment(this, "unsupported_language")
    }
    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): UnsupportedLanguageDialog
    {
        this.onFinishedListener = onFinishedListener

        return this
    }
    override fun animateIn(view: View): ViewPropertyAnimator
    {
        // Starting from alpha 0 makes the 500 ms animation a true fade-in even if the view was
        // already visible.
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
    /**
     * Stays null unless onFinished is called, in which case no notifications are sent.
     */
    private var onFinishedListener: IDialogCreator.OnFinishedListener? = null
}
