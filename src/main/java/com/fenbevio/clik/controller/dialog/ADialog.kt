/*
 * Subclasses supply layoutID, the two animators and, if they need it, setupView. onCreateView
 * builds the view through DataBindingUtil and starts the in animation. The overridden cancel and
 * dismissAllowingStateLoss defer the real close to onAnimateOutFinished.
 */
package com.fenbevio.clik.controller.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator

/**
 * A frameless dialog showing layoutID. It fades in with animateIn; dismissing runs animateOut and
 * only then closes, in onAnimateOutFinished. Back and touches outside dismiss it the same way
 * unless manualDismiss() is true.
 */
abstract class ADialog : DialogFragment() {

    abstract val layoutID: Int

    abstract fun manualDismiss(): Boolean

    abstract fun animateIn(view: View): ViewPropertyAnimator

    abstract fun animateOut(view: View): ViewPropertyAnimator

    /**
     * onCreateView ignores its result.
     */
    open fun setupView(v: View): Boolean = true

    open fun onAnimateOutFinished() {
        // Calls the superclass version because the override below would start animateOut again
        // instead of closing. An override of this method must end by calling super, or the dialog
        // stays open.
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        isCancelable = !manualDismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(activity, theme) {
            override fun cancel() {
                // Routes back-press and outside-touch cancels into the animated dismiss instead of
                // an immediate close.
                dismissAllowingStateLoss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutID, container, false).root
        setupView(v)
        animateIn(v)
        return v
    }

    override fun dismissAllowingStateLoss() {
        val v = view
        // With no view, as before onCreateView or after the view is destroyed, the dialog closes
        // at once. dismiss() is not overridden, so it closes without animateOut.
        if (v == null) onAnimateOutFinished() else animateOut(v).withEndAction { onAnimateOutFinished() }
    }
}
