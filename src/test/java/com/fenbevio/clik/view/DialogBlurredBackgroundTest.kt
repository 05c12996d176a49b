/*
 * Checks that the blurred dialog background calls its cutout listener only for a release inside
 * the cut-out circle.
 */
package com.fenbevio.clik.view

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogBlurredBackgroundTest {

    @Test
    fun aTapInsideTheCircleCallsTheListenerAndOneOutsideDoesNot() {
        val view = DialogBlurredBackground(RuntimeEnvironment.getApplication())
        var taps = 0
        view.setCutoutListener(View.OnClickListener { taps++ })
        // The circle has centre (100, 100) and radius 20. The point (110, 110) lies about 14.1
        // away and counts; (100, 125) lies 25 away and does not.
        view.setCutOutCircle(100, 100, 20)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110f, 110f, 0))
        assertEquals(1, taps)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 125f, 0))
        assertEquals(1, taps)
    }
}
