/*
 * Wraps Android's GestureDetector so a caller can feed it touch events and later ask whether a
 * single tap happened and when. Long-press detection is off, so a held press is still reported as
 * a tap. The tap flag stays set until resetTap clears it.
 */
package io.bidmachine.iab.mraid

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

internal class TapGestureDetector private constructor(
    context: Context,
    private val listener: TapListener
) : GestureDetector(context, listener) {

    constructor(context: Context) : this(context, TapListener())

    init {
        setIsLongpressEnabled(false)
    }

    fun hasTapped(): Boolean {
        return listener.isTapped
    }

    fun getTapTimeMillis(): Long {
        return listener.tapTimeMillis
    }

    fun resetTap() {
        listener.clearTapped()
    }

    private class TapListener : SimpleOnGestureListener() {

        @Volatile
        var tapTimeMillis: Long = 0
            private set

        private var tapped: Boolean = false

        val isTapped: Boolean
            get() {
                return tapped
            }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            tapped = true
            // Wall-clock time, so compare it with System.currentTimeMillis, not with MotionEvent
            // timestamps.
            tapTimeMillis = System.currentTimeMillis()
            return super.onSingleTapUp(e)
        }

        /**
         * Only the flag is reset; tapTimeMillis keeps the last tap's time.
         */
        fun clearTapped() {
            tapped = false
        }
    }
}
