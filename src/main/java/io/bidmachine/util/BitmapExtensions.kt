/*
 * Extension helpers decode bitmaps from byte arrays or files, downscale them, wrap them as
 * drawables and recycle them. The OrNull and Safely variants catch every Throwable, returning null
 * or doing nothing instead of throwing.
 */
package io.bidmachine.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import io.bidmachine.util.file.isExistingFile

import java.io.File

fun Bitmap.recycleSafely() {
    try {
        recycle()
    } catch (ex: Throwable) {
        // Ignore something went wrong
    }
}

@Throws(Throwable::class)
fun ByteArray.decodeByteArray(bitmapFactoryOptions: BitmapFactory.Options?): Bitmap? {
    return BitmapFactory.decodeByteArray(this, 0, size, bitmapFactoryOptions)
}

fun Bitmap.toBitmapDrawable(resources: Resources): BitmapDrawable {
    return BitmapDrawable(resources, this)
}


/**
 * A factor of 1 or less returns the same instance. Otherwise each side is divided and truncated:
 * 1000x500 with 2.5 gives 400x200. If a side truncates to 0 or scaling fails, the caught error
 * leads back to the original bitmap.
 */
fun Bitmap.downscale(downscaleFactor: Double): Bitmap = when {
    downscaleFactor <= 1 -> this
    else -> try {
        Bitmap.createScaledBitmap(
            this,
            (width / downscaleFactor).toInt(),
            (height / downscaleFactor).toInt(),
            true
        )
    } catch (ex: Throwable) {
        null
    } ?: this
}

@Throws(Throwable::class)
fun File.decodeFile(bitmapFactoryOptions: BitmapFactory.Options): Bitmap {
    return BitmapFactory.decodeFile(path, bitmapFactoryOptions)
}

fun File.decodeFileOrNull(bitmapFactoryOptions: BitmapFactory.Options): Bitmap? {
    var resultBitmap: Bitmap? = null
    // A missing file returns null without calling BitmapFactory.
    if (!isExistingFile()) {
        return resultBitmap
    }
    try {
        resultBitmap = decodeFile(bitmapFactoryOptions)
    } catch (ex: Throwable) {
        // Ignore something went wrong
    }
    return resultBitmap
}

/**
 * With the default null options, BitmapFactory decodes with its own defaults.
 */
fun ByteArray.decodeByteArrayOrNull(bitmapFactoryOptions: BitmapFactory.Options? = null): Bitmap? {
    return try {
        decodeByteArray(bitmapFactoryOptions)
    } catch (ex: Throwable) {
        null
    }
}

fun Bitmap.toBitmapDrawableFromContext(context: Context): BitmapDrawable {
    return toBitmapDrawable(context.resources)
}
