/*
 * Callback that receives updated MraidScreenMetrics.
 */
package io.bidmachine.iab.mraid

interface ScreenMetricsListener {
    fun onMetricsChanged(mraidScreenMetrics: MraidScreenMetrics)
}
