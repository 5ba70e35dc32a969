// Stand-in for the BidMachine rendering engine's progress scheduler (io.bidmachine.rendering.utils.ProgressScheduler):
// runs tickables on the main looper.
package io.bidmachine.rendering.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.bidmachine.rendering.internal.Tickable

object ProgressScheduler {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun schedule(tickable: Tickable) = scheduleDelayed(tickable, 0L)

    @JvmStatic
    fun scheduleDelayed(tickable: Tickable, delayMs: Long) {
        handler.postAtTime({ tickable.tick() }, tickable, SystemClock.uptimeMillis() + delayMs)
    }

    @JvmStatic
    fun cancel(tickable: Tickable) = handler.removeCallbacksAndMessages(tickable)
}
