/*
 * Once onCreate has set a layout, onPostCreate inserts the app toolbar next to the content and
 * sets each part from the overridable hooks. Every default hides its part, so a subclass overrides
 * only what it wants shown.
 */
package com.fenbevio.clik.controller

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.dialog.ADialog
import com.fenbevio.clik.controller.preferences.PreferencesActivity
import com.fenbevio.clik.databinding.ToolbarBinding

/**
 * Base of the app's screens. Once a screen has set its content, the app's toolbar is placed above
 * it, showing the parts the show* hooks ask for.
 */
open class BaseActivity : AppCompatActivity() {

    open fun showToolbarLogo(): Boolean? = false

    open fun showToolbarSettings(): Boolean? = false

    open fun showToolbarAvatar(): Boolean? = false

    open fun showToolbarTitle(): Boolean? = false

    open fun showToolbarShare(): Boolean? = false

    open fun getToolbarTitle(): String? = null

    open fun getToolbarShareListener(): View.OnClickListener? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The toolbar goes beside the content rather than into it, so the screen's root stays the
        // last child of the content that DataBindingUtil binds.
        val content = findViewById<ViewGroup>(android.R.id.content)
        // A screen that set no content gets no toolbar.
        if (content.childCount == 0) return
        val parent = content.parent as ViewGroup
        val toolbar = DataBindingUtil.inflate<ToolbarBinding>(layoutInflater, R.layout.toolbar, parent, false)
        // Inserting at the content's index moves the content one place later, so the toolbar sits
        // right before it in the same parent.
        parent.addView(toolbar.root, parent.indexOfChild(content))
        toolbar.logo.visibility = visibility(showToolbarLogo())
        toolbar.avatar.visibility = visibility(showToolbarAvatar())
        toolbar.title.visibility = visibility(showToolbarTitle())
        toolbar.title.text = getToolbarTitle()
        toolbar.settings.visibility = visibility(showToolbarSettings())
        // The listener is attached even when settings is hidden, but a GONE view takes no clicks,
        // so it fires only when showToolbarSettings() returns true.
        toolbar.settings.setOnClickListener { startActivity(Intent(this, PreferencesActivity::class.java)) }
        toolbar.share.visibility = visibility(showToolbarShare())
        toolbar.share.setOnClickListener(getToolbarShareListener())
    }

    /**
     * Only an explicit true shows a part; false and null both give GONE.
     */
    private fun visibility(show: Boolean?) = if (show == true) View.VISIBLE else View.GONE

    fun showDialogFragment(dialog: ADialog, tag: String) {
        // Uses the platform fragmentManager because ADialog extends android.app.DialogFragment,
        // not the support version.
        dialog.show(fragmentManager, tag)
    }
}
