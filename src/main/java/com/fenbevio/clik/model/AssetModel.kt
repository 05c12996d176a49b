/*
 * Shares one AssetManager through a lateinit companion field; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.fenbevio.clik.model

import android.content.res.AssetManager

/**
 * Base of the models read from the app's assets; App sets ASSETS when the process starts.
 */
abstract class AssetModel {
    companion object {
        lateinit var ASSETS: AssetManager
    }
}
