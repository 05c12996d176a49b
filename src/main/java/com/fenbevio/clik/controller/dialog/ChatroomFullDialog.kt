/*
 * Tells the user the chat room is full, with a close button as its only control. onFinished stores
 * an optional listener and returns the dialog for chaining before start, which shows it under
 * "chatroom_full". The view fades in and out over 500 ms. The listener gets onFinishing with the
 * fragment tag when dismissal begins and onClosed when the fade-out finish callback runs.
 */
package com.fenbevio.clik.controller.dialog

import android.view.View
import android.view.ViewPropertyAnimator
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity

class ChatroomFullDialog : ADialog(), IDialogCreator<ChatroomFullDialog>
{
    override val layoutID: Int
        get() = R.layout.dialog_chatroom_full

    override fun manualDismiss(): Boolean
    {
        return false
    }
    override fun setupView(v: View): Boolean
    {
        super.setupView(v)

        v.findViewById<View>(R.id.close).setOnClickListener { dismissAllowingStateLoss() }
        return true
    }
    override fun start(context: BaseActivity)
    {
        context.showDialogFragment(this, "chatroom_full")
    }
    override fun onFinished(onFinishedListener: IDialogCreator.OnFinishedListener): ChatroomFullDialog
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
    /**
     * Stays null until onFinished is called, and the safe calls then skip both notifications.
     */
    private var onFinishedListener: IDialogCreator.OnFinishedListener? = null
}
