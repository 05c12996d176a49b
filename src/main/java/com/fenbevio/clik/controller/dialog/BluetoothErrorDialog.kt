/*
 * Shows a Bluetooth error notice whose only control, the OK button, dismisses it. A caller may
 * attach a listener with onFinished, which returns the dialog so the call can be chained before
 * start; start shows it under the tag "bluetoot_error". On close, the listener gets onFinishing
 * with the fragment tag as dismissal starts, then onClosed once the fade-out finish callback runs.
 */
package com.fenbevio.clik.controller.dialog

import android.view.View
import android.view.ViewPropertyAnimator
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity

class BluetoothErrorDialog : ADialog(), IDialogCreator<BluetoothErrorDialog>
{
    override val layoutID: Int
        get() = R.layout.dialog_bluetooth_error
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
        context.showDialogFragment(this, "bluetoot_error")
    }
    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): BluetoothErrorDialog
    {
        this.onFinishedListener = onFinishedListener

        return this
    }
    override fun animateIn(view: View): ViewPropertyAnimator
    {
        // Alpha is set to 0 first so the 500 ms fade always starts from invisible, whatever alpha
        // the view had before.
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
