/*
 * Shows a user's quota figures fetched from the server. On creation it wires the back button and
 * calls refreshPage, which checks connectivity and then posts the stored token to the myLimit
 * endpoint while a waiting layer is shown. The response body is parsed twice with Gson: once as a
 * ResponseModel envelope whose code picks the branch, and once as IOUDetailModel for the figures.
 * On code 0 the detail is stored and pageLoadSucceed leads to onPageLoaded, which writes three
 * amounts into text views. Failure messages go through onRequestFailedLoading, or through
 * pageLoadFailed, which shows only non-empty messages.
 */
package com.quaritix.gph.main.mine.activity

import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.base.IMultipleStatusPage
import com.quaritix.gph.model.IOUDetailModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.R as LibR
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import org.jetbrains.anko.sdk27.coroutines.onClick

@Deprecated("旧版逻辑页面，暂不使用")
class IOULimitActivity : BaseActivity(), IMultipleStatusPage {
    /**
     * Holds the detail from the last response with code 0. It stays null before that and is also
     * null if the detail parse failed.
     */
    private var mIOUDetailModel: IOUDetailModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iou_limit)
        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)
        // Must run after setContentView, because initData looks up views by id.
        initData()
    }

    private fun initData() {
        findViewById<RelativeLayout>(R.id.iv_iou_limit_back).onClick {
            finish()
        }
        refreshPage()
    }

    override fun refreshPage() {
        // When offline, this returns before the waiting layer is shown, so only the message
        // appears.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            pageLoadFailed(resources.getString(R.string.str_no_network))
            return
        }
        loadPage()
    }

    override fun pageLoadFailed(errorMsg: String?) {
        errorMsg?.let {
            if (errorMsg.isNotEmpty()) {
                showMsg(errorMsg)
            }
        }
    }

    override fun pageLoadSucceed() {
        onPageLoaded()
    }

    override fun onRequestFailed(url: String, msg: String?, jsonCode: Int) {
        pageLoadFailed(msg)
    }

    private fun loadPage() {
        val url = "/whitebaruser/myLimit"
        // Fixed to true, so every branch below treats the waiting layer shown before the request
        // as active.
        val isLoading = true
        val pairs = arrayOf(
            "token" to SharedPreferencesUtils.getParam(
                this,
                "token",
                ""
            ).toString()
        )
        // Returning here happens before waitingShow, so no waiting layer is left open when there
        // is no context.
        val context = obtainContext() ?: return
        WaitingLayerUtils.waitingShow(context)
        val params = RequestParams()
        for ((key, value) in pairs) {
            params.put(key, value)
        }
        HttpUtil.post(REQUEST_HOST + url, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, content: String?) {
                super.onSuccess(statusCode, content)
                if (content.isNullOrEmpty()) {
                    onRequestFailedLoading(url, context.getString(LibR.string.str_data_null), isLoading)
                    return
                }
                Log.e(url, content)
                // The raw body is cached before any parsing, so bodies that later fail to parse
                // are cached too.
                cacheAPI(url, content)
                // A malformed body makes both parses yield null. Only a null envelope aborts
                // below; a null detail still reaches the success branch.
                val model: ResponseModel? = try {
                    Gson().fromJson(content, ResponseModel::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                val data: IOUDetailModel? = try {
                    Gson().fromJson(content, IOUDetailModel::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                if (model == null) {
                    onRequestFailedLoading(url, context.getString(LibR.string.str_data_error) + content, isLoading)
                    return
                }
                when {
                    model.code == 401 -> { //token验证失败
                        if (obtainContext() == null) return
                        onRequestFailedLoading(url, model.msg, isLoading, model.code)
                        onTokenLose()
                    }
                    // This branch dismisses the waiting layer itself and passes -1 rather than the
                    // response code to on500Error.
                    model.code == 500 -> { //代码报错回调
                        if (obtainContext() == null) return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        on500Error(url, model.msg, -1)
                    }
                    model.code != 0 -> onRequestFailedLoading(url, model.msg, isLoading, model.code)
                    else -> {
                        if (obtainContext() == null) return
                        if (isLoading) {
                            WaitingLayerUtils.waitingDismiss()
                        }
                        mIOUDetailModel = data
                        pageLoadSucceed()
                    }
                }
            }

            override fun onFailure(error: Throwable, content: String?) {
                super.onFailure(error, content)
                // After a transport failure, connectivity is checked again to choose between the
                // no-network message and the server-no-response message.
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    onRequestFailedLoading(url, context.getString(LibR.string.str_no_network), isLoading)
                    return
                }
                onRequestFailedLoading(url, context.getString(LibR.string.str_server_no_response), isLoading)
            }
        })
    }

    /**
     * Each amount falls back to 0.0 when mIOUDetailModel is null and is formatted by
     * DoubleUtils.D2String. The used quota goes into the view whose id ends in limit_max, and the
     * total quota into the one prefixed iv_.
     */
    private fun onPageLoaded() {
        findViewById<TextView>(R.id.tv_iou_limit_limit).text =
            DoubleUtils.D2String(mIOUDetailModel?.availableQuota ?: 0.0)
        findViewById<TextView>(R.id.tv_iou_limit_limit_max).text =
            DoubleUtils.D2String(mIOUDetailModel?.usedQuota ?: 0.0)
        findViewById<TextView>(R.id.iv_iou_limit_limit).text =
            DoubleUtils.D2String(mIOUDetailModel?.totalQuota ?: 0.0)
    }
}
