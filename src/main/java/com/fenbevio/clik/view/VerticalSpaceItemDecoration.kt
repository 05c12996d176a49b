package com.fenbevio.clik.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.JvmOverloads

/**
 * Ajoute un espace vertical fixe sous chaque élément de la liste.
 */
open class VerticalSpaceItemDecoration @JvmOverloads constructor(
        private val mVerticalSpaceHeight: Int, private val noDecoration: Set<Int> = HashSet()
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State?) {
        if (parent.getChildAdapterPosition(view) in noDecoration) return

        // Only bottom is set, so every other item gets the same gap below it, the last one included.
        outRect.bottom = mVerticalSpaceHeight
    }
}
