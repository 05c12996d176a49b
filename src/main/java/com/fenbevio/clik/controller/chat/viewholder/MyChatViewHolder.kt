/*
 * Fills a row with the message text alone; unlike OtherUserChatViewHolder, it sets no name or
 * bubble background.
 */
package com.fenbevio.clik.controller.chat.viewholder

import com.fenbevio.clik.controller.chat.ChatObject
import com.fenbevio.clik.databinding.MyChatVhBinding

class MyChatViewHolder(private val binding: MyChatVhBinding) : ChatViewHolder(binding.root) {
    override fun bind(chatObject: ChatObject) {
        binding.message.text = chatObject.message
    }
}
