/*
 * Receives the list of detail images for ProductDetailNewActivity and hands it to bindLoadedImg.
 * The reply is parsed as ResponseModel for the code and message and as ImageArrayModel for the
 * payload, and both must parse before any code check. Codes are tried in the order 401, 500, then
 * any other non-zero code, and only code 0 with a non-null context reaches the activity.
 */
package com.quaritix.gph.main.home.activity

import android.content.Context
import android.util.Log

import com.quaritix.gph.model.ImageArrayModel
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

/**
 * 获取详情图
 */
class ImgListResponseHandler (private val api: IResponseAPI, private val url: String, private val context: Context,
                              private val isLoading: Boolean, private val activity: ProductDetailNewActivity) : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode,content)
        if (content.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null),isLoading)
            return
        }
        Log.e(url,content)
        //捕获数据，用以加载缓存
        cacheAPI(this,url,content)
        val responseModel = try { Gson().fromJson<ResponseModel>(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val dataModel = try { Gson().fromJson<ImageArrayModel>(content, ImageArrayModel::class.java) } catch (e: JsonParseException) { null }
        if (responseModel == null || dataModel == null) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + content,isLoading)
            return
        }
        // A 401 reply is reported with its code and then onTokenLose is called, but only when api
        // still returns a context; otherwise nothing happens.
        if (responseModel.code == 401) {
            if (api.obtainContext() == null) {
                return
            }
            api.onRequestFailedLoading(url, responseModel.msg,isLoading, responseModel.code)
            api.onTokenLose()
            return
        }
        //服务器发生内部错误
        if (responseModel.code == 500) {
            if (api.obtainContext() == null) {
                return
            }
            if(isLoading){
                WaitingLayerUtils.waitingDismiss()
            }
            // Unlike the other errors, code 500 goes to on500Error with -1 as its last argument,
            // after the waiting layer is closed directly.
            api.on500Error(url, responseModel.msg,-1)
            return
        }
        if (responseModel.code != 0) {
            api.onRequestFailedLoading(url, responseModel.msg,isLoading,responseModel.code)
            return
        }
        if (api.obtainContext() == null) {
            return
        }
        if(isLoading){
            WaitingLayerUtils.waitingDismiss()
        }
        // bindLoadedImg receives the whole parsed ImageArrayModel; when isLoading was true, the
        // waiting layer is already gone at this point.
        activity.bindLoadedImg(dataModel)
    }

    override fun onFailure(throwable: Throwable, content: String?) {
        super.onFailure(throwable, content)
        Log.e("onFailure", content ?: "")
        // No network gives the no-network string; any other failure, whatever the throwable, gives
        // the server-no-response string.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network),isLoading)
            return
        }
        api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response),isLoading)
    }

}
