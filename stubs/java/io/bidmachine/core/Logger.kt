// Stand-in for the BidMachine SDK's logger (io.bidmachine.core.Logger): writes to the Android log.
package io.bidmachine.core

import android.util.Log

object Logger {
    @JvmStatic
    fun log(tag: String, message: () -> String) {
        Log.d(tag, message())
    }
}
