// Stand-in for the InMobi SDK's retrying ad loader (com.inmobi.media.RetryLoader) and its logger.
package com.inmobi.media

fun interface InMobiLogger {
    fun log(tag: String, message: String)
}

class RetryLoader(val tag: String, val logger: InMobiLogger?) {
    var retries = 0

    fun resetRetries() {
        retries = 0
    }
}
