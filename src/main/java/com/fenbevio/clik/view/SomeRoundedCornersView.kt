/*
 * Draws the image in a square clipped to a circle with one corner left square, then outlines that
 * shape. Layout attributes pick the square corner and the outline colour. onMeasure forces height
 * to equal width, and onDraw rebuilds the path on each draw, clips to it, lets ImageView draw
 * inside it, then strokes it.
 */
package com.fenbevio.clik.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import com.fenbevio.clik.R

/**
 *
 * Implémentation d'une imageView avec un arrondi sur certains coins.
 *
 */
class SomeRoundedCornersView : ImageView {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()

    private var borderColour: Int = 0
    /**
     * Names the corner that stays square; only the one-argument constructor keeps TOP_RIGHT.
     */
    private var cornerType = CornerType.TOP_RIGHT

    /**
     * Order matters: corner_type is read as an index into values(), so 0 is BOTTOM_LEFT and 3 is
     * TOP_RIGHT.
     */
    enum class CornerType {
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP_LEFT,
        TOP_RIGHT
    }

    constructor(context: Context) : super(context) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.setShadowLayer(2f, 0f, 0f, Color.BLACK)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.setShadowLayer(2f, 0f, 0f, Color.BLACK)
        initFromAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.setShadowLayer(2f, 0f, 0f, Color.BLACK)
        initFromAttrs(attrs)
    }

    fun initFromAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SomeRoundedCornersView, 0, 0)
        // A missing corner_type gives 0, BOTTOM_LEFT; values outside 0 to 3 throw.
        cornerType = CornerType.values()[typedArray.getInt(R.styleable.SomeRoundedCornersView_corner_type, 0)]
        // A missing border_colour gives 0, which is transparent, so no outline shows.
        borderColour = typedArray.getColor(R.styleable.SomeRoundedCornersView_border_colour, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height copies the measured width: a 200x120 measurement becomes 200x200.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {

        paint.color = borderColour
        rect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        path.reset()

        val startAngle = when(cornerType) {
            CornerType.TOP_RIGHT -> 0f
            CornerType.TOP_LEFT -> 270f
            CornerType.BOTTOM_LEFT -> 180f
            CornerType.BOTTOM_RIGHT -> 90f
        }

        // Angles run clockwise from 3 o'clock, so the 270 degree sweep skips only the chosen
        // corner's quadrant: TOP_RIGHT runs from right-middle to top-middle.
        path.addArc(rect, startAngle, 270f)

        // Each pair of lines goes from the arc's end to the corner and back to the arc's start.
        when(cornerType) {
            CornerType.TOP_RIGHT -> {
                path.lineTo(canvas.width.toFloat(), 0f)
                path.lineTo(canvas.width.toFloat(), canvas.height.toFloat()/2)
            }
            CornerType.TOP_LEFT -> {
                path.lineTo(0f, 0f)
                path.lineTo(canvas.width.toFloat()/2, 0f)
            }
            CornerType.BOTTOM_LEFT -> {
                path.lineTo(0f, canvas.height.toFloat())
                path.lineTo(0f, canvas.height.toFloat()/2)
            }
            CornerType.BOTTOM_RIGHT -> {
                path.lineTo(canvas.width.toFloat(), canvas.height.toFloat())
                path.lineTo(canvas.width.toFloat()/2, canvas.height.toFloat())
            }
        }

        // The clip stays active, so only the inner half of the stroke shows.
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }
}
