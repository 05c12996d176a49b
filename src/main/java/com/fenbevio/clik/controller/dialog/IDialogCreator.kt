/*
 * start shows the dialog on a BaseActivity; onFinished registers a listener that is told, by tag,
 * of finishing and of closing.
 */
package com.fenbevio.clik.controller.dialog

import com.fenbevio.clik.controller.BaseActivity

interface IDialogCreator<T> {

    fun start(context: BaseActivity)

    fun onFinished(onFinishedListener: OnFinishedListener): T

    interface OnFinishedListener {
        fun onFinishing(tag: String?)
        fun onClosed(tag: String?)
    }
}
