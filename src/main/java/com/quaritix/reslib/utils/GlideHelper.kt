package com.quaritix.reslib.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaritix.gph.utils.RoundCornersTransformation

object GlideHelper {
    /**
     * Loads url (an address, a resource id, a file ...) into view, with rounded corners when a
     * transformation is given.
     */
    @JvmStatic
    @JvmOverloads
    fun glide(context: Context?, view: ImageView, url: Any?, transformation: RoundCornersTransformation? = null) {
        context ?: return
        val request = Glide.with(context).load(url)
        if (transformation != null) {
            request.apply(RequestOptions.bitmapTransform(transformation)).into(view)
        } else {
            request.into(view)
        }
    }

    /**
     * Loads url into view with the caller's options (placeholder, error image, transformation).
     */
    @JvmStatic
    fun glideOpt(context: Context?, view: ImageView, url: Any?, options: RequestOptions?) {
        context ?: return
        val request = Glide.with(context).load(url)
        if (options != null) request.apply(options).into(view) else request.into(view)
    }
}
