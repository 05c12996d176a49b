/*
 * Models a chat room: its code, an optional host participant, a legacy flag and a list of members,
 * each paired with a chat background drawable. Adding a participant wraps it in a ChatroomUser and
 * takes the next drawable from a fixed rotation kept in nextColor. Colours therefore follow the
 * order of additions, not who joins. Lookups and removal scan the list linearly by participant id.
 * The room and its inner member class are marked Serializable, so members travel with the room.
 */
package com.fenbevio.clik.model

import com.fenbevio.clik.R
import com.fenbevio.clik.webservice.Participant
import java.io.Serializable

class Chatroom : Serializable {
    /**
     * -1 is never a resource id, since those are positive, so the first assignColor call falls to
     * the else branch.
     */
    private var nextColor = -1

    var chatroomCode: String = ""
        private set
    private val chatroomUsers = ArrayList<ChatroomUser>()
    var deviceHost: Participant? = null
    var isInLegacyMode: Boolean = false

    constructor(code: String) {
        this.chatroomCode = code
    }

    constructor(code: String, deviceHost: Participant, isLegacy: Boolean) : this(code) {
        this.deviceHost = deviceHost
        this.isInLegacyMode = isLegacy
    }

    fun removeChatroomCode() {
        chatroomCode = ""
    }

    /**
     * No duplicate check: adding the same participant twice gives two entries with different
     * colours.
     */
    fun addUserToRoom(user: Participant) {
        chatroomUsers.add(ChatroomUser(user, assignColor()))
    }

    fun getNumberOfParticipants(): Int {
        return chatroomUsers.size
    }

    /**
     * Matches by userId rather than object identity and removes only the first match. The break is
     * needed because continuing a for-each loop after remove would throw
     * ConcurrentModificationException.
     */
    fun removeUserFromRoom(user: ChatroomUser) {
        for (temp in chatroomUsers) {
            if (temp.userId == user.userId) {
                chatroomUsers.remove(temp)
                break
            }
        }
    }

    /**
     * Traced from the start: the 1st member gets red (else branch), then orange, dark blue,
     * yellow, purple, green, pink, red, and the 9th gets light blue, which leads back to orange.
     * After the first call the eight colours repeat. Removing members never rewinds nextColor.
     */
    private fun assignColor(): Int {
        var color: Int

        when (nextColor) {
            R.drawable.other_chat_background_orange -> {
                color = R.drawable.other_chat_background_orange
                nextColor = R.drawable.other_chat_background_dark_blue
            }
            R.drawable.other_chat_background_pink -> {
                color = R.drawable.other_chat_background_pink
                nextColor = R.drawable.other_chat_background_red
            }
            R.drawable.other_chat_background_dark_blue -> {
                color = R.drawable.other_chat_background_dark_blue
                nextColor = R.drawable.other_chat_background_yellow
            }
            R.drawable.other_chat_background_purple -> {
                color = R.drawable.other_chat_background_purple
                nextColor = R.drawable.other_chat_background_green
            }
            R.drawable.other_chat_background_green -> {
                color = R.drawable.other_chat_background_green
                nextColor = R.drawable.other_chat_background_pink
            }
            R.drawable.other_chat_background_light_blue -> {
                color = R.drawable.other_chat_background_light_blue
                nextColor = R.drawable.other_chat_background_orange
            }
            R.drawable.other_chat_background_red -> {
                color = R.drawable.other_chat_background_red
                nextColor = R.drawable.other_chat_background_light_blue
            }
            R.drawable.other_chat_background_yellow -> {
                color = R.drawable.other_chat_background_yellow
                nextColor = R.drawable.other_chat_background_purple
            }
            else -> {
                color = R.drawable.other_chat_background_red
                nextColor = R.drawable.other_chat_background_orange
            }
        }
        return color
    }

    // Finds the first only
    fun getChatroomUserByParticipantId(id: Int): ChatroomUser? {
        // paticipant.id is compared as a nullable Int, so a participant with a null id never
        // matches.
        var i = 0
        val length = chatroomUsers.size
        while (i < length) {
            if (chatroomUsers[i].paticipant.id == id) {
                return chatroomUsers[i]
            }
            i++
        }
        return null
    }

    /**
     * Same scan as getChatroomUserByParticipantId; true exactly when that would return non-null.
     */
    fun isParticipantInRoom(id: Int): Boolean {
        var i = 0
        val length = chatroomUsers.size
        while (i < length) {
            if (chatroomUsers[i].paticipant.id == id) {
                return true
            }
            i++
        }
        return false
    }

    /**
     * Being inner, each member holds a reference to its Chatroom, so serializing a member also
     * serializes the room.
     */
    inner class ChatroomUser(participant: Participant, color: Int) : Serializable {
        var paticipant: Participant = participant
            internal set
        var chatroomColor: Int = color
            internal set

        /**
         * Throws NullPointerException when the participant's id is null; removeUserFromRoom reads
         * this for every entry it visits.
         */
        val userId: Int
            get() = paticipant.id!!

        /**
         * Lower-cased with the device's default locale; a null username throws.
         */
        val username: String
            get() = paticipant.username!!.toLowerCase()
    }

}
