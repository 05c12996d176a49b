/*
 * Keeps process-wide session state in one lazily created Session reached through instance; the
 * class is Serializable, so a saved copy can be fed back in.
 */
package com.fenbevio.clik.model

import java.io.Serializable

class Session : Serializable {

    companion object {
        val instance by lazy { Session.Holder.INSTANCE }

        /**
         * Restores only the chatroom from the given copy; every other field of instance keeps its
         * current value.
         */
        fun reloadFromSession(session: Session) {
            instance.currentChatroom = session.currentChatroom
        }
    }

    private object Holder { val INSTANCE = Session() }

    var currentChatroom : Chatroom? = null
    var isFromInvite : Boolean = false
    var isUsingHeadset : Boolean = false
    var serverUpdateControl: RequiredUpdate = RequiredUpdate()
    var isInChina:Boolean=false
}
