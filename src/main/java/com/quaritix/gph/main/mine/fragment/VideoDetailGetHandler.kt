package com.quaritix.gph.main.mine.fragment

import android.content.Context
import com.quaritix.gph.video.activity.VideoPlayActivity
import com.quaritix.gph.video.bean.VideoBean
import com.quaritix.reslib.data.api.EnvelopeHandler
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Handles the /shortvideo/getVideoDetail response of a recommended video card: the one video under
 * data opens in the video player.
 */
class VideoDetailGetHandler(
    url: String, context: Context, isLoading: Boolean, fragment: MineNewFragment
) : EnvelopeHandler<JsonObject>(fragment, url, context, isLoading, JsonObject::class.java, onSuccess = { body ->
    val activity = fragment.activity
    // data is one video object; the player takes a list, here of that one video.
    val video = Gson().fromJson(body.get("data"), VideoBean::class.java)
    if (activity != null && video != null) VideoPlayActivity.forward(activity, 1, 0, arrayListOf(video), 1, 0)
})
