/*
 * Handles the HTTP reply for the school index course list and sends it either to the failure
 * callbacks of the IResponseAPI holder or to one of two binding methods on SchoolIndexActivity. A
 * non-empty body is cached, then parsed twice: once as the ResponseModel envelope for code and
 * msg, and once as CourseListModel for the payload. It is then checked in a fixed order:
 * unparsable envelope, 401, 500, any other non-zero code, and finally code 0, which binds.
 * Transport errors go through onFailure instead.
 */
package com.quaritix.gph.school

import android.content.Context
import android.util.Log
import com.quaritix.gph.model.CourseListModel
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
 * The type argument picks the binding target in onSuccess: 1 binds the charge list and 2 the free
 * list; any other value still caches and checks the reply but binds nothing.
 */
class IndexCourseResponseHandler(
    private val api: IResponseAPI, private val url: String,
    private val context: Context, private val isLoading: Boolean, private val activity: SchoolIndexActivity,
    private val type: Int
) : AsyncHttpResponseHandler() {


    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)

        if (content.isNullOrEmpty()) {
            api.onRequestFailedLoading(
                url, context.getString(R.string.str_data_null),
                isLoading
            )
            return
        }

        Log.e(url, content)

        // Caching runs before parsing and before any code check, so replies carrying 401, 500 or
        // other error codes are cached too.
        cacheAPI(url, content)    //缓存接口

        //响应的数据模型
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        // A JsonParseException only turns the result into null; only a null envelope stops the
        // flow here.
        val courseModel = try { Gson().fromJson(content, CourseListModel::class.java) } catch (e: JsonParseException) { null }

        if (responseModel == null) {
            api.onRequestFailedLoading(
                url, context.getString(R.string.str_data_error) + content,
                isLoading
            )
            return
        }

        // 401 and 500 are matched before the general non-zero test, so each gets its own handling;
        // for 401 the failure is reported with its code first, then onTokenLose is called.
        if (responseModel.code == 401) {
            // When obtainContext() yields null, the handler returns without any callback or view
            // update.
            api.obtainContext() ?: return

            api.onRequestFailedLoading(url, responseModel.msg, isLoading, responseModel.code)

            //未登录
            api.onTokenLose()
            return
        }

        if (responseModel.code == 500) {
            api.obtainContext() ?: return

            //关闭等待布局
            if (isLoading) WaitingLayerUtils.waitingDismiss()

            //服务器错误
            api.on500Error(url, responseModel.msg, -1)
            return
        }

        if (responseModel.code != 0) {
            //请求数据失败错误，错误原因可能多样
            api.onRequestFailedLoading(
                url, responseModel.msg,
                isLoading, responseModel.code
            )
            return
        }

        api.obtainContext() ?: return

        //关闭等待布局
        if (isLoading) WaitingLayerUtils.waitingDismiss()

        //获取课程信息
        val courseResponse = courseModel as CourseListModel

        // Example: type 2 with code 0 calls bindFreeGoodViews with the parsed list.
        when (type) {
            1 -> activity.bindChargeGoodViews(courseResponse)
            2 -> activity.bindFreeGoodViews(courseResponse)
        }

    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        Log.e("onFailure", content ?: "")

        // The message depends only on network state when the failure arrives: no network gives
        // str_no_network, otherwise str_server_no_response.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(
                url, context.getString(R.string.str_no_network),
                isLoading
            )
        } else {
            api.onRequestFailedLoading(
                url, context.getString(R.string.str_server_no_response),
                isLoading
            )
        }

    }

}
