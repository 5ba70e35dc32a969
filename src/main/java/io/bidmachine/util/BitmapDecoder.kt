package io.bidmachine.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapDecoder {

    @JvmStatic
    fun decodeSafely(byteImage: ByteArray, bitmapFactoryOptions: BitmapFactory.Options): Bitmap? {
        return byteImage.decodeByteArrayOrNull(bitmapFactoryOptions)
    }

    /**
     *
     * To save some memory, all images will be preferred to make in RGB565 mode
     */
    @JvmStatic
    fun createOptions(): BitmapFactory.Options {
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, with no alpha; the decoder may
        // still choose another config.
        return BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
        }
    }

}
