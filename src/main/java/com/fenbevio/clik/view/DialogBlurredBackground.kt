/*
 * Full-screen view that paints a blurred snapshot of the hosting activity's window, dims it, and
 * punches a clear white-outlined circle through it. The snapshot is taken once in a posted call
 * after construction, setCutOutCircle positions the hole, and onTouch reports a release inside the
 * hole to the cutout listener.
 */
package com.fenbevio.clik.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.commit451.nativestackblur.NativeStackBlur
import com.fenbevio.clik.controller.BaseActivity
import kotlin.math.abs
import kotlin.math.pow

class DialogBlurredBackground : View, View.OnTouchListener {

    private var cutoutListener: View.OnClickListener? = null
    var centreX: Int = 0
        private set
    var centreY: Int = 0
        private set
    var radius: Int = 0
        private set
    /**
     * Gap between the content view's top and the visible frame's top, used to crop the status bar
     * from the snapshot; -1 until setup runs.
     */
    private var statusBarHeight = -1f
    /**
     * Stays null if the decor view returned no drawing cache, in which case only the dimming and
     * circle are drawn.
     */
    private var backgroundBitmap: Bitmap? = null

    private val transparentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    init {
        transparentPaint.strokeWidth = 4f
        transparentPaint.style = Paint.Style.FILL
        // CLEAR erases pixels instead of painting them, so the filled circle drawn with this paint
        // becomes a hole.
        transparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        whitePaint.color = Color.WHITE
        whitePaint.strokeWidth = 2f
        whitePaint.style = Paint.Style.STROKE
        setOnTouchListener(this)
        // Runs later on the UI thread; the cast throws unless this view's context is a
        // BaseActivity.
        post({
            setupBlurBackground(context as BaseActivity)
        })
    }

    internal fun setupBlurBackground(activity: BaseActivity) {
        val frame = Rect()
        val decorView = activity.window.decorView
        decorView.getWindowVisibleDisplayFrame(frame)
        // For example, a content top of 0 and a frame top of 63 gives 63, so the snapshot skips
        // its top 63 rows.
        statusBarHeight = abs(activity.window.findViewById<View>(android.R.id.content).top - frame.top).toFloat()
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache(true)
        val drawingCache = decorView.getDrawingCache(true)
        if (drawingCache != null) {
            // Keeps the full width and shortens the height by the same offset it starts at, so the
            // crop ends at the cache's bottom edge.
            val background = Bitmap.createBitmap(drawingCache, 0, statusBarHeight.toInt(), drawingCache.width, drawingCache.height - statusBarHeight.toInt())
            object : Thread() {
                override fun run() {
                    super.run()
                    drawingCache.recycle()
                }
            }.start()
            decorView.isDrawingCacheEnabled = false
            // Blurs with radius 20; the blurred copy is what onDraw paints at the view's origin.
            backgroundBitmap = NativeStackBlur.process(background, 20)
            object : Thread() {
                override fun run() {
                    super.run()
                    background.recycle()
                }
            }.start()
        }
    }

    fun setCutoutListener(onClickListener: OnClickListener) {
        cutoutListener = onClickListener
    }

    fun setCutoutBackgroundColor(backgroundColor: Int) {
        invalidate()
    }

    fun setCutOutCircle(centreX: Int, centreY: Int, radius: Int) {
        this.centreX = centreX
        this.centreY = centreY
        // Coordinates are in this view's own space, the same space onTouch tests against.
        this.radius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(backgroundBitmap!= null) {
            canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, null)
        }

        // Dims the whole view; the CLEAR circle that follows then removes both the dimming and the
        // blurred image inside the radius.
        canvas.drawColor(Color.parseColor("#55000000"))
        canvas.drawCircle(centreX.toFloat(), centreY.toFloat(), radius.toFloat(), transparentPaint)
        canvas.drawCircle(centreX.toFloat(), centreY.toFloat(), radius.toFloat(), whitePaint)
    }

    override fun draw(canvas: Canvas) {
        // Wipes the canvas to transparent before the normal draw pass, which calls onDraw.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        super.draw(canvas)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false leaves touches unconsumed while no cutout listener is set.
        if (cutoutListener == null) {
            return false
        }
        // ACTION_UP counts only when the point lies strictly inside the circle,
        // for example a distance of 9 with radius 10. Every touch is consumed once a listener is
        // set.
        if (event.action == MotionEvent.ACTION_UP && (event.x - centreX.toFloat()).toDouble().pow(2.0) + (event.y - centreY.toFloat()).toDouble().pow(2.0) < (radius * radius).toDouble()) {
            cutoutListener!!.onClick(v)
        }
        return true
    }
}
