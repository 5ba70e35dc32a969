// Stand-in for the BidMachine SDK's utilities (io.bidmachine.util): UtilsImpl, Action, SystemComponent and the
// Uri extensions parseToUri and appendQueryParametersFrom.
package io.bidmachine.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Patterns
import android.webkit.URLUtil
import java.io.Closeable
import java.io.Flushable
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

fun interface Action<T> {
    fun execute(obj: T)
}

interface SystemComponent

fun String.parseToUri(): Uri = Uri.parse(this)

fun Uri.Builder.appendQueryParametersFrom(uri: Uri): Uri.Builder = apply {
    for (name in uri.queryParameterNames) {
        uri.getQueryParameters(name).forEach { appendQueryParameter(name, it) }
    }
}

object UtilsImpl {

    fun closeQuietly(closeable: Closeable?) {
        runCatching { closeable?.close() }
    }

    fun flushQuietly(flushable: Flushable?) {
        runCatching { flushable?.flush() }
    }

    fun dpToPx(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density).roundToInt()

    fun encodeBase64(data: String, flags: Int): String? =
        runCatching { Base64.encodeToString(data.toByteArray(), flags) }.getOrNull()

    fun decodeBase64(base64: String, flags: Int): ByteArray? =
        runCatching { Base64.decode(base64, flags) }.getOrNull()

    fun jsonToMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { BidMachineUtils.unwrapJson(json.opt(it)) }

    fun jsonToList(json: JSONArray): List<Any?> =
        (0 until json.length()).map { BidMachineUtils.unwrapJson(json.opt(it)) }

    fun listToJson(list: List<*>): JSONArray =
        JSONArray().apply { list.forEach { put(BidMachineUtils.normalizeCollection(it) ?: JSONObject.NULL) } }

    fun mapToJson(map: Map<*, *>): JSONObject = JSONObject().apply {
        map.forEach { (key, value) -> put(key.toString(), BidMachineUtils.normalizeCollection(value) ?: JSONObject.NULL) }
    }

    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Intent? =
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        }.getOrNull()

    fun getDownloadManager(context: Context): DownloadManager? =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

    fun isValidUrl(url: String): Boolean = URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches()
}
