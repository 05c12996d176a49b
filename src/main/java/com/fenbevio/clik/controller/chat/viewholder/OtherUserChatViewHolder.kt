/*
 * Fills a row with the sender's username, a per-user bubble background and the message.
 */
package com.fenbevio.clik.controller.chat.viewholder

import com.fenbevio.clik.controller.chat.ChatObject
import com.fenbevio.clik.databinding.OtherChatVhBinding

/**
 * ChatAdapter uses this holder only for phrases with a user, so user is never null here.
 */
class OtherUserChatViewHolder(private val binding: OtherChatVhBinding) : ChatViewHolder(binding.root) {
    override fun bind(chatObject: ChatObject) {
        // A ChatObject without a user makes !! throw NullPointerException.
        val user = chatObject.user!!
        binding.username.text = user.username
        // chatroomColor must be a resource id, such as a drawable or color resource, not a raw
        // ARGB value.
        binding.bubble.setBackgroundResource(user.chatroomColor)
        binding.message.text = chatObject.message
    }
}
