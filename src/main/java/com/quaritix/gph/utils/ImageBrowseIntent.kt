package com.quaritix.gph.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a picture from a list of image URLs in the system's image viewer.
 */
object ImageBrowseIntent {
    @JvmStatic
    fun showUrlImageBrowse(context: Context, imgList: ArrayList<String>, index: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(imgList[index]), "image/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
