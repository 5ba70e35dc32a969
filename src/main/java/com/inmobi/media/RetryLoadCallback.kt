/*
 * Callback run when a retried load succeeds; it logs success, then calls the loader's
 * resetRetries.
 */
package com.inmobi.media

class RetryLoadCallback(val loader: RetryLoader) : () -> Unit {
    override fun invoke() {
        loader.logger?.log(loader.tag, "loadWithRetry success")
        loader.resetRetries()
    }
}
