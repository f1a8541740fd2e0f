/*
 * Shows one IOU message's date and text, fetched by its message ID. onCreate sets up the screen,
 * and initData reads the ID from the intent and calls refreshPage. refreshPage checks the network
 * and then runs loadPage, which calls requestIOUMsgDetailAPI with the stored token. On a response
 * with code 0 the callback stores the parsed model in mIOUMsgDetailModel and calls
 * pageLoadSucceed, which fills the views through onPageLoaded. Every other outcome is routed to
 * onRequestFailedLoading, on500Error or pageLoadFailed, depending on the case.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUMsgDetailModel
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.WaitingLayerUtils
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_iou_msg_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IOUMsgDetailActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * 消息数据模型
     */
    private var mIOUMsgDetailModel: IOUMsgDetailModel? = null

    /**
     * 消息ID
     */
    private var mBillMsgId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_msg_detail)

        // 状态透明
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        initData()
    }

    private fun initData() {
        // 返回
        iv_iou_msg_detail_back.onClick { finish() }

        // A missing extra becomes an empty string, and that empty ID is still sent as the
        // billMessageId parameter.
        mBillMsgId = intent.getStringExtra("billMessageId") ?: ""

        refreshPage()
    }

    override fun refreshPage() {
        // 等待显示
        WaitingLayerUtils.waitingShow(this)

        // The network check comes before any request, so an offline device gets the no-network
        // message and no HTTP call is made.
        if (NetworkHelper.isNetworkAvailable(this)) {
            loadPage()
        } else {
            pageLoadFailed(getString(R.string.str_no_network))
        }
    }

    override fun pageLoadFailed(errorMsg: String?) {
        // The let turns an empty message into null, and the elvis then returns, so null and ""
        // show nothing; for example, "No network" is shown, while "" is silently dropped.
        showMsg(errorMsg?.let { if (it.isNotEmpty()) it else null } ?: return)
    }

    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    /**
     * Routes the interface's request-failure callback into the same message path, so url and
     * jsonCode are ignored here.
     */
    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        // The token is read with a default of "", so when no token is stored an empty token is
        // sent rather than the request being skipped.
        requestIOUMsgDetailAPI(
            SharedPreferencesUtils.getParam(this, "token", "").toString()
        )
    }

    private fun onPageLoaded() {
        // Only data that has already been parsed is shown, and a null createTime or content clears
        // its view to "" instead of leaving old text in place.
        mIOUMsgDetailModel?.let { model ->
            model.data?.let {
                // 消息日期
                tv_iou_msg_detail_date.text = it.createTime ?: ""

                // 消息内容
                tv_iou_msg_detail_content.text = it.content ?: ""
            }
        }
    }

    /**
     * 获取消息详情API
     *
     * 参数：
     * * billMessageId => 消息ID
     * * token => 用户Token
     */
    private fun requestIOUMsgDetailAPI(token: String) {
        val params = listOf(
            Pair("billMessageId", mBillMsgId),
            Pair("token", token)
        )

        // When obtainContext returns null, the whole request is skipped. This waiting layer comes
        // from the reslib utility, separate from the one refreshPage shows, and only the 0 and 500
        // branches below dismiss it here.
        obtainContext() ?.let { context ->
            com.quaritix.reslib.utils.WaitingLayerUtils.waitingShow(context)

            val requestParams = RequestParams()
            for ((key, value) in params) {
                requestParams.put(key, value)
            }

            val url = "/whitebarbill/getBillMessageDetail"

            HttpUtil.get(REQUEST_HOST + url,
                requestParams,
                object : AsyncHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, content: String?) {
                        super.onSuccess(statusCode, content)
                        // A null or empty body skips parsing and reports the data-null message
                        // instead.
                        if (!content.isNullOrEmpty()) {
                            Log.e(url, content)

                            // 缓存API
                            cacheAPI(this, url, content)

                            // The same body is parsed twice: once as ResponseModel to read code
                            // and msg, and once as IOUMsgDetailModel to hold the detail data. A
                            // malformed body makes either parse null instead of throwing.
                            val responseModel =
                                try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                            val model =
                                try { Gson().fromJson(content, IOUMsgDetailModel::class.java) } catch (e: JsonParseException) { null }

                            // Only the ResponseModel parse decides the branch, so with code 0 a
                            // failed detail parse still stores null and the views are left
                            // unfilled.
                            if (responseModel != null) {
                                when (responseModel.code) {
                                    0 -> {
                                        // The context is checked again because the callback can
                                        // arrive after the screen is gone; the return leaves only
                                        // onSuccess.
                                        if (obtainContext() == null) {
                                            return
                                        }
                                        com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()

                                        // The model has to be stored before pageLoadSucceed,
                                        // because onPageLoaded reads it from this field.
                                        mIOUMsgDetailModel = model

                                        pageLoadSucceed()
                                    }
                                    500 -> {
                                        if (obtainContext() == null) {
                                            return
                                        }
                                        com.quaritix.reslib.utils.WaitingLayerUtils.waitingDismiss()
                                        on500Error(url, responseModel.msg, -1)
                                    }
                                    401 -> {
                                        if (obtainContext() == null) {
                                            return
                                        }
                                        onRequestFailedLoading(
                                            this@IOUMsgDetailActivity,
                                            url,
                                            responseModel.msg,
                                            true,
                                            responseModel.code
                                        )
                                        // A 401 first reports the server message with its code and
                                        // then calls onTokenLose, in that order.
                                        onTokenLose()
                                    }
                                    else -> {
                                        onRequestFailedLoading(
                                            this@IOUMsgDetailActivity,
                                            url,
                                            responseModel.msg,
                                            true,
                                            responseModel.code
                                        )
                                    }
                                }
                            } else {
                                // When the body is not valid JSON for ResponseModel, the raw body
                                // is appended to the data-error text.
                                onRequestFailedLoading(
                                    this@IOUMsgDetailActivity,
                                    url,
                                    context.getString(com.quaritix.reslib.R.string.str_data_error) + content,
                                    true
                                )
                            }
                        } else {
                            onRequestFailedLoading(
                                this@IOUMsgDetailActivity,
                                url,
                                context.getString(com.quaritix.reslib.R.string.str_data_null),
                                true
                            )
                        }
                    }

                    override fun onFailure(throwable: Throwable, content: String?) {
                        super.onFailure(throwable, content)
                        Log.e("onFailure", content ?: "")

                        // The network is checked again at failure time to tell an offline device
                        // apart from a server that did not answer.
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            onRequestFailedLoading(
                                this@IOUMsgDetailActivity,
                                url,
                                context.getString(com.quaritix.reslib.R.string.str_no_network),
                                true
                            )
                        } else {
                            onRequestFailedLoading(
                                this@IOUMsgDetailActivity,
                                url,
                                context.getString(com.quaritix.reslib.R.string.str_server_no_response),
                                true
                            )
                        }
                    }
                })
        }
    }
}
