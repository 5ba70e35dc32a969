/*
 * This run calls execute and passes any Throwable to onError, then swallows whatever onError
 * throws, so run itself never propagates an exception.
 */
package io.bidmachine.util

import androidx.annotation.CallSuper

interface SafeRunnable : Runnable {

    @Throws(Throwable::class)
    fun execute()

    @Throws(Throwable::class)
    fun onError(throwable: Throwable) {
        //do nothing
    }

    @CallSuper
    override fun run() {
        try {
            execute()
        } catch (ex: Throwable) {
            try {
                onError(ex)
            } catch (throwable: Throwable) {
                //do nothing
            }
        }

    }
}
