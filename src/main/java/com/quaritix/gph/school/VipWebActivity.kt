/*
 * Shows a membership-benefits web page in a WebView and a bottom bar with the yearly price and an
 * open or renew button. Each time the screen resumes, it posts the stored token to
 * /user/personalMsg. When that succeeds, it records whether the user is a member and only then
 * requests /course/selectVipPrice, so the bottom bar is bound only after both calls succeed. Both
 * requests follow the same path: show the waiting layer, cache the raw body, parse it twice, then
 * branch on the response code. The button sends the last price entry to CashierActivity.
 */
package com.quaritix.gph.school

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.bill.activity.CashierActivity
import com.quaritix.gph.model.PersonalMsgBean
import com.quaritix.gph.model.SchoolVipPriceModel
import com.quaritix.gph.utils.DoubleUtils
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.reslib.R
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_web_vip.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class VipWebActivity : BaseActivity() {

    /**
     * Set only from the profile response and read only by bindBottomBar; it stays false until that
     * response reports isVip as 1.
     */
    private var mIsVip = false
    /**
     * Null until the price request succeeds; openVip refuses to continue while this or its data
     * list is null or empty.
     */
    private var mSchoolVipPriceModel : SchoolVipPriceModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quaritix.gph.R.layout.activity_web_vip)

        StatusBarUtil.setImgTransparent(this)
        StatusBarColorUtils.setStatusBarLightMode(window)

        // Setup happens once per creation, while the network chain starts in onResume so it runs
        // again every time the screen returns to the foreground.
        init()
    }
	
	private fun init() {
        tv_title.text = "会员权益"
        iv_webs_share.visibility = View.GONE

        webview_protocol.settings.apply {
            useWideViewPort = true // 设定支持view port
            loadWithOverviewMode = true   // 自适应屏幕
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
            allowContentAccess = true // 是否可访问Content Provider的资源
            allowFileAccess = true    // 是否可访问本地文件
            // 是否允许通过file url加载的Javascript读取其他的本地文件
            allowFileAccessFromFileURLs = false
            // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
            setSupportZoom(true)
            javaScriptCanOpenWindowsAutomatically = true
        }
        // The URL comes from the "weburl" extra supplied by whoever starts this screen.
        webview_protocol.loadUrl(intent.getStringExtra("weburl"))
        // Exposes a JsObject to page scripts under the name "console.log"; its only annotated
        // member is toString.
        webview_protocol.addJavascriptInterface(JsObject(), "console.log")

        webview_protocol.webChromeClient = WebChromeClient()

        iv_webs_back.setOnClickListener {
            finish()
        }
    }
	
	/**
	 * Requests that report through this hook show only the message; the URL and code are ignored
	 * here.
	 */
	override fun onRequestFailed(
        url: String,
        msg: String?,
        jsonCode: Int
    ) {
        showMsg(msg)
    }

    /**
     * The price shown is the last entry of the data list. For example, entries priced 98.0 and
     * 198.0 display D2String(198.0) followed by "元/年". A null or empty list yields the Double 0.0,
     * and toString turns that into "0.0元/年".
     */
    private fun bindBottomBar() {
        val data = mSchoolVipPriceModel?.data
        tv_web_vip_price.text = (if (data.isNullOrEmpty()) 0.0 else DoubleUtils.D2String(data.last().vipPrice)).toString() + "元/年"
        // Each rebind sets a fresh listener on the same view, which replaces the earlier one.
        tv_web_vip_open.onClick {
            openVip()
        }
        // There is no else branch, so a button already switched to renew keeps that text and
        // colour for the life of the view.
        if (mIsVip) {
            tv_web_vip_open.text = "立即续费"
            tv_web_vip_open.setBackgroundColor(0xFF333333.toInt())
        }
    }

    override fun onResume() {
        super.onResume()

        // A missing token falls back to "", which is still sent as the token parameter.
        requestUserDataAPI(SharedPreferencesUtils.getParam(this, "token", "").toString())
    }

    /**
     * Uses the same last entry as bindBottomBar, so the amount charged matches the amount shown.
     */
    private fun openVip() {
        val data = mSchoolVipPriceModel?.data
        if (data.isNullOrEmpty()) {
            showMsg("没有获取到价格！")
            return
        }

        // orderId carries the entry's vipType, attach is the fixed value 7, and money is the same
        // formatted string the bottom bar displays.
        val pairs = arrayOf(
            "orderId" to data.last().vipType.toString(),
            "attach" to 7,
            "money" to DoubleUtils.D2String(data.last().vipPrice)
        )
        // Connectivity is checked before the cashier starts.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this)
            return
        } else {
            AnkoInternals.internalStartActivity(this, CashierActivity::class.java, pairs)
        }

        // This runs only after the cashier has been started. With no network the page stays open.
        finish()
    }

    // 获取vip信息
    private fun requestVipPriceAPI(token: String) {

        // The only form field is the token; the map's entries are copied into RequestParams.
        val parameter = LinkedHashMap<String, String>()
        parameter["token"] = token

        // If obtainContext returns null, no waiting layer is shown and no request is sent.
        obtainContext()?.run {
            WaitingLayerUtils.waitingShow(this)
            val params = RequestParams()
            for (i in parameter) {
                params.put(i.key, i.value)
            }
            HttpUtil.post(REQUEST_HOST + "/course/selectVipPrice", params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    // A null or empty body is reported as a failure with the data-null message,
                    // and parsing is skipped.
                    if (null == content || content.isEmpty()) {
                        onRequestFailedLoading(
                            this@VipWebActivity,
                            "/course/selectVipPrice",
                            getString(R.string.str_data_null),
                            true
                        )
                        return
                    }

                    // The full response body is logged at error level under the endpoint path.
                    Log.e("/course/selectVipPrice", content)

                    // Caching happens before parsing, so a body that fails to parse is still
                    // cached.
                    cacheAPI("/course/selectVipPrice", content)
                    // The same body is parsed twice: ResponseModel supplies code and msg, and
                    // SchoolVipPriceModel supplies the price list. A JsonParseException in either
                    // turns that result into null.
                    val responseModel = try { Gson().fromJson<ResponseModel>(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    val responseModel_api = try { Gson().fromJson<SchoolVipPriceModel>(content, SchoolVipPriceModel::class.java) } catch (e: JsonParseException) { null }
                    // If either parse fails, the failure message has the raw body appended to it.
                    if (null == responseModel || responseModel_api == null) {
                        onRequestFailedLoading(
                            this@VipWebActivity,
                            "/course/selectVipPrice",
                            getString(R.string.str_data_error) + content,
                            true
                        )
                        return
                    }
                    when {
                        // For code 401, the failure is reported with its code and then onTokenLose
                        // is called.
                        responseModel.code == 401 -> {
                            obtainContext()?.run {
                                onRequestFailedLoading(this@VipWebActivity, "/course/selectVipPrice", responseModel.msg, true, responseModel.code)
                                onTokenLose()
                            }
                        }
                        // For code 500, the waiting layer is dismissed here before on500Error is
                        // called with -1.
                        responseModel.code == 500 -> {
                            obtainContext()?.run {
                                WaitingLayerUtils.waitingDismiss()
                                on500Error("/course/selectVipPrice", responseModel.msg, -1)
                            }
                        }
                        // Any other non-zero code is reported with the server's message and code.
                        responseModel.code != 0 -> onRequestFailedLoading(this@VipWebActivity, "/course/selectVipPrice", responseModel.msg, true, responseModel.code)
                        else -> obtainContext()?.run {
                            WaitingLayerUtils.waitingDismiss()

                            // On code 0, the parsed model is stored and the bottom bar is rebound
                            // from it.
                            responseModel_api.let {
                                mSchoolVipPriceModel = it
                                bindBottomBar()
                            }
                        }
                    }
                }

                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    when {
                        // Connectivity is checked when the callback runs, to choose between the
                        // no-network message and the server-no-response message.
                        !NetworkHelper.isNetworkAvailable(this@run) -> onRequestFailedLoading(this@VipWebActivity, "/course/selectVipPrice", getString(R.string.str_no_network), true)
                        else -> onRequestFailedLoading(this@VipWebActivity, "/course/selectVipPrice", getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }

    // 获取个人数据
    private fun requestUserDataAPI(token: String) {

        // Same flow as requestVipPriceAPI, posted to /user/personalMsg.
        val parameter = LinkedHashMap<String, String>()
        parameter["token"] = token

        obtainContext()?.run {
            WaitingLayerUtils.waitingShow(this)
            val params = RequestParams()
            for (i in parameter) {
                params.put(i.key, i.value)
            }
            HttpUtil.post(REQUEST_HOST + "/user/personalMsg", params, object : AsyncHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, content: String?) {
                    super.onSuccess(statusCode, content)
                    if (null == content || content.isEmpty()) {
                        onRequestFailedLoading(
                            this@VipWebActivity,
                            "/user/personalMsg",
                            getString(R.string.str_data_null),
                            true
                        )
                        return
                    }

                    Log.e("/user/personalMsg", content)

                    cacheAPI("/user/personalMsg", content)
                    val responseModel = try { Gson().fromJson<ResponseModel>(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }
                    // PersonalMsgBean is parsed from the same body as the envelope; only its
                    // data.isVip is used.
                    val responseModel_api = try { Gson().fromJson<PersonalMsgBean>(content, PersonalMsgBean::class.java) } catch (e: JsonParseException) { null }
                    if (null == responseModel || responseModel_api == null) {
                        onRequestFailedLoading(
                            this@VipWebActivity,
                            "/user/personalMsg",
                            getString(R.string.str_data_error) + content,
                            true
                        )
                        return
                    }
                    when {
                        // For code 401, the price request is never reached, so the bottom bar
                        // stays unbound.
                        responseModel.code == 401 -> {
                            obtainContext()?.run {
                                onRequestFailedLoading(this@VipWebActivity, "/user/personalMsg", responseModel.msg, true, responseModel.code)
                                onTokenLose()
                            }
                        }
                        responseModel.code == 500 -> {
                            obtainContext()?.run {
                                WaitingLayerUtils.waitingDismiss()
                                on500Error("/user/personalMsg", responseModel.msg, -1)
                            }
                        }
                        responseModel.code != 0 -> onRequestFailedLoading(this@VipWebActivity, "/user/personalMsg", responseModel.msg, true, responseModel.code)
                        else -> obtainContext()?.run {
                            WaitingLayerUtils.waitingDismiss()

                            responseModel_api.let {
                                // Only the value 1 means member; a null data object or any other
                                // value gives false.
                                mIsVip = it.data?.isVip == 1
                                // The price request is chained here with the same token, so it
                                // runs only after a profile response with code 0.
                                requestVipPriceAPI(token)
                            }
                        }
                    }
                }

                // A transport failure ends the chain before the price request, so the price is not
                // shown.
                override fun onFailure(throwable: Throwable, content: String?) {
                    super.onFailure(throwable, content)
                    when {
                        !NetworkHelper.isNetworkAvailable(this@run) -> onRequestFailedLoading(this@VipWebActivity, "/user/personalMsg", getString(R.string.str_no_network), true)
                        else -> onRequestFailedLoading(this@VipWebActivity, "/user/personalMsg", getString(R.string.str_server_no_response), true)
                    }
                }
            })
        }
    }

    /**
     * javascript调用安卓方法
     */
    inner class JsObject {
        /**
         * toString returns "console.log" and is the only method page scripts can call on this
         * object.
         */
        @JavascriptInterface
        override fun toString() = "console.log"
    }
}
