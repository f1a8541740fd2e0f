package com.quaritix.gph.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect

/**
 * Thumbnails for WeChat shares (the SDK refuses thumbs over 32 KB for web pages, 128 KB for mini
 * programs).
 */
object BitmapHelper {
    private const val THUMB_SIZE = 120

    /**
     * bitmap scaled so its longer side is THUMB_SIZE pixels; the source is recycled when asked.
     */
    @JvmStatic
    fun createBitmapThumbnail(bitmap: Bitmap, needRecycle: Boolean): Bitmap {
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val width = maxOf(1, (bitmap.width * scale).toInt())
        val height = maxOf(1, (bitmap.height * scale).toInt())
        val thumb = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (needRecycle && thumb != bitmap) bitmap.recycle()
        return thumb
    }

    /**
     * A 5:4 thumbnail size pixels wide (mini program cards), the picture centred on white.
     */
    @JvmStatic
    fun createWXMiniAppThumbnail(bitmap: Bitmap, needRecycle: Boolean, size: Int): Bitmap {
        val width = size
        val height = size * 4 / 5
        val thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(thumb)
        canvas.drawColor(Color.WHITE)
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val drawWidth = (bitmap.width * scale).toInt()
        val drawHeight = (bitmap.height * scale).toInt()
        val left = (width - drawWidth) / 2
        val top = (height - drawHeight) / 2
        canvas.drawBitmap(bitmap, null, Rect(left, top, left + drawWidth, top + drawHeight), null)
        if (needRecycle) bitmap.recycle()
        return thumb
    }
}
