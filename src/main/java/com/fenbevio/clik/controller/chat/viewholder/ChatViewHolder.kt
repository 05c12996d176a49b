/*
 * Lets one RecyclerView adapter hold several kinds of chat row and fill any of them through bind.
 */
package com.fenbevio.clik.controller.chat.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.fenbevio.clik.controller.chat.ChatObject

abstract class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(chatObject: ChatObject)
}
