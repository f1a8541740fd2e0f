/*
 * Gets an upload token from the backend and then uploads a list of local images to Qiniu cloud
 * storage one at a time, reporting the outcome through a single callback. upload shows the waiting
 * layer, requests the token and checks the response code, and on success starts uploadToQiniu at
 * index 0. uploadToQiniu calls itself from each completion callback, so only one image is in
 * flight at a time, and it writes each stored key into a results array shared by the whole chain.
 */
package com.quaritix.gph.utils

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.GetQnTokenBean
import com.quaritix.reslib.R
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.IResponseAPI
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager

object PicUploadHelper {
    /**
     * 上传图片，从第一张开始上传，若上传成功，则继续上传第二张，
     * 以此类推。到最后一张上传成功后，回调listener，并携带结果
     * 上传失败时也回调listener
     *
     */
    fun upload(context: Context, imgPath: ArrayList<String>, uploadListener: (Boolean, String, Array<String>) -> Unit) {
        // An empty list returns without showing the waiting layer or calling the listener.
        if (imgPath.isEmpty()) {
            Log.e("PicUploadHelper", "请选择图片后上传！")
            return
        }
        WaitingLayerUtils.waitingShow(context)
        // Failures reported here reach the caller as (false, message, empty array) and close the
        // waiting layer.
        val api = object : IResponseAPI {
            override fun obtainContext(): Context? {
                return context
            }

            override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
                uploadListener(false, if (msg == null) "上传失败，请重试" else msg, arrayOf())
                WaitingLayerUtils.waitingDismiss()
            }
        }
        // The relative path is both the request URL suffix and the key passed to cacheAPI and the
        // failure handlers.
        val url = "/qiNiu/getToken"
        val isLoading = false
        val requestContext = api.obtainContext() ?: return
        val params = RequestParams()
        params.put("token", SharedPreferencesUtils.getParam(context, "token", "").toString())
        HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content == null || content.isEmpty()) {
                    api.onRequestFailedLoading(url, requestContext.getString(R.string.str_data_null), isLoading)
                    return
                }
                cacheAPI(url, content)
                // The same body is parsed twice: as a generic response for code and msg, and as a
                // token bean whose data supplies the upload token.
                val model = Gson().fromJson(content, ResponseModel::class.java)
                val bean = Gson().fromJson(content, GetQnTokenBean::class.java)
                if (model == null) {
                    api.onRequestFailedLoading(url, requestContext.getString(R.string.str_data_error) + content, isLoading)
                    return
                }
                // A 401 reports the failure and then calls onTokenLose, while a 500 goes to
                // on500Error instead of the normal failure path.
                if (model.code == 401) {
                    if (api.obtainContext() == null) {
                        return
                    }
                    api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    api.onTokenLose()
                    return
                }
                if (model.code == 500) {
                    if (api.obtainContext() == null) {
                        return
                    }
                    if (isLoading) {
                        WaitingLayerUtils.waitingDismiss()
                    }
                    api.on500Error(url, model.msg, -1)
                    return
                }
                if (model.code != 0) {
                    api.onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    return
                }
                if (api.obtainContext() == null) {
                    return
                }
                if (isLoading) {
                    WaitingLayerUtils.waitingDismiss()
                }
                // The result array has one empty slot per path, so results keep the input order,
                // and the imAccount preference is passed in as phone to build storage keys.
                uploadToQiniu(bean.data.token, SharedPreferencesUtils.getParam(context, "imAccount", "").toString(),
                        Array(imgPath.size) { "" }, imgPath, 0, uploadListener)
            }

            override fun onFailure(throwable: Throwable, content: String?) {
                super.onFailure(throwable, content)
                Log.e("onFailure", content ?: "")
                if (!NetworkHelper.isNetworkAvailable(requestContext)) {
                    api.onRequestFailedLoading(url, requestContext.getString(R.string.str_no_network), isLoading)
                    return
                }
                api.onRequestFailedLoading(url, requestContext.getString(R.string.str_server_no_response), isLoading)
            }
        })
    }

    internal fun uploadToQiniu(token: String, phone: String, urls: Array<String>, imgPath: ArrayList<String>, index: Int, listener: (Boolean, String, Array<String>) -> Unit) {
        // Reaching the end of the list counts as success even if some paths were skipped, so their
        // slots stay empty strings.
        if (index == imgPath.size) {
            WaitingLayerUtils.waitingDismiss()
            listener(true, "上传成功", urls)
            return
        }
        Log.e("PicUploadHelper", "这次上传的图片地址：" + imgPath[index])
        // An empty path is skipped and its slot keeps "", which keeps later keys aligned with
        // their paths.
        if (imgPath[index].isEmpty()) {
            uploadToQiniu(token, phone, urls, imgPath, index + 1, listener)
            return
        }
        // Files above 1 MiB are uploaded in 512 KiB chunks, so a 3 MiB image goes up as 6 chunks,
        // and timeouts are in seconds.
        val configuration = Configuration.Builder()
                .chunkSize(512 * 1024)     //分片上传时，每块大小
                .putThreshhold(1024 * 1024)  //启用分片上传阀值
                .connectTimeout(10)            //链接超时
                .useHttps(true)               //是否使用https上传
                .responseTimeout(60)          //服务器响应超时
                .recorder(null)
                .zone(FixedZone.zone0)        //设置机房的上传区域
                .build()
        // A new manager is built for each image in the chain.
        val manager = UploadManager(configuration)
        // The key is the reversed account plus the current millisecond time, so an account of
        // "12345" at time T gives "STORE/certification/54321T.jpg".
        val key = "STORE/certification/" + phone.reversed() + System.currentTimeMillis() + ".jpg"//上传文件名
        // On success the key is stored and the next index starts; on failure the listener gets
        // false with the keys stored so far, and the remaining images are not uploaded.
        manager.put(imgPath[index], key, token, { _, info, _ ->
            if (info.isOK) {
                urls[index] = key
                uploadToQiniu(token, phone, urls, imgPath, index + 1, listener)
            } else {
                listener(false, "上传失败，请重试", urls)
                Log.e("PicUploadHelper", "【" + index + "】" + info.error)
                WaitingLayerUtils.waitingDismiss()
            }
        }, null)
    }
}
