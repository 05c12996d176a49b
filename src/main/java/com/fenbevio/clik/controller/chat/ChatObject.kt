/*
 * Holds one chat line, its message and the user who spoke it, and carries it through a Parcel; a
 * null user marks a line spoken on this device.
 */
package com.fenbevio.clik.controller.chat

import android.os.Parcel
import android.os.Parcelable
import com.fenbevio.clik.model.Chatroom

class ChatObject(var user: Chatroom.ChatroomUser?, var message: String) : Parcelable {

    /**
     * Reads the user before the message, matching the write order in writeToParcel, so changing
     * either order breaks the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as Chatroom.ChatroomUser?,
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(user)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatObject> {
        override fun createFromParcel(parcel: Parcel): ChatObject {
            return ChatObject(parcel)
        }

        override fun newArray(size: Int): Array<ChatObject?> {
            return arrayOfNulls(size)
        }
    }

}
