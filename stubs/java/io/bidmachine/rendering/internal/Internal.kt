// Stand-in for the BidMachine rendering engine's internal contracts (io.bidmachine.rendering.internal): Tickable,
// AnimatedView and AnimationTarget with its element config.
package io.bidmachine.rendering.internal

import android.view.View

fun interface Tickable {
    fun tick()
}

interface AnimatedView

interface AnimationTarget {
    val config: Config
    val view: View

    fun interface Config {
        fun getId(): String
    }
}
