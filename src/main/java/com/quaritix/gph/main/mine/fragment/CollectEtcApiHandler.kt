/*
 * Handles the response of a request whose body carries both a status envelope and an ETC number
 * payload for MineNewFragment. Each non-empty body is logged, cached, then parsed twice: as
 * ResponseModel for code and msg, and as EtcNumberModel for the data. Code 0 stores the payload on
 * the fragment, marks the page loaded and then starts the recommend request with the same token.
 * Other codes and transport failures go to the shared failure helpers.
 */
package com.quaritix.gph.main.mine.fragment

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.EtcNumberModel
import com.quaritix.reslib.R
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler

class CollectEtcApiHandler(
    private val api: IResponseAPI, private val url: String,
    private val context: Context, private val isLoading: Boolean,
    private val fragment: MineNewFragment,
    private val token: String
) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        if (content.isNullOrEmpty()) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_data_null), isLoading)
            return
        }
        Log.e(url, content)
        cacheAPI(this, url, content)
        val model = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        // Unlike the envelope, a payload that fails to parse is not treated as an error here:
        // dataModel stays null and is still stored on the fragment at code 0.
        val dataModel = try { Gson().fromJson(content, EtcNumberModel::class.java) } catch (e: JsonParseException) { null }
        if (model == null) {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_data_error) + content, isLoading
            )
            return
        }
        when (model.code) {
            401 -> {
                api.apply {
                    // If the API owner no longer yields a context, the non-local return leaves
                    // onSuccess without reporting the error or calling onTokenLose.
                    obtainContext() ?: return
                    onRequestFailedLoading(this, url, model.msg, isLoading, model.code)
                    onTokenLose()
                }
                return
            }
            500 -> {
                api.apply {
                    obtainContext() ?: return
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    on500Error(url, model.msg, -1)
                }
                return
            }
            // Code 0 is the only case that falls through to the success block below; every other
            // branch returns.
            0 -> {
            }
            else -> {
                onRequestFailedLoading(api, url, model.msg, isLoading, model.code)
                return
            }
        }
        api.apply {
            obtainContext() ?: return
            if (isLoading) {
                WaitingLayerUtils.waitingDismiss()
            }
            fragment.mEtcNumberModel=dataModel
            fragment.onPageLoaded()
            // This runs after onPageLoaded, so the recommend request starts only once this
            // response has been applied to the fragment.
            fragment.requestRecommendAPI(token)
        }

    }

    override fun onFailure(throwable: Throwable, s: String?) {
        super.onFailure(throwable, s)
        Log.e("onFailure", s ?: "")
        if (!NetworkHelper.isNetworkAvailable(context)) {
            onRequestFailedLoading(api, url, context.getString(R.string.str_no_network), isLoading)
        } else {
            onRequestFailedLoading(
                api, url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
