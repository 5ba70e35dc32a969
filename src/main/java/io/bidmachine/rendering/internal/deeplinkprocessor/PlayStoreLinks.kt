package io.bidmachine.rendering.internal.deeplinkprocessor

import android.net.Uri
import io.bidmachine.util.appendQueryParametersFrom

/**
 * Builds a Google Play inline-install URI (https://play.google.com/d) from this URI.
 */
fun Uri.toInlineInstallUri(): Uri = Uri.Builder()
    .scheme("https")
    .authority("play.google.com")
    .path("/d")
    .appendQueryParametersFrom(this)
    .build()
