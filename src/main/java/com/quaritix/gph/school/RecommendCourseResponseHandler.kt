/*
 * Processes the recommended-course reply for SchoolIndexActivity with the same checks as the other
 * index handlers. The body is logged and cached, read as a ResponseModel envelope and as a
 * CourseListModel, and then classified by code. Only code 0 with a live context reaches
 * bindRecommendViews; every other outcome ends in an IResponseAPI callback or a silent return.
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

class RecommendCourseResponseHandler(private val api: IResponseAPI, private val url: String,
                                     private val context: Context, private val isLoading: Boolean, private val activity: SchoolIndexActivity)
    : AsyncHttpResponseHandler() {


    override fun onSuccess(statusCode: Int, content: String?) {
        super.onSuccess(statusCode, content)

        if (content.isNullOrEmpty()) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_null),
                    isLoading)
            return
        }

        Log.e(url, content)

        // The cache write comes before validation, so error replies are stored as well as good
        // ones.
        cacheAPI(url, content)    //缓存接口

        //响应的数据模型
        val responseModel = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
        val courseModel = try { Gson().fromJson(content, CourseListModel::class.java) } catch (e: JsonParseException) { null }

        if (responseModel == null) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_data_error) + content,
                    isLoading)
            return
        }

        // Example: code 401 reports the failure with msg and code 401 and then calls onTokenLose.
        // Code 500 instead dismisses the waiting layer when isLoading is set and passes -1 to
        // on500Error.
        if (responseModel.code == 401) {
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

        // Every remaining non-zero code, for example 3, is passed to onRequestFailedLoading with
        // the server's msg and that code.
        if (responseModel.code != 0) {
            //请求数据失败错误，错误原因可能多样
            api.onRequestFailedLoading(url, responseModel.msg,
                    isLoading, responseModel.code)
            return
        }

        // This context check must come before the waiting layer is dismissed and views are bound,
        // so a missing context leaves both untouched.
        api.obtainContext() ?: return

        //关闭等待布局
        if (isLoading) WaitingLayerUtils.waitingDismiss()

        //获取课程信息
        val courseResponse = courseModel as CourseListModel

        // This handler has no type switch; every successful reply goes to the recommend section.
        activity.bindRecommendViews(courseResponse)

    }

    override fun onFailure(error: Throwable, content: String?) {
        super.onFailure(error, content)
        Log.e("onFailure", content ?: "")

        // The network check decides only which message string is reported; both branches pass the
        // same url and isLoading.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            api.onRequestFailedLoading(url, context.getString(R.string.str_no_network),
                    isLoading)
        } else {
            api.onRequestFailedLoading(url, context.getString(R.string.str_server_no_response),
                    isLoading)
        }

    }

}
