package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.video.activity.VideoPlayActivity
import com.quaritix.gph.video.bean.VideoBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.loopj.android.http.AsyncHttpResponseHandler

/**
 * Handles the /shortvideo/getVideoDetail response of a recommended video card: the one video under
 * data opens in the video player.
 */
class VideoDetailGetHandler(
    private val url: String,
    private val context: Context, private val isLoading: Boolean,
    private val fragment: MineNewFragment
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(fragment, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this, url, content)
        val model = Gson().fromJson(content, ResponseModel::class.java)
        if (model == null) {
            onRequestFailedLoading(
                fragment, url, context.getString(R.string.str_data_error) + content, isLoading
            )
            return
        }
        when (model.code) {
            401 -> {
                fragment.apply {
                    obtainContext() ?: return
                    onRequestFailedLoading(this, url, model.msg, isLoading, model.code)
                    onTokenLose()
                }
                return
            }
            500 -> {
                fragment.apply {
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, model.msg, -1)
                }
                return
            }
            0 -> {
            }
            else -> {
                onRequestFailedLoading(fragment, url, model.msg, isLoading, model.code)
                return
            }
        }
        fragment.apply {
            val activity = activity ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            // data is one video object; the player takes a list, here of that one video.
            val data = JsonParser().parse(content).asJsonObject.get("data")
            val video = Gson().fromJson(data, VideoBean::class.java) ?: return
            VideoPlayActivity.forward(activity, 1, 0, arrayListOf(video), 1, 0)
        }
    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(fragment, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(
                fragment, url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
