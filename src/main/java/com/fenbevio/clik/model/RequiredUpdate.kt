/*
 * Holds an AndroidUpdate whose versionCode defaults to 0 and whose message may be null, exposed
 * through the nullable update property.
 */
package com.fenbevio.clik.model

import java.io.Serializable

class RequiredUpdate : Serializable {
    private val android = AndroidUpdate()
    val update: AndroidUpdate?
        get() = android

    inner class AndroidUpdate : Serializable {
        var versionCode: Int = 0
        var message: String? = null
    }

}
