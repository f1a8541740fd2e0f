package com.quaritix.gph.video.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaritix.gph.R

/**
 * Glide loads for the video cards.
 */
object GlideLoader {

    /** A round avatar; the placeholder picture while loading and when there is none. */
    @JvmStatic
    fun loadHead(context: Context?, url: String?, view: ImageView) {
        if (context == null) return
        Glide.with(context).load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder))
            .into(view)
    }
}
