/*
 * Groups stateless helpers, exposed to Java via @JvmStatic, for URL decoding and checking, Base64,
 * JSON conversion, rectangle geometry, density conversion and Android system services. Many
 * members just pass through to UtilsImpl. URL handling is a chain: parseUri calls decodeUrl, which
 * calls isWellFormedUrl to decide whether percent-decoding is needed.
 */
package io.bidmachine.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.io.Closeable
import java.io.Flushable
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLDecoder
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

object BidMachineUtils {

    private val HEX_LOWER = "0123456789abcdef".toCharArray()
    private val HEX_UPPER = "0123456789ABCDEF".toCharArray()

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) =
        UtilsImpl.closeQuietly(closeable)

    @JvmStatic
    fun <T> executeIfNotNull(obj: T?, action: Action<T>) {
        if (obj != null) {
            action.execute(obj)
        }
    }

    @JvmStatic
    fun dpToPx(context: Context, value: Float): Int =
        UtilsImpl.dpToPx(context, value)

    @JvmStatic
    @JvmOverloads
    fun encodeBase64(data: String, flags: Int = Base64.NO_WRAP): String? =
        UtilsImpl.encodeBase64(data, flags)

    @JvmStatic
    fun parseUri(urlString: String?): Uri? =
        runCatching { Uri.parse(decodeUrl(urlString)) }.getOrNull()

    @JvmStatic
    fun pxToDp(
        density: Float,
        value: Int
    ): Int =
        (value / density + 0.5f).toInt()

    /**
     * Returns the fraction of [mainRect]'s area that is not covered by [coverRect].
     */
    @JvmStatic
    fun getIntersectionRatio(mainRect: Rect, coverRect: Rect): Float {
        val area = mainRect.width() * mainRect.height()
        // A zero-area rectangle returns 0 here, so the division below never divides by zero.
        if (area == 0) {
            return 0.0f
        }
        // Each max(0, ...) clamps a negative overlap to 0, so disjoint rectangles give a ratio of
        // 1. With main (0,0,10,10) and cover (5,0,15,10), the overlap is 5 * 10 = 50 and the
        // result is (100 - 50) / 100 = 0.5.
        val intersectionArea = max(0, min(mainRect.right, coverRect.right) -
                max(mainRect.left, coverRect.left)) *
                max(0, min(mainRect.bottom, coverRect.bottom) -
                        max(mainRect.top, coverRect.top))
        return (area - intersectionArea).toFloat() / area
    }

    @JvmStatic
    fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun unwrapJson(value: Any?): Any? {
        return when {
            value == null -> null
            // JSONObject.NULL is mapped to a plain Kotlin null.
            value == JSONObject.NULL -> null
            value is JSONObject -> UtilsImpl.jsonToMap(value)
            value is JSONArray -> UtilsImpl.jsonToList(value)
            else -> value
        }
    }

    @JvmStatic
    fun normalizeCollection(value: Any?): Any? {
        return when {
            value == null -> null
            value is List<*> -> UtilsImpl.listToJson(value)
            value is Map<*, *> -> UtilsImpl.mapToJson(value)
            else -> value
        }
    }

    @JvmStatic
    fun flushQuietly(flushable: Flushable?) =
        UtilsImpl.flushQuietly(flushable)

    @JvmStatic
    fun decodeUrl(urlString: String?): String? {
        if (urlString.isNullOrEmpty()) {
            return null
        }
        var result = urlString
        // Decoding is skipped when java.net.URL already accepts the string. "https%3A%2F%2Fx" has
        // no readable protocol, so it is decoded. If decoding throws, the input is returned
        // unchanged.
        if (!isWellFormedUrl(urlString)) {
            try {
                result = URLDecoder.decode(urlString, "UTF-8")
            } catch (ignore: UnsupportedEncodingException) {
            } catch (ignore: IllegalArgumentException) {
            }
        }
        return result
    }

    @JvmStatic
    fun isWellFormedUrl(url: String?): Boolean {
        return if (url.isNullOrEmpty()) {
            false
        } else try {
            URL(url)
            true
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    @JvmOverloads
    fun decodeBase64(base64: String, flags: Int = Base64.NO_WRAP): ByteArray? =
        UtilsImpl.decodeBase64(base64, flags)

    @JvmStatic
    fun registerReceiver(
        receiver: BroadcastReceiver, context: Context, intentFilter: IntentFilter
    ): Intent? = UtilsImpl.registerReceiver(context, receiver, intentFilter)

    @JvmStatic
    fun getDownloadManager(context: Context): DownloadManager? =
        UtilsImpl.getDownloadManager(context)

    @JvmStatic
    fun isExternalStorageMounted(): Boolean {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    @JvmStatic
    fun isValidUrl(url: String) = UtilsImpl.isValidUrl(url)
}
