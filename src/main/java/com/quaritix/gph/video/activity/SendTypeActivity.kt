/*
 * Shows the list of post types from the channel list endpoint and hands the chosen one back to the
 * screen that opened it. onCreate styles the status bar. It then runs initData, which sets up the
 * toolbar, the empty adapter and its click handler. Last it runs requestChannelAPI, which fetches
 * the list and fills that adapter. A tap ends the screen with result code 10000, carrying the
 * item's name and channel id as extras.
 */
package com.quaritix.gph.video.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.content.Intent
import android.view.View
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.CategoryLeftBean
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.video.adapter.SendTypeAdapter
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_send_type.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SendTypeActivity : BaseActivity() {
    /**
     * Assigned in initData and read in the response callback, so it must be set before
     * requestChannelAPI runs.
     */
    lateinit var sendTypeAdapter: SendTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_type)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        initData()
        // Runs after initData because the success branch calls setNewData on sendTypeAdapter.
        requestChannelAPI()
    }

    private fun initData() {
        iv_tool_bar_back?.onClick {
            finish()
        }
        v_tool_bar_line?.visibility = View.VISIBLE
        tv_tool_bar_title?.text = "发布类型"

        // Starts with no data; the list stays empty until a response with code 0 arrives.
        sendTypeAdapter = SendTypeAdapter(null)
        recycleView.adapter = sendTypeAdapter
        sendTypeAdapter .setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("typeName",sendTypeAdapter .getItem(position)?.name)
            // The channel id is passed as a String, so the receiver has to read it with
            // getStringExtra rather than as a number.
            intent.putExtra("typeChannelId",sendTypeAdapter .getItem(position)?.channelId.toString())
            // The caller must match result code 10000 in onActivityResult to get typeName and
            // typeChannelId.
            setResult(10000,intent)
            finish()
        }
    }


    //频道接口
    @SuppressLint("LongLogTag")
    private fun requestChannelAPI() {
        // The array is empty, so the loop below adds nothing and the GET has no query parameters.
        val queryMap: Array<Pair<String, String>> = arrayOf()
        val context = obtainContext()
        val url = "/channel/list"
        // Fixed at false, so the waitingDismiss branches below never run and every failure call
        // gets false.
        val isLoading = false

        // When obtainContext returns null, no request is sent and nothing is shown.
        if (context != null) {
            val params = RequestParams()
            for (index in queryMap.indices) {
                params.put(queryMap[index].first, queryMap[index].second)
            }

            HttpUtil.get(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    //请求成功
                    if (null == content || content.isEmpty()) {
                        onRequestFailedLoading(this@SendTypeActivity, url, context.getString(R.string.str_data_null), isLoading)
                        return
                    }

                    Log.e(url, content)
                    // The body is cached before parsing, so a body that later fails to parse is
                    // still cached.
                    cacheAPI(this, url, content)//先缓存再解析
                    // The body is parsed twice: as ResponseModel for code and msg, and as
                    // CategoryLeftBean for the list data. A null responseModel is only reported
                    // after the second parse has succeeded.
                    val responseModel = try {
                        Gson().fromJson(content, ResponseModel::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    var model = try {
                        Gson().fromJson(content, CategoryLeftBean::class.java)
                    } catch (e: JsonParseException) {
                        onRequestFailedLoading(this@SendTypeActivity, url, context.getString(R.string.str_data_error) + content, isLoading)
                        return
                    }
                    if (null == responseModel) {
                        onRequestFailedLoading(this@SendTypeActivity, url, context.getString(R.string.str_data_error) + content, isLoading)
                        return
                    }

                    // Branches on code: 401 reports failure and calls onTokenLose, 500 calls
                    // on500Error with -1, and any other non-zero code is reported with that code.
                    // Only 0 fills the list; for example code 3 goes to onRequestFailedLoading
                    // with 3.
                    if (responseModel.code == 401) {
                        // The callback is asynchronous, so the page may be gone by now; nothing is
                        // done if it is.
                        val activity = obtainContext()
                        if (null == activity) { //当前页面已经被销毁了
                            return
                        }

                        //本地token过期
                        onRequestFailedLoading(this@SendTypeActivity, url, responseModel.msg, isLoading, responseModel.code)
                        onTokenLose()
                    } else if (responseModel.code == 500) {
                        val activity = obtainContext()
                        if (null == activity) { //当前页面已经被销毁了
                            return
                        }

                        if (isLoading) { //需要感知过程的请求才回调请求回来
                            com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(url, responseModel.msg, -1)
                    } else if (responseModel.code != 0) {
                        onRequestFailedLoading(this@SendTypeActivity, url, responseModel.msg, isLoading, responseModel.code)
                    } else {
                        val activity = obtainContext()
                        if (null == activity) { //当前页面已经被销毁了
                            return
                        }

                        if (isLoading) { //需要感知过程的请求才回调请求回来
                            com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                        }

                        //进行数据处理
                        sendTypeAdapter .setNewData(model.data)
                    }
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    Log.e("onFailure", content.toString())
                    //请求失败
                    if (!NetworkHelper.isNetworkAvailable(context)) {
                        onRequestFailedLoading(this@SendTypeActivity, url, context.getString(R.string.str_no_network), isLoading)
                    } else {
                        onRequestFailedLoading(this@SendTypeActivity, url, context.getString(R.string.str_server_no_response), isLoading)
                    }
                }
            })
        }
    }
}
