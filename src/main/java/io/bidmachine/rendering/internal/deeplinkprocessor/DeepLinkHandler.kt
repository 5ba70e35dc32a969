/*
 * Declares handlers that report whether they accept a Uri and handle it with an optional Action
 * callback.
 */
package io.bidmachine.rendering.internal.deeplinkprocessor

import android.content.Context
import android.net.Uri
import io.bidmachine.util.Action
import io.bidmachine.util.parseToUri

internal interface DeepLinkHandler {

    fun canHandle(uri: Uri): Boolean

    fun handleUri(context: Context, uri: Uri, action: Action<Uri>?)

    /**
     * By default the string is parsed into a Uri and passed to handleUri.
     */
    fun processUrl(context: Context, url: String, action: Action<Uri>?) {
        handleUri(context, url.parseToUri(), action)
    }

}
