package com.fenbevio.clik.controller.chat

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.chat.viewholder.ChatViewHolder
import com.fenbevio.clik.controller.chat.viewholder.MyChatViewHolder
import com.fenbevio.clik.controller.chat.viewholder.OtherUserChatViewHolder
import com.fenbevio.clik.databinding.MyChatVhBinding
import com.fenbevio.clik.databinding.OtherChatVhBinding
import com.fenbevio.clik.model.Chatroom

/**
 * Shows chatMessages in order. A null user marks this device's own phrase; any other user marks a
 * participant's phrase.
 */
class ChatAdapter : RecyclerView.Adapter<ChatViewHolder>() {
    val chatMessages: MutableList<ChatObject> = ArrayList()

    /**
     * viewType comes from getItemViewType. 0 inflates my_chat_vh for own phrases; any other value
     * inflates other_chat_vh.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return if (viewType == 0) {
            val binding = DataBindingUtil.inflate<MyChatVhBinding>(
                LayoutInflater.from(parent.context),
                R.layout.my_chat_vh, parent, false
            )
            MyChatViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<OtherChatVhBinding>(
                LayoutInflater.from(parent.context),
                R.layout.other_chat_vh, parent, false
            )
            OtherUserChatViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return chatMessages.size
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(chatMessages[position])
    }

    /*
     * Used in the onCreateViewHolder method to determine which viewholder to create.
     */
    override fun getItemViewType(position: Int): Int {
        // Keep this mapping in step with the viewType check in onCreateViewHolder, or rows get the
        // wrong layout.
        return if (chatMessages[position].user == null) 0 else 1
    }

    /**
     * Adds a chat phrase of this device's user to the RecyclerView.
     * @param message       A translated phrase to display to the screen.
     */
    fun addChat(message: String) {
        chatMessages.add(ChatObject(null, message))
        // The new item is always last, so only that position is announced instead of refreshing
        // the whole list.
        notifyItemInserted(chatMessages.size - 1)
    }

    /**
     * Adds a chat phrase to the RecyclerView for the given user.
     * @param chatroomUser  The user who spoke the phrase.
     * @param message       A translated phrase to display to the screen.
     */
    fun addChat(chatroomUser: Chatroom.ChatroomUser?, message: String) {
        chatMessages.add(ChatObject(chatroomUser, message))
        notifyItemInserted(chatMessages.size - 1)
    }

    /**
     * This sends no change notification. Call it before the list is displayed, or notify the
     * adapter separately.
     */
    fun addPreviousStateMessages(arrayList: ArrayList<ChatObject>) {
        chatMessages.addAll(arrayList)
    }
}
