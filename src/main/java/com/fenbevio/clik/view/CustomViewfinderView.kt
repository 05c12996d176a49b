/*
 * Draws the barcode scanner overlay: a mask colour over the whole canvas except the framing
 * rectangle, and the result bitmap inside that rectangle when one exists.
 */
package com.fenbevio.clik.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView

class CustomViewfinderView(context: Context, attrs: AttributeSet) : ViewfinderView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        refreshSizes()
        // Until both framing rectangles are known nothing is drawn, not even the mask.
        if (framingRect == null || previewFramingRect == null) return
        val frame = framingRect
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        // The result colour replaces the mask colour whenever a result bitmap is present.
        paint.color = if (resultBitmap != null) resultColor else maskColor
        // The four rectangles cover above, left, right and below the frame; with left 100 and
        // right 300, columns 100 through 300 stay unmasked because of the +1.
        canvas.drawRect(0f, 0f, width, frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom + 1f, paint)
        canvas.drawRect(frame.right + 1f, frame.top.toFloat(), width, frame.bottom + 1f, paint)
        canvas.drawRect(0f, frame.bottom + 1f, width, height, paint)
        if (resultBitmap != null) {
            paint.alpha = CURRENT_POINT_OPACITY
            canvas.drawBitmap(resultBitmap, null, frame, paint)
        }
    }
}
