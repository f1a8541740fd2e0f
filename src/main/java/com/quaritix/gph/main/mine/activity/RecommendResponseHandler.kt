/*
 * Handles the response to the recommend request for IntegralProductDetailActivity. On success, an
 * empty body counts as a failure; otherwise the body is logged, cached, and parsed with Gson both
 * as a generic ResponseModel for its code and msg and as GoodRecommendBean for the list. The code
 * decides what happens next: 401 reports and calls onTokenLose, 500 goes to on500Error, 0 stores
 * the list on the activity and binds its views, and anything else is reported as a failure.
 * onFailure only chooses between a no-network message and a server-no-response message.
 */
package com.quaritix.gph.main.mine.activity

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.quaritix.gph.model.GoodRecommendBean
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

class RecommendResponseHandler (api: IResponseAPI,url: String, context: Context,
                                isLoading: Boolean, activity: IntegralProductDetailActivity
) : AsyncHttpResponseHandler(){
    /**
     * api receives every failure, 500 and token-loss callback, while activity is touched only when
     * the code is 0.
     */
    private val api: IResponseAPI= api
    private val url = url
    private val context = context
    private val isLoading= isLoading
    private val activity = activity
    /**
     * 请求成功回调,解析返回的数据
     *
     * @param statusCode HttpStatus Code
     * @param content    网络请求得到的数据
     */
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)
        when {
            // A null or empty body is reported with the data-null string, and no parsing is
            // attempted.
            TextUtils.isEmpty(content) -> api.onRequestFailedLoading(
                url,
                context.getString(R.string.str_data_null),
                isLoading
            )// 网络请求,数据为空
            else -> {
                // The !! cannot fail here, because TextUtils.isEmpty is true for null and this
                // branch is only reached when it returned false.
                Log.e(url, content!!)
                // The raw body is passed to cacheAPI before parsing, so this call happens whatever
                // code or parse result follows.
                cacheAPI(this, url, content)
                // Malformed JSON yields null for either parse instead of throwing, because Gson's
                // syntax errors are subclasses of JsonParseException.
                val responseModel =
                    try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                val goodRecommendBean =
                    try { Gson().fromJson(content, GoodRecommendBean::class.java) } catch (e: JsonParseException) { null }
                // A failure of either parse sends the data-error string followed by the raw body,
                // so the code-0 branch always has a non-null bean.
                if (responseModel == null || goodRecommendBean == null) {
                    // 异常
                    api.onRequestFailedLoading(
                        url,
                        context.getString(R.string.str_data_error) + content,
                        isLoading
                    )
                } else {
                    when (responseModel.code) {
                        401 -> {
                            // If the page is gone, the handler returns without any callback, so
                            // neither the failure report nor onTokenLose runs.
                            if (api.obtainContext() == null) return// 再次检测当前页面是否存活
                            // The message is reported with its code first, and only then is
                            // onTokenLose called.
                            api.onRequestFailedLoading(
                                url,
                                responseModel.msg,
                                isLoading,
                                responseModel.code
                            )
                            //上下文不空,需要退出登录
                            api.onTokenLose()
                        }

                        500 -> {
                            if (api.obtainContext() == null) return// 再次检测当前页面是否存活
                            // 服务器异常
                            if (isLoading) {
                                // The waiting layer is dismissed only when this request was made
                                // with isLoading.
                                WaitingLayerUtils.waitingDismiss()
                            }
                            // on500Error is passed -1 instead of the response code.
                            api.on500Error(url, responseModel.msg, -1)
                        }
                        0 -> {
                            if (api.obtainContext() == null) return// 再次检测当前页面是否存活
                            // 检测是否需要移除等待页
                            if (isLoading) {
                                WaitingLayerUtils.waitingDismiss()
                            }
                            // The bean is stored on the activity before bindRecommendViews runs
                            // with the same object.
                            activity.goodRecommendBean = goodRecommendBean
                            activity.bindRecommendViews(goodRecommendBean)
                        }

                        else -> {
                            // Any other code, for example 3, is reported as
                            // onRequestFailedLoading(url, msg, isLoading, 3), without any check
                            // that the page is still alive.
                            api.onRequestFailedLoading(
                                url,
                                responseModel.msg,
                                isLoading,
                                responseModel.code
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求失败回调,请检测网络状态和后台服务器是否正常
     *
     * @param error 错误信息
     */
    override fun onFailure(error: Throwable, content: String?) {
        // The failure message depends only on whether a network is available, not on the error or
        // content passed in.
        super.onFailure(error, content)
        Log.e("onFailure", content ?: "")
        // 请求失败,检测网络链接
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(
                url,
                context.getString(R.string.str_no_network),
                isLoading
            )
        } else {
            api.onRequestFailedLoading(
                url,
                context.getString(R.string.str_server_no_response),
                isLoading
            )
        }
    }
}
